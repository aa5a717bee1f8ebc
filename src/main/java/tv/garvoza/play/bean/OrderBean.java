/*
 * Mutable holder for a recharge order: result and msg describe the outcome, and the remaining
 * fields hold order and payment parameters. Most payment fields have setters only, so this class
 * never reads them back; result, msg and orderid are the only ones with getters.
 */
package tv.garvoza.play.bean;

/**
 * 充值订单：result、msg 以及支付所需的订单字段
 */
public class OrderBean {
    private int result;
    private String msg;
    private String appid;
    private String sign;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String orderid;
    /**
     * timestamp is a long, unlike the other order fields, which are strings.
     */
    private long timestamp;
    private String orderInfo;
    private String pack;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }
}
