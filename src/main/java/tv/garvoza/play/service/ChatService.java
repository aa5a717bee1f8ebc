/*
 * Keeps one chat connection for a live room and exposes it to bound clients through IChatAidl. A
 * loginRoom call either joins the room on the current IMClient or fetches the room config. That
 * config builds a SocketConfig and starts the client on a worker thread; the client's status
 * callback then logs in, and the login reply joins the room held in roomID. Every other client
 * callback is forwarded to the shared ReceiveListener, which delivers parsed events to the
 * IReceiveMsgAidl passed to registerCallback. A failed config fetch retries through the handler
 * after five seconds, and onDestroy cancels that retry and disconnects.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.skyzhw.chat.im.client.IMClient;
import com.skyzhw.chat.im.client.SocketConfig;
import com.skyzhw.chat.im.client.handle.ChatServiceListener;
import com.skyzhw.chat.im.packet.InPacket;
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

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.IChatAidl;
import tv.garvoza.play.IReceiveMsgAidl;
import tv.garvoza.play.net.GetLiveRoomConfig;

public class ChatService extends Service {

    /**
     * The what code of the handler message that re-runs getLiveRoomConfig; onDestroy removes
     * pending messages by this code.
     */
    private static final int RE_CONNECTION = 0x11;
    private ReceiveListener listener;
    private IMClient imClient;
    /**
     * Room of the latest loginRoom call. Both the login step and the login reply read it, and the
     * reply joins this room, so it must be set before getLiveRoomConfig runs.
     */
    private String roomID;
    /**
     * Built during construction on the service's thread with no explicit Looper, so delayed
     * retries run getLiveRoomConfig on that thread's looper; messages with any other what are
     * consumed and ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == RE_CONNECTION){
                getLiveRoomConfig();
            }
            return true;
        }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The listener is created once and kept across rebinds, so the room ID and the registered
        // callback survive. It must exist before loginRoom, because the IMClient callbacks built
        // in startIM forward to it.
        if(listener == null){
            listener = new ReceiveListener();
        }
        // A new stub is returned on each bind, but every stub acts on the same imClient, roomID
        // and listener.
        return new IChatAidl.Stub(){

            @Override
            public void loginRoom(String room_id) throws RemoteException {
                // The room ID is stored in two places: the service uses it to log in and join, and
                // the listener uses it to filter incoming events to this room.
                roomID = room_id;
                listener.setRoomID(room_id);
                // A client whose state is 3 or 1 is reused and only switches rooms. Otherwise,
                // including when no client exists yet, a fresh config fetch leads to a new
                // connection that joins roomID after login.
                if(imClient != null && (imClient.getState() == 3 || imClient.getState() == 1)){
                    imClient.joinLive(room_id);
                }else{
                    getLiveRoomConfig();
                }
            }

            @Override
            public void logoutRoom() throws RemoteException {
                // Calls that need the client are dropped silently while none exists; nothing is
                // queued for the first connection.
                if(imClient != null)
                    imClient.leaveLive();
            }

            @Override
            public void sendLiveStatus(String status,int pcu) throws RemoteException {
                // Only pcu is passed to the client; status is not used.
                if(imClient != null)
                    imClient.sendLiveInfo(pcu);
            }

            @Override
            public void sendMessage(String msg, long sucid) throws RemoteException {
                if(imClient != null)
                    imClient.comment(msg, sucid);
            }

            @Override
            public void sendGift(int giftid, int count) throws RemoteException {
                if(imClient != null)
                    imClient.gift(giftid, count);
            }

            @Override
            public void sendPraise(int count) throws RemoteException {
                if(imClient != null)
                    imClient.praise(count);
            }

            @Override
            public void registerCallback(IReceiveMsgAidl msg) throws RemoteException {
                // Replaces any earlier callback. The listener checks for null before each
                // delivery, so events that arrive before registration are discarded.
                listener.setReceiveMsg(msg);
            }

        };
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Leaves the room but keeps the connection. Returning true asks the system to call
        // onRebind when a client binds again.
        if(imClient != null)
            imClient.leaveLive();
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Pending retries are removed first, so a delayed message cannot start a new config fetch
        // after the client is torn down.
        handler.removeMessages(RE_CONNECTION);
        if(imClient != null){
            imClient.disconnect(false);
        }
        super.onDestroy();
    }

    /**
     * The lock covers only starting the thread; startIM itself runs on the new thread, outside it.
     */
    private synchronized void startClint(final SocketConfig socketConfig){
        new Thread(){
            @Override
            public void run() {
                startIM(socketConfig);
            }
        }.start();
    }

    private void startIM(SocketConfig socketConfig) {
        // && binds tighter than ||, so a new client is built when none exists, or when its state
        // is neither 3 nor 1; otherwise the current connection is left alone.
        if (imClient == null || imClient.getState() != 3 && imClient.getState() != 1) {
            // Every packet callback of this listener forwards to the shared ReceiveListener; only
            // the status and login callbacks add steps of their own.
            imClient = IMClient.getInstance(socketConfig, new ChatServiceListener() {
                @Override
                public void onPublishedChatMessage(OutPacket outPacket, boolean sent) {
                    listener.onPublishedChatMessage(outPacket, sent);
                }

                @Override
                public void onReceivedChatMessage(InPacket inPacket) {
                    listener.onReceivedChatMessage(inPacket);
                }

                @Override
                public void onLoginResponse(LoginReplyPacket loginReplyPacket) {
                    listener.onLoginResponse(loginReplyPacket);
                    // Joining waits for the login reply, so the room is entered on a logged-in
                    // session. roomID is read at this moment, so a loginRoom call made before the
                    // reply changes which room is joined.
                    imClient.joinLive(roomID);
                }

                @Override
                public void onLogoutResponse(LogoutReplyPacket logoutReplyPacket) {
                    listener.onLogoutResponse(logoutReplyPacket);
                }

                @Override
                public void onLoginLiveResponse(LoginLiveReplyPacket loginLiveReplyPacket) {
                    listener.onLoginLiveResponse(loginLiveReplyPacket);
                }

                @Override
                public void onLogoutLiveResponse(LogoutLiveReplyPacket logoutLiveReplyPacket) {
                    listener.onLogoutLiveResponse(logoutLiveReplyPacket);
                }

                @Override
                public void onLiveInfoResponse(LiveInfoReplyPacket liveInfoReplyPacket) {
                    listener.onLiveInfoResponse(liveInfoReplyPacket);
                }

                @Override
                public void onCommentResponse(CommentReplyPacket commentReplyPacket) {
                    listener.onCommentResponse(commentReplyPacket);
                }

                @Override
                public void onPraiseResponse(PraiseReplyPacket praiseReplyPacket) {
                    listener.onPraiseResponse(praiseReplyPacket);
                }

                @Override
                public void onGiftResponse(GiftReplyPacket giftReplyPacket) {
                    listener.onGiftResponse(giftReplyPacket);
                }

                @Override
                public void onMessageResponse(MessageReplyPacket messageReplyPacket) {
                    listener.onMessageResponse(messageReplyPacket);
                }

                @Override
                public void onServiceStatusConnectChanged(int statusCode) {
                    switch (statusCode) {
                        case -3:
                            // connection lost: fetch the room config again and reconnect
                            getLiveRoomConfig();
                            break;
                        case 3:
                            MemberBean bean = MemberBean.getInstance();
                            // Login sends the member ID, then the member ID joined to the access
                            // token with an underscore, then the room. For example, member 42 with
                            // token abc sends "42" and "42_abc".
                            imClient.login(bean.getMemberid() + "", bean.getMemberid() + "_" + bean.getAccesstoken(), roomID);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onServiceValidateTime(long time) {
                    listener.onServiceValidateTime(time);
                }
            });
            imClient.connect();
        }
    }

    /**
     * Fetches the socket settings on a new thread and, on success, starts the client from them. On
     * a failed or empty response it posts RE_CONNECTION, so fetching repeats every 5000 ms until
     * one succeeds or onDestroy removes the message.
     */
    private void getLiveRoomConfig(){
        new Thread(){
            @Override
            public void run() {
                new GetLiveRoomConfig() {
                    @Override
                    protected void onRequestFinish() {
                        // Only result 1 with a data map counts as success; anything else schedules
                        // the retry.
                        if (responseBean != null && responseBean.getResult() == 1 && responseBean.getData() != null) {
                            Map<String, String> map = responseBean.getData();
                            int readtimeout = Integer.valueOf(map.get("read_timeout"));
                            String host = map.get("host");

                            if (!TextUtils.isEmpty(host)) {
                                // host is split on colons. "h:9000" gives host h and port 9000,
                                // "h" gives port 443, and "h:x" fails to parse and also falls back
                                // to 443.
                                String[] hostAndPort = host.split(":");

                                if (hostAndPort.length != 0) {
                                    SocketConfig socketConfig = new SocketConfig();
                                    socketConfig.setHost(hostAndPort[0]);
                                    if (hostAndPort.length > 1) {
                                        try {
                                            socketConfig.setPort(Integer.valueOf(hostAndPort[1]));
                                        } catch (Exception e) {
                                            socketConfig.setPort(443);
                                            e.printStackTrace();
                                        }
                                    } else {
                                        socketConfig.setPort(443);
                                    }
                                    try {
                                        // A missing or non-numeric sdkcode is logged, and the SDK
                                        // code is not set.
                                        socketConfig.setSdkCode(Byte.valueOf(map.get("sdkcode")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    socketConfig.setBeatHeartReadTimeOut(readtimeout);
                                    // The write timeout is the read timeout less 10; for example,
                                    // read_timeout 60 gives timeouts of 60 and 50.
                                    socketConfig.setBeatHeartWriteTimeOut(readtimeout - 10);
                                    startClint(socketConfig);
                                }
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(RE_CONNECTION,1000 * 5);
                        }
                    }
                }.start();
            }
        }.start();
    }
}
