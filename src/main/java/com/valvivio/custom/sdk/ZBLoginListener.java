/*
 * Callback for ZBUtil.login: loginSuccess, or loginFaild with an error text.
 */
package com.valvivio.custom.sdk;

/**
 * 登录的杨直播SDK回调
 */

public interface ZBLoginListener {

    void loginSuccess();
    void loginFaild(String err);
}
