/*
 * Drives ChatService through its bound AIDL interface against the local IM and HTTP servers that
 * StandInServer starts. Each test binds a fresh service and registers a callback that records room
 * arrivals and text messages. It then calls loginRoom and waits on those records. One test opens a
 * second raw socket as a guest to check chat in both directions. Others cut the connection or make
 * the room config request fail, then check what the service does next.
 */
package tv.garvoza.play.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.ImServer;
import standin.StandInServer;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.play.IChatAidl;
import tv.garvoza.play.IReceiveMsgAidl;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

/** The chat connection: ChatService against the IM stand-in, with the room config from the live API. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    /**
     * Filled by the registered callback and polled through waitFor and arrived(); a copy-on-write
     * list lets that polling iterate while an append happens.
     */
    private final List<UserBean> arrivals = new CopyOnWriteArrayList<>();
    private final List<MsgBean> texts = new CopyOnWriteArrayList<>();
    private ServiceController<ChatService> controller;
    private IChatAidl chat;
    /**
     * Member id of the member logged in by setUp; arrivals and echoed texts are matched against
     * it.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // This member's nickname, Alice, later appears on the guest's member list and on echoed
        // comments.
        me = loginMember("chat-user", "Alice", "http://cdn.example/a.png", "13800000000");
        controller = Robolectric.buildService(ChatService.class).create();
        // onBind is called directly, so the test talks to the service's binder in-process with no
        // ServiceConnection.
        chat = IChatAidl.Stub.asInterface(controller.get().onBind(new Intent()));
        // Only room arrivals and text messages are recorded; the other callbacks accept their
        // events and drop them.
        chat.registerCallback(new IReceiveMsgAidl.Stub() {
            public boolean onUserInRoom(UserBean bean, boolean isAlone) {
                return arrivals.add(bean);
            }

            public boolean onUserOutRoom(UserBean bean) {
                return true;
            }

            public boolean onReceivePraise(int num) {
                return true;
            }

            public boolean onReceiveText(MsgBean bean) {
                return texts.add(bean);
            }

            public boolean onReceiveGift(GiftBean bean) {
                return true;
            }

            public boolean onReceiveRoomInfo(LiveRoomInfoBean bean) {
                return true;
            }

            public void onReceivePing() {
            }
        });
    }

    @After
    public void tearDown() {
        // Two tests point the static BASE_PROTOCOL at a failing prefix, so it is reset here even
        // when a test stops before resetting it itself.
        BaseHttpRequest.BASE_PROTOCOL = "http://test.";
        controller.destroy();
    }

    @Test
    public void chatRoundTripAndArrivals() throws Exception {
        chat.loginRoom("room-chat");
        // The service's own member must arrive once before a second client joins, so later counts
        // start from a known state.
        waitFor(() -> arrived(me) == 1);

        try (Socket guest = new Socket("127.0.0.1", ImServer.PORT)) {
            OutputStream out = guest.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(guest.getInputStream(), StandardCharsets.UTF_8));
            // The guest logs in as user 0 with the 0_null credential and joins the same room in
            // one write; the wire format lets joinLive go before the login answer.
            out.write(("{\"cmd\":\"login\",\"user\":\"0\",\"credential\":\"0_null\",\"room\":\"room-chat\"}\n"
                    + "{\"cmd\":\"joinLive\",\"scid\":\"room-chat\"}\n").getBytes(StandardCharsets.UTF_8));
            assertEquals("{\"cmd\":\"login\",\"code\":1}", in.readLine());
            // After the login answer, the room's member list must already name Alice.
            String members = in.readLine();
            assertTrue(members, members.startsWith("{\"cmd\":\"loginLive\"") && members.contains("\"nickname\":\"Alice\""));
            // Alice's callback must see the guest, member id 0, arrive.
            waitFor(() -> arrived(0) == 1);

            // Alice's own comment comes back to her as a text carrying her nickname and member id.
            chat.sendMessage("hello", 5);
            waitFor(() -> texts.size() == 1);
            assertEquals("hello", texts.get(0).getContent());
            assertEquals("Alice", texts.get(0).getNickname());
            assertEquals(me, texts.get(0).getMemberid());
            // Other packets may reach the guest before the comment, so lines are skipped until one
            // whose cmd is comment.
            String line;
            do {
                line = in.readLine();
            } while (!line.startsWith("{\"cmd\":\"comment\""));
            assertTrue(line, line.contains("\"content\":\"hello\""));

            // A comment from the guest reaches Alice under the nickname a guest is shown with.
            out.write("{\"cmd\":\"comment\",\"content\":\"hi\",\"sucid\":6}\n".getBytes(StandardCharsets.UTF_8));
            waitFor(() -> texts.size() == 2);
            assertEquals("游客", texts.get(1).getNickname());
        }
    }

    @Test
    public void lostConnectionLogsInAgain() throws Exception {
        chat.loginRoom("room-lost");
        waitFor(() -> arrived(me) == 1);
        // ImServer.kick drops the member's connection; a second arrival of the same member shows
        // the service logged in again.
        ImServer.kick(me);
        waitFor(() -> arrived(me) == 2);
        chat.sendMessage("back", 1);
        waitFor(() -> texts.size() == 1);
        // The resent message carries the first room's scid, so the relogin rejoined room-lost.
        assertEquals("room-lost", texts.get(0).getScid());
    }

    @Test
    public void failedConfigIsFetchedAgainAfterFiveSeconds() throws Exception {
        // Requests built on this prefix fail, so the room config cannot be fetched.
        BaseHttpRequest.BASE_PROTOCOL = "http://down.";
        chat.loginRoom("room-retry");
        // A main-looper task with a scheduled time is the retry set after the failure;
        // Robolectric's paused looper holds it until its clock is moved.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        BaseHttpRequest.BASE_PROTOCOL = "http://test.";
        // Real time passes but the looper's clock does not, so nobody may have logged in yet.
        Thread.sleep(500);
        assertEquals(0, arrived(me));
        // Moving the clock five seconds runs the retry, which now reaches the working prefix.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> arrived(me) == 1);
    }

    @Test
    public void failedConfigIsNotFetchedAgainOnceTheServiceIsDestroyed() throws Exception {
        BaseHttpRequest.BASE_PROTOCOL = "http://down.";
        chat.loginRoom("room-gone");
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        BaseHttpRequest.BASE_PROTOCOL = "http://test.";
        // Destroying the service before the retry's time comes must keep the retry from logging
        // in.
        controller.destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Gives any login set off by the clock move a second of real time to show up before the
        // count is checked.
        Thread.sleep(1000);
        assertEquals(0, arrived(me));
    }

    /**
     * Counts rather than just finds, so a relogin that adds the same member again can be told
     * apart.
     */
    private int arrived(long memberid) {
        int n = 0;
        for (UserBean u : arrivals) {
            if (u.getMemberid() == memberid) {
                n++;
            }
        }
        return n;
    }
}
