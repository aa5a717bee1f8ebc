/*
 * Runs a login for the view from the latest getInstance call. It shows loading, checks the
 * parameters, and sends them to LoginManager. It then hides loading before reporting the user
 * object or the failure message.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.Model.HttpRequestCallback;
import com.valvivio.custom.Model.LoginManager;
import com.valvivio.custom.View.IViewHttpNomal;

/**
 * Description  : 和view进行交互，
 */
public class LoginPresenter {
    public static LoginPresenter mLoginPresenter = null;

    private IViewHttpNomal mIViewLogin;

    private LoginManager mLoginManager;

    private LoginPresenter(IViewHttpNomal mIViewLogin) {
        this.mIViewLogin = mIViewLogin;
    }

    public static LoginPresenter getInstance(IViewHttpNomal mIViewLogin) {
        if (mLoginPresenter == null) {
            mLoginPresenter = new LoginPresenter(mIViewLogin);
        }
        // The view is swapped on each call, so callbacks of an earlier login reach the newest
        // view.
        mLoginPresenter.mIViewLogin = mIViewLogin;
        return mLoginPresenter;
    }
    public void login(String[] keys, String[] values) {
        // Loading is shown before the check, so every path below has to call hideLoading, as both
        // callbacks and the else branch do.
        mIViewLogin.showLoading();
        if (loginCheck(keys, values)) {

            LoginManager.getInstance().Login(keys, values, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object message) {
                    // In both callbacks loading is hidden before the result is shown.
                    mIViewLogin.hideLoading();
                    mIViewLogin.showSuccess(message);

                }

                @Override
                public void onFailed(String message) {
                    mIViewLogin.hideLoading();
                    mIViewLogin.showFailed(message);
                }
            });
        } else {
            mIViewLogin.hideLoading();
        }
    }

    /**
     * TODO:登陆前的参数检查
     */
    private boolean loginCheck(String[] keys, String[] values) {
        return true;
    }
}
