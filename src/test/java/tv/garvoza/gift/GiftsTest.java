/*
 * Drives gift sending and receiving in a player room under Robolectric, against the StandInServer
 * started once for the class. Before each test, a newly logged-in viewer opens the first listed
 * room, and the test waits until its audience list has loaded. Panel tests then go through
 * openPanel and choose, while incoming gifts are pushed with ImServer.gift, using maps built by
 * gift, zipGift and packet. Replies that come from other threads are awaited with waitFor, which
 * alternates real sleeps with idle, so both the server threads and the paused main looper make
 * progress.
 */
package tv.garvoza.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.liveBean;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.openRoom;
import static standin.TestSupport.text;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ImServer;
import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.floating.FloatingHeartView;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.gift.request.GetWalletRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.util.ZIPExtract;
import tv.garvoza.play.view.AnimLoveView;
import tv.garvoza.play.view.AnimPopView;
import tv.garvoza.play.view.FrameGiftView;
import tv.garvoza.play.view.UserInfoView;

/**
 * Gifts in a live room of the stand-in (whose gifts are: 玫瑰 combo, 跑车 zip frames, 飘心 floating, 棒棒糖 pop, 红包):
 * a new viewer with the stand-in's 1000 coins sends them from the panel, and another viewer's gifts reach the room
 * through the IM server. Animation frames run only as the test advances the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    /**
     * Zip URL of the frame gift. Only downloadTheRoomsZips unpacks it, and
     * frameGiftNotYetDownloadedPops asserts that it is not unpacked when that helper has not run.
     */
    private static final String ZIP = "http://cdn.example/gift/3.zip";
    /**
     * Static, so the count keeps growing from one test instance to the next.
     */
    private static int users;
    private final Application app = RuntimeEnvironment.getApplication();
    private VideoPlayActivity activity;
    /**
     * Id of the opened room, which ImServer.gift needs to address its messages to this room.
     */
    private String scid;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, and every test's login, panel and IM traffic goes to
        // it.
        StandInServer.start();
    }

    @Before
    public void enterTheRoom() throws Exception {
        // WalletBean.bean is static, so without this it would still hold whatever a previous test
        // left in it.
        WalletBean.bean = null;
        // With frames paused, combo, pop and frame animations advance only through idle, so the
        // fixed idle spans below decide what has finished.
        ShadowChoreographer.setPaused(true);
        // The counter plus System.nanoTime gives each test a member id that no earlier test or run
        // has spent coins from.
        String xuid = "gift-viewer-" + ++users + "-" + System.nanoTime();
        loginMember(xuid, "Viewer" + users, "http://cdn.example/avatar/1.png", "13800000002");
        LiveBean room = liveBean(Rooms.list.get(0));
        scid = room.getScid();
        activity = openRoom(room);
        RecyclerView audience = (RecyclerView) activity.findViewById(R.id.user_list_view);
        // A filled audience list is taken as the sign that joining the room is complete, before
        // any gift is sent or received.
        waitFor(() -> audience.getAdapter().getItemCount() > 0);
    }

    @Test
    public void panelSendsAComboGiftAndTakesTheBalance() throws Exception {
        SendGiftsView panel = openPanel();
        TextView balance = (TextView) panel.findViewById(R.id.goldCoin_value);
        // The panel holds a single child in point_layout alongside the five gifts that openPanel
        // waits for.
        assertEquals(1, ((ViewGroup) panel.findViewById(R.id.point_layout)).getChildCount());
        // Index 0 is 玫瑰, and each send of it takes 10 coins: 1000 becomes 990 here.
        choose(panel, 0);
        panel.findViewById(R.id.send_gift_btn).performClick();
        assertEquals("990金币", balance.getText().toString());
        // The double-hit button appears after a combo gift, and clicking it sends the same gift
        // again.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.double_hit_lay).getVisibility());
        ViewGroup combos = (ViewGroup) activity.findViewById(R.id.batter_anim_view);
        waitFor(() -> combos.getChildCount() == 1);
        assertEquals("送出 玫瑰", text(combos, R.id.msg_tv));
        panel.findViewById(R.id.double_hit_lay).performClick();
        assertEquals("980金币", balance.getText().toString());
        // The second send adds to the same combo view rather than adding a view, so its counter
        // reads x 2.
        waitFor(() -> "x 2".equals(text(combos, R.id.number_tv)));
        // 3000 ms without another click lets the double-hit button time out and hide.
        idle(3000);
        assertEquals(View.GONE, panel.findViewById(R.id.double_hit_lay).getVisibility());

        TextView diamonds = (TextView) activity.findViewById(R.id.guardian_list);
        // substring(4) drops 金币, the colon and the space. The anchor total must have grown by at
        // least the 20 coins just sent.
        waitFor(() -> diamonds.getText().toString().matches("金币: \\d+")
                && Long.parseLong(diamonds.getText().toString().substring(4)) >= 20);
        Object[] wallet = new Object[1];
        // Asks the server directly, so the 980 is checked there and not only on screen. The
        // one-element array carries the callback's result out of the anonymous class.
        new GetWalletRequest() {
            public void onFinish(WalletBean bean, boolean ok) {
                wallet[0] = bean;
            }
        }.start(MemberBean.getInstance().getMemberid(), "127.0.0.1");
        waitFor(() -> wallet[0] != null);
        assertEquals(980L, (long) ((WalletBean) wallet[0]).getGoldcoin());
    }

    @Test
    public void comboAndFloatingGiftsOfAnotherViewer() throws Exception {
        // Unpacks 3.zip and 4.zip before any gift message arrives.
        downloadTheRoomsZips();
        FloatingHeartView hearts = (FloatingHeartView) activity.findViewById(R.id.floating_heart_view);
        Map<String, Object> floating = gift(4, "飘心", 3);
        floating.put("fileurl", "http://cdn.example/gift/4.zip");
        // The message's goldcoins field becomes the anchor total shown in guardian_list, which
        // reads 金币: 123456.
        floating.put("goldcoins", 123456);
        ImServer.gift(scid, 30001, floating);
        ViewGroup combos = (ViewGroup) activity.findViewById(R.id.batter_anim_view);
        waitFor(() -> combos.getChildCount() == 1);
        assertEquals("x 100", text(combos, R.id.number_tv));
        assertEquals("金币: 123456", ((TextView) activity.findViewById(R.id.guardian_list)).getText().toString());
        int[] pictures = new int[1];
        waitFor(() -> {
            // Draws the heart view onto an off-screen 100 by 100 bitmap, using a canvas that only
            // counts drawBitmap calls. One call means at least one heart picture was drawn.
            hearts.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
                public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                    pictures[0]++;
                }
            });
            return pictures[0] > 0;
        });

        // Clicking tag2 in the combo view opens a UserInfoView in dialog_frame, named from the
        // message's nickname.
        combos.getChildAt(0).findViewById(R.id.tag2).performClick();
        waitFor(() -> find(activity.findViewById(R.id.dialog_frame), UserInfoView.class) != null);
        assertEquals("Carol", ((TextView) find(activity.findViewById(R.id.dialog_frame), UserInfoView.class)
                .findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void frameGiftPlaysFromItsUnpackedZip() throws Exception {
        downloadTheRoomsZips();
        ImServer.gift(scid, 30001, zipGift());
        ViewGroup frames = (ViewGroup) activity.findViewById(R.id.gift_anim);
        // The child can exist before its frames are loaded, so the test also waits for the
        // background to become an AnimationDrawable.
        waitFor(() -> frames.getChildCount() == 1 && frames.getChildAt(0).getBackground() instanceof AnimationDrawable);
        FrameGiftView gift = (FrameGiftView) frames.getChildAt(0);
        assertEquals(3, ((AnimationDrawable) gift.getBackground()).getNumberOfFrames());
        assertEquals("送出 跑车", text(gift, R.id.msg_tv));
        // After 3000 ms of frames, the gift view has been removed from gift_anim.
        idle(3000);
        assertEquals(0, frames.getChildCount());
    }

    @Test
    public void popGiftShowsInTheCentreAndItsSenderOpensTheCard() throws Exception {
        // This message carries no fileurl, and animation type 4 shows as an AnimLoveView in
        // anim_pop_view.
        ImServer.gift(scid, 30001, gift(5, "棒棒糖", 4));
        ViewGroup pops = (ViewGroup) activity.findViewById(R.id.anim_pop_view);
        waitFor(() -> pops.getChildCount() == 1);
        assertTrue(pops.getChildAt(0) instanceof AnimLoveView);
        assertEquals("Carol\n送了一个 棒棒糖", text(pops, R.id.msg_tv));
        // Kept before the 4000 ms run, because the pop view is removed afterwards and this
        // reference is all that is left for the translation check.
        View cover = pops.getChildAt(0).findViewById(R.id.cover_iv1);
        pops.getChildAt(0).findViewById(R.id.header_iv).performClick();
        waitFor(() -> find(activity.findViewById(R.id.dialog_frame), UserInfoView.class) != null);
        idle(4000);
        assertEquals(0, pops.getChildCount());
        // the first of the four covers flew a sixth and a half of the screen to the left of where it was laid out
        int sixth = app.getResources().getDisplayMetrics().widthPixels / 6;
        assertEquals(-(sixth / 2 + sixth), cover.getTranslationX(), 1);
    }

    @Test
    public void redPacketIsSentOpenedAndTheNextOneFollows() throws Exception {
        SendGiftsView panel = openPanel();
        // Index 4 is 红包, which takes 100 coins: 1000 becomes 900.
        choose(panel, 4);
        panel.findViewById(R.id.send_gift_btn).performClick();
        assertEquals("900金币", ((TextView) panel.findViewById(R.id.goldCoin_value)).getText().toString());
        RecyclerView chat = (RecyclerView) activity.findViewById(R.id.message_list_view);
        // Sending a packet opens the sender's own packet dialog, which shows this viewer's
        // nickname.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog mine = ShadowDialog.getLatestDialog();
        assertEquals(MemberBean.getInstance().getNickname(), ((TextView) mine.findViewById(R.id.name_tv)).getText().toString());
        waitFor(() -> chat.getAdapter().getItemCount() == 1);

        mine.findViewById(R.id.btn_open).performClick();
        TextView msg = (TextView) mine.findViewById(R.id.msg_tv);
        // The server reply replaces the text with 抢到 followed by the amount won.
        waitFor(() -> msg.getText().toString().startsWith("抢到"));
        RecyclerView winners = (RecyclerView) mine.findViewById(R.id.list_luckly);
        assertEquals(1, winners.getAdapter().getItemCount());
        // Lets the winners list lay out, so that getChildAt(0) has a row to return.
        idle(100);
        View best = winners.getChildAt(0);
        assertEquals(msg.getText().toString().replace("抢到 ", ""), ((TextView) best.findViewById(R.id.tv_cion)).getText().toString());
        assertEquals(View.VISIBLE, best.findViewById(R.id.tv_best).getVisibility());
        // replaceAll keeps only the digits. A reply of 抢到 37 gives 900 + 37, so the panel must
        // reach 937金币.
        String balance = (900 + Integer.parseInt(msg.getText().toString().replaceAll("\\D", ""))) + "金币";
        TextView coins = (TextView) panel.findViewById(R.id.goldCoin_value);
        waitFor(() -> balance.equals(coins.getText().toString()));

        // A packet of 100 coins with count 5, from member 30001, pushed through the IM server
        // only.
        ImServer.gift(scid, 30001, packet(100, 5));
        waitFor(() -> chat.getAdapter().getItemCount() == 2);
        // The new packet adds a chat line, but its dialog waits behind the open one until
        // btn_close is clicked.
        assertTrue(mine.isShowing());
        mine.findViewById(R.id.btn_close).performClick();
        idle(100);
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next != mine && next.isShowing());
        assertEquals("Carol", ((TextView) next.findViewById(R.id.name_tv)).getText().toString());
        next.findViewById(R.id.btn_open).performClick();
        // Opening this packet reports 红包不存在, and after 500 ms the balance is still what the first
        // packet left.
        waitFor(() -> "红包不存在".equals(((TextView) next.findViewById(R.id.msg_tv)).getText().toString()));
        idle(500);
        assertEquals(balance, coins.getText().toString());
        next.findViewById(R.id.btn_close).performClick();

        // Position 1 is the second packet's chat line. A packet already opened reopens its dialog
        // at once, with the already-opened text and no open button.
        chat.getLayoutManager().findViewByPosition(1).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("这个红包已经拆过了", ((TextView) again.findViewById(R.id.msg_tv)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btn_open).getVisibility());
    }

    /** Sent twice before the first reply, a gift that is not a combo (棒棒糖, then 红包) is sent and charged twice. */
    @Test
    public void twoQuickSendsOfOneGiftBothGoThrough() throws Exception {
        SendGiftsView panel = openPanel();
        // Index 3 is 棒棒糖 and 4 is 红包. Each is clicked twice with no idle in between, so the second
        // send goes out before the first reply.
        for (int index : new int[]{3, 4}) {
            choose(panel, index);
            panel.findViewById(R.id.send_gift_btn).performClick();
            panel.findViewById(R.id.send_gift_btn).performClick();
        }
        RecyclerView chat = (RecyclerView) activity.findViewById(R.id.message_list_view);
        // Two chat lines, one for each 红包 send.
        waitFor(() -> chat.getAdapter().getItemCount() == 2);
        // A fixed wait rather than waitFor, so that late replies have time to land before the
        // balance is read once.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle(20);
        }
        // 1000 − 2 × 50 − 2 × 100 = 700 with 棒棒糖 at 50 coins, which shows that all four sends were
        // charged.
        assertEquals("700金币", ((TextView) panel.findViewById(R.id.goldCoin_value)).getText().toString());
    }

    @Test
    public void shortBalanceLeadsToThePayScreen() throws Exception {
        SendGiftsView panel = openPanel();
        choose(panel, 1);
        // Three sends of gift 1 are enough to use up the 1000 coins, after which the not-enough
        // layout shows.
        for (int i = 0; i < 3; i++) {
            panel.findViewById(R.id.send_gift_btn).performClick();
        }
        assertEquals("0金币", ((TextView) panel.findViewById(R.id.goldCoin_value)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.gold_coin_not_enough_lay).getVisibility());
        panel.findViewById(R.id.dialog_charge_btn).performClick();
        // The pay screen is checked by its class name as a string, taken from the next started
        // activity.
        assertEquals("com.valvivio.custom.View.activity.PayActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going to pay also hides the panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void comboCountsUpForTheSameSenderAndGiftOnly() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three roses from 30001 count up one combo view, while 30002 and 30003 each send a
            // single rose.
            ImServer.gift(scid, 30001, gift(2, "玫瑰", 1));
        }
        ImServer.gift(scid, 30002, gift(2, "玫瑰", 1));
        ImServer.gift(scid, 30003, gift(2, "玫瑰", 1));
        ViewGroup combos = (ViewGroup) activity.findViewById(R.id.batter_anim_view);
        // Two combo views are in place while the first holds 30001's count of 3, and the other
        // holds a count of 1.
        waitFor(() -> combos.getChildCount() == 2 && "x 3".equals(text(combos.getChildAt(0), R.id.number_tv)));
        assertEquals("x 1", text(combos.getChildAt(1), R.id.number_tv));
        // After 4000 ms the first view has timed out. The remaining one is tagged 300032, which is
        // sender 30003 and gift id 2 written together.
        idle(4000);
        assertEquals(1, combos.getChildCount());
        assertNotNull(combos.findViewWithTag("300032"));
    }

    @Test
    public void frameGiftNotYetDownloadedPops() throws Exception {
        // No download has run in this test, so this zip gift falls back to an AnimPopView with the
        // sender's name and the gift name.
        assertFalse(ZIPExtract.isAlreadyGift(ZIP, app));
        ImServer.gift(scid, 30001, zipGift());
        ViewGroup pops = (ViewGroup) activity.findViewById(R.id.anim_pop_view);
        waitFor(() -> pops.getChildCount() == 1);
        assertTrue(pops.getChildAt(0) instanceof AnimPopView);
        assertEquals("Carol 送出 跑车", text(pops, R.id.msg_tv));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.gift_anim)).getChildCount());
    }

    @Test
    public void emptyPacketIsDropped() throws Exception {
        ImServer.gift(scid, 30001, packet(0, 0));
        // Waiting for the rose's combo view, which was sent after the packet, gives the packet
        // time to be handled first.
        ImServer.gift(scid, 30001, gift(2, "玫瑰", 1));
        ViewGroup combos = (ViewGroup) activity.findViewById(R.id.batter_anim_view);
        waitFor(() -> combos.getChildCount() == 1);
        // A packet of 0 coins with count 0 leaves no chat line and opens no dialog.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.message_list_view)).getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private SendGiftsView openPanel() throws Exception {
        activity.findViewById(R.id.btn_gift).performClick();
        SendGiftsView panel = find(activity.findViewById(R.id.dialog_frame), SendGiftsView.class);
        // Ready once the balance shows 1000 and the grid has laid out all five gifts. choose
        // relies on those grid children existing.
        waitFor(() -> "1000金币".equals(((TextView) panel.findViewById(R.id.goldCoin_value)).getText().toString())
                && panel.findViewById(R.id.gift_gridview_view) != null
                && ((GridView) panel.findViewById(R.id.gift_gridview_view)).getChildCount() == 5);
        return panel;
    }

    private static void choose(SendGiftsView panel, int index) {
        ((GridView) panel.findViewById(R.id.gift_gridview_view)).getChildAt(index).performClick();
        // Lets the selection take effect before the caller clicks send.
        idle(20);
    }

    /** Runs the gift download the room started, as the service would run. */
    private void downloadTheRoomsZips() throws Exception {
        Intent started;
        // Takes started-service intents in order, skipping others, until the one for
        // DownloadGiftServer.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(DownloadGiftServer.class.getName()));
        // Robolectric does not run started services, so the service is built from that intent and
        // given onCreate and one onStartCommand with start id 1.
        Robolectric.buildService(DownloadGiftServer.class, started).create().startCommand(0, 1);
        // Waits for both zips the room's gifts use: 3.zip for the frame gift and 4.zip for the
        // floating one.
        waitFor(() -> ZIPExtract.isAlreadyGift(ZIP, app) && ZIPExtract.isAlreadyGift("http://cdn.example/gift/4.zip", app));
    }

    private static Map<String, Object> gift(int id, String name, int animationtype) {
        // Base IM gift message with a cover URL made from the id (id 5 gives …/gift/5.png).
        // Callers add the fields for zip, floating and packet gifts.
        Map<String, Object> gift = new HashMap<>();
        gift.put("nickname", "Carol");
        gift.put("giftid", id);
        gift.put("name", name);
        gift.put("animationtype", animationtype);
        gift.put("cover", "http://cdn.example/gift/" + id + ".png");
        return gift;
    }

    private static Map<String, Object> zipGift() {
        Map<String, Object> gift = gift(3, "跑车", 2);
        // Gift 3 with animation type 2, carrying ZIP as its fileurl and childtype 1.
        gift.put("fileurl", ZIP);
        gift.put("childtype", 1);
        return gift;
    }

    private static Map<String, Object> packet(int coins, int count) {
        Map<String, Object> packet = gift(6, "红包", 6);
        // Type 6 message, stamped with the current time in ms, with coins as packetGoldCoin and
        // count as given.
        packet.put("timestamp", System.currentTimeMillis());
        packet.put("packetGoldCoin", coins);
        packet.put("count", count);
        return packet;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is checked first, then each child's subtree
        // in index order. A view that is not a group ends the loop at once, and null means no
        // match.
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper and lets ms of animation time pass. */
    private static void idle(long ms) {
        // Steps of 16 ms, one frame each, so ms is rounded up to a multiple of 16: idle(20) runs
        // two steps, 32 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Runs anything that became due after the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 200 rounds, and the condition is tested first, so a condition that already holds
        // returns without sleeping. Each round sleeps 50 ms of real time for server threads and
        // idles 32 ms of looper time, roughly 10 s before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(20);
        }
        // Fails the test with an AssertionError if the condition never held.
        assertTrue(condition.getAsBoolean());
    }
}
