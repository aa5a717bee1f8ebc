package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvivio.custom.Bean.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

/** What several tests share: the bounded wait on the main looper, logged-in members, opening a room. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper every 50 ms until the condition holds (at most ~10 s), then asserts it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /** Lets ms of main-looper time pass. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Logs the member in through YZBHelper, signed as the vendor signs, and returns its memberid. */
    public static long loginMember(String xuid, String nickname, String avatar, String phone) {
        MUserBean user = new MUserBean();
        user.setXuid(xuid);
        user.setNickname(nickname);
        user.setXavatar(avatar);
        user.setXphone(phone);
        user.setSex(MUserBean.Sex.UNKNOWN);
        user.setSign(StandInServer.sign(xuid));
        new YZBHelper().login(user, null);
        return MemberBean.getInstance().getMemberid();
    }

    /** Logs a new member named name in (no avatar, no phone) and returns its memberid. */
    public static long loginMember(String name) {
        return loginMember(name + System.nanoTime(), name, null, null);
    }

    /** The SDK's user uid, named "nick uid" and signed as the vendor signs. */
    public static UserBean sdkUser(String uid) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setNickname("nick " + uid);
        user.setSign(StandInServer.sign(uid));
        return user;
    }

    /** The stand-in's room as the room list hands it over. */
    public static LiveBean liveBean(Rooms.Room room) {
        return new Gson().fromJson(new Gson().toJson(room.listed()), LiveBean.class);
    }

    /** Opens the room as the list does; its stream is ready 5 s after it is opened and lasts 60 s. */
    public static VideoPlayActivity openRoom(LiveBean bean) {
        return openRoom(bean, 60000);
    }

    public static VideoPlayActivity openRoom(LiveBean bean, int streamMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getPlayurl()), new ShadowMediaPlayer.MediaInfo(streamMs, 5000));
        // Robolectric binds no service by itself: the chat fragment gets the real ChatService's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChatService.class),
                Robolectric.buildService(ChatService.class).create().get().onBind(new Intent()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("bean", bean);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
