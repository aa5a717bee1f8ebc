/*
 * Runs a service that exposes the ZBUtil calls to callers through broadcasts. onStartCommand
 * registers one receiver for the action "ACTION_ZB_MUMAYI_SERVICE", which accepts only senders
 * holding PERMISSION, and the receiver dispatches on the integer "type" extra. Requests that
 * expect an answer carry an "action" extra, and the reply is broadcast as a new intent with that
 * action, also limited to holders of PERMISSION. Login and profile changes answer asynchronously
 * from their listeners with a boolean "result" and, on failure, a "message". Type 8 opens the
 * video player, or the login screen when no user is signed in.
 */
package com.example.administrator.zbsimple;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Presenter.utils.MobclickAgent;
import com.valvivio.custom.Presenter.utils.RecordUtil;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.activity.LoginActvity;
import com.valvivio.custom.sdk.ZBLoginListener;
import com.valvivio.custom.sdk.ZBModifyListener;
import com.valvivio.custom.sdk.ZBUtil;

import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

public class ServiceService extends Service {
    // 收发本服务广播所需的权限，只给同一签名的应用
    public static final String PERMISSION = "com.example.administrator.zbsimple.permission.ZB_SERVICE";
    // 自定义的广播接收器
    private MyBroadcastReceiver receiver;

    /**
     * Binding yields a bare Binder with no methods of its own, so all work goes through
     * broadcasts.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        System.out.println(" ss bind");
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("  ServiceService启动成功 onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start, but initReceiver returns early after the first registration,
        // so repeated starts do not register duplicate receivers.
        initReceiver();
        System.out.println(" ServiceService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化广播接收器
     */
    private void initReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ZB_MUMAYI_SERVICE");
        // The permission argument makes the system deliver only broadcasts from senders granted
        // PERMISSION, and the null handler means onReceive runs on the main thread.
        registerReceiver(receiver, filter, PERMISSION, null);
    }

    /**
     * 继承自BroadcastReceiver的广播接收器
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The types are: 0 reply with the appkey, 1 set the appkey, 2 reply with the channel,
            // 3 set the channel, 4 change the nickname, 5 change the avatar, 6 log in, 7 log out,
            // 8 play a video. A missing "type" gives -1, and any unknown value falls to default
            // and does nothing.
            if ("ACTION_ZB_MUMAYI_SERVICE"
                    .equals(intent.getAction())) {
            // Any exception thrown by a handler, such as a NullPointerException from a missing
            // "userBean" or "liveBean" bundle, is printed, and the request gets no reply.
            try {
                int type = intent.getIntExtra("type", -1);
                System.out.println("  收到 客户端数据："+type);
                switch (type) {
                    case 0:// 获取appkey
                        String action0 = intent.getStringExtra("action");
                        // The reply action comes from the request, so each caller chooses the
                        // action its own receiver listens for; the appkey goes under "getAppKey".
                        final Intent getAppKeyIntent = new Intent(action0);
                        getAppKeyIntent.putExtra("getAppKey", ZBUtil.getAppKey());
                        sendBroadcast(getAppKeyIntent, PERMISSION);
                        break;
                    case 1:// 设置appkey
                        String setAppKey = intent.getStringExtra("setAppKey");
                        // Setters broadcast nothing back, so the caller gets no confirmation.
                        ZBUtil.setAppKey(setAppKey);
                        break;
                    case 2:// 获取channel
                        String action2 = intent.getStringExtra("action");
                        final Intent getChannelIntent = new Intent(action2);
                        // The channel goes under "getChannel" in a reply sent to the caller's
                        // action, in the same way as type 0.
                        getChannelIntent.putExtra("getChannel", ZBUtil.getChannel());
                        sendBroadcast(getChannelIntent, PERMISSION);
                        break;
                    case 3:// 设置setChannel
                        String setChannel = intent.getStringExtra("setChannel");
                        ZBUtil.setChannel(setChannel);
                        break;
                    case 4:// 修改昵称 modifyNickName
                        final String action4 = intent.getStringExtra("action");
                        String modifyNickName = intent.getStringExtra("modifyNickName");
                        // action4 is final so that the anonymous listener can address the reply
                        // whenever the SDK calls back.
                        ZBUtil.modifyNickName(modifyNickName, new ZBModifyListener() {
                            @Override
                            public void modifySuccess() {
                                Intent zbModifySuccessIntent = new Intent(action4);
                                zbModifySuccessIntent.putExtra("result", true);
                                sendBroadcast(zbModifySuccessIntent, PERMISSION);
                            }

                            @Override
                            public void modifyFaild(String msg) {
                                Intent zbModifySuccessIntent = new Intent(action4);
                                zbModifySuccessIntent.putExtra("result", false);
                                zbModifySuccessIntent.putExtra("message", msg);
                                sendBroadcast(zbModifySuccessIntent, PERMISSION);
                            }
                        });
                        break;
                    case 5:// 修改头像 modifyAvatar
                        final String action5 = intent.getStringExtra("action");
                        String modifyAvatar = intent.getStringExtra("modifyAvatar");
                        ZBUtil.modifyAvatar(modifyAvatar, new ZBModifyListener() {
                            @Override
                            public void modifySuccess() {
                                Intent zbModifySuccessIntent = new Intent(action5);
                                zbModifySuccessIntent.putExtra("result", true);
                                sendBroadcast(zbModifySuccessIntent, PERMISSION);
                            }

                            @Override
                            public void modifyFaild(String msg) {
                                Intent zbModifySuccessIntent = new Intent(action5);
                                zbModifySuccessIntent.putExtra("result", false);
                                zbModifySuccessIntent.putExtra("message", msg);
                                sendBroadcast(zbModifySuccessIntent, PERMISSION);
                            }
                        });
                        break;
                    case 6:// 登陆 login
                        final String action6 = intent.getStringExtra("action");
                        // The bundle keys are named after the getters. A missing key makes
                        // getString return null, which is set on the bean as is.
                        Bundle userBean = intent.getBundleExtra("userBean");
                        UserBean userBeanBean = new UserBean();
                        userBeanBean.setUid(userBean.getString("getUid"));
                        userBeanBean.setNickname(userBean.getString("getNickname"));
                        userBeanBean.setAvatar(userBean.getString("getAvatar"));
                        userBeanBean.setBirthday(userBean.getString("getBirthday"));
                        userBeanBean.setPhone(userBean.getString("getPhone"));
                        userBeanBean.setSex(userBean.getString("getSex"));
                        userBeanBean.setSign(userBean.getString("getSign"));
                        // Success broadcasts result true, and failure broadcasts result false plus
                        // the SDK's message, both to action6.
                        ZBUtil.login(userBeanBean, new ZBLoginListener() {
                            @Override
                            public void loginSuccess() {
                                Intent zbLoginSuccessIntent = new Intent(
                                        action6);
                                zbLoginSuccessIntent.putExtra("result", true);
                                sendBroadcast(zbLoginSuccessIntent, PERMISSION);
                            }

                            @Override
                            public void loginFaild(String msg) {
                                Intent zbLoginFailedIntent = new Intent(action6);
                                zbLoginFailedIntent.putExtra(
                                        "result", false);
                                zbLoginFailedIntent.putExtra(
                                        "message", msg);
                                sendBroadcast(zbLoginFailedIntent, PERMISSION);
                            }
                        });
                        break;
                    case 7:// 退出登陆
                        // Logout broadcasts nothing back.
                        ZBUtil.logout();
                        break;
                    case 8:// 去视频播放页面
                        Log.i("YZBService", "go to video player");
                        // Playback needs a signed-in user with a non-empty uid; otherwise the
                        // login screen opens and this request is dropped, not queued.
                        if(ZBMyApplication.userBean == null || TextUtils.isEmpty(ZBMyApplication.userBean.getUid())){
                            Log.i("YZBService", "userBean==null || userBean.getUid==null");
                            startLoginActivity();
                            return;
                        }
                        // The keys are named after the setters they feed, with the cover sizes
                        // under "setCoverssetB", "setCoverssetM" and "setCoverssetS". Missing
                        // numeric keys read as 0, false or 0.0, and missing string keys read as
                        // null.
                        Bundle liveBean = intent.getBundleExtra("liveBean");
                        LiveBean liveBeanBean = new LiveBean();
                        liveBeanBean.setAddress(liveBean.getString("setAddress"));
                        liveBeanBean.setAvatar(liveBean.getString("setAvatar"));
                        liveBeanBean.setComment_count(liveBean.getInt("setComment_count"));
                        CoverBean coversBean = new CoverBean();
                        coversBean.setB(liveBean.getString("setCoverssetB"));
                        coversBean.setM(liveBean.getString("setCoverssetM"));
                        coversBean.setS(liveBean.getString("setCoverssetS"));
                        liveBeanBean.setCovers(coversBean);
                        liveBeanBean.setCreateip(liveBean.getLong("setCreateip"));
                        liveBeanBean.setCreatetime(liveBean.getLong("setCreatetime"));
                        liveBeanBean.setDesc(liveBean.getString("setDesc"));
                        liveBeanBean.setDuration(liveBean.getLong("setDuration"));
                        liveBeanBean.setFilesize(liveBean.getLong("setFilesize"));
                        liveBeanBean.setFlvurl(liveBean.getString("setFlvurl"));
                        liveBeanBean.setHas_comment(liveBean.getBoolean("setHas_comment"));
                        liveBeanBean.setHas_praise(liveBean.getBoolean("setHas_praise"));
                        liveBeanBean.setIsfocus(liveBean.getInt("setIsfocus"));
                        liveBeanBean.setLat(liveBean.getDouble("setLat"));
                        liveBeanBean.setLinkurl(liveBean.getString("setLinkurl"));
                        liveBeanBean.setLon(liveBean.getDouble("setLon"));
                        liveBeanBean.setLooks(liveBean.getInt("setLooks"));
                        liveBeanBean.setM3u8url(liveBean.getString("setM3u8url"));
                        liveBeanBean.setMemberid(liveBean.getInt("setMemberid"));
                        liveBeanBean.setNickname(liveBean.getString("setNickname"));
                        liveBeanBean.setOnline(liveBean.getInt("setOnline"));
                        liveBeanBean.setPlayurl(liveBean.getString("setPlayurl"));
                        liveBeanBean.setPraise_count(liveBean.getInt("setPraise_count"));
                        liveBeanBean.setRtmpurl(liveBean.getString("setRtmpurl"));
                        liveBeanBean.setScid(liveBean.getString("setScid"));
                        liveBeanBean.setStatus(liveBean.getInt("setStatus"));
                        liveBeanBean.setTags(liveBean.getString("setTags"));
                        liveBeanBean.setTitle(liveBean.getString("setTitle"));
                        liveBeanBean.setType(liveBean.getInt("setType"));
                        liveBeanBean.setUpdatetime(liveBean.getLong("setUpdatetime"));
                        liveBeanBean.setViews(liveBean.getInt("setViews"));
                        liveBeanBean.setYtypename(liveBean.getString("setYtypename"));
                        liveBeanBean.setYtypevt(liveBean.getInt("setYtypevt"));
                        // After startVideoActivity the switch falls into default, which only
                        // breaks.
                        startVideoActivity(liveBeanBean);
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
    }

    /**
     * Unregisters the receiver only if initReceiver ran; a service destroyed without any start
     * command has none.
     */
    @Override
    public void onDestroy() {
        // 取消广播接收器
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context
     * rather than from an activity. The bean travels in the "bean" extra, and play statistics are
     * recorded after the launch request.
     */
    private void startVideoActivity(LiveBean liveBean){
        Log.i("YZBService", "start VideoPlayActivity");
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("bean", liveBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        /****播放次数统计****/
        RecordUtil.recordPlayCount();
        MobclickAgent.onEvent(this, "go_living_room");
        /****播放次数统计****/
    }

    /**
     * Uses the same new-task launch as startVideoActivity and is called when type 8 arrives with
     * no signed-in user.
     */
    private void startLoginActivity(){
        Intent intent = new Intent(this, LoginActvity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
