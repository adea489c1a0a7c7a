/*
 * Data needed before booking: option lists as id-to-name maps, choice lists as string arrays, and
 * any existing booking details in YyrInfo. Unlike the response beans, it has no envelope fields.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 获取到的预约信息，包括预约具体信息以及预约前的基本数据
 */
public class InitOrderInfoBean{
    public List<HashMap<Integer, String>> yyrlxList;
    public List<HashMap<Integer, String>> czlxList;
    public String[] yysjList;
    /**
     * Starts at 20 unless assigned.
     */
    public int afterNowMinutes = 20;
    public int yyrsCount;
    public String[] bzcList;
    public YyrInfo yyrInfo;
    

    public static class YyrInfo{
        /**
         * Starts at 1 unless assigned, so an unset count is never zero.
         */
        public int bespeakPersonCount = 1;                //预约人数量
        public String tableTypeName;                      //餐位类型
        public String bespeakTime;                        //预约时间
        public String contactName, contactTel, orderId, orderRemark;
        public int contactType, tableType;
        public String contactTypeName;                    //联系人类型
    }
}
