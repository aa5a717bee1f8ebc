package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.zbsimple.ServiceService;
import com.example.administrator.zbsimple.Test2Activity;
import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Presenter.GetLiveBeanPresenter;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.activity.LoginActvity;
import com.valvivio.custom.View.activity.MainActivity;
import com.valvivio.custom.View.view.FlipTextView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Rooms;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void noUser() {
        // userBean is static and shared; without this reset, a uid set by one test would make a
        // tap in the next test open the room instead of LoginActvity.
        ZBMyApplication.userBean = new UserBean();
    }

    @Test
    public void listShowsPagesOfRoomsAndRefreshes() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Taken right after setup, while the first page is still loading; it must be hidden once
        // the rows arrive.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载数据中", ((TextView) loading.findViewById(R.id.tipTextView)).getText().toString());
        RecyclerView list = rows(activity, Rooms.PAGE_SIZE);
        assertFalse(loading.isShowing());
        assertEquals(Rooms.list.get(0).nickname, text(list, 0, R.id.tv_user_name));
        assertEquals(String.valueOf(Rooms.list.get(0).online), text(list, 0, R.id.tv_living_people));

        // Pull up loads page two (all rooms), pull down refreshes back to one page, then a further
        // pull up must append page two after the first page's rows.
        pullUp(list);
        rows(activity, Rooms.list.size());
        pullDown(list);
        list.scrollBy(0, 5000);
        rows(activity, Rooms.PAGE_SIZE);
        pullUp(list);
        // Position PAGE_SIZE is the first row of the second page.
        assertEquals(Rooms.list.get(Rooms.PAGE_SIZE).nickname, text(rows(activity, Rooms.list.size()), Rooms.PAGE_SIZE, R.id.tv_user_name));
    }

    @Test
    public void trailersTurnInTheNoticeStrip() throws Exception {
        // Test2Activity also hosts the room list, which the test waits for after checking the
        // strip.
        ActivityController<Test2Activity> screen = Robolectric.buildActivity(Test2Activity.class).setup();
        Activity activity = screen.get();
        FlipTextView flip = (FlipTextView) activity.findViewById(R.id.flip_txt);
        List<String> lines = new ArrayList<>();
        for (Rooms.Room room : Rooms.list) {
            // The expected strip lines come only from rooms with status up to 10. Each line is
            // createtime plus one day (86400 s, times 1000 for ms) formatted in the default time
            // zone, then nickname and title.
            if (room.status <= 10) {
                lines.add(new SimpleDateFormat("MM月dd日HH:mm").format(new Date((room.createtime + 86400) * 1000L)) + " " + room.nickname + "：" + room.title);
            }
        }
        waitFor(() -> activity.findViewById(R.id.ll_fliptext).getVisibility() == View.VISIBLE);
        assertTrue(shown(flip).contains(lines.get(0)));
        // The test expects the strip to turn once within 3.5 s of main-looper time, from the first
        // line to the second.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertTrue(shown(flip).contains(lines.get(1)));
        rows(activity, Rooms.PAGE_SIZE);

        // After the activity is closed, another 3.5 s must leave the strip's lines unchanged, so
        // it must stop turning once destroyed.
        List<String> last = shown(flip);
        screen.close();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(last, shown(flip));
    }

    /** A tap opens LoginActvity without a user, and the room with one. */
    @Test
    public void tapOnRoomOpensLoginOrTheRoom() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View row = rows(activity, Rooms.PAGE_SIZE).getChildAt(0).findViewById(R.id.bt_living_item);
        row.performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each check sees
        // only the intent from the click just before it.
        assertEquals(LoginActvity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ZBMyApplication.userBean.setUid("u1");
        row.performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(Rooms.list.get(0).scid, ((LiveBean) room.getParcelableExtra("bean")).getScid());
    }

    /** The service's type 8 opens LoginActvity without a user, and the room from its bundle with one. */
    @Test
    public void serviceOpensLoginOrTheRoom() {
        // The service is created and started before any broadcast is sent, since the test relies
        // on it to handle them.
        Robolectric.buildService(ServiceService.class).create().startCommand(0, 1);
        Bundle live = new Bundle();
        // Only "setScid" is given; the started room intent must carry it back through getScid.
        live.putString("setScid", "s42");
        Intent open = new Intent("ACTION_ZB_MUMAYI_SERVICE").putExtra("type", 8).putExtra("liveBean", live);
        RuntimeEnvironment.getApplication().sendBroadcast(open);
        // Under Robolectric, sendBroadcast only queues delivery; idling the main looper runs the
        // receiver before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActvity.class.getName(), started.getComponent().getClassName());
        ZBMyApplication.userBean.setUid("u1");
        RuntimeEnvironment.getApplication().sendBroadcast(open);
        ShadowLooper.idleMainLooper();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("s42", ((LiveBean) started.getParcelableExtra("bean")).getScid());
    }

    /** A page past the last keeps the rows; a refused request shows the server's raw reply. */
    @Test
    public void emptyPageKeepsRowsAndRefusalShowsReply() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = rows(activity, Rooms.PAGE_SIZE);
        pullUp(list);
        rows(activity, Rooms.list.size());
        SharedPreferences record = activity.getSharedPreferences("zb_record", 0);
        // The preference count going up by one is what the test waits on to know the page past the
        // last came back, because the row count does not change.
        int shown = record.getInt("list_show_count", 0);
        pullUp(list);
        waitFor(() -> record.getInt("list_show_count", 0) == shown + 1);
        assertEquals(Rooms.list.size(), list.getAdapter().getItemCount());

        GetLiveBeanPresenter.getInstance().go(new String[]{"page"}, new String[]{"0"});
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("{\"result\":\"0\",\"message\":\"page参数错误\"}", ShadowToast.getTextOfLatestToast());
        assertEquals(Rooms.list.size(), list.getAdapter().getItemCount());
    }

    /** Waits until the list holds count rows, lays it out and returns it. */
    private static RecyclerView rows(Activity activity, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recyclerview);
        // Only the adapter count is checked, not the child count, because text() scrolls each
        // position into view before reading it.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // 100 ms of main-looper time lets RecyclerView lay out the new rows.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** The lines the switcher holds (under Robolectric its next view is always the second child). */
    private static List<String> shown(FlipTextView flip) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flip.getChildCount(); i++) {
            texts.add(((TextView) flip.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Scrolling and laying out come first, because findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void pullDown(RecyclerView list) {
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With the list at its top, drags the list's parent from y 10 down to 300; the gesture
        // goes to the parent, not the list, to trigger a refresh.
        drag((View) list.getParent(), 10, 300);
    }

    private static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With the last row in view, drags the parent upward from 300 to 10, which the tests use
        // to load the next page.
        drag((View) list.getParent(), 300, 10);
    }

    private static void drag(View view, float fromY, float toY) {
        // All three events share the down time t, with event times 10 ms apart; x stays at 100, so
        // only y moves.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the loads and callbacks the gesture queued on the main looper.
        ShadowLooper.idleMainLooper();
    }
}
