/*
 * Holds one news category from the server or the local table, plus click and refresh flags for the
 * UI, and orders categories by their order number.
 */
package com.evdazo.f3.android.module.newsb;

public class NewsbCatagoryBean implements Comparable {

	 private boolean isClickFlag;
	 public boolean isClickFlag() {
		return isClickFlag;
	}

	public void setClickFlag(boolean isClickFlag) {
		this.isClickFlag = isClickFlag;
	}
	public NewsbCatagoryBean() {
		super();
	}
	public NewsbCatagoryBean(String categoryID, String categoryName,
			int orderNum) {
		super();
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.orderNum = orderNum;
	}
	/**
	 * Kept as a String, and NewsbCatagoryManager also reads it back from the table with getString.
	 */
	private String categoryID;//e栏目类别编号
	 private String categoryName;// e栏目名称
	 private int orderNum;// 栏目列表中的顺序序号
	 private boolean isRefreshd;
	 public boolean isRefreshd() {
		return isRefreshd;
	}
	public void setRefreshd(boolean isRefreshd) {
		this.isRefreshd = isRefreshd;
	}
	public String getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	@Override
	public String toString() {
		return "NewsbCatagoryBean [categoryID=" + categoryID + ", categoryName="
				+ categoryName + ", orderNum=" + orderNum + ", isClickFlag="
				+ isClickFlag + "]";
	}
	/**
	 * Sorts in descending order: a.compareTo(b) returns 1 when b's orderNum is larger, so for a
	 * with 2 and b with 5, Collections.sort places b first. Equal numbers, and any argument that
	 * is not a NewsbCatagoryBean, give 0.
	 */
	@Override
	public int compareTo(Object arg0) {
		  try {
			if(arg0 instanceof NewsbCatagoryBean){
					//前一个大于当前一个，则需向下交换
					if(((NewsbCatagoryBean)arg0).getOrderNum()>orderNum){
						return 1;
					}
					//前一个小于当前一个，则需向上交换
					if(((NewsbCatagoryBean)arg0).getOrderNum()<orderNum){
						return -1;
					}
			}
			return 0;	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	

}
