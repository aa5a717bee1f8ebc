/*
 * Read-only description of one recharge product; goldcoin and subsidygoldcoin are longs, while
 * productid and price are ints.
 */
package tv.garvoza.play.bean;

/**
 * 充值商品：价格(元)、金币数、赠送金币与优惠说明
 */
public class ProductBean {
    private int productid;
    private long goldcoin;
    private int price;
    private long subsidygoldcoin;
    private String saleinfo;

    public int getProductid() {
        return productid;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public int getPrice() {
        return price;
    }

    public long getSubsidygoldcoin() {
        return subsidygoldcoin;
    }

    public String getSaleinfo() {
        return saleinfo;
    }
}
