/*
 * Wraps two avatar HTTP calls: fetching a list of avatar strings and uploading a new avatar. Both
 * POST through DaoHttpImpl, parse the JSON reply, and report through one GetAvatarListener, with
 * onSuccess/onFailed used for the list and onChangeSuccess/onChangeFailed for the upload.
 * JsonResolveManager does the payload parsing, and one lazily created instance is shared.
 */
package com.valvivio.custom.Model;

import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAvatarManager {
    /**
     * Callers must implement all four methods even if they use only one of the two calls.
     */
    public interface GetAvatarListener{
        void onSuccess(List<String> string);
        void onFailed(String string);
        void onChangeSuccess(Object obj);
        void onChangeFailed(String message);
    }
    private GetAvatarManager(){

    }
    public static GetAvatarManager mGetAvatarManager=null;
    /**
     * Created on the first call and reused afterwards.
     */
    public static GetAvatarManager getInstance(){
        if (mGetAvatarManager==null){
            mGetAvatarManager=new GetAvatarManager();
        }
        return mGetAvatarManager;
    }
    public void getAvatarList(final String[] key,final String[] value, final GetAvatarListener mGetAvatarListener){

        DaoHttpImpl.getInstance().POSTHttp(key, value, null, null, "http://pay-api.example/user/index.php?m=user&a=get_head_url", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject jsonObject=new JSONObject(obj.toString());
                    String status=jsonObject.getString("status");
                    // Only a status of exactly "1" counts as success; any other value sends the
                    // whole raw body to onFailed, and a missing status throws JSONException, which
                    // is also reported through onFailed.
                    if( status.equals("1")){
                        // ResolveAvatarList returns null when parsing fails, and that null reaches
                        // onSuccess unchanged.
                        List<String> list=JsonResolveManager.getInstance().ResolveAvatarList(obj.toString());
                        mGetAvatarListener.onSuccess(list);
                    }else {
                        mGetAvatarListener.onFailed(obj.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mGetAvatarListener.onFailed(e.toString());
                }

            }

            @Override
            public void onFail(Object obj) {
              mGetAvatarListener.onFailed(obj.toString());
            }
        });
    }
public void postAvavtar(String[] key, String[] value, String[] filekey, String[] file, final GetAvatarListener mGetAvatarListener){

    DaoHttpImpl.getInstance().POSTHttp(key, value,filekey,file, "http://pay-api.example/user/index.php?m=user&a=update_user_head", new RequestCallback() {
        @Override
        public void onSuccess(Object obj) {
            try {
                JSONObject jsonObject=new JSONObject(obj.toString());
                // Upload replies are judged by the "xsta" field, not by "status".
                String status=jsonObject.getString("xsta");
                if( status.equals("1")){
                   // A null from ResolveUserBean, which means some user field failed to parse, is
                   // reported as a change failure with the raw body.
                   Object object= JsonResolveManager.getInstance().ResolveUserBean(obj.toString());
                    if (object!=null){
                        mGetAvatarListener.onChangeSuccess(object);
                    } else {
                        mGetAvatarListener.onChangeFailed(obj.toString());
                    }
                }else {
                    mGetAvatarListener.onChangeFailed(obj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mGetAvatarListener.onChangeFailed(e.toString());
            }

        }

        @Override
        public void onFail(Object obj) {
            // Transport failures pass the text of the failure object straight to onChangeFailed.
            mGetAvatarListener.onChangeFailed(obj.toString());
        }
    });
}
}
