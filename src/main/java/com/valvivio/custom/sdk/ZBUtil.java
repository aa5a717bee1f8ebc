/*
 * Public entry points: app key and channel setup, login, logout, and nickname and avatar changes.
 * Login and the changes run in two steps: a request to the app's server through a manager class,
 * whose success result is handed to ZBLoginUse, ZBNickNameChangeUse or ZBAvatarChangeUse to finish
 * through YZBHelper. App key and channel are read from PaymentDevice's XML first and fall back to
 * SharedPreferences under the zb_mumayi keys. The signed-in user lives in
 * ZBMyApplication.userBean, which modifyNickName and modifyAvatar need to be non-null.
 */
package com.valvivio.custom.sdk;

import android.text.TextUtils;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Model.GetAvatarManager;
import com.valvivio.custom.Model.HttpRequestCallback;
import com.valvivio.custom.Model.LoginManager;
import com.valvivio.custom.Model.ModifyNickNameManager;
import com.valvivio.custom.Presenter.utils.LogUtil;
import com.valvivio.custom.Presenter.utils.PaymentDevice;
import com.valvivio.custom.Presenter.utils.SharePrefUtil;
import com.valvivio.custom.View.ZBMyApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.userlibrary.YZBHelper;

/**
 * 对外提供的杨直播SDK接口类
 */

public class ZBUtil {

    private static String appKey = "";

    private static String channel = "";

    /**
     * @param key 杨直播SDK使用的APPKEY
     */
    public static void setAppKey(String key) {
        // Stored under zb_mumayi_appkey; getAppKey returns it only when the XML has no usable key.
        SharePrefUtil.saveString(ZBMyApplication.context, "zb_mumayi_appkey", key);
    }

    /**
     * @return 杨直播SDK使用的APPKEY
     */
    public static String getAppKey() {
        String appKey;
        // An XML value that is empty or the literal "null" falls back to the stored key, default
        // empty string.
        try {
            appKey = PaymentDevice.getAppKeyFromXml();
            if (TextUtils.isEmpty(appKey) || "null".equals(appKey)) {
                appKey = SharePrefUtil.getString(ZBMyApplication.context, "zb_mumayi_appkey", "");
            }
            return appKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the XML lookup threw.
        appKey = SharePrefUtil.getString(ZBMyApplication.context, "zb_mumayi_appkey", "");
        return appKey;
    }

    /**
     * Same lookup order as getAppKey, using the zb_mumayi_channel key.
     */
    public static String getChannel() {
        String channel;
        try {
            channel = PaymentDevice.getChanelFromXml();
            if (TextUtils.isEmpty(channel) || "null".equals(channel)) {
                channel = SharePrefUtil.getString(ZBMyApplication.context, "zb_mumayi_channel", "");
            }
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        channel = SharePrefUtil.getString(ZBMyApplication.context, "zb_mumayi_channel", "");
        return channel;
    }

    /**
     * 设置杨直播SDK channel渠道名
     *
     * @param channel channel渠道名
     */
    public static void setChannel(String channel) {
        LogUtil.getInstance().i("  设置zb channel：" + channel);
        SharePrefUtil.saveString(ZBMyApplication.context, "zb_mumayi_channel", channel);
        // Reads the value back so the log shows what was actually stored.
        LogUtil.getInstance().i("  设置zb channel 完毕：" + SharePrefUtil.getString(ZBMyApplication.context, "zb_mumayi_channel", ""));
    }

    /**
     * @param userBean 登录用的用户信息
     * @param listener 登录的杨直播SDK回调
     */
    public static void login(final UserBean userBean, final ZBLoginListener listener) {
        // Every check here throws NullPointerException before any request: null userBean, no app
        // key, or empty uid or sign.
        if (userBean == null) {
            throw new NullPointerException("login参数UserBean不能为空");
        }
        //登录类型
        String login_type = "sdk";
        //先从xml拿appKey
        String appKey = PaymentDevice.getAppKeyFromXml();
        //拿不到再用本地保存的appKey
        if (TextUtils.isEmpty(appKey) || "null".equals(appKey)) {
            // getAppKey reads the XML again and then the stored key; if both are empty, the check
            // below throws.
            appKey = getAppKey();
        }
        // sign goes as its own request parameter, not inside xinfo.
        String sign = userBean.sign;
        if (TextUtils.isEmpty(appKey)) {
            throw new NullPointerException("appKey未配置成功");
        }
        if (TextUtils.isEmpty(userBean.getUid())) {
            throw new NullPointerException("login参数UserBean的uid字段不能为空");
        } else if (TextUtils.isEmpty(userBean.getSign())) {
            throw new NullPointerException("login参数UserBean的sign字段不能为空");
        }
        //数据封装
        JSONObject jsonObject = new JSONObject();
        // A null field is left out of xinfo, since Android's JSONObject.put with a null value
        // removes the key.
        try {
            jsonObject.put("xavatar", userBean.getAvatar());
            jsonObject.put("xuid", userBean.getUid());
            jsonObject.put("nickname", userBean.getNickname());
            jsonObject.put("sex", userBean.getSex());
            jsonObject.put("xphone", userBean.getPhone());
            jsonObject.put("birthday", userBean.getBirthday());
        } catch (JSONException e) {
            LogUtil.getInstance().i("  不会是这里出错了吧~~卧槽");
            e.printStackTrace();
        }
        //请求
        String[] key = {"login_type", "appkey", "sign", "xinfo"};
        // Keys and values pair up by index, so both arrays must keep the same order: login_type,
        // appkey, sign, xinfo.
        String[] value = {login_type, appKey, sign, jsonObject.toString()};
        LogUtil.getInstance().i("  这里就是最终确定要请求的xinfo了： login_type:" + login_type + " appkey:" + appKey + " xinfo:" + jsonObject.toString());
        // The server's success result must be a UserBean; YZBHelper's login in ZBLoginUse then
        // decides the final outcome.
        LoginManager.getInstance().ZB_SDK_Login(key, value, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object message) {
                //向杨直播请求
                ZBLoginUse.zbLogin((UserBean) message, listener);
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    try {
                        // Errors are expected as JSON with a message field, so {"message":"bad
                        // sign"} reports "bad sign"; a non-JSON body or one without message is
                        // passed through unchanged.
                        JSONObject jsonObject = new JSONObject(message);
                        String errorInfo = jsonObject.getString("message");
                        listener.loginFaild(errorInfo);
                    } catch (JSONException e) {
                        listener.loginFaild(message);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // YZBHelper.logout runs on its own thread, and the local user is cleared without waiting
        // for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new YZBHelper().logout(ZBMyApplication.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        //移除本地协议数据
        if (ZBMyApplication.userBean != null) {
            ZBMyApplication.userBean.setUid("");
            // Direct assignment after setUid("") leaves uid null, which the isEmpty checks in the
            // modify classes treat as signed out.
            ZBMyApplication.userBean.uid = null;
            ZBMyApplication.userBean.setAvatar("");
            ZBMyApplication.userBean.setSign("");
            ZBMyApplication.userBean.setBirthday("");
            ZBMyApplication.userBean.setPhone("");
            ZBMyApplication.userBean.setSex("");
            ZBMyApplication.userBean.setNickname("");
        }
        // Empties the persisted copy under global_user_bean as well.
        SharePrefUtil.saveString(ZBMyApplication.context, "global_user_bean", "");
    }

    /**
     * 修改用户名
     *
     * @param nickName 用户昵称
     * @param listener 回调
     */
    public static void modifyNickName(final String nickName, final ZBModifyListener listener) {
        // Only a null or empty nickname throws here; a null ZBMyApplication.userBean throws
        // NullPointerException when uid is read below.
        if (TextUtils.isEmpty(nickName)) {
            throw new NullPointerException("用户昵称不能为空");
        }
        String[] key = {"modify_type", "uid", "nickname"};
        String[] value = {"sdk", ZBMyApplication.userBean.uid, nickName};
        ModifyNickNameManager.getInstance().postNickName(key, value, new ModifyNickNameManager.ModifyNickNameListener() {
            @Override
            public void onSuccess(Object message) {
                // The server's result is passed on as is; ZBNickNameChangeUse casts it to
                // UserBean.
                ZBNickNameChangeUse.changeNickName(message, nickName, listener);
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String errorInfo = jsonObject.getString("message");
                        // Re-decodes the text's default-charset bytes as UTF-8; with a UTF-8
                        // default, as on Android, the text is unchanged.
                        String msgString1 = new String(errorInfo.getBytes(), "UTF-8");
                        listener.modifyFaild(msgString1);
                    } catch (Exception e) {
                        // Any failure above, including missing JSON or a missing message field,
                        // reports the raw server text.
                        listener.modifyFaild(message);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 修改用户头像
     *
     * @param imgUrl   用户头像地址
     * @param listener 回调
     */
    public static void modifyAvatar(final String imgUrl, final ZBModifyListener listener) {
        // Only a null or empty address throws here; ZBMyApplication.userBean must be non-null for
        // the uid read below.
        if (TextUtils.isEmpty(imgUrl)) {
            throw new NullPointerException("用户头像地址不能为空");
        }
        String[] key = {"modify_type", "uid", "imgUrl"};
        String[] value = {"sdk", ZBMyApplication.userBean.uid, imgUrl};
        GetAvatarManager.getInstance().postAvavtar(key, value, null, null, new GetAvatarManager.GetAvatarListener() {
            @Override
            public void onSuccess(List<String> mDatas) {

            }

            @Override
            public void onFailed(String message) {

            }

            // Failure of the change is reported the same way as in modifyNickName.
            @Override
            public void onChangeFailed(String message) {
                if (listener != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String errorInfo = jsonObject.getString("message");
                        String msgString1 = new String(errorInfo.getBytes(), "UTF-8");
                        listener.modifyFaild(msgString1);
                    } catch (Exception e) {
                        listener.modifyFaild(message);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onChangeSuccess(Object message) {
                // The server's result goes to ZBAvatarChangeUse, which casts it to UserBean and
                // finishes through YZBHelper.
                ZBAvatarChangeUse.changeAvatar(message, imgUrl, listener);
            }
        });
    }
}
