/*
 * Calls the app's HTTP request classes directly against the servers started for the class. Each
 * anonymous onFinish pushes an {ok, msg, data} array onto done, and next() takes entries off in
 * the order the callbacks fired. Tests cover gift lists stored in GiftDao, gift purchases and
 * balance limits, red packet shares, recharge orders, follow and mute flags on the member card,
 * replay and end-of-live data, failed downloads and server refusals. Some tests set server-side
 * state directly through Members, Rooms and Pay. wallet() reads the wallet of whichever member
 * logged in most recently.
 */
package tv.garvoza.play.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.waitFor;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.Members;
import standin.Pay;
import standin.Rooms;
import standin.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.DownloadRequest;
import tv.garvoza.base.network.OnProgressChangedListener;
import tv.garvoza.gift.request.BuyGiftsRequest;
import tv.garvoza.gift.request.GetGiftsListRequest;
import tv.garvoza.gift.request.GetWalletRequest;
import tv.garvoza.gift.request.WithdrawRequest;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.bean.OpenRedBean;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PlaybackEventBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.net.pay.CreateOrderRequest;
import tv.garvoza.play.net.pay.GetPayListRequest;
import tv.garvoza.play.util.LikeUtil;

/** The room's requests against the stand-in live API and pay hosts; each callback's (ok, msg, data) is queued. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * A fixed address passed to every request that takes one.
     */
    private static final String IP = "10.0.0.2";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe queue, because callbacks may run on threads other than the test's.
     */
    private final BlockingQueue<Object[]> done = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void giftListFillsGiftDao() throws Exception {
        new GetGiftsListRequest(app) {
            public void onFinish(boolean ok, String msg, GiftResponseBean data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(IP);
        // The call must succeed before the local gift store is read.
        assertTrue((Boolean) next()[0]);
        GiftDao dao = new GiftDao(app);
        List<Integer> ids = new ArrayList<>();
        for (GiftBean gift : dao.getGifts()) {
            ids.add(gift.getGiftid());
        }
        // Gift ids 2 to 6 are stored as gifts, in order, while id 1 goes to the danmaku list.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), ids);
        assertEquals(1, dao.getDanmaku().get(0).getGiftid());
        // The second stored gift, id 3, keeps its file URL.
        assertEquals("http://cdn.example/gift/3.zip", dao.getGifts().get(1).getFileurl());
    }

    @Test
    public void boughtGiftTakesTheBalanceAndCountsForTheAnchor() throws Exception {
        long anchor = loginMember("anchor");
        long fan = loginMember("fan");
        // wallet() reads the most recent login, the fan, who starts at Pay.START.
        assertEquals(Pay.START, (long) wallet().getGoldcoin());
        buy(anchor, fan, 3);
        Object[] bought = next();
        assertTrue((Boolean) bought[0]);
        // Gift 3 leaves the fan at 500, both in the returned wallet and on a fresh read, so it
        // costs Pay.START minus 500.
        assertEquals(500L, (long) ((WalletBean) bought[2]).getGoldcoin());
        assertEquals(500L, (long) wallet().getGoldcoin());

        new GetWalletInnerRequest() {
            public void onFinish(WalletInnerVoBean bean, boolean ok) {
                done.add(new Object[]{ok, null, bean});
            }
        }.start(anchor, IP);
        // The anchor's received-gift total equals the 500 coins spent.
        assertEquals(500L, ((WalletInnerVoBean) next()[2]).getGiftgetgoldcoin());
        new ContributionListRequest() {
            public void onFinish(boolean ok, String msg, ResponseDataBean<RecommendExpertBean> data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(String.valueOf(anchor), 1);
        ResponseDataBean<RecommendExpertBean> ranking = data(next());
        // The fan tops the anchor's ranking, with the whole 500 coins.
        assertEquals(fan, ranking.getList().get(0).getMemberid());
        assertEquals(500L, ranking.getAllgoldcoin());
    }

    @Test
    public void shortBalanceIsRefusedAndKept() throws Exception {
        long anchor = loginMember("anchor");
        long fan = loginMember("fan");
        // Gift 3 costs Pay.START minus 500, and two buys take the balance to 0, which makes the
        // start balance 1000 and each buy 500.
        for (int i = 0; i < 2; i++) {
            buy(anchor, fan, 3);
            assertTrue((Boolean) next()[0]);
        }
        buy(anchor, fan, 3);
        Object[] refused = next();
        // The third buy is refused, with the server's message and the balance still 0.
        assertFalse((Boolean) refused[0]);
        assertEquals("金币不足", refused[1]);
        assertEquals(0L, (long) wallet().getGoldcoin());
    }

    @Test
    public void redPacketIsSplitAmongItsFirstFiveOpeners() throws Exception {
        long sender = loginMember("sender");
        new SendRedRequest() {
            public void onFinish(boolean ok, String msg, GiftBean data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start("6", String.valueOf(sender), "room1", "0");
        GiftBean packet = data(next());
        // The packet holds 100 coins, taken from the sender's balance.
        assertEquals(100, packet.getpacketGoldCoin());
        assertEquals(Pay.START - 100, (long) wallet().getGoldcoin());

        long total = 0;
        // Six new members open the same packet; the first five succeed and the sixth is refused.
        for (int i = 0; i < 6; i++) {
            long opener = loginMember("opener");
            open(opener, sender, packet);
            Object[] opened = next();
            assertEquals(i < 5, opened[0]);
            // Each opener starts at Pay.START, so the difference is that opener's share.
            total += wallet().getGoldcoin() - Pay.START;
            if (i == 0) {
                // The first opener tries again and is refused with a message.
                open(opener, sender, packet);
                assertEquals("已经领过了", next()[1]);
            }
        }
        // The five shares add up to exactly the 100 coins put in.
        assertEquals(100, total);
    }

    @Test
    public void rechargeOrderCreditsCoinsOnlyOncePaid() throws Exception {
        long me = loginMember("buyer");
        new GetPayListRequest() {
            public void onFinish(boolean ok, String msg, ProductLBean data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(me, "1", IP);
        ProductLBean products = data(next());
        // Three products are listed, and the second has id 102.
        assertEquals(3, products.getList().size());
        assertEquals(102, products.getList().get(1).getProductid());

        new CreateOrderRequest() {
            public void onFinish(boolean ok, OrderBean bean) {
                done.add(new Object[]{ok, null, bean});
            }
        }.start(me, 1, 102, IP);
        String orderid = ((OrderBean) next()[2]).getOrderid();
        // Creating the order does not credit any coins.
        assertEquals(Pay.START, (long) wallet().getGoldcoin());
        Pay.markPaid(orderid);
        // Marking the order paid twice must still credit it only once.
        Pay.markPaid(orderid);
        new WithdrawRequest() {
            public void onFinish(WalletBean bean, boolean ok) {
                done.add(new Object[]{ok, null, bean});
            }
        }.start(me, IP);
        // The wallet read after payment shows exactly 330 coins added to Pay.START.
        assertEquals(Pay.START + 330, (long) ((WalletBean) next()[2]).getGoldcoin());
    }

    @Test
    public void followAndNoSpeakShowOnTheMemberCard() throws Exception {
        long viewer = loginMember("viewer");
        long anchor = loginMember("anchor");
        new ToFollowRequest() {
            public void onFinish(boolean ok, String msg, Map<Long, Integer> data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(viewer);
        // After the follow, the returned map holds 1 for the viewer.
        assertEquals(1, (int) this.<Map<Long, Integer>>data(next()).get(viewer));
        new NoSpeakRequest() {
            public void onFinish(boolean ok, String msg, Map<Long, Integer> data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(viewer);
        assertTrue((Boolean) next()[0]);
        RoomMemberBean card = card(viewer, anchor);
        // The card shows the follow, the fan count and the mute together.
        assertEquals(1, card.getFanstotal());
        assertEquals(1, card.getIsfocus());
        assertEquals(1, card.getIsblack());

        // Lifting the mute succeeds once, and the second try fails.
        for (int i = 0; i < 2; i++) {
            new CancleBlackRequest() {
                public void onFinish(boolean ok, String msg, Map<Long, Integer> data) {
                    done.add(new Object[]{ok, msg, data});
                }
            }.start(viewer);
            assertEquals(i == 0, next()[0]);
        }
        new UnFollowRequest() {
            public void onFinish(boolean ok, String msg, Integer data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(viewer);
        // Unfollowing returns 0.
        assertEquals(0, (int) this.<Integer>data(next()));
        card = card(viewer, anchor);
        // Each of the three flags is back to 0.
        assertEquals(0, card.getFanstotal() + card.getIsfocus() + card.getIsblack());
    }

    /** A room's audience without its anchor, replay events by 5 s windows, likes and gifts in the end-of-live summary. */
    @Test
    public void roomListsReplayEventsAndEndOfLive() throws Exception {
        long viewer = loginMember("viewer");
        long anchor = loginMember("anchor");
        String scid = "live" + anchor;
        LiveBean live = new LiveBean();
        live.setScid(scid);
        live.setMemberid(anchor);
        // Both the anchor and the viewer are in the room's viewer set, but the member list should
        // leave the anchor out.
        Members.viewers.put(scid, new LinkedHashSet<>(Arrays.asList(anchor, viewer)));
        // Replay events at 3000 ms and 7000 ms.
        Members.events.put(scid, Arrays.asList(event(3000, "hi"), event(7000, "later")));

        new PlaybackMembersRequest() {
            public void onFinish(boolean ok, String msg, ResponseDataBean<UserBean> data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(live, 1);
        ResponseDataBean<UserBean> members = data(next());
        // The total counts both members, while the list holds only the viewer.
        assertEquals(2, members.getTotal());
        assertEquals(1, members.getList().size());
        assertEquals(viewer, members.getList().get(0).getMemberid());
        new PlaybackEventRequest() {
            public void onFinish(boolean ok, String msg, ResponseDataBean<PlaybackEventBean> data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(scid, 5000);
        ResponseDataBean<PlaybackEventBean> events = data(next());
        assertEquals("hi", events.getList().get(0).getContent());
        assertEquals(1, events.getList().size());

        Rooms.Room room = new Rooms.Room();
        room.scid = scid;
        room.memberid = anchor;
        room.status = 10;
        // Adds a live room for the anchor; the finally block removes it even if an assertion
        // fails.
        Rooms.list.add(room);
        try {
            new GetLiveInfo() {
                public void onFinish(boolean ok, String msg, LiveBean data) {
                    done.add(new Object[]{ok, msg, data});
                }
            }.start(anchor);
            assertEquals(scid, this.<LiveBean>data(next()).getScid());
            new LikeUtil().add(app, scid, 0);
            // Two likes for the room, which the server counts asynchronously, hence the waitFor
            // below.
            new LikeUtil().add(app, scid, 0);
            // A gift 5 bought in this room supplies the summary's 50 coins.
            buy(anchor, loginMember("fan"), 5, scid);
            assertTrue((Boolean) next()[0]);
            waitFor(() -> Integer.valueOf(2).equals(Members.praises.get(scid)));
            new SaveVideoRequest() {
                public void onFinish(boolean ok, String msg, SaveVideoBean data) {
                    done.add(new Object[]{ok, msg, data});
                }
            }.start(scid, 0);
            SaveVideoBean summary = data(next());
            assertEquals(2, summary.getPraises());
            assertEquals(50, summary.getGoldcoins());
            // Hits counts the two members in the viewer set.
            assertEquals(2, summary.getHits());
            // Saving the video takes the room off the live list.
            assertFalse(Rooms.list.contains(room));
        } finally {
            Rooms.list.remove(room);
        }
    }

    /** A download whose host can't be reached ends, failed, by either method. */
    @Test
    public void unreachableDownloadReportsItsFailure() throws Exception {
        DownloadRequest request = new DownloadRequest() {
            public String getRequestUrl() {
                return "http://nowhere.invalid/gift.zip";
            }
        };
        List<Boolean> ends = new ArrayList<>();
        OnProgressChangedListener listener = new OnProgressChangedListener() {
            public void onTotalSize(long totalSize) {
            }

            public void onProgressChanged(long progress) {
            }

            public void onFinish(boolean success) {
                ends.add(success);
            }
        };
        File file = new File(app.getCacheDir(), "gift.zip");
        // Both methods are given the same failing host, and ends is checked straight after both
        // calls, so each one reports its failure before returning.
        request.get(null, file, listener);
        request.post(null, file, listener);
        assertEquals(Arrays.asList(false, false), ends);
    }

    /** A refusal reaches onFinish with the server's message; a logged-out wallet read still parses, carrying 4003. */
    @Test
    public void failedRequestsCarryTheServerVerdict() throws Exception {
        long anchor = loginMember("anchor");
        new GetLiveInfo() {
            public void onFinish(boolean ok, String msg, LiveBean data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(anchor);
        Object[] notLive = next();
        assertFalse((Boolean) notLive[0]);
        assertEquals("主播未开播", notLive[1]);
        // A refusal carries no data.
        assertNull(notLive[2]);

        // Logs in an empty member, so wallet() asks for the wallet of a member with no login.
        MemberBean.login(new MemberBean());
        assertEquals(4003, wallet().getResult());
    }

    private static Map<String, Object> event(int ts, String content) {
        // Builds one replay event of type 0 at ts milliseconds.
        Map<String, Object> event = new HashMap<>();
        event.put("ts", ts);
        event.put("type", 0);
        event.put("content", content);
        return event;
    }

    private void buy(long anchor, long fan, int giftid) {
        // Buys in room1 when a test does not care about the room.
        buy(anchor, fan, giftid, "room1");
    }

    private void buy(long anchor, long fan, int giftid, String scid) {
        new BuyGiftsRequest() {
            public void onFinish(boolean ok, String msg, WalletBean data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(anchor, fan, giftid, 0, scid);
    }

    private void open(long opener, long sender, GiftBean packet) {
        new OpenRedRequest() {
            public void onFinish(boolean ok, String msg, OpenRedBean data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(IP, String.valueOf(opener), "room1", "6", String.valueOf(sender), String.valueOf(packet.getTimestamp()));
    }

    private WalletBean wallet() throws Exception {
        new GetWalletRequest() {
            public void onFinish(WalletBean bean, boolean ok) {
                done.add(new Object[]{ok, null, bean});
            }
        }.start(MemberBean.getInstance().getMemberid(), IP);
        return (WalletBean) next()[2];
    }

    private RoomMemberBean card(long member, long anchor) throws Exception {
        new GetRoomMemberRequest() {
            public void onFinish(boolean ok, String msg, RoomMemberBean data) {
                done.add(new Object[]{ok, msg, data});
            }
        }.start(member, anchor);
        return data(next());
    }

    private Object[] next() throws Exception {
        // Blocks until a callback has added an entry, then takes the oldest.
        waitFor(() -> !done.isEmpty());
        return done.poll();
    }

    @SuppressWarnings("unchecked")
    private <T> T data(Object[] result) {
        // Fails with the server's message unless ok is true or absent, then hands back the data,
        // cast unchecked to the caller's type.
        assertTrue(String.valueOf(result[1]), result[0] == null || (Boolean) result[0]);
        return (T) result[2];
    }
}
