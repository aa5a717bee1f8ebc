/*
 * View callbacks that receive a list of notification beans or a failure reason.
 */
package com.valvivio.custom.View;

import com.valvivio.custom.Bean.NotifyBean;

import java.util.List;

public interface IViewGetNotify {

    void showNotifySuccess(List<NotifyBean> bean);
    void showNotifyFailed(String reason);
}
