/*
 * Event object carrying a wallet update, filled once through the constructor; only id and cion
 * have getters.
 */
package tv.garvoza.play.bean;

/**
 * 钱包变化事件：id 515 表示充值后余额更新
 */
public class EventBusWalletBean {
    private int id;
    private String diamond;
    private String cion;
    private String totalcash;

    public EventBusWalletBean(int id, String diamond, String cion, String totalcash) {
        this.id = id;
        this.diamond = diamond;
        this.cion = cion;
        this.totalcash = totalcash;
    }

    public int getId() {
        return id;
    }

    /** 金币余额 */
    public String getCion() {
        return cion;
    }
}
