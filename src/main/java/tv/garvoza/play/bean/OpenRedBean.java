/*
 * Read-only holder; list stays null if never filled, so check it before iterating.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * 打开红包的返回数据：自己抢到的金币数和这个红包的领取记录（手气最佳在前）
 */
public class OpenRedBean {
    private int money;
    private List<LucklyBean> list;

    public int getMoney() {
        return money;
    }

    public List<LucklyBean> getList() {
        return list;
    }
}
