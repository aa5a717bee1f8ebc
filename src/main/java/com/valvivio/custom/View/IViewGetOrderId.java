/*
 * Order-ID request callbacks: the result or a failure reason, loading indicator show and hide, and
 * the order outcome.
 */
package com.valvivio.custom.View;

/**
 *  获取订单ID的声明周期的UI操作接口
 *
 */
public  interface  IViewGetOrderId {
    void   showSuccess(Object obj);
    void   showFailed(String reason);
    void   showLoading();
    void   hideLoading();
    void   showOrderSuccess();
    void   showOrderFailed();
}
