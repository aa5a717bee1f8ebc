package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.StandInServer.map;

/**
 * The rooms of the live list (pay-api.example `zbHotList`, by pages) and their trailers (`get_trailer`):
 * live rooms (status 10) and replays (status 20; above 10 means a replay). Covers are one-colour PNGs
 * served by cdn.example; `playurl` points at cdn.example/stream/<scid>.mp4, which this server does not
 * serve. Other parts of the stand-in (IM server, replays) read {@link #list}. The replays come with their
 * recording: the members who watched, what they said and their likes (Members.viewers, events, praises).
 */
public class Rooms {

    public static final int PAGE_SIZE = 4;
    static final int LIVE = 10;
    static final int REPLAY = 20;

    /** One room; the field names are the list's JSON keys. */
    public static class Room {
        public String scid;
        public long memberid;
        public String nickname;
        public String avatar;
        public String title;
        public int status;
        public Map<String, Object> covers;
        public String playurl;
        public int online;
        public long createtime;
        /** When a replay's live ended (s). */
        public long endtime;
        public int praise_count;
        public int views;
        /** ms: a replay's length, a live room's so far. */
        public long duration;

        /** The room as the list hands it over: its likes, views and duration brought up to date. */
        public Room listed() {
            Set<Long> audience = Members.viewers.getOrDefault(scid, Collections.emptySet());
            praise_count = Members.praises.getOrDefault(scid, 0);
            views = Math.max(online, audience.size());
            duration = ((status > LIVE ? endtime : System.currentTimeMillis() / 1000) - createtime) * 1000;
            return this;
        }
    }

    public static final List<Room> list = new CopyOnWriteArrayList<>();

    static {
        String[][] rooms = {{"小鹿", "晚间弹唱", "10"}, {"阿杰", "周末户外骑行", "10"}, {"米粒", "手工烘焙教学", "20"},
                {"大熊", "深夜电台", "10"}, {"七七", "街舞练习回放", "20"}, {"老周", "围棋复盘", "20"}};
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < rooms.length; i++) {
            Room room = new Room();
            room.scid = "room" + (i + 1);
            room.memberid = 20001 + i;
            room.nickname = rooms[i][0];
            room.title = rooms[i][1];
            room.status = Integer.parseInt(rooms[i][2]);
            room.avatar = Cdn.avatars().get(i % Cdn.avatars().size());
            int colour = 0x303F9F + 0x1F2F00 * i;
            room.covers = map("b", cover(room.scid, "b", colour, 320, 200), "m", cover(room.scid, "m", colour, 160, 100),
                    "s", cover(room.scid, "s", colour, 80, 50));
            room.playurl = Cdn.BASE + "/stream/" + room.scid + ".mp4";
            room.online = room.status <= LIVE ? 100 + 37 * i : 0;
            room.createtime = now - 600 * (i + 1);
            if (room.status > LIVE) {
                room.endtime = room.createtime + 300;
                record(room.scid, 20 * (i + 1));
            }
            list.add(room);
        }
    }

    /** A replay's recording: three members of the live API watched it, each said one line, and it got likes. */
    private static void record(String scid, int likes) {
        String[][] fans = {{"阿花", "来了来了"}, {"小陈", "这个好厉害"}, {"Momo", "学到了，谢谢"}};
        Set<Long> audience = new LinkedHashSet<>();
        List<Map<String, Object>> lines = new CopyOnWriteArrayList<>();
        for (int j = 0; j < fans.length; j++) {
            long id = 40001 + j;
            String avatar = Cdn.avatars().get(j + 6);
            StandInServer.members.putIfAbsent("fan" + id, new ConcurrentHashMap<>(map("memberid", id, "nickname", fans[j][0],
                    "avatar", avatar, "level", 1, "accesstoken", Long.toHexString(StandInServer.random.nextLong()))));
            audience.add(id);
            lines.add(map("type", 0, "ts", 3000 + 7000 * j, "content", fans[j][1], "memberid", id, "nickname", fans[j][0],
                    "avatar", avatar, "did", scid));
        }
        Members.viewers.put(scid, audience);
        Members.events.put(scid, lines);
        Members.praises.put(scid, likes);
    }

    /** The listed room with this scid, or null. */
    static Room find(String scid) {
        for (Room room : list) {
            if (room.scid.equals(scid)) {
                return room;
            }
        }
        return null;
    }

    private static String cover(String scid, String size, int colour, int w, int h) {
        String path = "/cover/" + scid + "_" + size + ".png";
        Cdn.files.put(path, Cdn.png(colour, w, h));
        return Cdn.BASE + path;
    }

    /** zbHotList: `page` (from 1; absent = 1) of PAGE_SIZE rooms; a page past the end is an empty list. */
    static Object hotList(StandInServer.Request req) {
        String p = req.get("page");
        int page;
        try {
            page = p == null ? 1 : Integer.parseInt(p);
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            return map("result", "0", "message", "page参数错误");
        }
        List<Room> all = new ArrayList<>(list);
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        List<Room> rooms = new ArrayList<>();
        for (Room room : all.subList(from, Math.min(from + PAGE_SIZE, all.size()))) {
            rooms.add(room.listed());
        }
        return map("result", "1", "data", map("list", rooms));
    }

    /** get_trailer: each live room's next show, a day after this one started. */
    static Object trailers() {
        List<Object> trailers = new ArrayList<>();
        for (Room room : list) {
            if (room.status <= LIVE) {
                trailers.add(map("id", "t" + room.scid, "cover", room.covers.get("m"), "title", room.nickname + "：" + room.title,
                        "play_time", room.createtime + 86400, "live_id", room.scid));
            }
        }
        return map("result", 1, "data", map("list", trailers));
    }
}
