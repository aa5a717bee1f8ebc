package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.LiveApi.failure;
import static standin.StandInServer.map;

/**
 * The gifts (the gift paths of pay.liveapp.example and red packets on pay.service.example) and their
 * art on cdn.example: each cover is a solid PNG, and the zip of an animated gift holds its frames
 * 00.png, 01.png, … at its root. Buying takes the price from the buyer's wallet and gives the
 * anchor the diamonds; a red packet's coins are split among the first members who open it. Gifts,
 * danmaku and red packets bought are sent to the room through the IM server.
 */
class Gifts {

    private static final String CDN = Cdn.BASE + "/gift/";
    private static final int FRAMES = 6;
    private static final int SHARES = 5;
    /**
     * Gifts by id. type 0 is the panel, 1 the danmaku price, 2 sent by the system only; animationtype 1 combo,
     * 2 zip frames, 3 floating frames, 4 pop, 6 red packet.
     */
    static final Map<Integer, Map<String, Object>> stock = new LinkedHashMap<>();
    /** Each gift given: from, to, goldcoin, scid. */
    static final List<Object[]> given = new CopyOnWriteArrayList<>();
    /** Red packets by "fromid_timestamp": coins and shares left, and who opened it for how much. */
    private static final Map<String, Map<String, Object>> packets = new ConcurrentHashMap<>();

    static {
        gift(1, "弹幕", 1, 1, 1, 0);
        gift(2, "玫瑰", 0, 10, 1, 1);
        gift(3, "跑车", 0, 500, 2, 0);
        gift(4, "飘心", 0, 20, 3, 1);
        gift(5, "棒棒糖", 0, 50, 4, 0);
        gift(6, "红包", 0, 100, 6, 0);
        gift(7, "幸运星", 2, 5, 4, 0);
    }

    private static void gift(int id, String name, int type, int goldcoin, int animationtype, int isbursts) {
        stock.put(id, map("giftid", id, "name", name, "type", type, "goldcoin", goldcoin, "diamond", goldcoin,
                "experience", goldcoin, "popularity", goldcoin, "isbursts", isbursts, "status", 1, "listorder", id,
                "animationtype", animationtype, "cover", CDN + id + ".png",
                "fileurl", animationtype == 2 || animationtype == 3 ? CDN + id + ".zip" : null));
    }

    static Object list() {
        List<Object> shown = new ArrayList<>(), hidden = new ArrayList<>();
        for (Map<String, Object> g : stock.values()) {
            ((int) g.get("type") == 2 ? hidden : shown).add(g);
        }
        return Pay.ok(map("list", shown, "nodisplay", hidden));
    }

    /** Takes the gift's price from the buyer and gives the anchor its diamonds. */
    static Object buy(Map<String, String> p, long from) {
        Map<String, Object> gift = stock.get(Integer.parseInt(p.get("giftid")));
        if (gift == null) {
            return failure(3002, "礼物不存在");
        }
        int price = (int) gift.get("goldcoin");
        Pay.Wallet wallet = Pay.wallet(from);
        if (!wallet.take(price)) {
            return failure(3001, "金币不足");
        }
        long to = Long.parseLong(p.get("toid"));
        Pay.wallet(to).receive(price, (int) gift.get("diamond"));
        given.add(new Object[]{from, to, price, p.get("scid")});
        if (p.containsKey("message")) {
            ImServer.comment(p.get("scid"), from, p.get("message"), true);
        } else {
            Map<String, Object> bean = new LinkedHashMap<>(gift);
            // goldcoins: what the anchor has received in all, the room's count that follows each gift
            bean.putAll(map("count", 1, "childtype", 1, "goldcoins", Pay.wallet(to).received));
            ImServer.gift(p.get("scid"), from, bean);
        }
        return Pay.ok(wallet.bean(from));
    }

    /** Buys a red packet gift: its price becomes a packet of SHARES shares for the room to open. */
    static Object sendRed(Map<String, String> p, long from) {
        Map<String, Object> gift = stock.get(Integer.parseInt(p.get("giftid")));
        if (gift == null || (int) gift.get("animationtype") != 6) {
            return failure(3002, "礼物不存在");
        }
        int price = (int) gift.get("goldcoin");
        if (!Pay.wallet(from).take(price)) {
            return failure(3001, "金币不足");
        }
        long timestamp = System.currentTimeMillis();
        int count = Math.min(SHARES, price);
        packets.put(from + "_" + timestamp, map("left", price, "count", count, "opened", new LinkedHashMap<Long, Integer>()));
        Map<String, Object> bean = map("giftid", gift.get("giftid"), "name", gift.get("name"), "cover", gift.get("cover"),
                "animationtype", 6, "timestamp", timestamp, "packetGoldCoin", price, "count", count);
        ImServer.gift(p.get("scid"), from, bean);
        return Pay.ok(bean);
    }

    /** A random share of what is left (the last opener takes the rest), once per member. */
    @SuppressWarnings("unchecked")
    static Object openRed(Map<String, String> p, long me) {
        Map<String, Object> packet = packets.get(p.get("fromid") + "_" + p.get("timestamp"));
        if (packet == null) {
            return failure(3003, "红包不存在");
        }
        int money;
        Map<Long, Integer> opened = (Map<Long, Integer>) packet.get("opened");
        synchronized (packet) {
            int left = (int) packet.get("left"), count = (int) packet.get("count") - opened.size();
            if (opened.containsKey(me)) {
                return failure(3004, "已经领过了");
            }
            if (count == 0) {
                return failure(3005, "红包已领完");
            }
            money = count == 1 ? left : 1 + StandInServer.random.nextInt(Math.min(left - count + 1, 2 * left / count));
            packet.put("left", left - money);
            opened.put(me, money);
        }
        Pay.wallet(me).add(money);
        List<Object> lucky = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : opened.entrySet()) {
            lucky.add(map("money", e.getValue(), "info", Members.user(e.getKey())));
        }
        // the best share first: the client marks the first row as the luckiest
        lucky.sort((a, b) -> (int) ((Map<String, Object>) b).get("money") - (int) ((Map<String, Object>) a).get("money"));
        return Pay.ok(map("money", money, "list", lucky));
    }

    /** /gift/<id>.png: the cover; /gift/<id>.zip: the frames of an animated gift. */
    static byte[] file(String path) throws IOException {
        Map<String, Object> gift = stock.get(Integer.parseInt(path.replaceAll("\\D", "")));
        if (gift == null) {
            return null;
        }
        int colour = 0x303030 * (int) gift.get("giftid") & 0xFFFFFF;
        if (path.endsWith(".png")) {
            return Cdn.png(colour, 64, 64);
        }
        if (!path.endsWith(".zip") || gift.get("fileurl") == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < FRAMES; i++) {
                zip.putNextEntry(new ZipEntry(String.format("%02d.png", i)));
                zip.write(Cdn.png(colour + i * 0x20, 32, 32));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
