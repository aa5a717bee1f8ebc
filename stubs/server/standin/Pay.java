package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.MD5;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.base.util.ZLibUtil;
import tv.garvoza.play.util.SignUtil;

import static standin.LiveApi.failure;
import static standin.StandInServer.map;

/**
 * The pay hosts (pay.liveapp.example: gifts and wallets; pay.service.example: red packets, products
 * and recharge orders). Every request carries one field, `payparams`: "k=v&…&sign=…" encrypted with
 * the pay key; the sign must match the fields. The member is the one `_secdata` names, and must be
 * the one the fields name. Each new member's wallet starts with START coins. An order adds its coins
 * only once it is paid (markPaid stands in for the payment provider's notice). Replies are zlib JSON.
 */
public class Pay {

    public static final long START = 1000;
    private static final Map<Long, Wallet> wallets = new ConcurrentHashMap<>();
    /** Products by pay method. */
    private static final Map<String, List<Map<String, Object>>> products = new HashMap<>();
    /** Orders by orderid: memberid, coins, paid. */
    private static final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private static final AtomicLong nextOrder = new AtomicLong(1);

    static {
        products.put("1", Arrays.asList(product(101, 6, 60, 0), product(102, 30, 300, 30), product(103, 98, 980, 120)));
        products.put("2", Arrays.asList(product(201, 6, 60, 0), product(202, 30, 300, 30)));
    }

    static class Wallet {
        long goldcoin = START, diamond, received;

        synchronized boolean take(int coins) {
            if (goldcoin < coins) {
                return false;
            }
            goldcoin -= coins;
            return true;
        }

        synchronized void add(long coins) {
            goldcoin += coins;
        }

        /** A gift received: its price counts as gift income, its diamonds are the anchor's. */
        synchronized void receive(int coins, int diamonds) {
            received += coins;
            diamond += diamonds;
        }

        synchronized Map<String, Object> bean(long memberid) {
            return map("memberid", memberid, "goldcoin", goldcoin, "diamond", diamond, "totaldiamond", diamond,
                    "totalcash", diamond / 10.0, "giftincomesum", received);
        }
    }

    static Wallet wallet(long memberid) {
        return wallets.computeIfAbsent(memberid, k -> new Wallet());
    }

    static Map<String, Object> ok(Object data) {
        return map("result", 1, "msg", "", "data", data);
    }

    private static Map<String, Object> product(int id, int price, int goldcoin, int subsidy) {
        return map("productid", id, "price", price, "goldcoin", goldcoin, "subsidygoldcoin", subsidy,
                "saleinfo", subsidy > 0 ? "多送" + subsidy + "金币" : "");
    }

    static byte[] reply(String path, StandInServer.Request req) throws Exception {
        Object reply = handle(path, req);
        return reply == null ? null : ZLibUtil.compress(StandInServer.utf8(StandInServer.gson.toJson(reply)));
    }

    private static Object handle(String path, StandInServer.Request req) {
        Map<String, String> p = payparams(req);
        if (p == null) {
            return failure(5001, "签名错误");
        }
        if (path.equals("/gift/api/get_gift_list")) {
            return Gifts.list();
        }
        Map<String, Object> caller = LiveApi.caller(req);
        long me = caller == null ? 0 : (Long) caller.get("memberid");
        String named = p.get(path.endsWith("/open") ? "toid" : p.containsKey("fromid") ? "fromid" : "memberid");
        if (path.equals("/wallet/api/get_inner_wallet")) {
            return ok(map("giftgetgoldcoin", wallet(Long.parseLong(named)).received));
        }
        if (caller == null || !String.valueOf(me).equals(named)) {
            return failure(4003, "请重新登录");
        }
        switch (path) {
            case "/gift/api/buy_gift":
                return Gifts.buy(p, me);
            case "/wallet/api/get_simple_wallet":
            case "/wallet/api/get_wallet":
                return ok(wallet(me).bean(me));
            case "/redPacket/api/buy":
                return Gifts.sendRed(p, me);
            case "/redPacket/api/open":
                return Gifts.openRed(p, me);
            case "/product/api/get_product_list":
                List<Map<String, Object>> list = products.get(p.get("paytype"));
                return list == null ? failure(6001, "不支持的支付方式") : ok(map("goldcoin", wallet(me).goldcoin, "list", list));
            case "/inpour/api/create_inpour_order":
                return order(p, me);
            default:
                return null;
        }
    }

    /** The fields of payparams, or null when it does not decrypt or its sign does not match. */
    private static Map<String, String> payparams(StandInServer.Request req) {
        Map<String, String> p = new HashMap<>();
        try {
            StandInServer.Request.parse(XXTEA.decrypt(req.get("payparams"), ConstantKey.getKey563()), p, false);
        } catch (Exception e) {
            return null;
        }
        String sign = p.remove("sign");
        return SignUtil.getSign(p).equals(sign) ? p : null;
    }

    private static Object order(Map<String, String> p, long me) {
        Map<String, Object> product = null;
        for (Map<String, Object> candidate : products.getOrDefault(p.get("paytype"), new ArrayList<>())) {
            if (String.valueOf(candidate.get("productid")).equals(p.get("productid"))) {
                product = candidate;
            }
        }
        if (product == null) {
            return failure(6002, "商品不存在");
        }
        String orderid = String.format("%s%06d", p.get("paytime"), nextOrder.getAndIncrement());
        orders.put(orderid, map("memberid", me, "coins", (int) product.get("goldcoin") + (int) product.get("subsidygoldcoin"), "paid", false));
        String noncestr = Long.toHexString(StandInServer.random.nextLong());
        String orderInfo = "orderid=" + orderid + "&productid=" + product.get("productid") + "&price=" + product.get("price");
        return ok(map("appid", StandInServer.APP_KEY, "orderid", orderid, "prepayid", MD5.MD5Encode(orderid), "noncestr", noncestr,
                "timestamp", System.currentTimeMillis() / 1000, "orderInfo", orderInfo, "sign", MD5.MD5Encode(orderInfo + noncestr)));
    }

    /** The order-api host's order check: "success" once the order the request names is paid. */
    static byte[] selectOrder(StandInServer.Request req) {
        Map<String, Object> order = orders.get(String.valueOf(req.get("orderid")));
        return StandInServer.utf8(order == null ? "no such order" : (Boolean) order.get("paid") ? "success" : "unpaid");
    }

    /** The ids of the member's orders. */
    public static List<String> orders(long memberid) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : orders.entrySet()) {
            if (e.getValue().get("memberid").equals(memberid)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /** The payment for this order arrived: its coins go to the member's wallet, once. */
    public static synchronized void markPaid(String orderid) {
        Map<String, Object> order = orders.get(orderid);
        if (order != null && !(Boolean) order.get("paid")) {
            order.put("paid", true);
            wallet((Long) order.get("memberid")).add((int) order.get("coins"));
        }
    }
}
