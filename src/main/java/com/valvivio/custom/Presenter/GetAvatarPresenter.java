/*
 * Connects an avatar view to GetAvatarManager for two requests: fetching a list of avatar strings
 * and uploading a new avatar. Each request installs its own listener. That listener forwards only
 * the callbacks for its request, the list results for getAvatarList and the change results for
 * postAvatar, and leaves the other pair empty. The single presenter reports to the view passed in
 * the most recent getInstance call.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.Model.GetAvatarManager;
import com.valvivio.custom.View.IViewGetAvatar;

import java.util.List;

public class GetAvatarPresenter {

    public static GetAvatarPresenter mGetAvatarPresenter = null;

    private IViewGetAvatar mIViewGetAvatar;
    private GetAvatarManager mGetAvatarManager;

    private GetAvatarPresenter(IViewGetAvatar mIViewGetAvatar) {
        this.mIViewGetAvatar = mIViewGetAvatar;
    }
    /**
     * Replaces the stored view on every call, so results of a request still in flight reach
     * whichever view asked last.
     */
    public static GetAvatarPresenter getInstance(IViewGetAvatar mIViewGetAvatar) {
        if (mGetAvatarPresenter == null) {
            mGetAvatarPresenter = new GetAvatarPresenter(mIViewGetAvatar);
        }
        mGetAvatarPresenter.mIViewGetAvatar = mIViewGetAvatar;
        return mGetAvatarPresenter;
    }

    public void getAvatarList(String[] keys, String[] values) {

        GetAvatarManager.getInstance().getAvatarList(keys, values, new GetAvatarManager.GetAvatarListener() {
            @Override
            public void onSuccess(List<String> mDatas) {
                mIViewGetAvatar.showSuccess(mDatas);
            }

            // Change callbacks are left empty because this listener serves only the list request.
            @Override
            public void onChangeSuccess(Object mDatas) {

            }

            @Override
            public void onFailed(String message) {
                mIViewGetAvatar.showFailed(message);
            }

            @Override
            public void onChangeFailed(String message) {

            }
        });
    }
    /*上穿头像*/
    public void postAvatar(String[] keys, String[] values, String[] fileKeys, String[] file){
        // Field keys, values, file keys and files are passed unchanged; only onChangeSuccess and
        // onChangeFailed reach the view.
        GetAvatarManager.getInstance().postAvavtar(keys,values,fileKeys,file, new GetAvatarManager.GetAvatarListener() {
            @Override
            public void onSuccess(List<String> mDatas) {

            }

            @Override
            public void onChangeSuccess(Object mDatas) {
             mIViewGetAvatar.showChangeSuccess(mDatas);
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onChangeFailed(String message) {
                mIViewGetAvatar.showChangeFaild(message);
            }
        });

    }


}
