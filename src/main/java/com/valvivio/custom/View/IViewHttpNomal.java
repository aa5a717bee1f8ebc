/*
 * Generic request callbacks: a result object or a failure reason, plus loading show and hide.
 */
package com.valvivio.custom.View;

public interface IViewHttpNomal {
    void    showSuccess(Object object);
    void    showFailed(String reason);
    void    showLoading();
    void    hideLoading();
}
