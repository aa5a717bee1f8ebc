/*
 * Stands in for the IM client library (com.skyzhw.chat.im), which cannot be had: only what
 * ChatService and ReceiveListener use.
 *
 * Wire format (the IM stand-in server in stubs/server speaks the same):
 * - One TCP connection to SocketConfig host:port. Each packet is one line of UTF-8 JSON, an object
 *   with "cmd" and the packet's fields, ended by "\n". Packets are handled in the order sent.
 * - Client to server:
 *     {"cmd":"login","user":"42","credential":"42_token","room":"scid","sdkcode":0}
 *                                   sent by the caller on status 3; a guest is "0" / "0_null"
 *     {"cmd":"joinLive","scid":"..."}   may come before the login answer
 *     {"cmd":"leaveLive"}
 *     {"cmd":"liveInfo","pcu":n}
 *     {"cmd":"comment","content":"...","sucid":n}
 *     {"cmd":"gift","giftid":n,"count":n}
 *     {"cmd":"praise","count":n}
 *     {"cmd":"ping"}                 when nothing else was sent for beatHeartWriteTimeOut seconds
 * - Server to client. "data" is any JSON value; the client hands its JSON text on as bytes.
 *     {"cmd":"login","code":1}       login answer; code 1 = logged in (state 1), else state stays 3
 *     {"cmd":"logout"}               the server logged the user out (state 3)
 *     {"cmd":"loginLive","data":[{UserBean with scid}, ...]}   users now in the room
 *     {"cmd":"logoutLive","code":1,"data":{UserBean}}           a user left the room
 *     {"cmd":"liveInfo","data":{LiveRoomInfoBean with scid}}
 *     {"cmd":"comment","data":{MsgBean with scid and nickname}}
 *     {"cmd":"praise","data":{"praises":"n"}}
 *     {"cmd":"gift","data":{GiftBean}}
 *     {"cmd":"message","data":{"message":"...","type":"n",...}}  a flat map of strings
 *     {"cmd":"pong","time":ms}       the answer to each ping, with the server's epoch ms
 *   Other cmds are ignored. If nothing arrives for beatHeartReadTimeOut seconds (the pongs keep
 *   it alive) the connection counts as lost.
 * - getState(): 0 closed, 2 connecting, 3 connected, 1 logged in, -3 lost. The listener hears 3
 *   once connected and -3 when a connect fails or the connection breaks or times out.
 */
package com.skyzhw.chat.im.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.skyzhw.chat.im.client.handle.ChatServiceListener;
import com.skyzhw.chat.im.packet.OutPacket;
import com.skyzhw.chat.im.packet.client.in.CommentReplyPacket;
import com.skyzhw.chat.im.packet.client.in.GiftReplyPacket;
import com.skyzhw.chat.im.packet.client.in.LiveInfoReplyPacket;
import com.skyzhw.chat.im.packet.client.in.LoginLiveReplyPacket;
import com.skyzhw.chat.im.packet.client.in.LoginReplyPacket;
import com.skyzhw.chat.im.packet.client.in.LogoutLiveReplyPacket;
import com.skyzhw.chat.im.packet.client.in.LogoutReplyPacket;
import com.skyzhw.chat.im.packet.client.in.MessageReplyPacket;
import com.skyzhw.chat.im.packet.client.in.PraiseReplyPacket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One IM connection: a reader thread for the server's packets and a writer thread that also sends
 * the heartbeat.
 */
public class IMClient {
    private static IMClient instance;

    private final SocketConfig config;
    private final ChatServiceListener listener;
    private final LinkedBlockingQueue<OutPacket> queue = new LinkedBlockingQueue<>();
    private volatile int state = 0;
    private volatile Socket socket;

    private IMClient(SocketConfig config, ChatServiceListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /**
     * One client per process: a new call closes the previous client without reporting it.
     */
    public static synchronized IMClient getInstance(SocketConfig config, ChatServiceListener listener) {
        if (instance != null) {
            instance.disconnect(false);
        }
        instance = new IMClient(config, listener);
        return instance;
    }

    public int getState() {
        return state;
    }

    /**
     * Connects on the calling thread and reports 3, or -3 five seconds after a failed connect so
     * that a caller reconnecting on -3 does not spin.
     */
    public void connect() {
        final Socket s = new Socket();
        synchronized (this) {
            socket = s;
            state = 2;
        }
        final BufferedReader in;
        final OutputStream out;
        try {
            s.connect(new InetSocketAddress(config.host, config.port), config.beatHeartReadTimeOut * 1000);
            s.setSoTimeout(config.beatHeartReadTimeOut * 1000);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = s.getOutputStream();
        } catch (IOException e) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ignored) {
            }
            lost(s);
            return;
        }
        new Thread("im-read") {
            @Override
            public void run() {
                read(s, in);
            }
        }.start();
        new Thread("im-write") {
            @Override
            public void run() {
                write(s, out);
            }
        }.start();
        synchronized (this) {
            if (socket != s) {
                return;
            }
            state = 3;
        }
        listener.onServiceStatusConnectChanged(3);
    }

    /**
     * Closes the connection. With report set the listener hears -3 as for a lost connection.
     */
    public void disconnect(boolean report) {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            state = 0;
        }
        close(s);
        if (report) {
            listener.onServiceStatusConnectChanged(-3);
        }
    }

    public void login(String user, String credential, String room) {
        JsonObject o = packet("login");
        o.addProperty("user", user);
        o.addProperty("credential", credential);
        o.addProperty("room", room);
        o.addProperty("sdkcode", config.sdkCode);
        send(o);
    }

    public void joinLive(String scid) {
        JsonObject o = packet("joinLive");
        o.addProperty("scid", scid);
        send(o);
    }

    public void leaveLive() {
        send(packet("leaveLive"));
    }

    public void sendLiveInfo(int pcu) {
        JsonObject o = packet("liveInfo");
        o.addProperty("pcu", pcu);
        send(o);
    }

    public void comment(String content, long sucid) {
        JsonObject o = packet("comment");
        o.addProperty("content", content);
        o.addProperty("sucid", sucid);
        send(o);
    }

    public void gift(int giftid, int count) {
        JsonObject o = packet("gift");
        o.addProperty("giftid", giftid);
        o.addProperty("count", count);
        send(o);
    }

    public void praise(int count) {
        JsonObject o = packet("praise");
        o.addProperty("count", count);
        send(o);
    }

    private static JsonObject packet(String cmd) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        return o;
    }

    /** Queued for the writer thread, so callers on the main thread do no network work. */
    private void send(JsonObject o) {
        queue.offer(new OutPacket(o.toString()));
    }

    private void write(Socket s, OutputStream out) {
        long beat = Math.max(1, config.beatHeartWriteTimeOut);
        while (socket == s) {
            OutPacket packet = null;
            try {
                packet = queue.poll(beat, TimeUnit.SECONDS);
                String line = (packet != null ? packet.toString() : packet("ping").toString()) + "\n";
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (packet != null) {
                    listener.onPublishedChatMessage(packet, true);
                }
            } catch (IOException | InterruptedException e) {
                if (packet != null) {
                    listener.onPublishedChatMessage(packet, false);
                }
                lost(s);
                return;
            }
        }
    }

    private void read(Socket s, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    if (!line.trim().isEmpty()) {
                        dispatch(JsonParser.parseString(line).getAsJsonObject());
                    }
                } catch (RuntimeException e) {
                    // a bad line or a failing callback costs that packet only
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // closed, broken or read timeout: all count as lost
        }
        lost(s);
    }

    private void dispatch(JsonObject o) {
        // ReceiveListener decodes these bytes with the default charset, so they are made with it
        JsonElement dataJson = o.get("data");
        byte[] data = dataJson == null ? new byte[0] : dataJson.toString().getBytes();
        int code = o.has("code") ? o.get("code").getAsInt() : 0;
        switch (o.get("cmd").getAsString()) {
            case "pong":
                listener.onServiceValidateTime(o.get("time").getAsLong());
                break;
            case "login":
                if (code == 1) {
                    state = 1;
                }
                LoginReplyPacket login = new LoginReplyPacket();
                listener.onReceivedChatMessage(login);
                listener.onLoginResponse(login);
                break;
            case "logout":
                if (state == 1) {
                    state = 3;
                }
                LogoutReplyPacket logout = new LogoutReplyPacket();
                listener.onReceivedChatMessage(logout);
                listener.onLogoutResponse(logout);
                break;
            case "loginLive":
                LoginLiveReplyPacket loginLive = new LoginLiveReplyPacket(data);
                listener.onReceivedChatMessage(loginLive);
                listener.onLoginLiveResponse(loginLive);
                break;
            case "logoutLive":
                LogoutLiveReplyPacket logoutLive = new LogoutLiveReplyPacket(code, data);
                listener.onReceivedChatMessage(logoutLive);
                listener.onLogoutLiveResponse(logoutLive);
                break;
            case "liveInfo":
                LiveInfoReplyPacket liveInfo = new LiveInfoReplyPacket(data);
                listener.onReceivedChatMessage(liveInfo);
                listener.onLiveInfoResponse(liveInfo);
                break;
            case "comment":
                CommentReplyPacket comment = new CommentReplyPacket(data);
                listener.onReceivedChatMessage(comment);
                listener.onCommentResponse(comment);
                break;
            case "praise":
                PraiseReplyPacket praise = new PraiseReplyPacket(data);
                listener.onReceivedChatMessage(praise);
                listener.onPraiseResponse(praise);
                break;
            case "gift":
                GiftReplyPacket gift = new GiftReplyPacket(data);
                listener.onReceivedChatMessage(gift);
                listener.onGiftResponse(gift);
                break;
            case "message":
                MessageReplyPacket message = new MessageReplyPacket(data);
                listener.onReceivedChatMessage(message);
                listener.onMessageResponse(message);
                break;
            default:
                break;
        }
    }

    /** Reports -3 once, and only if s is still this client's connection. */
    private void lost(Socket s) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            state = -3;
        }
        close(s);
        listener.onServiceStatusConnectChanged(-3);
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
