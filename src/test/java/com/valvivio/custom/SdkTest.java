package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.sdkUser;
import static standin.TestSupport.waitFor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.gson.Gson;
import com.example.administrator.zbsimple.ServiceService;
import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Model.http.DaoHttpImpl;
import com.valvivio.custom.Model.http.listener.RequestCallback;
import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.Presenter.utils.SharePrefUtil;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.sdk.ZBLoginListener;
import com.valvivio.custom.sdk.ZBModifyListener;
import com.valvivio.custom.sdk.ZBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import tv.garvoza.base.bean.MemberBean;

/** The SDK's calls (ZBUtil, the ServiceService broadcasts, the saved user at start) against the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * The Robolectric application, used for broadcasts, preferences and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the listeners and the reply broadcasts reported, in order. */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * One listener serves both login and modify calls, adding "ok" or "failed: " plus the message
     * to results.
     */
    private final Listener listener = new Listener();

    @Before
    public void reset() throws Exception {
        // Also called mid-test by savedUserIsLoggedInAgainAtStart, so starting the server again
        // must not fail.
        StandInServer.start();
        ZBMyApplication.userBean = new UserBean();
        MemberBean.login(new MemberBean());
    }

    @Test
    public void loginLogsTheUserInOnBothHosts() throws Exception {
        ZBUtil.login(sdkUser("sdk-login"), listener);
        // next() blocks until the listener reports, so the state checks below run only after the
        // login has finished.
        assertEquals("ok", next());
        assertEquals("sdk-login", ZBMyApplication.userBean.uid);
        assertTrue(MemberBean.isLogin());
        assertEquals("nick sdk-login", MemberBean.getInstance().getNickname());
    }

    /** Refusals reach the listener as the server's message, and change nothing here. */
    @Test
    public void refusalsReportTheServerMessage() throws Exception {
        UserBean forged = sdkUser("sdk-forged");
        // A signature made for a different uid, which the server rejects.
        forged.setSign(StandInServer.sign("someone-else"));
        ZBUtil.login(forged, listener);
        assertEquals("failed: 签名错误", next());
        assertNull(ZBMyApplication.userBean.uid);
        assertFalse(MemberBean.isLogin());

        // A uid the server does not know, set directly without a login, so the modify request is
        // refused.
        ZBMyApplication.userBean.setUid("nobody");
        ZBUtil.modifyNickName("新名字", listener);
        assertEquals("failed: 用户不存在", next());
    }

    @Test
    public void nicknameAndAvatarChangesReachBothHosts() throws Exception {
        login("sdk-modify");
        ZBUtil.modifyNickName("新名字", listener);
        assertEquals("ok", next());
        assertEquals("新名字", ZBMyApplication.userBean.getNickname());
        assertEquals("新名字", MemberBean.getInstance().getNickname());

        ZBUtil.modifyAvatar("http://cdn.example/avatar/5.png", listener);
        assertEquals("ok", next());
        assertEquals("http://cdn.example/avatar/5.png", ZBMyApplication.userBean.getAvatar());
        assertEquals("http://cdn.example/avatar/5.png", MemberBean.getInstance().getAvatar());
    }

    @Test
    public void logoutForgetsTheUserEverywhere() throws Exception {
        login("sdk-logout");
        // Saved first, so the test can show that logout overwrites the stored copy with an empty
        // string; a removed key would return the default null instead.
        SharePrefUtil.saveString(app, "global_user_bean", new Gson().toJson(ZBMyApplication.userBean));
        ZBUtil.logout();
        assertNull(ZBMyApplication.userBean.uid);
        assertEquals("", ZBMyApplication.userBean.getNickname());
        assertEquals("", SharePrefUtil.getString(app, "global_user_bean", null));
        // Waited for rather than read at once, since MemberBean may be cleared asynchronously.
        waitFor(() -> !MemberBean.isLogin());
    }

    @Test
    public void manifestAppKeyAndChannelWinOverTheSavedOnes() {
        // Saved values are set first to show that the manifest's meta-data wins: APP_KEY and the
        // channel "zbsimple".
        ZBUtil.setAppKey("saved-key");
        ZBUtil.setChannel("saved-channel");
        assertEquals(StandInServer.APP_KEY, ZBUtil.getAppKey());
        assertEquals("zbsimple", ZBUtil.getChannel());
    }

    /** Types 0-7 of the service's broadcast, without the manifest's key and channel; replies go to "sdk.reply".
     * A broadcast sent without the service's permission is not acted on. */
    @Test
    public void serviceRunsTheCallsItIsSentAndReplies() throws Exception {
        Robolectric.buildService(ServiceService.class).create().startCommand(0, 1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle x = intent.getExtras();
                results.add(x.containsKey("result") ? x.getBoolean("result") + " " + x.getString("message")
                        : x.getString("getAppKey", "") + x.getString("getChannel", ""));
            }
        }, new IntentFilter("sdk.reply"));
        // The application's meta-data bundle in Robolectric's package info is emptied for this
        // test and restored in finally, so other tests still see the manifest's key and channel.
        Bundle manifest = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        Bundle kept = new Bundle(manifest);
        manifest.clear();
        try {
            // Types 1 and 3 store the key and the channel; types 0 and 2 send them back in reply
            // broadcasts.
            send(1, "setAppKey", "other-key");
            send(3, "setChannel", "other-channel");
            PackageInfo other = new PackageInfo();
            other.packageName = "other.app";
            shadowOf(app.getPackageManager()).installPackage(other);
            // Sent from another installed package's context; the reply to type 0 must still be
            // "other-key", not "outside".
            app.createPackageContext("other.app", 0).sendBroadcast(service(1).putExtra("setAppKey", "outside"));
            send(0, null, null);
            // A reply without a "result" extra is recorded as getAppKey followed by getChannel,
            // each empty when absent, so type 0 yields only the key.
            assertEquals("other-key", next());
            send(2, null, null);
            assertEquals("other-channel", next());

            Bundle user = new Bundle();
            user.putString("getUid", "sdk-service");
            user.putString("getNickname", "服务用户");
            user.putString("getSign", StandInServer.sign("sdk-service"));
            // Type 6 logs in the bundle's user; under "other-key" the server reports a failure,
            // and it succeeds only after APP_KEY is set.
            app.sendBroadcast(service(6).putExtra("userBean", user));
            assertEquals("false appkey无效", next());
            send(1, "setAppKey", StandInServer.APP_KEY);
            app.sendBroadcast(service(6).putExtra("userBean", user));
            // A successful reply carries result true and no message, recorded as "true null".
            assertEquals("true null", next());
            assertEquals("服务用户", MemberBean.getInstance().getNickname());

            // Types 4 and 5 change the nickname and avatar; both must show on the SDK user and on
            // MemberBean.
            send(4, "modifyNickName", "改过的");
            assertEquals("true null", next());
            send(5, "modifyAvatar", "http://cdn.example/avatar/2.png");
            assertEquals("true null", next());
            assertEquals("改过的", ZBMyApplication.userBean.getNickname());
            assertEquals("http://cdn.example/avatar/2.png", MemberBean.getInstance().getAvatar());

            // Type 7 logs out; the test waits until both users are cleared instead of reading a
            // reply.
            send(7, null, null);
            waitFor(() -> ZBMyApplication.userBean.uid == null && !MemberBean.isLogin());
        } finally {
            manifest.putAll(kept);
        }
    }

    /** The user-info broadcast saves the user; the next start logs it in again, or forgets it when refused. */
    @Test
    public void savedUserIsLoggedInAgainAtStart() throws Exception {
        login("sdk-saved");
        // Clears the MemberBean login, so the broadcast below is what saves the user and logs it
        // in again.
        MemberBean.login(new MemberBean());
        app.sendBroadcast(new Intent(Constant.ACTION_CHANGE_USER_INFO));
        waitFor(() -> SharePrefUtil.getString(app, "global_user_bean", "").contains("sdk-saved") && MemberBean.isLogin());

        // reset() clears both users in memory, so startApp must restore them from the saved JSON.
        reset();
        startApp();
        assertEquals("sdk-saved", ZBMyApplication.userBean.uid);
        waitFor(MemberBean::isLogin);
        assertEquals("nick sdk-saved", MemberBean.getInstance().getNickname());

        UserBean forged = sdkUser("sdk-saved");
        // A saved user with a bad signature: at start the server refuses it, and the saved JSON is
        // replaced with an empty string.
        forged.setSign("forged");
        SharePrefUtil.saveString(app, "global_user_bean", new Gson().toJson(forged));
        reset();
        startApp();
        waitFor(() -> "".equals(SharePrefUtil.getString(app, "global_user_bean", null)));
        assertNull(ZBMyApplication.userBean.uid);
        assertFalse(MemberBean.isLogin());
    }

    @Test
    public void failedRequestsAndUploadProgressReachTheCallback() throws Exception {
        final List<Integer> progress = new ArrayList<>();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object body) {
                results.add("success " + body);
            }

            @Override
            public void onFail(Object text) {
                results.add("fail " + text);
            }

            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        };
        // An unknown path on the pay host; the failure text is "HTTP " followed by the status
        // code.
        DaoHttpImpl.getInstance().POSTHttp(null, null, null, null, "http://pay-api.example/nothing", callback);
        assertEquals("fail HTTP 404", next());

        // A 200000-byte file of zeros; the test expects more than one progress callback, with 100
        // last.
        File picture = new File(app.getCacheDir(), "upload.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[200000]);
        }
        // Names pair with values, and file fields with paths, by index. uid is null, so the server
        // refuses in its reply body; the request still succeeds at HTTP level, and the raw body
        // reaches onSuccess.
        DaoHttpImpl.getInstance().POSTHttp(new String[]{"uid", "imgUrl"}, new String[]{null, "upload"}, new String[]{"file"},
                new String[]{picture.getPath()}, "http://pay-api.example/user/index.php?m=user&a=update_user_head", callback);
        assertEquals("success {\"xsta\":\"0\",\"message\":\"用户不存在\"}", next());
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    private void login(String uid) throws Exception {
        ZBUtil.login(sdkUser(uid), listener);
        assertEquals("ok", next());
    }

    private void send(int type, String key, String value) {
        // A null key is replaced with "none" so putExtra has a name; the value is then null.
        app.sendBroadcast(service(type).putExtra(key == null ? "none" : key, value));
    }

    private static Intent service(int type) {
        // "action" names the broadcast that ServiceService replies on, which is the one the test's
        // receiver listens for.
        return new Intent("ACTION_ZB_MUMAYI_SERVICE").putExtra("type", type).putExtra("action", "sdk.reply");
    }

    /** A new ZBMyApplication on the same base context, created as Android creates one. */
    private void startApp() {
        ZBMyApplication started = new ZBMyApplication();
        // attach is Application's hidden method that sets the base context; it must run before
        // onCreate.
        ReflectionHelpers.callInstanceMethod(Application.class, started, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        started.onCreate();
    }

    private String next() throws Exception {
        // Polls up to 200 times at 50 ms each, about 10 s, idling the main looper between polls so
        // queued broadcasts and callbacks can deliver.
        for (int i = 0; i < 200; i++) {
            String result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no reply");
    }

    /**
     * Both interfaces report into the same queue with the same strings, so a test cannot tell a
     * login reply from a modify reply by its text.
     */
    private class Listener implements ZBLoginListener, ZBModifyListener {
        @Override
        public void loginSuccess() {
            results.add("ok");
        }

        @Override
        public void loginFaild(String err) {
            results.add("failed: " + err);
        }

        @Override
        public void modifySuccess() {
            results.add("ok");
        }

        @Override
        public void modifyFaild(String err) {
            results.add("failed: " + err);
        }
    }
}
