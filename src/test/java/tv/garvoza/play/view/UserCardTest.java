package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Members;
import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

/** The user card and following the anchor, in the room against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    private static int viewers;
    private long me;

    @Before
    public void login() throws Exception {
        StandInServer.start();
        MUserBean user = new MUserBean();
        String xuid = "card-viewer-" + ++viewers + "-" + System.nanoTime();
        user.setXuid(xuid);
        user.setNickname("Ann");
        user.setXavatar("http://cdn.example/avatar/1.png");
        user.setXphone("13800000002");
        user.setSex(MUserBean.Sex.UNKNOWN);
        user.setSign(StandInServer.sign(xuid));
        new YZBHelper().login(user, null);
        me = MemberBean.getInstance().getMemberid();
    }

    /** The n-th room of the stand-in's list, as the list hands it over. */
    private static LiveBean room(int n) {
        return new Gson().fromJson(new Gson().toJson(Rooms.list.get(n)), LiveBean.class);
    }

    private static VideoPlayActivity open(LiveBean bean) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getPlayurl()), new ShadowMediaPlayer.MediaInfo(60000, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChatService.class),
                Robolectric.buildService(ChatService.class).create().get().onBind(new Intent()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("bean", bean);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits for the card the tap opens to show the server's counts. */
    private static View card(VideoPlayActivity activity, View tapped) throws Exception {
        final ViewGroup dialogs = (ViewGroup) activity.findViewById(R.id.dialog_frame);
        tapped.performClick();
        final View card = dialogs.getChildAt(dialogs.getChildCount() - 1);
        assertTrue(card instanceof UserInfoView);
        await(() -> text(card, R.id.fans_tv).length() > 0);
        return card;
    }

    private static View followButton(VideoPlayActivity activity) {
        return activity.findViewById(R.id.info_header_view).findViewById(R.id.follow_btn);
    }

    @Test
    public void tapOnTheAnchorShowsTheServersMemberAndATapOutsideCloses() throws Exception {
        LiveBean bean = room(0);
        VideoPlayActivity activity = open(bean);
        View card = card(activity, activity.findViewById(R.id.info_header_view));
        assertEquals("ID:" + bean.getMemberid(), text(card, R.id.user_id));
        assertEquals(bean.getNickname(), text(card, R.id.name_tv));
        assertEquals("0", text(card, R.id.send_gold));
        assertEquals(View.VISIBLE, card.findViewById(R.id.room_info_footer_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.follow_btn).getVisibility());
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.dialog_frame)).getChildCount());
    }

    @Test
    public void reportFromTheAnchorsCardReachesTheServer() throws Exception {
        final LiveBean bean = room(0);
        VideoPlayActivity activity = open(bean);
        View card = card(activity, activity.findViewById(R.id.info_header_view));
        card.findViewById(R.id.btn_play_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> report = Members.reports.get(Members.reports.size() - 1);
        assertEquals(me, report.get("from"));
        assertEquals(String.valueOf(bean.getMemberid()), report.get("memberid"));
        assertEquals(bean.getScid(), report.get("scid"));
        assertEquals("色情违规直播", report.get("reason"));
    }

    @Test
    public void followFromTheHeaderHidesTheButtonAndAddsAFan() throws Exception {
        final VideoPlayActivity activity = open(room(1));
        View header = activity.findViewById(R.id.info_header_view);
        View card = card(activity, header);
        int fans = Integer.parseInt(text(card, R.id.fans_tv));
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, followButton(activity).getVisibility());
        followButton(activity).performClick();
        await(() -> followButton(activity).getVisibility() == View.GONE);
        assertEquals(String.valueOf(fans + 1), text(card(activity, header), R.id.fans_tv));
    }

    @Test
    public void ownCardHasNoReportAndCountsOnesFollows() throws Exception {
        LiveBean bean = room(2);
        Members.viewers.put(bean.getScid(), new LinkedHashSet<>(Collections.singleton(me)));
        final VideoPlayActivity activity = open(bean);
        followButton(activity).performClick();
        await(() -> followButton(activity).getVisibility() == View.GONE);
        final RecyclerView audience = (RecyclerView) activity.findViewById(R.id.user_list_view);
        await(() -> audience.getChildCount() == 1);
        View card = card(activity, audience.getChildAt(0).findViewById(R.id.header_iv));
        assertEquals("ID:" + me, text(card, R.id.user_id));
        assertEquals(View.GONE, card.findViewById(R.id.btn_play_report).getVisibility());
        assertEquals("1", text(card, R.id.follow_tv));
    }

    @Test
    public void failedFollowToastsTheServerAndKeepsTheButton() throws Exception {
        MemberBean.login(new MemberBean());
        VideoPlayActivity activity = open(room(3));
        followButton(activity).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, followButton(activity).getVisibility());
    }
}
