/*
 * Fetches the trailer list with a GET through DaoHttpImpl and reports NotifyBean objects, parsed
 * by JsonResolveManager, to a GetNotifyListener. A result other than 1, or any exception, leads to
 * onFailed.
 */
package com.valvivio.custom.Model;

import com.valvivio.custom.Bean.NotifyBean;
import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;

import java.util.List;

import org.json.JSONObject;

public class GetNotifyManager {
    public interface GetNotifyListener{
        void onSuccess(List<NotifyBean> notify);
        void onFailed(String failed);
    }

    private GetNotifyManager(){

    }
    public static GetNotifyManager mGetNotifyManager=null;
    public static GetNotifyManager getInstance(){
        if (mGetNotifyManager==null){
            mGetNotifyManager=new GetNotifyManager();
        }
        return mGetNotifyManager;
    }
    public void getNotify(final GetNotifyListener mGetNotifyListener){

        DaoHttpImpl.getInstance().GETHttp("http://pay-api.example/user/index.php?m=zbapi&a=get_trailer", null,null,new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {

                try {
                    JSONObject jsonObject=new JSONObject(obj.toString());
                    int result=jsonObject.getInt("result");
                    // result is read as an int, so a missing or non-numeric field throws and ends
                    // up in the catch.
                    if (result==1){
                        List<NotifyBean> notify = JsonResolveManager.getInstance().ResolveNotifyBean(obj.toString());
                        // This call is inside the try, so an exception thrown by the listener's
                        // own onSuccess is caught and followed by onFailed. A null from
                        // ResolveNotifyBean is passed on as it is.
                        mGetNotifyListener.onSuccess(notify);
                    }else {
                        // A result other than 1 reports a fixed message instead of the body.
                        mGetNotifyListener.onFailed("返回数据为空");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mGetNotifyListener.onFailed(e.toString());
                }

            }

              @Override
              public void onFail(Object obj) {
            mGetNotifyListener.onFailed( obj.toString() );
              }
        });
    }

}
