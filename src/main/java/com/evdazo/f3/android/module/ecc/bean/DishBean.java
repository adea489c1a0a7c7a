package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;

/**
 * 菜品bean，count 为点菜的份数
 */
public class DishBean implements Serializable {
	public String dishId;
	public String cateId;
	public String name;
	public String icon;
	/**
	 * 价格
	 */
	public double price;
	public int count;
}
