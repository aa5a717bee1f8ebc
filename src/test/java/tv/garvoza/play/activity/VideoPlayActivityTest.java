package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.idle;
import static standin.TestSupport.liveBean;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.openRoom;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Members;
import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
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
        idle(6000);
        assertNotEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void replayShowsItsEventsAndMembersThenEnds() throws Exception {
        long viewer = loginMember("room-viewer", "Bob", "http://cdn.example/avatar/1.png", "13800000001");
        LiveBean bean = room(20);
        Map<String, Object> event = new HashMap<>();
        event.put("type", 0);
        event.put("ts", 2000);
        event.put("content", "好听");
        event.put("memberid", viewer);
        event.put("nickname", "Bob");
        event.put("avatar", "http://cdn.example/avatar/1.png");
        Members.viewers.put(bean.getScid(), new LinkedHashSet<>(Collections.singleton(viewer)));
        Members.events.put(bean.getScid(), new CopyOnWriteArrayList<>(Collections.singletonList(event)));

        VideoPlayActivity activity = openRoom(bean);
        RecyclerView chat = (RecyclerView) activity.findViewById(R.id.message_list_view);
        RecyclerView audience = (RecyclerView) activity.findViewById(R.id.user_list_view);
        waitFor(() -> chat.getAdapter().getItemCount() > 0 && audience.getAdapter().getItemCount() > 0);
        assertEquals(1, chat.getAdapter().getItemCount());
        assertEquals(1, audience.getAdapter().getItemCount());
        idle(70000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.end_live_frame) instanceof PlayEndFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play_lock).getVisibility());
    }

    @Test
    public void lockAndSwipeClearAndRestoreTheScreen() {
        VideoPlayActivity activity = openRoom(room(10));
        View header = activity.findViewById(R.id.info_layout);
        CheckBox lock = (CheckBox) activity.findViewById(R.id.btn_play_lock);
        lock.performClick();
        idle(500);
        assertNotEquals(View.VISIBLE, header.getVisibility());
        View player = ((ViewGroup) activity.findViewById(R.id.player_layout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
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
        activity.findViewById(R.id.info_header_view).performClick();
        idle(500);
        assertEquals(1, dialogs.getChildCount());
        activity.onBackPressed();
        idle(1000);
        assertEquals(0, dialogs.getChildCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
