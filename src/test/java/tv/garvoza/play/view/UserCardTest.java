/*
 * Opens VideoPlayActivity on rooms from the Rooms list and works the user card and the follow
 * button against StandInServer, reading the server's side effects back from Members. Each test
 * logs in a new member. card() taps a view, takes the newest child of the dialog frame as the card
 * and waits for its counts to load, and most tests then read it. Some tests seed server state
 * first, such as a room's viewers, or replace the logged-in member so that a request fails.
 */
package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.idle;
import static standin.TestSupport.liveBean;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.openRoom;
import static standin.TestSupport.text;
import static standin.TestSupport.waitFor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;

import standin.Members;
import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;

/** The user card and following the anchor, in the room against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    /**
     * Counter across the tests of one run; together with nanoTime it makes each login's xuid
     * distinct.
     */
    private static int viewers;
    private long me;

    @Before
    public void login() throws Exception {
        StandInServer.start();
        String xuid = "card-viewer-" + ++viewers + "-" + System.nanoTime();
        // The new member's id, compared below against the report's sender and the ID on one's own
        // card.
        me = loginMember(xuid, "Ann", "http://cdn.example/avatar/1.png", "13800000002");
    }

    /** The n-th room of the stand-in's list, as the list hands it over. */
    private static LiveBean room(int n) {
        return liveBean(Rooms.list.get(n));
    }

    /** Taps the view and waits for the card the tap opens to show the server's counts. */
    private static View card(VideoPlayActivity activity, View tapped) throws Exception {
        // Cards are added to this frame, and the one just opened is its last child.
        final ViewGroup dialogs = (ViewGroup) activity.findViewById(R.id.dialog_frame);
        tapped.performClick();
        // The child is read right after the click, so the click must add the card at once; only
        // its counts come later.
        final View card = dialogs.getChildAt(dialogs.getChildCount() - 1);
        assertTrue(card instanceof UserInfoView);
        // fans_tv stays empty until the server's counts are in.
        waitFor(() -> text(card, R.id.fans_tv).length() > 0);
        return card;
    }

    private static View followButton(VideoPlayActivity activity) {
        return activity.findViewById(R.id.info_header_view).findViewById(R.id.follow_btn);
    }

    @Test
    public void tapOnTheAnchorShowsTheServersMemberAndATapOutsideCloses() throws Exception {
        LiveBean bean = room(0);
        VideoPlayActivity activity = openRoom(bean);
        View card = card(activity, activity.findViewById(R.id.info_header_view));
        // The anchor's card shows the room's member id behind an ID: prefix and the room's
        // nickname.
        assertEquals("ID:" + bean.getMemberid(), text(card, R.id.user_id));
        assertEquals(bean.getNickname(), text(card, R.id.name_tv));
        assertEquals("0", text(card, R.id.send_gold));
        assertEquals(View.VISIBLE, card.findViewById(R.id.room_info_footer_layout).getVisibility());
        // For the anchor, the card's own follow button is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.follow_btn).getVisibility());
        // A tap on the card itself closes it; half a second later the dialog frame is empty.
        card.performClick();
        idle(500);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.dialog_frame)).getChildCount());
    }

    @Test
    public void reportFromTheAnchorsCardReachesTheServer() throws Exception {
        final LiveBean bean = room(0);
        VideoPlayActivity activity = openRoom(bean);
        View card = card(activity, activity.findViewById(R.id.info_header_view));
        card.findViewById(R.id.btn_play_report).performClick();
        // The report opens a dialog; the tap goes to the second child of the first view in its
        // content, which is the reason checked below.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest report on the server is the one just sent.
        Map<String, Object> report = Members.reports.get(Members.reports.size() - 1);
        // The sender is compared as a long and the reported member as a string, as the server
        // holds them.
        assertEquals(me, report.get("from"));
        assertEquals(String.valueOf(bean.getMemberid()), report.get("memberid"));
        assertEquals(bean.getScid(), report.get("scid"));
        assertEquals("色情违规直播", report.get("reason"));
    }

    @Test
    public void followFromTheHeaderHidesTheButtonAndAddsAFan() throws Exception {
        final VideoPlayActivity activity = openRoom(room(1));
        View header = activity.findViewById(R.id.info_header_view);
        View card = card(activity, header);
        // Fan count before following; the card is then closed so the header button can be tapped.
        int fans = Integer.parseInt(text(card, R.id.fans_tv));
        card.performClick();
        idle(500);
        assertEquals(View.VISIBLE, followButton(activity).getVisibility());
        followButton(activity).performClick();
        // The header button hides once the server takes the follow, and a freshly opened card
        // shows one more fan.
        waitFor(() -> followButton(activity).getVisibility() == View.GONE);
        assertEquals(String.valueOf(fans + 1), text(card(activity, header), R.id.fans_tv));
    }

    @Test
    public void ownCardHasNoReportAndCountsOnesFollows() throws Exception {
        LiveBean bean = room(2);
        // Seeds the room's viewers with this member alone, so the audience list shows one entry:
        // this member.
        Members.viewers.put(bean.getScid(), new LinkedHashSet<>(Collections.singleton(me)));
        final VideoPlayActivity activity = openRoom(bean);
        // Following the anchor first gives this member one follow to count.
        followButton(activity).performClick();
        waitFor(() -> followButton(activity).getVisibility() == View.GONE);
        final RecyclerView audience = (RecyclerView) activity.findViewById(R.id.user_list_view);
        waitFor(() -> audience.getChildCount() == 1);
        // Opens this member's own card from its avatar in the audience list.
        View card = card(activity, audience.getChildAt(0).findViewById(R.id.header_iv));
        assertEquals("ID:" + me, text(card, R.id.user_id));
        // One's own card has no report button, and follow_tv shows the single follow made above.
        assertEquals(View.GONE, card.findViewById(R.id.btn_play_report).getVisibility());
        assertEquals("1", text(card, R.id.follow_tv));
    }

    /** A card shown for a user with no live of its own to count from: the follow is taken and the card stays. */
    @Test
    public void followFromACardWithoutALive() throws Exception {
        VideoPlayActivity activity = openRoom(room(1));
        // Built directly and given no live, then added to the dialog frame where the other cards
        // go.
        UserInfoView card = new UserInfoView(activity);
        tv.garvoza.play.bean.UserBean user = new tv.garvoza.play.bean.UserBean();
        user.setMemberid(room(1).getMemberid());
        user.setNickname("Anchor");
        card.setUserBean(user, null);
        ((ViewGroup) activity.findViewById(R.id.dialog_frame)).addView(card);
        card.findViewById(R.id.follow_btn).performClick();
        // Waits until the follow button takes taps again after the request, then idles half a
        // second before reading its label.
        waitFor(() -> card.findViewById(R.id.follow_btn).isClickable());
        idle(500);
        assertEquals("已关注", ((android.widget.Button) card.findViewById(R.id.follow_btn)).getText().toString());
    }

    @Test
    public void failedFollowToastsTheServerAndKeepsTheButton() throws Exception {
        // Replaces the logged-in member with an empty one, so the server refuses the follow.
        MemberBean.login(new MemberBean());
        VideoPlayActivity activity = openRoom(room(3));
        followButton(activity).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's refusal text, and the header button stays visible.
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, followButton(activity).getVisibility());
    }
}
