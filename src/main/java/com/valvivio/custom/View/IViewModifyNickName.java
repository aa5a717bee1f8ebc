/*
 * Nickname-change callbacks: a result object on success, a reason string on failure.
 */
package com.valvivio.custom.View;

public  interface IViewModifyNickName {
    void modifySuccess(Object bean);
    void modifyFailed(String reason);
}
