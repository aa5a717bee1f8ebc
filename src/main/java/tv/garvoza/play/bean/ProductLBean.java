/*
 * Read-only pair of the current coin balance and the product list, which stays null if never
 * filled.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * 充值商品列表与当前金币余额
 */
public class ProductLBean {
    private long goldcoin;
    private List<ProductBean> list;

    public long getGoldcoin() {
        return goldcoin;
    }

    public List<ProductBean> getList() {
        return list;
    }
}
