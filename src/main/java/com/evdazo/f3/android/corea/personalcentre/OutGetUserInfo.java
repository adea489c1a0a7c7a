/*
 * Reply model for the user profile query. BaseResponse supplies the status and notice, and the
 * JSON data object is bound to a static nested bean. The bean carries sign-in state, profile
 * fields, third-party open ids, points and the phone-public flag. Most getters return the stored
 * value as is, while getName adds a null default and getSinginStatue turns SignIn into a display
 * label.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutGetUserInfo extends BaseResponse {
    
    /**
     * Mapped by fastjson from the reply's data key.
     */
    @JSONField(name = "data")
    private OutGetUserInfoBean bean;

    public OutGetUserInfoBean getBean() {
        return bean;
    }

    public void setBean(OutGetUserInfoBean bean) {
        this.bean = bean;
    }

    /**
     * Static nested, so it can be created without an OutGetUserInfo instance.
     */
    public static class OutGetUserInfoBean {

        /**
         * 签到状态
         */
        private int SignIn;

        private String Company;

        private String School;

        /**
         * Int flag kept as sent, with no mapping to a boolean here.
         */
        private int HasPhone;

        private String Occupation;

        private String Hometown;

        public String getOccupation() {
            return Occupation;
        }

        public void setOccupation(String occupation) {
            Occupation = occupation;
        }

        public String getCompany() {
            return Company;
        }

        public void setCompany(String company) {
            Company = company;
        }

        public String getSchool() {
            return School;
        }

        public void setSchool(String school) {
            School = school;
        }

        public String getHometown() {
            return Hometown;
        }

        public void setHometown(String hometown) {
            Hometown = hometown;
        }

        public int getHasPhone() {
            return HasPhone;
        }

        public void setHasPhone(int hasPhone) {
            HasPhone = hasPhone;
        }

        public String getWeixinopen_openid() {
            return weixinopen_openid;
        }

        public void setWeixinopen_openid(String weixinopen_openid) {
            this.weixinopen_openid = weixinopen_openid;
        }

        public String getQq_openid() {
            return qq_openid;
        }

        public void setQq_openid(String qq_openid) {
            this.qq_openid = qq_openid;
        }

        public String getSina_openid() {
            return sina_openid;
        }

        public void setSina_openid(String sina_openid) {
            this.sina_openid = sina_openid;
        }

        /**
         * Third-party open ids; each one is null when absent from the reply.
         */
        private String weixinopen_openid;
        private String qq_openid;
        private String sina_openid;

        /**
         * A boxed Integer, so an absent value stays null rather than becoming 0, unlike int fields
         * such as SignIn and Sex.
         */
        private Integer PhonePublic;

        public Integer getPhonePublic() {
            return PhonePublic;
        }

        public void setPhonePublic(Integer phonePublic) {
            PhonePublic = phonePublic;
        }

        /**
         * 获取签到状态
         */
        public String getSinginStatue() {

            // Only SignIn equal to 1 gives the signed-in label. 0, which is the default for a
            // missing field, and any other value give the sign-in prompt label.
            return (getSignIn() == 1 ? "已签到" : "签到");
        }

        public int getSignIn() {
            return SignIn;
        }

        public void setSignIn(int signIn) {
            SignIn = signIn;
        }

        /**
         * 头像图标
         */
        private String Icon;

        private String Name;

        private String Msisdn;

        /**
         * 当前持有积分
         */
        private String PointNum;

        /**
         * A long with no unit conversion here; an absent value reads as 0.
         */
        private long Birthday;

        private int Sex;

        private String Address;

        private String Signature;

        /**
         * 签到积分
         */
        private Integer SignPointNum;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getName() {

            // Never null: a missing name reads as an empty string.
            return (Name == null ? "" : Name);
        }

        public void setName(String name) {
            Name = name;
        }

        public String getMsisdn() {
            return Msisdn;
        }

        public void setMsisdn(String msisdn) {
            Msisdn = msisdn;
        }

        public String getPointNum() {
            return PointNum;
        }

        public void setPointNum(String pointNum) {
            PointNum = pointNum;
        }

        public long getBirthday() {
            return Birthday;
        }

        public void setBirthday(long birthday) {
            Birthday = birthday;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int sex) {
            Sex = sex;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getSignature() {
            return Signature;
        }

        public void setSignature(String signature) {
            Signature = signature;
        }

        @Override
        public String toString() {
            // Lists only the core profile fields. Sign-in state, company, school, occupation,
            // hometown, open ids, the phone flags and sign points are left out.
            return "OutGetUserInfoBean [Icon=" + Icon + ", Name=" + Name + ", Msisdn=" + Msisdn + ", PointNum=" + PointNum + ", Birthday=" + Birthday + ", Sex=" + Sex + ", Address=" + Address + ", Signature=" + Signature + "]";
        }

        /**
         * Boxed like PhonePublic, so callers must handle a null value.
         */
        public Integer getSignPointNum() {
            return SignPointNum;
        }

        public void setSignPointNum(Integer signPointNum) {
            SignPointNum = signPointNum;
        }

    }

    @Override
    public String toString() {
        // Delegates to the bean's toString, or prints null when no data was bound.
        return "OutGetUserInfo [bean=" + bean + "]";
    }

}
