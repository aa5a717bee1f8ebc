package tv.garvoza.play.bean;

/**
 * 直播间内主播的收礼金币：result、msg 与 data 中的 giftgetgoldcoin
 */
public class WalletInnerVoBean {
    private int result;
    private String msg;
    /**
     * A long, like the coin fields of the other beans.
     */
    private long giftgetgoldcoin;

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

    public long getGiftgetgoldcoin() {
        return giftgetgoldcoin;
    }

    public void setGiftgetgoldcoin(long giftgetgoldcoin) {
        this.giftgetgoldcoin = giftgetgoldcoin;
    }
}
