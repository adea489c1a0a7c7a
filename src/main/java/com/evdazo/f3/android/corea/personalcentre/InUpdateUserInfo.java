package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:修改用户信息参数对象，只带要修改的字段
 */
public class InUpdateUserInfo extends InGetUserInfo {
    private String Name;
    private String Signature;
    private String Address;
    private String Company;
    private String Occupation;
    private String School;
    private String Hometown;
    private String Icon;
    private String Birthday;
    private Integer Sex;
    private Integer PhonePublic;
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public String getSignature() {
        return Signature;
    }
    public void setSignature(String signature) {
        Signature = signature;
    }
    public String getAddress() {
        return Address;
    }
    public void setAddress(String address) {
        Address = address;
    }
    public String getCompany() {
        return Company;
    }
    public void setCompany(String company) {
        Company = company;
    }
    public String getOccupation() {
        return Occupation;
    }
    public void setOccupation(String occupation) {
        Occupation = occupation;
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
    public String getIcon() {
        return Icon;
    }
    public void setIcon(String icon) {
        Icon = icon;
    }
    public String getBirthday() {
        return Birthday;
    }
    public void setBirthday(String birthday) {
        Birthday = birthday;
    }
    public Integer getSex() {
        return Sex;
    }
    public void setSex(int sex) {
        Sex = sex;
    }
    public Integer getPhonePublic() {
        return PhonePublic;
    }
    public void setPhonePublic(int phonePublic) {
        PhonePublic = phonePublic;
    }
}
