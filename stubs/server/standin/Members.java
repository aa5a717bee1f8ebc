package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.LiveApi.failure;
import static standin.Pay.ok;
import static standin.StandInServer.map;

/**
 * The live API's member and room paths (api.live.example): follows, the anchor's no-speak list,
 * reports, member cards, contribution lists (from the gifts given), a member's live (from the room
 * list, Rooms), the nodes a stream can be pulled through, a room's audience and replay events,
 * praises and the end-of-live summary. `viewers` and `events` hold the replays' recordings (Rooms) and
 * what tests add.
 */
public class Members {

    /** The members in each room, in order of arrival. */
    public static final Map<String, Set<Long>> viewers = new ConcurrentHashMap<>();
    /** Each live's replay events (type 0 chat, content, memberid, nickname, avatar, did) with ts, ms after its start. */
    public static final Map<String, List<Map<String, Object>>> events = new ConcurrentHashMap<>();
    /** "follower>followed" → when it began (s). */
    private static final Map<String, Long> follows = new ConcurrentHashMap<>();
    /** "anchor>member": who may not speak in the anchor's room. */
    private static final Set<String> blacks = ConcurrentHashMap.newKeySet();
    /** Reports received: who, whom, which live, why. */
    public static final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    /** Likes by scid. */
    public static final Map<String, Integer> praises = new ConcurrentHashMap<>();
    private static final String[] NODES = {"ngb1.live.example", "ngb2.live.example"};

    static Object handle(String path, StandInServer.Request req) {
        Map<String, Object> caller = LiveApi.caller(req);
        long me = caller == null ? 0 : (Long) caller.get("memberid");
        String scid = req.get("scid");
        switch (path) {
            case "/live/api/get_live_online_members":
            case "/live/api/get_live_playback_members":
                List<Object> users = new ArrayList<>();
                Set<Long> audience = viewers.getOrDefault(scid, new LinkedHashSet<>());
                for (long id : audience) {
                    Map<String, Object> user = user(id);
                    if (user != null) {
                        // how many are in the room, as each arrival tells it
                        user.put("online", audience.size());
                        users.add(user);
                    }
                }
                return ok(page(users, req));
            case "/live/api/get_playback_event":
                long ts = Long.parseLong(req.get("ts"));
                List<Object> due = new ArrayList<>();
                for (Map<String, Object> e : events.getOrDefault(scid, new ArrayList<>())) {
                    long at = ((Number) e.get("ts")).longValue();
                    if (at > ts - 5000 && at <= ts) {
                        due.add(e);
                    }
                }
                return ok(map("list", due));
            case "/live/api/finish_live_video":
                return finish(scid, "1".equals(req.get("save")));
            case "/live/api/get_live_info":
                for (Rooms.Room room : Rooms.list) {
                    if (String.valueOf(room.memberid).equals(req.get("memberid")) && room.status <= Rooms.LIVE) {
                        return ok(room.listed());
                    }
                }
                return failure(4004, "主播未开播");
            case "/live/api/get_ngb_ws_url":
                return req.get("url").matches("http://[^/]+/live/") ? ok(NODES) : failure(4005, "地址无效");
            case "/live/api/praise":
                return ok(praises.merge(scid, 1, Integer::sum));
            case "/member/api/get_room_member":
                return roomMember(Long.parseLong(req.get("memberid")), req.get("anchorid"), me);
            case "/member/api/get_contribution_list":
                return contributions(req, me);
            case "/member/api/report":
                reports.add(map("from", me, "memberid", req.get("memberid"), "scid", scid, "reason", req.get("reason")));
                return ok(null);
            default:
        }
        if (caller == null) {
            return failure(4003, "请重新登录");
        }
        String friend = req.get("friendid"), member = req.get("memberid");
        switch (path) {
            case "/member/api/to_follow":
                if (friend.equals(String.valueOf(me))) {
                    return failure(4006, "不能关注自己");
                }
                follows.putIfAbsent(me + ">" + friend, System.currentTimeMillis() / 1000);
                return ok(map(friend, 1));
            case "/member/api/cancle_follow":
                follows.remove(me + ">" + friend);
                return ok(count(">" + friend));
            case "/member/api/no_speak":
                if (member.equals(String.valueOf(me))) {
                    return failure(4006, "不能禁言自己");
                }
                blacks.add(me + ">" + member);
                return ok(map(member, 1));
            case "/member/api/cancle_black":
                return blacks.remove(me + ">" + member) ? ok(map(member, 0)) : failure(4007, "该用户未被禁言");
            default:
                return failure(404, "unknown " + path);
        }
    }

    /** A member as the rooms show it (UserBean JSON), without the access token; null if unknown. */
    static Map<String, Object> user(long id) {
        for (Map<String, Object> m : StandInServer.members.values()) {
            if (m.get("memberid").equals(id)) {
                Map<String, Object> user = new LinkedHashMap<>(m);
                user.remove("accesstoken");
                return user;
            }
        }
        return null;
    }

    private static int count(String suffix) {
        int n = 0;
        for (String key : follows.keySet()) {
            n += key.endsWith(suffix) ? 1 : 0;
        }
        return n;
    }

    private static Map<String, Object> page(List<?> all, StandInServer.Request req) {
        int limit = Integer.parseInt(req.get("limit")), from = (Integer.parseInt(req.get("page")) - 1) * limit;
        return map("list", all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())), "total", all.size(), "limit", limit);
    }

    private static Object roomMember(long id, String anchor, long me) {
        Map<String, Object> user = user(id);
        long sent = 0;
        for (Object[] g : Gifts.given) {
            sent += g[0].equals(id) ? (int) g[2] : 0;
        }
        List<Object> pictures = new ArrayList<>();
        for (Rooms.Room room : Rooms.list) {
            if (room.memberid == id) {
                pictures.add(room);
                // An anchor the live API does not know: as its rooms show it.
                user = user != null ? user : map("memberid", id, "nickname", room.nickname, "avatar", room.avatar);
            }
        }
        if (user == null) {
            return failure(4004, "用户不存在");
        }
        user.putAll(map("fanstotal", count(">" + id), "focustotal", follows.keySet().stream().filter(k -> k.startsWith(id + ">")).count(),
                "isfocus", follows.containsKey(me + ">" + id) ? 1 : 0, "isblack", blacks.contains(anchor + ">" + id) ? 1 : 0,
                "sent_goldcoin", sent, "receive_goldcoin", Pay.wallet(id).received, "pictures", pictures));
        return ok(user);
    }

    /** Who gave the member most, in coins: RecommendExpertBean JSON, a page at a time. */
    private static Object contributions(StandInServer.Request req, long me) {
        long to = Long.parseLong(req.get("memberid")), all = 0;
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (Object[] g : Gifts.given) {
            if (g[1].equals(to)) {
                sums.merge((Long) g[0], (long) (int) g[2], Long::sum);
                all += (int) g[2];
            }
        }
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Map.Entry<Long, Long> e : sums.entrySet()) {
            Map<String, Object> user = user(e.getKey());
            user.put("goldcoin", e.getValue());
            user.put("isfocus", follows.containsKey(me + ">" + e.getKey()) ? 1 : 0);
            ranked.add(user);
        }
        ranked.sort((a, b) -> Long.compare((Long) b.get("goldcoin"), (Long) a.get("goldcoin")));
        Map<String, Object> data = page(ranked, req);
        data.put("allgoldcoin", all);
        return ok(data);
    }

    /** The live ends: kept as a replay when saved, else gone; the reply sums up what it got. */
    private static Object finish(String scid, boolean save) {
        Rooms.Room room = Rooms.find(scid);
        if (room == null) {
            return failure(4004, "直播不存在");
        }
        if (save) {
            room.status = Rooms.REPLAY;
            room.endtime = System.currentTimeMillis() / 1000;
        } else {
            Rooms.list.remove(room);
        }
        int gifts = 0, coins = 0, fans = 0;
        for (Object[] g : Gifts.given) {
            if (scid.equals(g[3])) {
                gifts++;
                coins += (int) g[2];
            }
        }
        for (Map.Entry<String, Long> f : follows.entrySet()) {
            fans += f.getKey().endsWith(">" + room.memberid) && f.getValue() >= room.createtime ? 1 : 0;
        }
        int hits = viewers.getOrDefault(scid, new LinkedHashSet<>()).size();
        return ok(map("scid", scid, "hits", hits, "max_online", hits, "praises", praises.getOrDefault(scid, 0),
                "comments", events.getOrDefault(scid, new ArrayList<>()).size(), "gifts", String.valueOf(gifts),
                "coins", String.valueOf(coins), "goldcoins", coins, "diamonds", coins, "incr_fans", fans));
    }
}
