package com.valvivio.custom.Presenter;

import com.valvivio.custom.View.IViewLiveBeanData;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;

/**
 * Description  : 观察者模式
 */
public interface LiveBeanWatched {
    //添加观察者
    void addWatcher(IViewLiveBeanData watcher);

    //移除观察者
    void removeWatcher(IViewLiveBeanData watcher);


    //显示加载框
    void notifyshowLoading();

    //隐藏加载框
    void notifyhideLoading();

    //直播数据成功
    void notifyshowSuccess(List<LiveBean> mDatas);

    //直播数据失败
    void notifyshowFailed(String message);

}
