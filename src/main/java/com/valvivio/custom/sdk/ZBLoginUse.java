/*
 * Second step of login: copies the server-returned UserBean into a shared MUserBean and, on a new
 * thread, passes it to YZBHelper.login. On success that UserBean becomes ZBMyApplication.userBean,
 * and the listener, if given, gets loginSuccess or loginFaild with the SDK's message. Unlike the
 * modify classes, it runs without checking for an already stored user.
 */
package com.valvivio.custom.sdk;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.View.ZBMyApplication;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.userlibrary.AsyncListener;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

/**
 * 登录之杨直播SDK
 */

public class ZBLoginUse {

    /**
     * Shared by all calls and refilled by each one before its thread starts.
     */
    private static MUserBean bean = new MUserBean();

    /**
     * message must be non-null; its getters run at once on the calling thread.
     */
    public static void zbLogin(final UserBean message, final ZBLoginListener listener) {
        bean.setXuid(message.getUid());
        bean.setXavatar(message.getAvatar());
        // Long.decode turns "010" into 8; a null or non-numeric birthday is sent as 0.
        try {
            bean.setBirthday(Long.decode(message.getBirthday()));
        } catch (Exception e) {
            bean.setBirthday(0);
        }
        bean.setNickname(message.getNickname());
        bean.setSex(MUserBean.Sex.UNKNOWN);
        bean.setXphone(message.getPhone());
        bean.setSign(message.getSign());
        //  存储用户信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                new YZBHelper().login(bean, new AsyncListener<MemberBean>() {

                    @Override
                    public void onFinish(boolean yizhiboed, String message1, MemberBean content) {

                        if (yizhiboed) {

                            // Stored before the listener runs, so a loginSuccess handler can
                            // already read ZBMyApplication.userBean.
                            ZBMyApplication.userBean = message;
                        }

                        if (listener != null) {

                            if (yizhiboed) {

                                listener.loginSuccess();
                            } else {

                                listener.loginFaild(message1);
                            }
                        }

                    }

                });
            }
        }).start();
    }

}
