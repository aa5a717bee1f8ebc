/*
 * After a nickname change on the server, copies the returned UserBean into a shared MUserBean and
 * sends it through YZBHelper.modifyUserInfo on a new thread. The profile sent comes entirely from
 * message; nickName is written only onto the currently stored ZBMyApplication.userBean before the
 * request. On success message replaces the stored user, and the listener, if given, hears the
 * outcome. Nothing happens, not even a callback, when no user with a non-empty uid is stored.
 */
package com.valvivio.custom.sdk;

import android.text.TextUtils;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.View.ZBMyApplication;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.userlibrary.AsyncListener;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

/**
 * 修改用户名的杨直播SDK类
 */

public class ZBNickNameChangeUse {

    /**
     * One instance reused by every call; each call overwrites its fields before starting the
     * thread.
     */
    private static MUserBean bean = new MUserBean();

    public static void changeNickName(final Object message, final String nickName, final ZBModifyListener listener) {
        bean.setXuid(((UserBean) message).getUid());
        bean.setXavatar(((UserBean) message).getAvatar());
        // Long.decode turns "010" into 8; a null or non-numeric birthday is sent as 0.
        try {
            bean.setBirthday(Long.decode(((UserBean) message).getBirthday()));
        } catch (Exception e) {
            bean.setBirthday(0);
        }
        bean.setNickname(((UserBean) message).getNickname());
        bean.setSex(MUserBean.Sex.UNKNOWN);
        bean.setXphone(((UserBean) message).getPhone());
        bean.setSign(((UserBean) message).getSign());
        //  存储用户信息
        if (ZBMyApplication.userBean != null && !TextUtils.isEmpty(ZBMyApplication.userBean.uid)) {
            // The stored user gets the new nickname at once, before the SDK answers, and keeps it
            // on failure.
            ZBMyApplication.userBean.setNickname(nickName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new YZBHelper().modifyUserInfo(bean, new AsyncListener<MemberBean>() {

                        @Override
                        public void onFinish(boolean yizhiboed, String message1, MemberBean content) {

                            if (yizhiboed) {

                                // On success the whole stored user is replaced by message,
                                // dropping the object edited above.
                                ZBMyApplication.userBean = (UserBean) message;
                            }

                            if (listener != null) {

                                // The listener is told only after the stored user has been
                                // updated.
                                if (yizhiboed) {

                                    listener.modifySuccess();
                                } else {

                                    listener.modifyFaild(message1);
                                }
                            }

                        }

                    });
                }
            }).start();
        }
    }
}
