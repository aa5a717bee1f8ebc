package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.loginMember;
import static standin.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvivio.custom.View.activity.PayActivity;
import com.yixia.xlibrary.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.locks.LockSupport;

import standin.Pay;
import standin.StandInServer;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.EventBusWalletBean;

/** The top-up screen against the pay stand-in: products per method, orders, the order check. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * The last wallet event posted while this instance was registered.
     */
    private EventBusWalletBean wallet;
    /**
     * Volatile, so a post delivered on another thread is visible to the polling in waitFor.
     */
    private volatile EventBusBean relogin;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus's default thread mode this runs on whichever thread posted the event.
     */
    @Subscribe
    public void onWallet(EventBusWalletBean bean) {
        wallet = bean;
    }

    @Subscribe
    public void onRelogin(EventBusBean bean) {
        relogin = bean;
    }

    @Test
    public void productsOfTheChosenMethodAreListed() throws Exception {
        login("pay-list");
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        // Three products for the default method plus one more row. That extra row is there even
        // when loading fails; failedProductListShowsTheServerMessage sees a count of 1.
        RecyclerView list = rows(activity, 3 + 1);
        assertEquals("1000", coins(activity));
        assertEquals("60 金币", text(list, 0, R.id.xkb_txt));
        assertEquals("￥98 元", text(list, 2, R.id.rmb_txt));
        assertEquals("多送120金币", text(list, 2, R.id.xkb_txt_tips));

        ((ViewGroup) activity.findViewById(R.id.content_layout)).getChildAt(1).performClick();
        // Clicking the second child of content_layout switches the payment method; the list must
        // then drop to two products plus the extra row.
        rows(activity, 2 + 1);
    }

    @Test
    public void orderLeftUnpaidIsReportedAndCreditsNothing() throws Exception {
        long me = login("pay-unpaid");
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        rows(activity, 4).getChildAt(0).performClick();
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // The order still exists on the server, but the balance shown is unchanged.
        assertEquals(1, Pay.orders(me).size());
        assertEquals("1000", coins(activity));
    }

    @Test
    public void paidOrderCreditsTheCoins() throws Exception {
        long me = login("pay-paid");
        EventBus.getDefault().register(this);
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        // The provider's notice reaches the server on its own, while the app polls the order.
        Thread provider = new Thread(() -> {
            // Polls up to 200 times at 50 ms, about 10 s, for the app's order to appear before
            // marking it paid. If no order appears, get(0) throws in this thread and the main
            // thread's waitFor times out.
            for (int i = 0; i < 200 && Pay.orders(me).isEmpty(); i++) {
                LockSupport.parkNanos(50_000_000);
            }
            Pay.markPaid(Pay.orders(me).get(0));
        });
        provider.start();
        rows(activity, 4).getChildAt(1).performClick();
        // 1000 to start, plus 330 from row 1's product; the view changes only after the app's
        // order check sees the order paid.
        waitFor(() -> "1330".equals(coins(activity)));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The wallet event posted on EventBus carries the same new balance.
        assertEquals("1330", wallet.getCion());
    }

    @Test
    public void failedProductListShowsTheServerMessage() throws Exception {
        // A blank MemberBean replaces the login left by any earlier test, so the product request
        // fails with the server's message.
        MemberBean.login(new MemberBean());
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Only the extra row remains, and the balance view stays empty.
        assertEquals(1, ((RecyclerView) activity.findViewById(android.R.id.list)).getAdapter().getItemCount());
        assertEquals("", coins(activity));
    }

    /** No network: no order is asked for. A refused order shows the server's message and ends the login. */
    @Test
    public void failedOrderShowsWhyAndHandsNothingOn() throws Exception {
        long me = login("pay-refused");
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        RecyclerView list = rows(activity, 4);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the toast appears at once, so it is checked right after the click
        // without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        assertEquals("网络飘到了火星，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Restores the saved network info before the second click.
        shadowOf(cm).setActiveNetworkInfo(online);
        EventBus.getDefault().register(this);
        // A blank member makes the server refuse the order; onRelogin must then receive an
        // EventBusBean.
        MemberBean.login(new MemberBean());
        list.getChildAt(0).performClick();
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Pay.orders(me).isEmpty());
        waitFor(() -> relogin != null);
    }

    /**
     * The xuid doubles as the nickname, so each test gets its own member and orders; the returned
     * memberid is what Pay.orders is queried with.
     */
    private static long login(String xuid) {
        return loginMember(xuid, xuid, "http://cdn.example/a.png", "10000000000");
    }

    private static RecyclerView rows(PayActivity activity, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // Both the adapter count and the laid-out children must match, because the tests click
        // children by index.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String coins(PayActivity activity) {
        return ((TextView) activity.findViewById(R.id.xkb_coin_tv)).getText().toString();
    }

    private static String text(RecyclerView list, int row, int id) {
        // Here row indexes the laid-out children, not adapter positions.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
