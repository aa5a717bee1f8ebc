/*
 * Sends login requests to two endpoints, the account login and the live-streaming third-party
 * login, through the shared DaoHttpImpl POST call, and turns each raw reply into a user object or
 * a failure message for a HttpRequestCallback. Both methods parse the reply as JSON. They accept
 * it only when its "xsta" field equals "1" and JsonResolveManager resolves a user bean. Every
 * other outcome goes to onFailed, including a transport failure and malformed JSON. The class
 * keeps no state besides its lazily created single instance.
 */
package com.valvivio.custom.Model;

import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;
import com.valvivio.custom.Presenter.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Shared instance; null until getInstance is first called.
     */
    public static LoginManager mLoginManager = null;

    private LoginManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LoginManager getInstance() {
        if (mLoginManager == null) {
            mLoginManager = new LoginManager();
        }
        return mLoginManager;
    }

    public void Login(String[] keys, String[] values, final HttpRequestCallback mHttpRequestCallback) {
        // Passes null for the file key and file arrays, so only the keys and values are handed to
        // the POST call.
        DaoHttpImpl.getInstance().POSTHttp(keys, values, null, null, "http://pay.vendor.example/user/index.php?m=user&a=login",
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object httpBack) {
                        try {
                            JSONObject j = new JSONObject(httpBack.toString());
                            // getString throws JSONException when "xsta" is missing, which lands
                            // in the catch below; any other value, such as "0", is reported
                            // through onFailed with the whole raw reply.
                            if (j.getString("xsta").equals("1")) {
                                // A reply with xsta "1" still fails when the resolver returns
                                // null; on success the resolver runs a second time, and that
                                // second result is what the caller receives.
                                if (JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()) != null) {
                                    mHttpRequestCallback.onSuccess(JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()));
                                } else {
                                    mHttpRequestCallback.onFailed(httpBack.toString());
                                }

                            } else {
                                mHttpRequestCallback.onFailed(httpBack.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The caller gets the exception text rather than the reply, so a
                            // non-JSON body is reported differently from a rejected login.
                            mHttpRequestCallback.onFailed(e.toString());
                        }
                    }

                    @Override
                    public void onFail(Object httpBack) {
                        // Transport failures forward the object's toString, so the callback sees a
                        // String in every failure path.
                        mHttpRequestCallback.onFailed(httpBack.toString());
                    }
                });
    }
    /*
    * 直播的第三方登陆接口
    * */

    public void ZB_SDK_Login(String[] keys, String[] values, final HttpRequestCallback mHttpRequestCallback) {
        // Same flow as Login but against the third-party login endpoint, and the raw reply is
        // logged before it is parsed.
        DaoHttpImpl.getInstance().POSTHttp(keys, values, null, null, "http://zbapi.vendor.example/user/index.php?m=openapi&a=three_login",
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object httpBack) {
                        try {
                            LogUtil.getInstance().i("  直播第三方登录 请求的数据到了：" + httpBack);
                            JSONObject j = new JSONObject(httpBack.toString());
                            if (j.getString("xsta").equals("1")) {
                                if (JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()) != null) {
                                    mHttpRequestCallback.onSuccess(JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()));
                                } else {
                                    mHttpRequestCallback.onFailed(httpBack.toString());
                                }

                            } else {
                                mHttpRequestCallback.onFailed(httpBack.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHttpRequestCallback.onFailed(e.toString());
                        }
                    }

                    @Override
                    public void onFail(Object httpBack) {
                        mHttpRequestCallback.onFailed(httpBack.toString());
                    }
                });
    }
}
