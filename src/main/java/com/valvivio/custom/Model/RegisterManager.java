/*
 * Registers a user by posting form fields and optional files through DaoHttpImpl, then sorts the
 * reply for a RegisterListener. A reply whose "xsta" is "1" yields the resolved user bean. If no
 * bean resolves, the server's "message" text goes through successToast instead of a failure. Other
 * xsta values, malformed JSON and transport errors go to onFailed, and upload progress counts are
 * relayed to onPrograss.
 */
package com.valvivio.custom.Model;

import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager {
    public static RegisterManager mRegisterManager = null;

    private RegisterManager() {

    }


    public static RegisterManager getInstance() {
        if (mRegisterManager == null) {
            mRegisterManager = new RegisterManager();
        }
        return mRegisterManager;
    }

    /*
    * 注册接口
    * */
    public void register(String[] key, String[] value, String[] fileValues,String []file,
                         final RegisterListener mRegisterListener) {
        // Unlike the login calls, the file key and file arrays are passed through so registration
        // can upload files.
        DaoHttpImpl.getInstance().POSTHttp(key, value, fileValues,file, "http://pay.vendor.example/user/index.php?m=user&a=reg",
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object httpBack) {
                        try {
                            JSONObject j = new JSONObject(httpBack.toString());
                            if (j.getString("xsta").equals("1")) {
                                if (JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()) != null) {
                                    mRegisterListener.onSuccess(JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()));
                                }else{
                                        // An accepted registration without a user bean is shown as
                                        // a message; a missing "message" field throws
                                        // JSONException and is reported through onFailed instead.
                                        mRegisterListener.successToast(j.getString("message"));
                                }
                            } else {
                                mRegisterListener.onFailed(httpBack.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mRegisterListener.onFailed(e.toString());
                        }
                    }

                    @Override
                    public void onFail(Object httpBack) {
                        mRegisterListener.onFailed(httpBack.toString());
                    }

                    @Override
                    public void onProgress(int count) {
                        // Runs the empty base hook first, then forwards the count unchanged.
                        super.onProgress(count);
                        mRegisterListener.onPrograss(count);
                    }
                });
    }

    /**
     * Four outcomes: a user bean, a failure string, an upload progress count, or a server message
     * for an accepted registration that returned no user.
     */
    public interface RegisterListener {
        void onSuccess(Object mDatas);

        void onFailed(String message);
        void onPrograss(int count);

        //成功吐司
        void successToast(String message);
    }
}
