/*
 * Typed category and dish response: each dataList entry maps string keys to dish lists, alongside
 * paging fields and a category display name.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 所有分类和菜品bean
 */
public class CateAndDishBean extends BaseResponseBean {
    public Data data;

    public static class DataMap{
        public String showCateName;
    }
    public static class Data{
        public List<HashMap<String, List<DishBean>>> dataList;
        public int curPage;
        public int pageSize;
        public DataMap dataMap;
    }
}
