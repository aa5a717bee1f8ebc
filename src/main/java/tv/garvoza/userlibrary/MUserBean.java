/*
 * A plain, mutable holder of profile fields with a getter and a setter for each. Nothing is
 * checked, so unset object fields read as null and birthday reads as 0.
 */
package tv.garvoza.userlibrary;

/**
 * 用户信息，登录和修改用户信息时传给YZBHelper
 */
public class MUserBean {

    /**
     * The ordinal is what is sent as "sex", so the order of the constants matters.
     */
    public enum Sex {
        /**
         * UNKNOWN is the only constant, so its ordinal is 0; any constant added above it shifts
         * that value.
         */
        UNKNOWN
    }

    private String xuid;
    private String xavatar;
    /**
     * Stays null until setSex is called, which is not the same as UNKNOWN.
     */
    private Sex sex;
    private long birthday;
    private String nickname;
    private String xphone;
    private String sign;

    public String getXuid() {
        return xuid;
    }

    public void setXuid(String xuid) {
        this.xuid = xuid;
    }

    public String getXavatar() {
        return xavatar;
    }

    public void setXavatar(String xavatar) {
        this.xavatar = xavatar;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getXphone() {
        return xphone;
    }

    public void setXphone(String xphone) {
        this.xphone = xphone;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
