/*
 * Fetches the hot live list with a POST through DaoHttpImpl and turns the reply into LiveBean
 * objects through JsonResolveManager. The outcome is reported once through GetNetDataListener: a
 * list on success, and otherwise a string holding the raw body, the exception text or the
 * transport failure.
 */
package com.valvivio.custom.Model;

import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;

public class GetLiveBeanManager {
    public interface GetNetDataListener{
        void onSuccess(List<LiveBean> liveBeen);
        void onFailed(String string);
    }
    private GetLiveBeanManager(){

    }
    public static GetLiveBeanManager mGetLiveBeanManager=null;
    /**
     * A single instance, created lazily on the first call.
     */
    public static GetLiveBeanManager getInstance(){
        if (mGetLiveBeanManager==null){
            mGetLiveBeanManager=new GetLiveBeanManager();
        }
        return mGetLiveBeanManager;
    }
    public void getLiveBean(final String[] key,final String[] value, final GetNetDataListener mGetNetDataListener){

        DaoHttpImpl.getInstance().POSTHttp(key, value, null, null, "http://pay-api.example/user/index.php?m=zbapi&a=zbHotList", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject jsonObject=new JSONObject(obj.toString());
                    String status=jsonObject.getString("result");
                    // Success needs the "result" field to read exactly "1" and the parser to
                    // return a list; a null list, which means parsing failed, is reported as a
                    // failure with the raw body.
                    if( status.equals("1")){
                        List<LiveBean> list=JsonResolveManager.getInstance().ResolveLiveBean(obj.toString());
                        if (list != null) {
                            mGetNetDataListener.onSuccess(list);
                        } else {
                            mGetNetDataListener.onFailed(obj.toString());
                        }
                    }else {
                        mGetNetDataListener.onFailed(obj.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mGetNetDataListener.onFailed(e.toString());
                }

            }

            @Override
            public void onFail(Object obj) {
              // Transport failures pass the text of the failure object straight through.
              mGetNetDataListener.onFailed(obj.toString());
            }
        });
    }
}
