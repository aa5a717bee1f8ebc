/*
 * Application entry point that loads the native library and then, in onCreate, sets up shared
 * services and restores the user session. It keeps the application context and the current user in
 * static fields shared across the app. It saves the user as JSON under "global_user_bean" and
 * copies it into one MUserBean, which it passes to YZBHelper.login on a background thread. That
 * login runs once at startup from the saved JSON, and again each time the user-info-change
 * broadcast arrives. onTerminate logs out on a background thread and unregisters the receiver.
 */
package com.valvivio.custom.View;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvivio.custom.Bean.MyProductBean;
import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.Presenter.utils.FrescoConfig;
import com.valvivio.custom.Presenter.utils.LogUtil;
import com.valvivio.custom.Presenter.utils.RecordUtil;
import com.valvivio.custom.Presenter.utils.SharePrefUtil;
import com.valvivio.custom.sdk.ZBUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.base.util.UserDefaults;
import tv.garvoza.userlibrary.AsyncListener;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

/**
 * 初始化Application信息
 */
public class ZBMyApplication extends MultiDexApplication {

    /**
     * One MUserBean is reused for every login call; the startup thread and the receiver both
     * overwrite its fields before passing it to login.
     */
    private MUserBean bean = new MUserBean();
    static {
        // Runs when the class is loaded, so the native library is in place before any onCreate
        // work.
        System.loadLibrary("garvoza");
    }
    /**
     * Set in zbInit to the application context; it stays null until onCreate has run.
     */
    public static Context context;
    public static MyProductBean productBean = new MyProductBean();
    /**
     * Current user, replaced in zbInitUser when saved JSON exists; the receiver reads this field,
     * not the intent, so it must hold the new data before the change action is broadcast.
     */
    public static UserBean userBean = new UserBean();
    public static Boolean IsOpenLog = true;
    private UserInfoChangeReceiver userInfoChangeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        zbInit();
    }

    /**
     * Runs in this order: context and preferences, UserDefaults, Fresco, the HTTP layer,
     * recording, the receiver, restoring the saved user, and finally the service start. A failure
     * to start the service is caught and only printed.
     */
    private void zbInit() {
        context = getApplicationContext();
        SharePrefUtil.saveString(getApplicationContext(), "action_zb_my_app_package_name", getPackageName());
        UserDefaults.init(getApplicationContext());
        zbInitFresco(getApplicationContext());
        BaseHttpRequest.init(this);
        // Assigned after BaseHttpRequest.init, so it overwrites whatever prefix that static field
        // held after init.
        BaseHttpRequest.BASE_PROTOCOL = "http://test.";
        zbInitRecord();
        zbInitReceiver();
        zbInitUser();
        try {
            // An implicit action intent limited to this app's own package by setPackage, so only a
            // service in this package can match it.
            Intent service = new Intent("ACTION_com.valvivio.custom.sdk.ServiceService");
            service.setPackage(getPackageName());
            startService(service);
            LogUtil.getInstance().i("  Service启动成功~"+getPackageName()+"    ACTION_com.valvivio.custom.sdk.ServiceService");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void zbInitRecord() {
        RecordUtil.init();
    }

    /**
     * Registered at runtime, so it only receives Constant.ACTION_CHANGE_USER_INFO while this
     * process runs; onTerminate unregisters it.
     */
    private void zbInitReceiver() {
        userInfoChangeReceiver = new UserInfoChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_CHANGE_USER_INFO);
        registerReceiver(userInfoChangeReceiver, filter);
    }

    /**
     * On each change broadcast it saves the static userBean as JSON and copies its fields into the
     * shared MUserBean. When the uid is non-empty, it then logs in again on a new thread and
     * ignores the login result.
     */
    class UserInfoChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            // Saved under the same key that zbInitUser reads, so the next launch restores this
            // user.
            String userJson = gson.toJson(userBean);
            SharePrefUtil.saveString(ZBMyApplication.this, "global_user_bean", userJson);
            bean.setXuid(userBean.getUid());
            bean.setXavatar(userBean.getAvatar());
            try {
                // Long.decode reads decimal, "0x" hex or leading-zero octal: "0x10" gives 16 and
                // "010" gives 8. A null or unparsable birthday is sent as 0.
                bean.setBirthday(Long.decode(userBean.getBirthday()));
            } catch (Exception e) {
                bean.setBirthday(0);
            }
            bean.setNickname(userBean.getNickname());
            // Sex is always sent as UNKNOWN; no sex value is copied from UserBean.
            bean.setSex(MUserBean.Sex.UNKNOWN);
            bean.setXphone(userBean.getPhone());
            bean.setSign(userBean.getSign());
            if (userBean != null && !TextUtils.isEmpty(userBean.uid)) {
                // Each broadcast starts a new thread, so overlapping broadcasts can run logins at
                // the same time on the same MUserBean.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        YZBHelper zbHelper = new YZBHelper();
                        zbHelper.login(bean, new AsyncListener<MemberBean>() {

                            @Override
                            public void onFinish(boolean success, String message,
                                                 MemberBean member) {


                            }
                        });
                    }
                }).start();
            }
        }

    }

    /**
     * Restores the user saved by the receiver; with no saved JSON nothing happens and userBean
     * keeps its default. Parsing runs on the calling thread, while field copying and login run on
     * a new thread. Each of those steps has its own try, so an error while copying still lets
     * login go ahead.
     */
    private void zbInitUser() {
        String userJson = SharePrefUtil.getString(this, "global_user_bean", "");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(userJson)) {
            try {
                userBean = gson.fromJson(userJson, UserBean.class);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bean.setXuid(userBean.getUid());
                            bean.setXavatar(userBean.getAvatar());
                            try {
                                // Same decode as in the receiver: a null or unparsable birthday
                                // becomes 0.
                                bean.setBirthday(Long.decode(userBean.getBirthday()));
                            } catch (Exception e) {
                                bean.setBirthday(0);
                            }
                            bean.setNickname(userBean.getNickname());
                            bean.setSex(MUserBean.Sex.UNKNOWN);
                            bean.setXphone(userBean.getPhone());
                            bean.setSign(userBean.getSign());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            YZBHelper zbHelper = new YZBHelper();
                            zbHelper.login(bean, new AsyncListener<MemberBean>() {
                                @Override
                                public void onFinish(boolean success, String message, MemberBean member) {
                                    if (!success) {
                                    //  ZB登陆失败则退出ZB登陆
                                        ZBUtil.logout();
                                        return;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //  初始化Fresco的配置信息
    protected void zbInitFresco(Context context) {
        FrescoConfig frescoConfig = new FrescoConfig();
        frescoConfig.initFrescoConfig(context);
    }

    @Override
    public void onTerminate() {
        // Logout runs on its own thread, so this method does not wait for it before unregistering
        // and returning.
        new Thread(new Runnable() {
            @Override
            public void run() {
                YZBHelper yzbHelper = new YZBHelper();
                yzbHelper.logout(getApplicationContext());
            }
        }).start();
        // The null check skips unregistering if zbInitReceiver never assigned the receiver.
        if (userInfoChangeReceiver != null) {
            unregisterReceiver(userInfoChangeReceiver);
        }
        super.onTerminate();
    }

}
