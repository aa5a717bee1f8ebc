/*
 * Runs registration for the view from the latest getInstacne call: it shows loading, passes fields
 * and files to RegisterManager, and forwards the four outcomes. Success and failure hide loading
 * before showing their result. Progress counts and server messages go straight to the view without
 * changing loading.
 */
package com.valvivio.custom.Presenter;

import com.valvivio.custom.Model.RegisterManager;
import com.valvivio.custom.View.IViewHttpFile;

public class RegisterPresenter {
    public static RegisterPresenter mRegisterPresenter=null;

    private IViewHttpFile mIViewHttpFile;

    private RegisterManager mRegisterManager;

    private RegisterPresenter(IViewHttpFile mIViewHttpFile){
        this.mIViewHttpFile=mIViewHttpFile;
    }
    public static RegisterPresenter getInstacne(IViewHttpFile mIViewHttpFile){
        if (mRegisterPresenter==null){
            mRegisterPresenter=new RegisterPresenter(mIViewHttpFile);
        }
        // The view is replaced on every call, so callbacks from an earlier registration reach the
        // newest view.
        mRegisterPresenter.mIViewHttpFile=mIViewHttpFile;
        return mRegisterPresenter;
    }
    //注册
    public void register(String[] keys, String[] values,String[] fileKeys, String[]files ){
     mIViewHttpFile.showLoading();
        if (registerCheck(keys, values, fileKeys,files)) {

          RegisterManager.getInstance().register(keys, values,  fileKeys,files, new RegisterManager.RegisterListener() {
              @Override
              public void onSuccess(Object mDatas) {
                  mIViewHttpFile.hideLoading();
                  mIViewHttpFile.showSuccess(mDatas);
              }

              @Override
              public void onFailed(String message) {
                  mIViewHttpFile.hideLoading();
                  mIViewHttpFile.showFailed(message);
              }

              @Override
              public void onPrograss(int count) {
                  // Progress leaves loading visible; only the success or failure callback hides
                  // it.
                  mIViewHttpFile.onPrograss(count);
              }

              @Override
              public void successToast(String message) {
               // Reached when the server accepted the registration but no user bean resolved; the
               // text comes from the reply's "message" field.
               mIViewHttpFile.successToast(message);
              }
          });
        } else {

            mIViewHttpFile.hideLoading();
        }

    }

    private boolean registerCheck(String[] keys, String[] values , String[] fileKeys, String[]files) {


        return true;
    }
}
