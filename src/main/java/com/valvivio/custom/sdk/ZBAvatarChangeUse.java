/*
 * Copies a UserBean's fields into a shared MUserBean and, on a new thread, sends it through
 * YZBHelper.modifyUserInfo. On success the UserBean becomes ZBMyApplication.userBean, and the
 * listener, if given, gets modifySuccess or modifyFaild with the SDK's message. message must be a
 * UserBean, or the casts throw ClassCastException on the calling thread before any request.
 * Nothing is sent, and the listener is not called, unless a user with a non-empty uid is already
 * stored in ZBMyApplication.userBean.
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
 * 修改头像的杨直播SDK类
 */

public class ZBAvatarChangeUse {

    /**
     * One instance reused by every call; each call overwrites all of its fields before starting
     * the thread that reads it.
     */
    private static MUserBean bean = new MUserBean();

    public static void changeAvatar(final Object message, final String imgUrl, final ZBModifyListener listener) {
        bean.setXuid(((UserBean) message).getUid());
        bean.setXavatar(((UserBean) message).getAvatar());
        // Long.decode reads a leading 0 as octal and 0x as hex, so "010" gives 8. A null or
        // non-numeric birthday is sent as 0.
        try {
            bean.setBirthday(Long.decode(((UserBean) message).getBirthday()));
        } catch (Exception e) {
            bean.setBirthday(0);
        }
        bean.setNickname(((UserBean) message).getNickname());
        // Sex is always sent as UNKNOWN, whatever the UserBean holds.
        bean.setSex(MUserBean.Sex.UNKNOWN);
        bean.setXphone(((UserBean) message).getPhone());
        bean.setSign(((UserBean) message).getSign());
        //  存储用户信息
        if (ZBMyApplication.userBean != null && !TextUtils.isEmpty(ZBMyApplication.userBean.uid)) {
            // The caller returns at once; the result arrives only through the listener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new YZBHelper().modifyUserInfo(bean, new AsyncListener<MemberBean>() {

                        @Override
                        public void onFinish(boolean yizhiboed, String message1, MemberBean content) {

                            if (yizhiboed) {
                                // The stored user is replaced only on success; a failure leaves
                                // the previous bean in place.
                                ZBMyApplication.userBean = (UserBean) message;
                            }

                            // A null listener still lets the stored user be updated above.
                            if (listener != null) {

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
