/*
 * Posts a nickname change through DaoHttpImpl and reports the outcome to a ModifyNickNameListener.
 * It uses the same reply rules as the login calls: JSON whose "xsta" equals "1" and that yields a
 * user bean from JsonResolveManager counts as success. Everything else becomes onFailed with the
 * raw reply or the exception text. Only one instance exists once getInstance has run.
 */
package com.valvivio.custom.Model;

import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickNameManager {
    public static ModifyNickNameManager mModifyNickNameManager = null;

    private ModifyNickNameManager() {

    }

    public static ModifyNickNameManager getInstance() {
        if (mModifyNickNameManager == null) {
            mModifyNickNameManager = new ModifyNickNameManager();
        }
        return mModifyNickNameManager;
    }

    /**
     * Callback for the nickname request: onSuccess receives the resolved user bean, and onFailed
     * receives a raw reply, exception text or transport message.
     */
    public interface ModifyNickNameListener {
        void onSuccess(Object mDatas);

        void onFailed(String message);
    }
  public void postNickName(String []keys, String[]values, final ModifyNickNameManager.ModifyNickNameListener mModifyNickNameListener) {
       // No file arguments are given for this request; both are null.
       DaoHttpImpl.getInstance().POSTHttp(keys, values, null, null, "http://zbapi.vendor.example/user/index.php?m=user&a=update_user_nickname",
               new RequestCallback() {
                   @Override
                   public void onSuccess(Object httpBack) {
                       try {
                           JSONObject j = new JSONObject(httpBack.toString());
                           if (j.getString("xsta").equals("1")) {
                               // Null from the resolver means the reply held no usable user, which
                               // is treated as failure even when xsta is "1".
                               if (JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()) != null) {
                                   mModifyNickNameListener.onSuccess(JsonResolveManager.getInstance().ResolveUserBean(httpBack.toString()));
                               } else {
                                   mModifyNickNameListener.onFailed(httpBack.toString());
                               }

                           } else {
                               mModifyNickNameListener.onFailed(httpBack.toString());
                           }

                       } catch (JSONException e) {
                           e.printStackTrace();
                           mModifyNickNameListener.onFailed(e.toString());
                       }
                   }

                   @Override
                   public void onFail(Object httpBack) {
                       mModifyNickNameListener.onFailed(httpBack.toString());
                   }
               });

   }

}
