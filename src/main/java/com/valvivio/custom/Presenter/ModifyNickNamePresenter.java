/*
 * Sends a nickname change through ModifyNickNameManager and reports the resolved user or the
 * failure message to the view from the latest getInstance call. No loading state is shown or
 * hidden for this request.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.Model.ModifyNickNameManager;
import com.valvivio.custom.View.IViewModifyNickName;

public class ModifyNickNamePresenter {


    public static ModifyNickNamePresenter mModifyNickNamePresenter = null;

    private IViewModifyNickName mIViewModifyNickName;
    private ModifyNickNamePresenter(IViewModifyNickName mIViewModifyNickName) {
        this.mIViewModifyNickName = mIViewModifyNickName;
    }
    public static ModifyNickNamePresenter getInstance(IViewModifyNickName mIViewModifyNickName) {
        if (mModifyNickNamePresenter == null) {
            mModifyNickNamePresenter = new ModifyNickNamePresenter(mIViewModifyNickName);
        }
        // Replaces the view on each call; the constructor's view is used only until the next
        // getInstance.
        mModifyNickNamePresenter.mIViewModifyNickName = mIViewModifyNickName;
        return mModifyNickNamePresenter;
    }
    /*
    * 修改昵称
    * */
    public void postNickName(String []keys, String[]values){
        ModifyNickNameManager.getInstance().postNickName(keys, values, new ModifyNickNameManager.ModifyNickNameListener() {
            @Override
            public void onSuccess(Object mDatas) {
                // mDatas is the user bean resolved from the server reply.
                mIViewModifyNickName.modifySuccess(mDatas);
            }

            @Override
            public void onFailed(String message) {
                mIViewModifyNickName.modifyFailed(message);
            }
        });
    }


}
