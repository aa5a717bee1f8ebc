/*
 * Mutable holder for one payment option; every field has a getter and a setter.
 */
package tv.garvoza.play.bean;

/**
 * 支付方式：名称、图标资源、取商品列表用的 type 与下单用的 code
 */
public class PayMethodBean {
    private String name;
    /**
     * Stays 0 until setIcon is called.
     */
    private int icon;
    private String type;
    /**
     * code is an int while type is a String; they stay 0 and null until set.
     */
    private int code;

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
