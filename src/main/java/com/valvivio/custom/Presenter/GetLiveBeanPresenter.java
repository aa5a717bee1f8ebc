/*
 * Requests live stream data through GetLiveBeanManager and reports to views registered with
 * setListener. Loading and failure are broadcast to every registered watcher through
 * ImplLiveBeanWatched, while a successful list goes only to the most recently set view.
 * setListener has to run before go, or the null check drops the success result.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.Model.GetLiveBeanManager;
import com.valvivio.custom.View.IViewLiveBeanData;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;

public class GetLiveBeanPresenter {
    public static GetLiveBeanPresenter mGetNetDataPresenter = null;
    private GetLiveBeanManager mGetLiveBeanManager;

    private IViewLiveBeanData mIViewGetNetData;

    private ImplLiveBeanWatched mImplLiveBeanWatched;

    private GetLiveBeanPresenter() {
        mImplLiveBeanWatched = new ImplLiveBeanWatched();
        mGetLiveBeanManager = GetLiveBeanManager.getInstance();
    }

    public static GetLiveBeanPresenter getInstance() {
        if (mGetNetDataPresenter == null) {
            mGetNetDataPresenter = new GetLiveBeanPresenter();
        }
        return mGetNetDataPresenter;
    }
    /**
     * Each call appends to the watcher list without removing earlier views, so a view set twice is
     * notified twice of loading and failure.
     */
    public void setListener(IViewLiveBeanData mIViewGetNetData) {
        this.mIViewGetNetData = mIViewGetNetData;

        mImplLiveBeanWatched.addWatcher(mIViewGetNetData);
    }
    public void go(String[] keys, String[] values) {
        mImplLiveBeanWatched.notifyshowLoading();
        mGetLiveBeanManager.getLiveBean(keys, values, new GetLiveBeanManager.GetNetDataListener() {
            @Override
            public void onSuccess(List<LiveBean> mDatas) {
                // Null until setListener has run; after that only the latest view gets the data.
                if (mIViewGetNetData != null) {
                    mIViewGetNetData.showSuccess(mDatas);
                }
            }

            @Override
            public void onFailed(String message) {
                mImplLiveBeanWatched.notifyshowFailed(message);
            }
        });
    }
}
