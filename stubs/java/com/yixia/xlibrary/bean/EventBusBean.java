/*
 * Stands in for the maker's event bean (com.yixia.xlibrary.bean), which cannot be had: the code
 * and message CreateOrderRequest posts on EventBus when the server answers 4003 (login expired).
 */
package com.yixia.xlibrary.bean;

public class EventBusBean {
    private int code;
    private String msg;

    public EventBusBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
