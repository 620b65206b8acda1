/*
 * Holds one member's profile as mutable fields, with a getter and a setter for each. The id is an
 * int, and every other field is kept as a String, including the times and the on flag, so callers
 * parse them as needed.
 */
package com.cyviro.honeybee.model;

public class UserBean {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String memberName;
    private String memberMobile;
    private String memberSex;
    private String memberInfo;
    /**
     * Times are plain strings, and no format is enforced here.
     */
    private String addtime;
    /**
     * isOn is a String, not a boolean, so callers compare its text.
     */
    private String isOn;
    private String regFrom;
    private String loginTime;


    public void setId(int id) {
        this.id = id;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setIsOn(String isOn) {
        this.isOn = isOn;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getId() {
        return id;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public String getMemberInfo() {
        return memberInfo;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getIsOn() {
        return isOn;
    }

    public String getRegFrom() {
        return regFrom;
    }

    public String getLoginTime() {
        return loginTime;
    }


}
