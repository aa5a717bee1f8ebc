/*
 * Keeps an ordered list of live data views and forwards each notification to all of them in
 * insertion order. The list accepts duplicates, and removal drops only the first equal entry, so a
 * view added twice is notified twice until it is removed twice.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.View.IViewLiveBeanData;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;

public class ImplLiveBeanWatched implements LiveBeanWatched {

    private List<IViewLiveBeanData> list;

    public ImplLiveBeanWatched() {
        list = new ArrayList<>();
    }

    @Override
    public void addWatcher(IViewLiveBeanData watcher) {
        list.add(watcher);
    }

    @Override
    public void removeWatcher(IViewLiveBeanData watcher) {
        // Removing a view that was never added leaves the list unchanged.
        list.remove(watcher);
    }

    @Override
    public void notifyshowLoading() {
        for (IViewLiveBeanData iviewwatcher : list) {
            iviewwatcher.showLoading();
        }
    }

    @Override
    public void notifyhideLoading() {
        for (IViewLiveBeanData iviewwatcher : list) {
            iviewwatcher.hideLoading();
        }
    }



    @Override
    public void notifyshowSuccess(List<LiveBean> mDatas) {
        for (IViewLiveBeanData iviewwatcher : list) {
            iviewwatcher.showSuccess(mDatas);
        }
    }



    @Override
    public void notifyshowFailed(String message) {
        for (IViewLiveBeanData iviewwatcher : list) {
            iviewwatcher.showFailed(message);
        }
    }
}
