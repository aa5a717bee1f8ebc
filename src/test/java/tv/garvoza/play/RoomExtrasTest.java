/*
 * Exercises the room's side features through VideoPlayActivity, under Robolectric and against the
 * StandInServer. It covers the contribution ranking, the prompt a replay shows when its anchor is
 * live again, the share broadcast, and the ticket dialog. The ranking tests first create sales
 * with buy, which calls BuyGiftsRequest and waits for its reply. They then open a room whose
 * anchor room() has replaced. Rooms.list is static and shared, so the test that adds a room
 * removes it again in finally.
 */
package tv.garvoza.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.idle;
import static standin.TestSupport.liveBean;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.openRoom;
import static standin.TestSupport.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.gift.request.BuyGiftsRequest;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.fragment.ContributionFragment;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.TicketDialog;

/** The room's extras: the anchor's contribution list, the anchor-is-live prompt, share, and the ticket dialog. */
@RunWith(RobolectricTestRunner.class)
public class RoomExtrasTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void coinButtonShowsTheAnchorsTopSendersPagedAndBackClosesIt() throws Exception {
        // loginMember logs the named member in and returns its id, which buy then uses as anchor
        // or fan.
        long anchor = loginMember("anchor");
        for (int i = 0; i < 21; i++) {
            // Fan 0 buys gift 3, fan 1 buys gift 5, and the other 19 buy gift 2. With gift 2 at 10
            // coins and gift 5 at 50, as in the gift panel, 500 + 50 + 19 × 10 = 740.
            buy(anchor, loginMember("fan" + i), i == 0 ? 3 : i == 1 ? 5 : 2);
        }
        VideoPlayActivity activity = openRoom(room(Rooms.list.get(0), anchor));
        activity.findViewById(R.id.guardian_list).performClick();
        idle(100);
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // The ranking loads 20 rows a page, so 21 senders first show 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("金币：740", ((TextView) activity.findViewById(R.id.diamond_count)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_friends).getVisibility());
        for (int i = 0; i < 4; i++) {
            TextView rank = (TextView) list.getChildAt(i).findViewById(R.id.serial_number_tv);
            // The first three ranks show a background badge with empty text, and from the fourth
            // on, the number is the text.
            assertEquals(i < 3 ? "" : "4", rank.getText().toString());
            assertEquals(i < 3, rank.getBackground() != null);
        }
        assertEquals("贡献：500", ((TextView) list.getChildAt(0).findViewById(R.id.signature_tv)).getText().toString());
        // Scrolling to the last loaded row fetches the next page, which brings in the 21st sender.
        list.scrollToPosition(19);
        idle(100);
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        long top = loginMember("top");
        // Two buys of gift 3 give this member 1000, above fan 0's 500, so after a refresh it must
        // head the list.
        buy(anchor, top, 3);
        buy(anchor, top, 3);
        list.scrollToPosition(0);
        idle(100);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout);
        long t = SystemClock.uptimeMillis();
        // A pull from y 10 down to y 600 on the swipe layout starts the refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames, so the spinner's view never ends its animation, which is what tells the listener.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever of the layout's two children is not the list.
        end.invoke(swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0));
        // The refresh reloads from the first page, so the count goes back to 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("top", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());

        // Back removes the ranking fragment from android.R.id.content but leaves the room open.
        activity.onBackPressed();
        idle(500);
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyRankingShowsTheEmptyViewUntilARefreshFindsASender() throws Exception {
        long anchor = loginMember("nobody");
        VideoPlayActivity activity = openRoom(room(Rooms.list.get(0), anchor));
        activity.findViewById(R.id.guardian_list).performClick();
        idle(100);
        View empty = activity.findViewById(R.id.no_friends);
        // This anchor has no sales, so the ranking loads empty and the empty view shows.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("金币：0", ((TextView) activity.findViewById(R.id.diamond_count)).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(android.R.id.list)).getAdapter().getItemCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ContributionFragment);

        buy(anchor, loginMember("fan"), 2);
        // Calls the private listener's onRefresh directly, in place of a pull gesture.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(activity.findViewById(R.id.swipe_layout))).onRefresh();
        waitFor(() -> ((RecyclerView) activity.findViewById(android.R.id.list)).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void replayOffersTheAnchorsLiveAndWatchSwitchesRooms() throws Exception {
        Rooms.Room replay = null;
        // Keeps the last room in the list whose status is above 10.
        for (Rooms.Room room : Rooms.list) {
            replay = room.status > 10 ? room : replay;
        }
        // The Gson round trip yields a separate copy, so changing its scid and status leaves the
        // replay entry untouched.
        Rooms.Room live = new Gson().fromJson(new Gson().toJson(replay), Rooms.Room.class);
        live.scid = "live-again";
        live.status = 10;
        // A status 10 room with the replay's anchor, which the replay then offers in its prompt.
        Rooms.list.add(live);
        try {
            VideoPlayActivity activity = openRoom(room(replay, replay.memberid));
            ViewGroup dialogs = (ViewGroup) activity.findViewById(R.id.dialog_frame);
            waitFor(() -> dialogs.getChildCount() == 1);
            assertTrue(dialogs.getChildAt(0) instanceof AnchorOnLiveDialog);
            assertEquals(replay.nickname + "正在直播", ((TextView) dialogs.findViewById(R.id.title_tv)).getText().toString());
            dialogs.findViewById(R.id.btn_play).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
            // The room to switch to travels as the parcelable bean extra.
            assertEquals("live-again", ((LiveBean) next.getParcelableExtra("bean")).getScid());
            assertTrue(activity.isFinishing());
        } finally {
            // Removed again so that later tests see the shared list as it was.
            Rooms.list.remove(live);
        }
    }

    @Test
    public void shareBroadcastsTheRoomToTheHostApp() {
        Rooms.Room room = Rooms.list.get(0);
        VideoPlayActivity activity = openRoom(room(room, room.memberid));
        activity.findViewById(R.id.btn_share).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast is the one the share click sent.
        Intent share = sent.get(sent.size() - 1);
        String host = RuntimeEnvironment.getApplication().getPackageName();
        // The action is the host package name with ACTION_START_SHARE_ACTIVITY appended, and the
        // intent is limited to that package.
        assertEquals(host + "ACTION_START_SHARE_ACTIVITY", share.getAction());
        assertEquals(host, share.getPackage());
        assertEquals(room.scid, share.getStringExtra("videoid"));
        assertEquals(room.memberid, share.getLongExtra("memberid", 0));
        assertEquals(room.title, share.getStringExtra("title"));
        assertEquals(room.covers.get("b"), share.getStringExtra("covers_b"));
    }

    @Test
    public void ticketDialogTakesAPhoneNumberThenShowsItIsReceived() {
        TicketDialog dialog = ticket("13800000001");
        // An 11-digit number swaps the form for the received layout, and the dialog stays open
        // until btn_ok.
        dialog.findViewById(R.id.btn_get).performClick();
        idle(200);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_getmoney).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_received).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortOrEmptyPhoneNumberKeepsTheForm() {
        TicketDialog dialog = ticket("1380000");
        dialog.findViewById(R.id.btn_get).performClick();
        // A 7-digit number is refused with a toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_tele)).setText("");
        dialog.findViewById(R.id.btn_get).performClick();
        idle(200);
        // Still one toast, so the empty number was refused without a toast of its own, and the
        // form stays.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_getmoney).getVisibility());
    }

    private static TicketDialog ticket(String phone) {
        // Built with setup, so the host activity is resumed and the dialog has a window to show
        // in.
        TicketDialog dialog = new TicketDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_tele)).setText(phone);
        return dialog;
    }

    /** The room as the list hands it over, with `anchor` as its anchor. */
    private static LiveBean room(Rooms.Room room, long anchor) {
        LiveBean bean = liveBean(room);
        // Only the anchor id is replaced, and everything else comes from the listed room.
        bean.setMemberid(anchor);
        return bean;
    }

    /** The logged-in fan buys the gift for the anchor, and the sale is waited for. */
    private static void buy(long anchor, long fan, int giftid) throws Exception {
        boolean[] done = {false};
        // The callback's ok must hold, and done, a one-element array, carries completion out to
        // waitFor.
        new BuyGiftsRequest() {
            public void onFinish(boolean ok, String msg, WalletBean data) {
                assertTrue(msg, ok);
                done[0] = true;
            }
        }.start(anchor, fan, giftid, 0, "elsewhere");
        waitFor(() -> done[0]);
    }
}
