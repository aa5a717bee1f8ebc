/*
 * Runs the member login and profile-update requests through each request's synchronous start call
 * and reports the outcome to an AsyncListener, and ends a session locally. Success means a
 * response arrived with result 1; the server message is passed as the error text. The parsed
 * member is never given to the callback, whose data is always null; on success the request has
 * already made it current through MemberBean.login.
 */
package tv.garvoza.userlibrary;

import android.content.Context;
import android.content.Intent;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.userlibrary.net.LoginForMMYRequest;
import tv.garvoza.userlibrary.net.ModifyUserInfoForMMYRequest;

/**
 * 用户库帮助类
 */
public class YZBHelper {

    /**
     * 登录，不跳转登录界面
     * @param userBean 用户信息
     * @param callback 回调
     */
    public void login(MUserBean userBean, AsyncListener<MemberBean> callback) {
        loginForMMY(userBean, callback);
    }

    public void logout(Context context) {
        // Replaces the current member with a blank one, then stops the chat service.
        MemberBean.login(new MemberBean());
        Intent intent = new Intent(context, ChatService.class);
        context.stopService(intent);
    }

    /**
     * modify user information
     *
     * @param user user information to be modified
     * @param callback callback with result
     */
    public void modifyUserInfo(MUserBean user, AsyncListener<MemberBean> callback) {
        modifyMMY(user, callback);
    }

    private void loginForMMY(MUserBean userBean, final AsyncListener<MemberBean> callback) {
        LoginForMMYRequest request = new LoginForMMYRequest();
        ResponseBean<MemberBean> responseBean = request.start(userBean);
        if (callback != null) {
            // A null response counts as failure and also gives a null error text.
            boolean isSuccess = (responseBean != null && responseBean.getResult() == 1);
            String errorInfo = responseBean != null ? responseBean.getMsg() : null;
            callback.onFinish(isSuccess, errorInfo, null);
        }
    }

    private void modifyMMY(MUserBean userBean, final AsyncListener<MemberBean> callback) {
        ModifyUserInfoForMMYRequest request = new ModifyUserInfoForMMYRequest();
        ResponseBean<MemberBean> responseBean = request.start(userBean);
        if (callback != null) {
            boolean isSuccess = (responseBean != null && responseBean.getResult() == 1);
            String errorInfo = responseBean != null ? responseBean.getMsg() : null;
            callback.onFinish(isSuccess, errorInfo, null);
        }
    }

}
