package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.StandInServer.gson;
import static standin.StandInServer.map;
import static standin.StandInServer.members;

/**
 * Stand-in for the IM server (im.live.example; the live API's get_live_room_config hands out its address). It
 * speaks the line-JSON format described at the top of the IM client stand-in (IMClient): a login is checked
 * against the live API's members (user "0" joins as a guest), rooms are made by scid on first use, and comments,
 * praise, gifts, room info and system messages go to everyone in the room. The public static methods act for the
 * anchor's side (and for the other stand-in hosts).
 */
public class ImServer {

    public static final int PORT = 8090;
    private static ServerSocket server;
    private static final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private static final Set<Conn> conns = ConcurrentHashMap.newKeySet();

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("im-accept") {
            @Override
            public void run() {
                try {
                    while (true) {
                        new Conn(server.accept()).start();
                    }
                } catch (IOException e) {
                    // the server socket is gone
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /** A system message (type 0) to everyone in the room. */
    public static void message(String scid, String text) {
        message(scid, text, 0);
    }

    /** A system message of this type (6 opens a dialog, others are chat rows) to everyone in the room. */
    public static void message(String scid, String text, int type) {
        room(scid).send(map("cmd", "message", "data", map("message", text, "type", String.valueOf(type), "scid", scid,
                "message_color", "#FFFFE082")));
    }

    /** A system message (type 0) about the member of this nickname to everyone in the room. */
    public static void message(String scid, String text, String nickname) {
        room(scid).send(map("cmd", "message", "data", map("message", text, "type", "0", "scid", scid,
                "nickname", nickname, "message_color", "#FFFFE082")));
    }

    /** Sets the room's status (1/2 ended, 3 anchor away, 4 back, 10 live) and sends the room info. */
    public static void setStatus(String scid, int status) {
        Room room = room(scid);
        room.status = status;
        room.sendInfo();
    }

    /** A comment, or with danmaku set a danmaku, from the member with this id to everyone in the room. */
    public static void comment(String scid, long memberid, String content, boolean danmaku) {
        room(scid).comment(member(memberid), content, danmaku, 0);
    }

    /** A gift (GiftBean fields: giftid, count, name, cover, animationtype, ...) from this member to the room. */
    public static void gift(String scid, long memberid, Map<String, Object> gift) {
        room(scid).gift(member(memberid), gift);
    }

    /** Drops every connection of this member, as a server restart or a network break would. */
    public static void kick(long memberid) {
        for (Conn c : conns) {
            if (c.user != null && ((Number) c.user.get("memberid")).longValue() == memberid) {
                c.close();
            }
        }
    }

    private static Room room(String scid) {
        return rooms.computeIfAbsent(scid, Room::new);
    }

    /** The live API's member with this id, or one with only the id (an anchor the live API does not know). */
    private static Map<String, Object> member(long memberid) {
        Map<String, Object> m = Members.user(memberid);
        return m != null ? m : map("memberid", memberid);
    }

    /** A member as the client's UserBean/MsgBean/GiftBean read it: its public fields and the room. */
    private static Map<String, Object> user(Map<String, Object> member, String scid) {
        Map<String, Object> u = new LinkedHashMap<>(member);
        u.remove("accesstoken");
        u.putIfAbsent("nickname", "");
        u.putIfAbsent("avatar", "");
        u.put("scid", scid);
        return u;
    }

    private static class Room {
        final String scid;
        final long starttime;
        final List<Conn> present = new CopyOnWriteArrayList<>();
        volatile int status = 10;
        int praises;
        int onlines;
        int maxOnline;

        /** A listed room started at its createtime; any other when it is first used. */
        Room(String scid) {
            this.scid = scid;
            Rooms.Room listed = Rooms.find(scid);
            starttime = listed != null ? listed.createtime : System.currentTimeMillis() / 1000;
        }

        synchronized void join(Conn conn) {
            present.add(conn);
            onlines++;
            maxOnline = Math.max(maxOnline, present.size());
            List<Object> all = new ArrayList<>();
            for (Conn c : present) {
                all.add(user(c.user, scid));
            }
            conn.send(map("cmd", "loginLive", "data", all));
            for (Conn c : present) {
                if (c != conn) {
                    c.send(map("cmd", "loginLive", "data", Collections.singletonList(user(conn.user, scid))));
                }
            }
            sendInfo();
        }

        synchronized void leave(Conn conn) {
            if (present.remove(conn)) {
                send(map("cmd", "logoutLive", "code", 1, "data", user(conn.user, scid)));
                sendInfo();
            }
        }

        synchronized void sendInfo() {
            send(map("cmd", "liveInfo", "data", map("scid", scid, "status", status, "starttime", starttime,
                    "max_online", maxOnline, "goldcoins", goldcoins(), "onlines", onlines, "online", present.size())));
        }

        /** The coins of the gifts and danmaku bought in this room. */
        long goldcoins() {
            long coins = 0;
            for (Object[] g : Gifts.given) {
                coins += scid.equals(g[3]) ? (int) g[2] : 0;
            }
            return coins;
        }

        void comment(Map<String, Object> sender, String content, boolean danmaku, long ts) {
            Map<String, Object> msg = user(sender, scid);
            msg.put("content", content);
            msg.put("isDanmaku", danmaku);
            msg.put("goldcoins", goldcoins());
            msg.put("ts", ts);
            msg.put("createtime", System.currentTimeMillis() / 1000);
            send(map("cmd", "comment", "data", msg));
        }

        synchronized void praise(int count) {
            praises += count;
            send(map("cmd", "praise", "data", map("praises", String.valueOf(praises))));
        }

        void gift(Map<String, Object> sender, Map<String, Object> gift) {
            Map<String, Object> bean = user(sender, scid);
            bean.putAll(gift);
            send(map("cmd", "gift", "data", bean));
        }

        void send(Map<String, Object> packet) {
            for (Conn c : present) {
                c.send(packet);
            }
        }
    }

    /** One client connection: its logged-in member (or guest) and the room it is in. */
    private static class Conn extends Thread {
        final Socket socket;
        OutputStream out;
        volatile Map<String, Object> user;
        Room room;

        Conn(Socket socket) {
            super("im-conn");
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            conns.add(this);
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        handle(JsonParser.parseString(line).getAsJsonObject());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // closed, broken or a bad line: the connection ends
            }
            leave();
            conns.remove(this);
            close();
        }

        private void handle(JsonObject o) {
            switch (o.get("cmd").getAsString()) {
                case "login":
                    user = login(o.get("user").getAsString(), o.get("credential").getAsString());
                    send(map("cmd", "login", "code", user == null ? 0 : 1));
                    break;
                case "joinLive":
                    String scid = o.get("scid").getAsString();
                    if (user != null && (room == null || !room.scid.equals(scid))) {
                        leave();
                        room = room(scid);
                        room.join(this);
                    }
                    break;
                case "leaveLive":
                    leave();
                    break;
                case "comment":
                    if (room != null) {
                        room.comment(user, o.get("content").getAsString(), false, o.get("sucid").getAsLong());
                    }
                    break;
                case "praise":
                    if (room != null) {
                        room.praise(o.get("count").getAsInt());
                    }
                    break;
                case "gift":
                    if (room != null) {
                        room.gift(user, map("giftid", o.get("giftid").getAsInt(), "count", o.get("count").getAsInt()));
                    }
                    break;
                case "ping":
                    send(map("cmd", "pong", "time", System.currentTimeMillis()));
                    break;
                default:
                    break;
            }
        }

        /** The member whose id and "id_token" credential match, a guest for user "0", else null. */
        private Map<String, Object> login(String id, String credential) {
            if (id.equals("0")) {
                return map("memberid", 0L, "nickname", "游客", "avatar", "", "level", 0);
            }
            for (Map<String, Object> m : members.values()) {
                if (String.valueOf(m.get("memberid")).equals(id) && credential.equals(id + "_" + m.get("accesstoken"))) {
                    return m;
                }
            }
            return null;
        }

        private void leave() {
            Room r = room;
            room = null;
            if (r != null) {
                r.leave(this);
            }
        }

        synchronized void send(Map<String, Object> packet) {
            try {
                out.write((gson.toJson(packet) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
