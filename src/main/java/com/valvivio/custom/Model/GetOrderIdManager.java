/*
 * Requests payment order IDs and polls an order endpoint until it answers "success". Both calls
 * POST through DaoHttpImpl and report raw reply strings to a GetOrderIdListener. One lazily
 * created instance also holds the retry counter that polling uses.
 */
package com.valvivio.custom.Model;

import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;

public class GetOrderIdManager {
    public interface GetOrderIdListener{
        void onSuccess(Object object);
        void onFailed(String string);
    }
    private GetOrderIdManager(){

    }
    public static GetOrderIdManager getOrderIdManager=null;
    public static GetOrderIdManager getInstance(){
        if (getOrderIdManager==null){
            getOrderIdManager=new GetOrderIdManager();
        }
        return getOrderIdManager;
    }
    /**
     * The caller supplies the endpoint, and the reply is passed on without parsing.
     */
    public void getOrderId(final String[] key,final String[] value, String URL, final GetOrderIdListener mGetOrderIdListener){

        DaoHttpImpl.getInstance().POSTHttp(key, value, null, null, URL, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                mGetOrderIdListener.onSuccess( obj.toString() );
            }

            @Override
            public void onFail(Object obj) {
                mGetOrderIdListener.onFailed(obj.toString());
            }
        });

    }
    /**
     * Counts the non-success replies of the current poll. It lives on the shared instance, so
     * overlapping checkOrderId calls share one count.
     */
    int time=0;
    public void checkOrderId(final String[] key, final String[] value, final GetOrderIdListener mGetOrderIdListener){

        DaoHttpImpl.getInstance().POSTHttp(key, value, null, null, "http://order-api.example/payment/select_order.php", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // Each reply that is not "success" and arrives while time is 0 through 4
                    // sleeps one second, issues a new request and adds 1. The reply that arrives
                    // with time at 5 goes to onFailed, and time goes back to 0.
                    if (time<5){
                        if (obj.toString().equals("success")){
                            mGetOrderIdListener.onSuccess( obj.toString() );
                            time=0;
                        }else {
                            // Sleeps on whichever thread delivers this callback.
                            Thread.sleep(1000);
                            checkOrderId(key,value,mGetOrderIdListener);
                            time++;
                        }
                    }else {
                        mGetOrderIdListener.onFailed(obj.toString());
                        time=0;
                    }

                }catch (Exception e){
                    // An exception here, such as an interrupted sleep, is only printed, and the
                    // listener gets no callback.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(Object obj) {
                mGetOrderIdListener.onFailed( obj.toString());
            }
        });
    }
}
