/*
 * Fetches notifications through GetNotifyManager and passes them to the view given in the latest
 * getInstance call.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.Bean.NotifyBean;
import com.valvivio.custom.Model.GetNotifyManager;
import com.valvivio.custom.View.IViewGetNotify;

import java.util.List;

public class GetNotifyPresenter {
    public  static GetNotifyPresenter mGetNotifyPresenter=null;

    private IViewGetNotify mIViewGetNotify;
    private GetNotifyPresenter(IViewGetNotify mIViewGetNotify){
        this.mIViewGetNotify=mIViewGetNotify;
    }
    public static GetNotifyPresenter getInstance(IViewGetNotify mIViewGetNotify){
        if (mGetNotifyPresenter == null) {
            mGetNotifyPresenter = new GetNotifyPresenter(mIViewGetNotify);
        }
        // The view is replaced on each call; the constructor argument matters only until the next
        // getInstance.
        mGetNotifyPresenter.mIViewGetNotify = mIViewGetNotify;
        return mGetNotifyPresenter;
    }
    public void getNotify(){
        GetNotifyManager.getInstance().getNotify(new GetNotifyManager.GetNotifyListener() {
            @Override
            public void onSuccess(List<NotifyBean> mDatas) {
                // A null or empty list is treated as failure with an empty message, so the view
                // gets showNotifySuccess only when at least one notice arrived.
                if (mDatas!=null&&mDatas.size()!=0){
                    mIViewGetNotify.showNotifySuccess(mDatas);
                }else{
                    mIViewGetNotify.showNotifyFailed("");
                }

            }

            @Override
            public void onFailed(String message) {
                // Manager failures pass their message through unchanged.
                mIViewGetNotify.showNotifyFailed(message);
            }
        });
    }

}
