/*
 * Read-only holder for one claim entry; this class has no setters, so nothing in it assigns money
 * or info.
 */
package tv.garvoza.play.bean;

/**
 * 红包领取记录：领到的金币数和领取人
 */
public class LucklyBean {
    private int money;
    private UserBean info;

    public int getMoney() {
        return money;
    }

    public UserBean getInfo() {
        return info;
    }
}
