/*
 * Holds a user's profile, with a getter and setter for each field. uid, sign and nickname are also
 * public fields, so direct writes and the setters change the same values.
 */
package com.valvivio.custom.Bean;

/**
 * 用户信息。Gson saves it under the pref "global_user_bean" by these field names; uid, sign and
 * nickname are read directly by callers.
 */
public class UserBean {
    /**
     * LoginActvity treats a non-empty uid as a logged-in user and closes itself.
     */
    public String uid;
    public String sign;
    public String nickname;
    /**
     * These private fields can be reached only through their accessors.
     */
    private String avatar;
    private String sex;
    private String birthday;
    private String phone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
