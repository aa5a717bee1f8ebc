package tv.garvoza.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    private static int users;
    private VideoPlayActivity activity;
    private LiveBean room;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void enter() throws Exception {
        WalletBean.bean = null;
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        MUserBean user = new MUserBean();
        String xuid = "gift-viewer-" + (++users) + "-" + System.nanoTime();
        user.setXuid(xuid);
        user.setNickname("Viewer" + users);
        user.setXavatar("http://cdn.example/avatar/1.png");
        user.setXphone("13800000002");
        user.setSex(MUserBean.Sex.UNKNOWN);
        user.setSign(StandInServer.sign(xuid));
        new YZBHelper().login(user, null);
        Rooms.Room live = Rooms.list.get(0);
        room = new Gson().fromJson(new Gson().toJson(live), LiveBean.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room.getPlayurl()), new ShadowMediaPlayer.MediaInfo(60000, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChatService.class),
                Robolectric.buildService(ChatService.class).create().get().onBind(new Intent()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("bean", room);
        activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView audience = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.user_list_view);
        waitFor(() -> audience.getAdapter().getItemCount() > 0);
    }

    @Test
    public void panelSendsAGiftAndTakesTheBalance() throws Exception {
        activity.findViewById(R.id.btn_gift).performClick();
        SendGiftsView panel = find((ViewGroup) activity.findViewById(R.id.dialog_frame), SendGiftsView.class);
        TextView balance = (TextView) panel.findViewById(R.id.goldCoin_value);
        waitFor(() -> "1000金币".equals(balance.getText().toString()));
        waitFor(() -> panel.findViewById(R.id.gift_gridview_view) != null);
        GridView grid = (GridView) panel.findViewById(R.id.gift_gridview_view);
        System.out.println("GRID children " + grid.getChildCount() + " count " + grid.getAdapter().getCount());
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        panel.findViewById(R.id.send_gift_btn).performClick();
        System.out.println("BAL " + balance.getText());
        ViewGroup combos = (ViewGroup) activity.findViewById(R.id.batter_anim_view);
        waitFor(() -> combos.getChildCount() > 0);
        System.out.println("combo " + ((TextView) combos.getChildAt(0).findViewById(R.id.msg_tv)).getText() + " / " + ((TextView) combos.getChildAt(0).findViewById(R.id.number_tv)).getText());
        panel.findViewById(R.id.double_hit_lay).performClick();
        panel.findViewById(R.id.double_hit_lay).performClick();
        for (int i = 0; i < 30; i++) { Thread.sleep(50); idle(100);
          System.out.println("combo " + combos.getChildCount() + " " + ((TextView) combos.getChildAt(0).findViewById(R.id.number_tv)).getText() + " bal " + balance.getText()); }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
