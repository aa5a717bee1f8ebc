/*
 * Callbacks that deliver a list of LiveBean items or a failure reason, with loading show and hide.
 */
package com.valvivio.custom.View;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;

public interface IViewLiveBeanData {
    void    showSuccess(List<LiveBean> ts);
    void    showFailed(String reason);
    void    showLoading();
    void    hideLoading();
}
