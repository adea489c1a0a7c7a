/*
 * Shared response envelope fields; subclasses hide data with a typed field.
 */
package com.evdazo.f3.android.module.ecc.bean;

public class BaseResponseBean {
	
	public boolean result;
	public String message;
	public int messageCode;
	/**
	 *  返回的信息
	 */
	public Object data;

}
