/*
 * File request callbacks: the result or a failure reason, loading show and hide, a toast message
 * and integer progress updates.
 */
package com.valvivio.custom.View;

/**
 *   file 操作回调接口
 *
 *
 */
public  interface   IViewHttpFile {
    void    showSuccess(Object obj);
    void    showFailed(String reason);
    void    showLoading();
    void    hideLoading();
    void    successToast(String msg);
    void    onPrograss(int prograss);
}
