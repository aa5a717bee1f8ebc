/*
 * Robolectric tests for the account screens, each talking to the local server started by
 * StandInServer. The app keeps the current user in two static places, ZBMyApplication.userBean and
 * the MemberBean singleton, and reset replaces both before every test. Network replies arrive off
 * the test thread, so the assertions on them poll with waitFor. Screens opened from the user-info
 * page are built from the intent that page starts, which opened returns.
 */
package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.sdkUser;
import static standin.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.activity.AboutActivity;
import com.valvivio.custom.View.activity.AvatarSettingActivity;
import com.valvivio.custom.View.activity.LoginActvity;
import com.valvivio.custom.View.activity.NickNameSettingActivity;
import com.valvivio.custom.View.activity.RegisterActivity;
import com.valvivio.custom.View.activity.ZBUserInfoActivity;
import com.valvivio.custom.sdk.ZBLoginListener;
import com.valvivio.custom.sdk.ZBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;
import tv.garvoza.base.bean.MemberBean;

/** The account screens (user info, avatar, nickname, register, login, about) against the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void reset() throws Exception {
        StandInServer.start();
        // Replacing both static users stops a login from an earlier test leaking into the next
        // one.
        ZBMyApplication.userBean = new UserBean();
        MemberBean.login(new MemberBean());
    }

    @Test
    public void userInfoShowsTheNameAndLogsOut() throws Exception {
        login("screen-info");
        ZBUserInfoActivity info = Robolectric.setupActivity(ZBUserInfoActivity.class);
        // The name label is expected to read "nick" followed by the uid that login used.
        assertEquals("nick screen-info", text(info, R.id.tv_user_info_name));
        info.findViewById(R.id.tv_user_info_exit).performClick();
        assertEquals("成功退出，下次再来玩哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        // userBean is cleared at once on exit, while MemberBean's logout finishes later and is
        // polled.
        assertNull(ZBMyApplication.userBean.uid);
        waitFor(() -> !MemberBean.isLogin());

        // With nobody logged in, the info screen starts the login screen and finishes itself.
        ZBUserInfoActivity again = Robolectric.setupActivity(ZBUserInfoActivity.class);
        assertEquals(LoginActvity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void chosenAvatarFromTheListIsSaved() throws Exception {
        login("screen-avatar");
        pickAvatar();
    }

    /** Picks the fourth avatar of the list: saved on the vendor's side and on the live side. */
    private static void pickAvatar() throws Exception {
        // The screen is opened through the avatar button on the info page, so it gets the same
        // intent a user's tap would.
        AvatarSettingActivity avatars = Robolectric.buildActivity(AvatarSettingActivity.class,
                opened(R.id.ib_user_avatar)).setup().get();
        SimpleDraweeView first = (SimpleDraweeView) avatars.findViewById(R.id.msdv_avatar_img0);
        // A controller on the first tile shows that the avatar list has loaded before a tile is
        // tapped.
        waitFor(() -> first.getController() != null);
        avatars.findViewById(R.id.msdv_avatar_img3).performClick();
        // The screen finishes right after the tap and saving happens afterwards, so MemberBean's
        // avatar is polled before the toast and userBean are checked.
        assertTrue(avatars.isFinishing());
        waitFor(() -> "http://cdn.example/avatar/3.png".equals(MemberBean.getInstance().getAvatar()));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("http://cdn.example/avatar/3.png", ZBMyApplication.userBean.getAvatar());
    }

    @Test
    public void takenPictureIsUploadedAsTheAvatar() throws Exception {
        login("screen-upload");
        // Mounted storage lets the screen find the temporary head image file named below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (FileOutputStream out = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "yzb_avatar_temp_head_image.jpg"))) {
            // Writes a 640 by 960 JPEG at quality 90 under that file name, so there is a real
            // image to upload.
            Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AvatarSettingActivity avatars = Robolectric.setupActivity(AvatarSettingActivity.class);
        avatars.findViewById(R.id.btn_select_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(avatars).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with a null data intent to the camera request, as if a picture had
        // been taken.
        shadowOf(avatars).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(avatars.isFinishing());
        // String.valueOf keeps the check working while the avatar is still null during the upload.
        waitFor(() -> String.valueOf(MemberBean.getInstance().getAvatar()).startsWith("http://cdn.example/upload/"));
        // After the upload, both stored users hold the same avatar URL.
        assertEquals(MemberBean.getInstance().getAvatar(), ZBMyApplication.userBean.getAvatar());
    }

    @Test
    public void nicknameIsCheckedThenChanged() throws Exception {
        login("screen-nick");
        NickNameSettingActivity nick = Robolectric.buildActivity(NickNameSettingActivity.class,
                opened(R.id.tv_user_info_name)).setup().get();
        // Each invalid name leaves the screen open with its toast: an empty name, two letters,
        // digits only, and seventeen letters, which is one over sixteen.
        String tooShortOrDigits = "只能输入3-16字符的中文或字母哦~";
        for (String[] input : new String[][]{{"", "昵称不能是空的哦"}, {"ab", tooShortOrDigits},
                {"12345", tooShortOrDigits}, {"abcdefghijklmnopq", tooShortOrDigits}}) {
            submit(nick, input[0]);
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
            assertFalse(nick.isFinishing());
        }
        submit(nick, "新的昵称");
        // A valid name returns to the info screen.
        assertEquals(ZBUserInfoActivity.class.getName(), shadowOf(nick).getNextStartedActivity().getComponent().getClassName());
        // a second rename at once: each sends two live logins, and their replies cross
        submit(Robolectric.buildActivity(NickNameSettingActivity.class, opened(R.id.tv_user_info_name)).setup().get(), "又一个昵称");
        // Only the second rename's name must win once the crossed replies settle.
        waitFor(() -> "又一个昵称".equals(ZBMyApplication.userBean.getNickname()));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // A one-second pause lets any late replies from the renames arrive before an avatar change
        // is checked on top of them.
        Thread.sleep(1000);
        pickAvatar();
    }

    /** Login leads to registration (SMS code from the host); the new account then logs in with its password. */
    @Test
    public void registeredPhoneLogsInWithItsPassword() throws Exception {
        LoginActvity login = Robolectric.setupActivity(LoginActvity.class);
        // Registration is reached from the login screen's button, so RegisterActivity is built
        // from the intent that button started.
        login.findViewById(R.id.bt_go_register).performClick();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        RegisterActivity register = controller.get();
        String phone = "13800000001";
        sendCode(register, phone);
        // The server records each sent code by phone in smsCodes, and the test reads the code from
        // there.
        type(register, R.id.edit_code, StandInServer.smsCodes.get(phone));
        type(register, R.id.edit__password, "secret1");
        register.findViewById(R.id.bt_register).performClick();
        waitFor(register::isFinishing);
        // A registered account's uid is the phone number with a p in front.
        assertEquals("p" + phone, ZBMyApplication.userBean.uid);
        assertTrue(MemberBean.isLogin());
        // Destroying the register screen before logging out leaves only the login screen alive.
        controller.destroy();

        ZBUtil.logout();
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_password, "secret2");
        login.findViewById(R.id.bt_login).performClick();
        // A wrong password shows the failure toast and keeps the login screen open.
        waitFor(() -> "登录失败：用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.edit_login_password, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("p" + phone, ZBMyApplication.userBean.uid);
    }

    /** Each form field's check, in the order the screen makes them, then a code the host refuses. */
    @Test
    public void registrationRefusesBadInput() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        register.findViewById(R.id.btn_send_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Each row holds a code, a phone, a password and the expected toast. Filling one more
        // field per row shows the order of the checks: code first, then whether the phone is
        // present and well formed, then whether the password is present and at least six
        // characters long.
        String[][] steps = {{"", "", "", "验证码不能为空"}, {"1234", "", "", "手机号不能为空"},
                {"1234", "138", "", "请输入正确的手机号"}, {"1234", "13800000002", "", "密码不能为空"},
                {"1234", "13800000002", "abc", "密码长度不能少于6位"}};
        for (String[] step : steps) {
            type(register, R.id.edit_code, step[0]);
            type(register, R.id.edit_user_name, step[1]);
            type(register, R.id.edit__password, step[2]);
            register.findViewById(R.id.bt_register).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }

        sendCode(register, "13800000002");
        // Picks a code that is certain to differ from the real one.
        String wrong = StandInServer.smsCodes.get("13800000002").equals("1234") ? "4321" : "1234";
        type(register, R.id.edit_code, wrong);
        type(register, R.id.edit__password, "secret1");
        register.findViewById(R.id.bt_register).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the send button returns to its retry label, and no user is stored.
        waitFor(() -> "重新验证".equals(text(register, R.id.btn_send_code)));
        assertFalse(register.isFinishing());
        assertNull(ZBMyApplication.userBean.uid);
        controller.destroy();
    }

    @Test
    public void aboutShowsTheVersionAndChannel() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version label shows the version name, and a long press toasts the channel, version
        // code and version name together.
        assertEquals("1.0", text(about, R.id.tv_app_verson));
        about.findViewById(R.id.tv_app_verson).performLongClick();
        assertEquals(" 木蚂蚁渠道：zbsimple 版本号：1 版本名称：1.0", ShadowToast.getTextOfLatestToast());
    }

    private static void login(String uid) throws Exception {
        // Both callbacks are empty; success is detected by polling until userBean holds the
        // requested uid.
        ZBUtil.login(sdkUser(uid), new ZBLoginListener() {
            @Override
            public void loginSuccess() {
            }

            @Override
            public void loginFaild(String err) {
            }
        });
        waitFor(() -> uid.equals(ZBMyApplication.userBean.uid));
    }

    /** The intent the user-info screen starts when the given view is tapped. */
    private static Intent opened(int id) {
        // Each call builds a new info screen, so it needs a logged-in user to avoid the redirect
        // to login.
        ZBUserInfoActivity info = Robolectric.setupActivity(ZBUserInfoActivity.class);
        info.findViewById(id).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    private static void submit(NickNameSettingActivity nick, String name) {
        type(nick, R.id.edit_change_nick_name, name);
        nick.findViewById(R.id.bt_change_nick_name).performClick();
    }

    private static void sendCode(RegisterActivity register, String phone) throws Exception {
        type(register, R.id.edit_user_name, phone);
        register.findViewById(R.id.btn_send_code).performClick();
        // The countdown label appears right after the tap, before the server confirms with the
        // sent toast.
        assertEquals("120秒后再试", text(register, R.id.btn_send_code));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the field's text directly, without simulating key presses.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
