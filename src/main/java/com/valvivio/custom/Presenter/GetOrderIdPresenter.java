/*
 * Drives order requests for a payment view: go fetches an order id from a URL the caller supplies,
 * and checkOrder asks GetOrderIdManager to check an order again. Both send their results to the
 * view from the latest getInstance call and hide the loading indicator after each outcome. The
 * manager reference is taken once in the constructor and reused.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.Model.GetOrderIdManager;
import com.valvivio.custom.View.IViewGetOrderId;

public class GetOrderIdPresenter {
    public static  GetOrderIdPresenter getOrderIdPresenter=null;
    private IViewGetOrderId mIViewGetOrderId;
    private GetOrderIdManager mGetOrderIdManager;
    private GetOrderIdPresenter(IViewGetOrderId mIViewGetOrderId){
        this.mIViewGetOrderId=mIViewGetOrderId;
        mGetOrderIdManager=GetOrderIdManager.getInstance();
    }
    public static GetOrderIdPresenter getInstance(IViewGetOrderId mIViewGetOrderId){
        if (getOrderIdPresenter==null){
            getOrderIdPresenter=new GetOrderIdPresenter(mIViewGetOrderId);
        }
        getOrderIdPresenter.mIViewGetOrderId=mIViewGetOrderId;
        return getOrderIdPresenter;
    }

    public void go(String[] key, String[] value,String URL){
        // Loading is shown before the request, and each callback shows its result before hiding
        // loading.
        mIViewGetOrderId.showLoading();
        mGetOrderIdManager.getOrderId(key, value, URL,new GetOrderIdManager.GetOrderIdListener() {
            @Override
            public void onSuccess(Object mDatas) {
              mIViewGetOrderId.showSuccess(mDatas);
              mIViewGetOrderId.hideLoading();

            }

            @Override
            public void onFailed(String message) {
                mIViewGetOrderId.showFailed(message);
                mIViewGetOrderId.hideLoading();
            }
        });
    }
    /*
    * 再次查看订单
    * */
    public void checkOrder(String[] key, String[] value){
        // The view gets only a success or failure signal; the manager's data and message are not
        // forwarded.
        mGetOrderIdManager.checkOrderId(key, value, new GetOrderIdManager.GetOrderIdListener() {
            @Override
            public void onSuccess(Object mDatas) {
                mIViewGetOrderId.showOrderSuccess();
                mIViewGetOrderId.hideLoading();
            }

            @Override
            public void onFailed(String message) {
                mIViewGetOrderId.showOrderFailed();
                mIViewGetOrderId.hideLoading();
            }
        });
    }

}
