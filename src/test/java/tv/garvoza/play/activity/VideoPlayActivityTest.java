/*
 * Opens VideoPlayActivity with rooms from Rooms.list and checks playback, replay events, the live
 * timer, the end page, the lock and swipe gestures and back handling. Time is driven with idle, so
 * each stream's readiness and length are crossed by idling past them, and waitFor covers replies
 * that come from other threads. hearts and seconds read results that the activity exposes only
 * through a private field or as formatted text.
 */
package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.idle;
import static standin.TestSupport.liveBean;
import static standin.TestSupport.openRoom;
import static standin.TestSupport.text;
import static standin.TestSupport.waitFor;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.view.floating.FloatingHeartView;
import tv.garvoza.play.R;
import tv.garvoza.play.fragment.PlayEndFragment;

/**
 * The player room, opened as the room list opens it, against the stand-in servers. Each stream is ready
 * 5 s after it is opened and lasts 60 s.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The first room of the stand-in's list with this status, as the list hands it over. */
    private static LiveBean room(int status) {
        // Returns the first match in list order, and throws AssertionError when no room has this
        // status.
        for (Rooms.Room room : Rooms.list) {
            if (room.status == status) {
                return liveBean(room);
            }
        }
        throw new AssertionError("no room with status " + status);
    }

    @Test
    public void liveRoomPlaysAndTheCoverGoes() {
        VideoPlayActivity activity = openRoom(room(10));
        View cover = activity.findViewById(R.id.info_layout).findViewById(R.id.cover_iv);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // 6000 ms passes the stream's 5 s readiness, after which the cover is no longer visible.
        idle(6000);
        assertNotEquals(View.VISIBLE, cover.getVisibility());
    }

    /** A replay of the stand-in's, as the list hands it over: its recorded audience, lines and likes. */
    @Test
    public void replayShowsItsEventsMembersAndHeartsThenEnds() throws Exception {
        VideoPlayActivity activity = openRoom(room(20));
        RecyclerView chat = (RecyclerView) activity.findViewById(R.id.message_list_view);
        RecyclerView audience = (RecyclerView) activity.findViewById(R.id.user_list_view);
        // The replay's recorded audience is three members, also shown as 3人.
        waitFor(() -> audience.getAdapter().getItemCount() == 3);
        assertEquals("3人", text(activity.getWindow().getDecorView(), R.id.online_tv));
        idle(6000);
        // Once playback is under way, the replay's likes appear as hearts.
        assertTrue(hearts(activity) > 0);
        // the lines come as the replay reaches them, one a poll
        for (int s = 6; s < 30 && chat.getAdapter().getItemCount() < 3; s++) {
            Thread.sleep(100);
            idle(1000);
        }
        assertEquals(3, chat.getAdapter().getItemCount());
        // 60 s more runs past the end of the stream, bringing up the end page and hiding the lock
        // button.
        idle(60000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.end_live_frame) instanceof PlayEndFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play_lock).getVisibility());
    }

    /** A listed live room: its timer counts from the room's start, and when its stream runs out the end page
     * shows the room's views and how long it had been live. */
    @Test
    public void liveTimerAndEndPageFollowTheListedRoom() throws Exception {
        Rooms.Room room = Rooms.list.get(0);
        LiveBean bean = liveBean(room);
        // createtime is in seconds, so this is how long the room had been live when it was opened.
        long live = System.currentTimeMillis() / 1000 - room.createtime;
        VideoPlayActivity activity = openRoom(bean);
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.status_tv).contains(":"));
        // Within 3 s, allowing for the time that waitFor took.
        assertEquals(live, seconds(text(activity.getWindow().getDecorView(), R.id.status_tv)), 3);
        // 70 s runs past the 60 s stream, which brings up the end page.
        idle(70000);
        View end = activity.getSupportFragmentManager().findFragmentById(R.id.end_live_frame).getView();
        assertEquals(room.online + "\n累计观看", text(end, R.id.person_num));
        // The end page's duration must be within 2 s of the same figure.
        assertEquals(live, seconds(text(end, R.id.time_tv).replace("直播时长:", "")), 2);
    }

    @Test
    public void lockAndSwipeClearAndRestoreTheScreen() {
        VideoPlayActivity activity = openRoom(room(10));
        View header = activity.findViewById(R.id.info_layout);
        CheckBox lock = (CheckBox) activity.findViewById(R.id.btn_play_lock);
        // Locking hides the header.
        lock.performClick();
        idle(500);
        assertNotEquals(View.VISIBLE, header.getVisibility());
        View player = ((ViewGroup) activity.findViewById(R.id.player_layout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A 500 px swipe from x 600 to x 100 on the player view unchecks the lock and brings the
        // header back.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        idle(500);
        assertFalse(lock.isChecked());
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void backClosesTheTopDialogThenTheRoom() {
        VideoPlayActivity activity = openRoom(room(10));
        ViewGroup dialogs = (ViewGroup) activity.findViewById(R.id.dialog_frame);
        // Clicking the header opens one dialog in dialog_frame.
        activity.findViewById(R.id.info_header_view).performClick();
        idle(500);
        assertEquals(1, dialogs.getChildCount());
        // The first back only removes the top dialog, and the second finishes the activity.
        activity.onBackPressed();
        idle(1000);
        assertEquals(0, dialogs.getChildCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static int hearts(VideoPlayActivity activity) throws Exception {
        // FloatingHeartView keeps its hearts in a private list, which is read by reflection for
        // its size.
        Field field = FloatingHeartView.class.getDeclaredField("hearts");
        field.setAccessible(true);
        return ((List<Object>) field.get(activity.findViewById(R.id.floating_heart_view))).size();
    }

    /** "hh:mm:ss" or "mm:ss" in seconds. */
    private static long seconds(String time) {
        long seconds = 0;
        // Each part multiplies the total by 60 before adding itself: 01:02:03 gives (1 × 60 + 2) ×
        // 60 + 3 = 3723, and 02:03 gives 123.
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds;
    }
}
