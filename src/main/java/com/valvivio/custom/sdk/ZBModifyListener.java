/*
 * Callback for nickname and avatar changes: modifySuccess, or modifyFaild with an error text.
 */
package com.valvivio.custom.sdk;

/**
 * 杨直播SDK修改用户信息回调
 */

public interface ZBModifyListener {

    void modifySuccess();
    void modifyFaild(String err);
}
