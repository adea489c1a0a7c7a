/*
 * Serializable record of one circle member that screens pass to each other as an intent extra; it
 * is filled field by field from server JSON. It holds two separate groups of profile fields, the
 * plain ones and the New_ ones. Each plain string getter returns an empty string when the stored
 * value is the text "null", while the New_ getters and toString return values unchanged.
 */
package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

public class YYUser implements Serializable {
	/**
	 * Fixed id, so serialized instances stay readable after compatible changes to the class;
	 * changing it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = -5139428761527450882L;

	private int id;
	private String userName;
	private String userAvatar;

	/**
	 * The contacts screen sets gender to true when the server's Gender value is positive.
	 */
	private boolean gender;
	private boolean isMan;

	private String msisdn;
	private String city;
	private String address;
	private String company;
	private String position;
	private String qq;
	private String email;
	private boolean ispublic;

	private boolean isClient;

	private int uType;

	private String New_Address;
	private String New_AvatarImgUrl;
	/**
	 * Boxed, so it reads as null until set; the contacts screen stores the raw New_Gender number
	 * in it.
	 */
	private Integer New_Gender;
	/**
	 * The contacts screen sets this to true only when the server sent New_ispublic as 1.
	 */
	private boolean New_ispublic;
	private String New_Signature;
	private String New_UserName;

	public String getNew_Address() {
		return New_Address;
	}

	public void setNew_Address(String new_Address) {
		New_Address = new_Address;
	}

	public String getNew_AvatarImgUrl() {
		return New_AvatarImgUrl;
	}

	public void setNew_AvatarImgUrl(String new_AvatarImgUrl) {
		New_AvatarImgUrl = new_AvatarImgUrl;
	}

	public Integer getNew_Gender() {
		return New_Gender;
	}

	public void setNew_Gender(Integer new_Gender) {
		New_Gender = new_Gender;
	}

	public boolean getNew_ispublic() {
		return New_ispublic;
	}

	public void setNew_ispublic(boolean flag) {
		New_ispublic = flag;
	}

	public String getNew_Signature() {
		return New_Signature;
	}

	public void setNew_Signature(String new_Signature) {
		New_Signature = new_Signature;
	}

	public String getNew_UserName() {
		return New_UserName;
	}

	public void setNew_UserName(String new_UserName) {
		New_UserName = new_UserName;
	}

	/**
	 * Sets only the plain fields; the New_ fields stay null or false.
	 */
	public YYUser(int id, String userName, String userAvatar, boolean gender,
			String msisdn, String city, String address, String company,
			String position, String qq, String email, boolean isClient,
			int uType, boolean ispublic) {
		super();
		this.id = id;
		this.userName = userName;
		this.userAvatar = userAvatar;
		this.gender = gender;
		this.msisdn = msisdn;
		this.city = city;
		this.address = address;
		this.company = company;
		this.position = position;
		this.qq = qq;
		this.email = email;
		this.isClient = isClient;
		this.uType = uType;
		this.ispublic = ispublic;
	}

	public boolean isIspublic() {
		return ispublic;
	}

	public void setIspublic(boolean ispublic) {
		this.ispublic = ispublic;
	}

	public YYUser() {
		super();
	}

	/**
	 * Maps the literal text "null" to an empty string, while a real null reference is returned as
	 * null.
	 */
	public String getPosition() {
		return "null".equals(position) ? "" : position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getQq() {
		return "null".equals(qq) ? "" : qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return "null".equals(email) ? "" : email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsisdn() {
		return "null".equals(msisdn) ? "" : msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getUserName() {
		return "null".equals(userName) ? "" : userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return "null".equals(userAvatar) ? "" : userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getCity() {
		return "null".equals(city) ? "" : city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompany() {
		return "null".equals(company) ? "" : company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return "null".equals(address) ? "" : address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getuType() {
		return uType;
	}

	public void setuType(int uType) {
		this.uType = uType;
	}

	public boolean isClient() {
		return isClient;
	}

	public void setClient(boolean isClient) {
		this.isClient = isClient;
	}

	/**
	 * Prints the raw fields, so a stored "null" text appears as null here even though the getters
	 * would return an empty string.
	 */
	@Override
	public String toString() {
		return "YYUser [id=" + id + ", userName=" + userName + ", userAvatar="
				+ userAvatar + ", gender=" + gender + ", isMan=" + isMan
				+ ", msisdn=" + msisdn + ", city=" + city + ", address="
				+ address + ", company=" + company + ", position=" + position
				+ ", qq=" + qq + ", email=" + email + ", ispublic=" + ispublic
				+ ", isClient=" + isClient + ", uType=" + uType
				+ ", New_Address=" + New_Address + ", New_AvatarImgUrl="
				+ New_AvatarImgUrl + ", New_Gender=" + New_Gender
				+ ", New_ispublic=" + New_ispublic + ", New_Signature="
				+ New_Signature + ", New_UserName=" + New_UserName + "]";
	}

}
