/*
 * Drives a real VideoPlayActivity under Robolectric against the local IM and HTTP servers, which
 * are started once for the class, and checks chat, audience, hearts, system messages, live status
 * changes and paid danmaku. setUp logs in a viewer and picks a room with status 10. It then gives
 * that room a scid built from the test method's name, so IM packets from one test cannot reach
 * another test's room. open() returns only after the viewer shows in the audience list. Guest adds
 * a second viewer over a raw socket of newline-separated JSON, and it can send packets and wait
 * for the next packet of a given cmd. IM traffic arrives asynchronously, so most UI checks poll
 * with waitFor or idle.
 */
package tv.garvoza.play.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.idle;
import static standin.TestSupport.liveBean;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.openRoom;
import static standin.TestSupport.text;
import static standin.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.ImServer;
import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.base.view.floating.FloatingHeartView;
import tv.garvoza.gift.request.BuyGiftsRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.media.MessageDialog;

/**
 * Chat in a live room: the app's viewer (Carol) and a guest on a raw IM socket in one room of the IM stand-in,
 * which also acts for the anchor's side. Each test has a room of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    /**
     * Supplies the running method's name, which setUp folds into the room's scid.
     */
    @Rule
    public final TestName test = new TestName();
    /**
     * The room under test, taken from Rooms.list in setUp and then given a scid of its own.
     */
    private LiveBean bean;
    /**
     * BASE_PROTOCOL as it stood before the test; tearDown puts it back because
     * aFailedBuyGivesTheCoinsBack points it at an unreachable host.
     */
    private String protocol;
    /**
     * Member id of the logged-in viewer, checked against the audience list and used as the buyer
     * of gifts.
     */
    private long me;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, before any test opens a room or a Guest socket.
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        me = loginMember("room-chat", "Carol", "http://cdn.example/avatar/1.png", "13800000002");
        // WalletBean.bean is static, so it is cleared here; otherwise danmakuInput could accept a
        // wallet left over from an earlier test as already loaded.
        WalletBean.bean = null;
        protocol = BaseHttpRequest.BASE_PROTOCOL;
        // Keeps the last room whose status is 10; if no room matches, bean stays null and setScid
        // below throws.
        for (Rooms.Room room : Rooms.list) {
            if (room.status == 10) {
                bean = liveBean(room);
            }
        }
        // A scid per test keeps comments, arrivals and status pushes from leaking between tests
        // that share the one IM server.
        bean.setScid("chat-" + test.getMethodName());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so later tests do not inherit the unreachable host.
        BaseHttpRequest.BASE_PROTOCOL = protocol;
    }

    @Test
    public void commentReachesEveryViewerWithNameAndLevel() throws Exception {
        VideoPlayActivity a = open();
        try (Guest guest = new Guest()) {
            a.findViewById(R.id.btn_chat).performClick();
            // The chat button is expected to raise the soft keyboard as well as show the input.
            assertTrue(shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
            EditText edit = input(a);
            edit.setText("hello");
            a.findViewById(R.id.btn_send).performClick();
            // A successful send clears the input.
            assertEquals("", edit.getText().toString());
            // The guest's copy of the comment carries the sender's nickname, so the name travels
            // with the packet.
            assertTrue(guest.await("comment", "\"content\":\"hello\"").contains("\"nickname\":\"Carol\""));
            View row = row(a, "hello");
            assertEquals("Carol", text(row, R.id.name_tv));
            // The level badge reads 1 for the freshly logged-in viewer.
            assertEquals("1", text(row, R.id.level_tv));

            edit.setText("again");
            // The keyboard's send action is a second way to send, besides the button.
            edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
            // Consumes the echo of "again" so that the next await sees only packets sent later.
            guest.await("comment", "\"content\":\"again\"");
            // A comment with no nickname field; its row falls back to the fixed guest label.
            guest.send("{\"cmd\":\"comment\",\"content\":\"hi\",\"sucid\":3}");
            assertEquals("游客", text(row(a, "hi"), R.id.name_tv));
        }
    }

    @Test
    public void arrivalsJoinTheAudienceRowAndDeparturesLeaveIt() throws Exception {
        VideoPlayActivity a = open();
        // The audience adapter, read again on each poll, starts with just this viewer.
        RecyclerView.Adapter<?> audience = ((RecyclerView) a.findViewById(R.id.user_list_view)).getAdapter();
        TextView name = (TextView) a.findViewById(R.id.show_name_view);
        // A short idle lets the entry banner show the viewer's own arrival first.
        idle(100);
        assertEquals("Carol 进入直播间", name.getText().toString());
        Guest guest = new Guest();
        // The guest's join adds a second audience entry.
        waitFor(() -> audience.getItemCount() == 2);
        // The guest's arrival is asserted only after 2.5 s of idling, so the banner is expected to
        // move on to it rather than replace the first arrival at once.
        idle(2500);
        assertEquals("游客 进入直播间", name.getText().toString());
        // Closed by hand instead of with try-with-resources, so that the departure happens inside
        // the test and can be observed.
        guest.close();
        waitFor(() -> audience.getItemCount() == 1);
        // After the departure, the one remaining entry is this viewer.
        assertEquals(me, ((tv.garvoza.play.adapter.UserAdapter) audience).getUserAt(0).getMemberid());
    }

    @Test
    public void roomInfoShowsOnlineCoinsAndTheLiveTimer() throws Exception {
        VideoPlayActivity a = open();
        TextView online = (TextView) a.findViewById(R.id.online_tv);
        TextView status = (TextView) a.findViewById(R.id.status_tv);
        TextView coins = (TextView) a.findViewById(R.id.guardian_list);
        try (Guest guest = new Guest()) {
            // The online count includes both the viewer and the guest.
            waitFor(() -> "2人".equals(online.getText().toString()));
            idle(1000);
            // The live timer is formatted as hh:mm:ss and is still under ten seconds this early.
            assertTrue(status.getText().toString(), status.getText().toString().matches("00:00:0\\d"));
            // An array so that the anonymous callback can set the flag the waitFor lambda reads.
            final boolean[] bought = {false};
            new BuyGiftsRequest() {
                @Override
                public void onFinish(boolean isSuccess, String msg, WalletBean data) {
                    bought[0] = isSuccess;
                }
            }.start(bean.getMemberid(), me, 2, 0, bean.getScid());
            waitFor(() -> bought[0]);
            // Pushing status 10 again makes the server resend room info, which carries the
            // anchor's coin total.
            ImServer.setStatus(bean.getScid(), 10);
            // The coin label shows 10 after gift 2 is bought in this room.
            waitFor(() -> coins.getText().toString().equals("金币: 10"));
        }
        // After the guest's socket closes, the online count drops back to one.
        waitFor(() -> "1人".equals(online.getText().toString()));
    }

    @Test
    public void aTapOnThePlayerSendsHeartsToEveryViewer() throws Exception {
        VideoPlayActivity a = open();
        FloatingHeartView hearts = (FloatingHeartView) a.findViewById(R.id.floating_heart_view);
        try (Guest guest = new Guest()) {
            ((ViewGroup) a.findViewById(R.id.player_layout)).getChildAt(0).performClick();
            // The guest receives the praise with a count of "1" as a string.
            guest.await("praise", "\"praises\":\"1\"");
            // The tap leaves two hearts in the view's list.
            waitFor(() -> hearts(hearts) == 2);
            guest.send("{\"cmd\":\"praise\",\"count\":1}");
            // A praise arriving from the guest adds one more heart.
            waitFor(() -> hearts(hearts) == 3);
        }
    }

    @Test
    public void typeSixOpensTheMessageDialogOthersAreColouredRows() throws Exception {
        VideoPlayActivity a = open();
        ViewGroup dialogs = (ViewGroup) a.findViewById(R.id.dialog_frame);
        // A system message with no type becomes a chat row.
        ImServer.message(bean.getScid(), "欢迎来到直播间");
        TextView row = (TextView) row(a, "欢迎来到直播间").findViewById(R.id.content_tv);
        // The row's text is coloured with exactly one ForegroundColorSpan.
        assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ForegroundColorSpan.class).length);
        // Type 6 is sent to the dialog frame as a MessageDialog instead of the chat list.
        ImServer.message(bean.getScid(), "请文明发言", 6);
        waitFor(() -> dialogs.getChildCount() == 1);
        assertTrue(dialogs.getChildAt(0) instanceof MessageDialog);
        assertEquals("请文明发言", text(dialogs.getChildAt(0), R.id.msg_tv));
        // The chat list still holds only the earlier row, so the type-6 message was not added to
        // it.
        assertEquals(1, chatList(a).getAdapter().getItemCount());
    }

    /** A system row about a viewer shows its words whole, whether the name leads them or not. */
    @Test
    public void systemRowsNamingAViewerKeepTheirWords() throws Exception {
        VideoPlayActivity a = open();
        ImServer.message(bean.getScid(), "Carol 关注了主播", "Carol");
        // row() matches the full text, so it finds the row only if no words were cut from around
        // the name.
        row(a, "Carol 关注了主播");
        ImServer.message(bean.getScid(), "欢迎 Carol 来到直播间", "Carol");
        row(a, "欢迎 Carol 来到直播间");
    }

    @Test
    public void anchorAwayShowsOneWaitingPageUntilBack() throws Exception {
        VideoPlayActivity a = open();
        // Status 3 from the server shows a WaitAnchorFragment.
        ImServer.setStatus(bean.getScid(), 3);
        waitFor(() -> waiting(a) == 1);
        try (Guest guest = new Guest()) {
            // the guest's arrival repeats status 3 in the room info
            waitFor(() -> chatAudience(a) == 2);
            idle(500);
            // After the repeated status 3 has had time to arrive, there is still only one waiting
            // page.
            assertEquals(1, waiting(a));
            // Status 4 takes the waiting page away.
            ImServer.setStatus(bean.getScid(), 4);
            waitFor(() -> waiting(a) == 0);
        }
    }

    @Test
    public void endOfLiveShowsCoverDurationAndViewersOnceOnly() throws Exception {
        VideoPlayActivity a = open();
        try (Guest guest = new Guest()) {
            // The guest joins and leaves, so the room has had two viewers in total while only one
            // is still present.
            waitFor(() -> chatAudience(a) == 2);
        }
        // Status 1 ends the live and swaps the end page in.
        ImServer.setStatus(bean.getScid(), 1);
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.end_live_frame) instanceof PlayEndFragment);
        Fragment end = a.getSupportFragmentManager().findFragmentById(R.id.end_live_frame);
        // The end page shows the duration as mm:ss, still under ten seconds.
        assertTrue(text(end.getView(), R.id.time_tv).matches("直播时长:00:0\\d"));
        // The viewer total counts the guest who has already left.
        assertEquals("2\n累计观看", text(end.getView(), R.id.person_num));
        assertEquals(View.VISIBLE, end.getView().findViewById(R.id.cover_iv).getVisibility());
        // The chat fragment is removed once the live ends.
        assertEquals(null, a.getSupportFragmentManager().findFragmentById(R.id.chat_layout));
        // the stream's end, arriving after the room's
        a.onEvent(21);
        // Gives the second end event time to run before the end pages are counted.
        idle(1000);
        // Counts every attached PlayEndFragment; null entries add nothing, because instanceof is
        // false for them.
        int ends = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            ends += f instanceof PlayEndFragment ? 1 : 0;
        }
        assertEquals(1, ends);
        // The second end event leaves the total as it was.
        assertEquals("2\n累计观看", text(end.getView(), R.id.person_num));
    }

    @Test
    public void paidDanmakuFliesAcrossEveryScreenAndOpensTheSendersCard() throws Exception {
        VideoPlayActivity a = open();
        List<View> flown = new ArrayList<>();
        ((ViewGroup) a.findViewById(R.id.danmaku)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        try (Guest guest = new Guest()) {
            EditText edit = danmakuInput(a);
            // The hint shows the danmaku price once it has loaded.
            assertEquals("弹幕1金币一条", edit.getHint().toString());
            long coins = WalletBean.bean.getGoldcoin().longValue();
            edit.setText("飞起来");
            a.findViewById(R.id.btn_send).performClick();
            // The coin is taken from the local wallet at once on send, before the server's reply.
            assertEquals(coins - 1, WalletBean.bean.getGoldcoin().longValue());
            // The guest receives the message as a comment packet flagged isDanmaku.
            assertTrue(guest.await("comment", "\"isDanmaku\":true").contains("\"content\":\"飞起来\""));
            waitFor(() -> flown.size() == 1);
            assertEquals("Carol", text(flown.get(0), R.id.name));
            assertEquals("飞起来", text(flown.get(0), R.id.message));
            // The anchor's coin label rises to 1 from the single danmaku.
            waitFor(() -> text(a.findViewById(R.id.info_layout), R.id.guardian_list).equals("金币: 1"));
            // Tapping the flying view opens the sender's UserInfoView in the dialog frame.
            flown.get(0).performClick();
            idle(500);
            assertTrue(((ViewGroup) a.findViewById(R.id.dialog_frame)).getChildAt(0) instanceof UserInfoView);
        }
    }

    @Test
    public void emptyInputSendsNothing() throws Exception {
        VideoPlayActivity a = open();
        try (Guest guest = new Guest()) {
            EditText edit = input(a);
            // Input that is only whitespace is refused with a toast.
            edit.setText("   ");
            a.findViewById(R.id.btn_send).performClick();
            assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
            edit = danmakuInput(a);
            long coins = WalletBean.bean.getGoldcoin().longValue();
            edit.setText(" ");
            a.findViewById(R.id.btn_send).performClick();
            assertEquals("弹幕内容不能为空", ShadowToast.getTextOfLatestToast());
            // A refused empty danmaku costs nothing.
            assertEquals(coins, WalletBean.bean.getGoldcoin().longValue());
            ((CompoundButton) a.findViewById(R.id.danma_switch_button)).setChecked(false);
            edit.setText("x");
            a.findViewById(R.id.btn_send).performClick();
            // the first comment the room hears is the one with text
            assertTrue(guest.await("comment", "").contains("\"content\":\"x\""));
        }
    }

    @Test
    public void commentsAreCutAtThirtyAndDanmakuAtTwenty() throws Exception {
        VideoPlayActivity a = open();
        try (Guest guest = new Guest()) {
            // Forty characters: ten characters repeated four times.
            String forty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
            EditText edit = input(a);
            edit.setText(forty);
            // The input limit cuts plain comments to the first 30 characters as they are typed.
            assertEquals(forty.substring(0, 30), edit.getText().toString());
            a.findViewById(R.id.btn_send).performClick();
            guest.await("comment", "\"content\":\"" + forty.substring(0, 30) + "\"");
            edit = danmakuInput(a);
            edit.setText(forty);
            // With the danmaku switch on, the same text is cut to 20 characters.
            assertEquals(forty.substring(0, 20), edit.getText().toString());
        }
    }

    @Test
    public void shortBalanceAsksToChargeAndOpensThePayScreen() throws Exception {
        VideoPlayActivity a = open();
        EditText edit = danmakuInput(a);
        // A zero balance before sending forces the charge prompt.
        WalletBean.bean.setGoldcoin(0L);
        edit.setText("没钱了");
        a.findViewById(R.id.btn_send).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The typed text is kept while the prompt is up.
        assertEquals("没钱了", edit.getText().toString());
        // The charge button closes the dialog and starts the pay activity.
        dialog.findViewById(R.id.dialog_charge_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("com.valvivio.custom.View.activity.PayActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedBuyGivesTheCoinsBack() throws Exception {
        VideoPlayActivity a = open();
        EditText edit = danmakuInput(a);
        long coins = WalletBean.bean.getGoldcoin().longValue();
        // An unreachable host makes the gift purchase behind the danmaku fail.
        BaseHttpRequest.BASE_PROTOCOL = "http://down.";
        edit.setText("断网了");
        a.findViewById(R.id.btn_send).performClick();
        // The coin is taken at once, as for a successful send.
        assertEquals(coins - 1, WalletBean.bean.getGoldcoin().longValue());
        // The failed purchase gives the coin back, and a toast reports it.
        waitFor(() -> WalletBean.bean.getGoldcoin() == coins);
        assertNotNull(ShadowToast.getLatestToast());
    }

    // ---- the room and its views

    /** Opens the room as the list does, with the real ChatService's binder, once the viewer is in the IM room. */
    private VideoPlayActivity open() throws Exception {
        // Opens the room through the shared helper.
        VideoPlayActivity a = openRoom(bean, 600000);
        // The viewer counts as in the room only once the IM server lists it in the audience.
        waitFor(() -> chatAudience(a) == 1);
        return a;
    }

    /** The chat input, as it is once the keyboard is up (the activity's keyboard workaround calls hideChatEdit). */
    private static EditText input(VideoPlayActivity a) {
        ((ChatFragment) a.getSupportFragmentManager().findFragmentById(R.id.chat_layout)).hideChatEdit(false, 0);
        // hideChatEdit(false, 0) must leave the send layout showing, or the caller would be typing
        // into a hidden input.
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_msg_layout).getVisibility());
        return (EditText) a.findViewById(R.id.edit_chat);
    }

    /** The input with the danmaku switch on, once the wallet and the danmaku price (in the hint) are in. */
    private static EditText danmakuInput(VideoPlayActivity a) throws Exception {
        EditText edit = input(a);
        CompoundButton danmaku = (CompoundButton) a.findViewById(R.id.danma_switch_button);
        // Each poll switches danmaku off and on again, so the switch handler reruns and reloads
        // the price hint until the wallet is set and the hint no longer holds the loading text.
        waitFor(() -> {
            danmaku.setChecked(false);
            danmaku.setChecked(true);
            return WalletBean.bean != null && !edit.getHint().toString().contains("正在加载");
        });
        return edit;
    }

    private static RecyclerView chatList(VideoPlayActivity a) {
        return (RecyclerView) a.findViewById(R.id.message_list_view);
    }

    /** The chat row (text or system) whose message reads text, as laid out on screen. */
    private static View row(VideoPlayActivity a, String text) throws Exception {
        // An array so that the lambda can hand the matched row back out.
        View[] found = {null};
        waitFor(() -> {
            // Each poll idles first so that newly posted rows are laid out as child views.
            idle(50);
            RecyclerView list = chatList(a);
            // Only the list's attached children are searched, so a row scrolled off screen is not
            // found.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Text rows and system rows keep their message in different views, so both ids are
                // tried.
                for (int id : new int[]{R.id.msg_tv, R.id.content_tv}) {
                    TextView tv = (TextView) row.findViewById(id);
                    if (tv != null && text.equals(tv.getText().toString())) {
                        found[0] = row;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int chatAudience(VideoPlayActivity a) {
        // The number of entries in the audience list; open() and several tests poll it.
        return ((RecyclerView) a.findViewById(R.id.user_list_view)).getAdapter().getItemCount();
    }

    private static int waiting(VideoPlayActivity a) {
        // Counts the attached WaitAnchorFragments, so a duplicate waiting page shows up as 2.
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            n += f instanceof WaitAnchorFragment ? 1 : 0;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static int hearts(FloatingHeartView view) throws Exception {
        // Reads the view's private hearts list by reflection; renaming that field breaks this
        // helper with NoSuchFieldException.
        Field field = FloatingHeartView.class.getDeclaredField("hearts");
        field.setAccessible(true);
        return ((List<Object>) field.get(view)).size();
    }

    /** A second viewer: a guest on a raw socket of the IM server, in this test's room. */
    private class Guest implements Closeable {
        /**
         * Field initializers run before the constructor body, so the socket is connected before
         * login is sent.
         */
        final Socket socket = new Socket("127.0.0.1", ImServer.PORT);
        /**
         * UTF-8 on both ends keeps Chinese text in packets intact.
         */
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

        Guest() throws Exception {
            // A 10 s read timeout makes await fail with SocketTimeoutException instead of hanging
            // when no packet comes.
            socket.setSoTimeout(10000);
            // Logs in as user 0, which the room shows as a guest.
            send("{\"cmd\":\"login\",\"user\":\"0\",\"credential\":\"0_null\"}");
            send("{\"cmd\":\"joinLive\",\"scid\":\"" + bean.getScid() + "\"}");
            // Returns only after the server confirms the join, so the guest is in the room before
            // any test goes on.
            await("loginLive", "");
        }

        void send(String line) throws IOException {
            // Each packet is one JSON object ending in a newline, matching the line-based reads in
            // await.
            socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }

        /** The next packet of this cmd; it must hold part. */
        String await(String cmd, String part) throws IOException {
            // Packets of other cmds are read and dropped, so they cannot be awaited later.
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("{\"cmd\":\"" + cmd + "\"")) {
                    // Only the first packet of the cmd is checked; if it lacks part, the assertion
                    // fails rather than reading further.
                    assertTrue(line, line.contains(part));
                    return line;
                }
            }
            // Reached when the server closes the stream before a packet of the cmd arrives.
            throw new AssertionError("no " + cmd);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
