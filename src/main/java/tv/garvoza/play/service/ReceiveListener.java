/*
 * Turns chat packets into beans and delivers them to the registered IReceiveMsgAidl callback. Each
 * payload is decoded from bytes with the platform default charset and parsed as JSON with one
 * shared Gson. Join, room info and comment events are dropped unless their scid equals the room
 * set through setRoomID; leave, gift, praise and system-message events are not filtered by room.
 * Parsing and delivery failures inside each handler are caught and logged.
 */
package tv.garvoza.play.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.gson.DoubleTypeAdapter;
import tv.garvoza.base.gson.FloatTypeAdapter;
import tv.garvoza.base.gson.IntTypeAdapter;
import tv.garvoza.base.gson.LongTypeAdapter;
import tv.garvoza.play.IReceiveMsgAidl;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

public class ReceiveListener implements ChatServiceListener {
    private IReceiveMsgAidl receiveMsg;
    /**
     * Starts empty rather than null, so the equals checks below cannot throw before a room is set.
     * While it is empty, only beans whose scid is also empty pass the room filters.
     */
    private String roomID = "";
    /**
     * Each adapter is registered for both the primitive and the boxed type, so numeric fields of
     * either kind parse through it.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(int.class, new IntTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter()).create();

    public ReceiveListener(){
    }

    public void setReceiveMsg(IReceiveMsgAidl receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    @Override
    public void onPublishedChatMessage(final OutPacket outPacket, boolean sent) {
    }

    @Override
    public void onReceivedChatMessage(InPacket inPacket) {
    }

    @Override
    public void onLoginResponse(LoginReplyPacket inPacket) {

    }

    @Override
    public void onLogoutResponse(LogoutReplyPacket inPacket) {

    }

    @Override
    public void onLoginLiveResponse(LoginLiveReplyPacket inPacket) {
        // The payload is a JSON array of users.
        String response = new String(inPacket.getMemberInfo());

        if (!TextUtils.isEmpty(response)) {
            try {
                Type type = new TypeToken<List<UserBean>>() {
                }.getType();
                List<UserBean> users = gson.fromJson(response, type);

                if (users != null) {
                    // isAlone is true only for a one-user list and is passed as the animate flag.
                    // For example, a list of three users is delivered with animate false for each.
                    boolean isAlone = users.size() == 1;
                    // Users are delivered from last to first.
                    for (int i = users.size() - 1; i >= 0; i--) {
                        UserBean bean = users.get(i);
                        // A user with a null scid is skipped.
                        if(receiveMsg != null && roomID.equals(bean.getScid())){
                            enterOrOutRoom(bean,1,isAlone);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogoutLiveResponse(LogoutLiveReplyPacket inPacket) {
        // Only response code 1 is handled. The payload is a single user rather than a list, and it
        // is passed on without checking its scid.
        if (inPacket.getResponseCode() == 1) {
            String response = new String(inPacket.getMemberInfo());

            if (!TextUtils.isEmpty(response)) {
                try {
                    UserBean bean = gson.fromJson(response, UserBean.class);

                    if (bean != null) {
                        enterOrOutRoom(bean,0,false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLiveInfoResponse(LiveInfoReplyPacket inPacket) {
        String response = new String(inPacket.getLiveInfo());

        if (!TextUtils.isEmpty(response)) {
            try {
                LiveRoomInfoBean bean = gson.fromJson(response, LiveRoomInfoBean.class);

                if (receiveMsg != null && bean != null && roomID.equals(bean.getScid())) {
                    receiveMsg.onReceiveRoomInfo(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCommentResponse(CommentReplyPacket inPacket) {
        String response = new String(inPacket.getCommentInfo());
        if (!TextUtils.isEmpty(response)) {
            sendMsgToUI(response,MsgBean.MsgType.TEXT);
        }
    }

    @Override
    public void onPraiseResponse(PraiseReplyPacket inPacket) {
        String response = new String(inPacket.getPraiseInfo());
        analyticalLike(response);
    }

    @Override
    public void onGiftResponse(GiftReplyPacket inPacket) {
        try {
            String response = new String(inPacket.getGiftInfo());
            GiftBean bean = gson.fromJson(response, GiftBean.class);
            // A gift whose ID is 1 is not forwarded. A payload that fails to parse or yields no
            // bean ends in the catch and is dropped.
            if(bean.getGiftid() != 1){
                if(receiveMsg != null)
                    receiveMsg.onReceiveGift(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageResponse(MessageReplyPacket inPacket) {
        String response = new String(inPacket.getMessageInfo());

        if (!TextUtils.isEmpty(response)) {
            try {
                Type type = new TypeToken<Map<String,String>>(){}.getType();
                // System messages arrive as a flat string map and are copied field by field into a
                // SYSTEM MsgBean, with no room check.
                Map<String,String> map = gson.fromJson(response,type);
                if(map != null && receiveMsg != null){
                    MsgBean bean = new MsgBean();
                    bean.setMsgType(MsgBean.MsgType.SYSTEM);
                    bean.setContent(map.get("message"));
                    String level = map.get("level");
                    // level and bg_alpha are optional, but type is parsed unconditionally: a
                    // missing or non-numeric type throws, and the whole message is dropped in the
                    // catch.
                    if(!TextUtils.isEmpty(level))
                        bean.setLevel(Integer.valueOf(level));
                    bean.setMtype(Integer.valueOf(map.get("type")));
                    bean.setNickname(map.get("nickname"));
                    bean.setScid(map.get("scid"));
                    bean.setBg_color(map.get("bg_color"));
                    if(!TextUtils.isEmpty(map.get("bg_alpha")))
                        bean.setBg_alpha(Float.valueOf(map.get("bg_alpha")));
                    bean.setPreffix(map.get("preffix"));
                    bean.setSuffix(map.get("suffix"));
                    bean.setPreffix_color(map.get("preffix_color"));
                    bean.setSuffix_color(map.get("suffix_color"));
                    bean.setMessage_color(map.get("message_color"));
                    bean.setButton(map.get("button"));
                    receiveMsg.onReceiveText(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceStatusConnectChanged(int statusCode) {

    }

    @Override
    public void onServiceValidateTime(long time) {
    }

    public void onReceivePing(){

    }

    /**
     * Status 0 reports a leave and any other value a join. The callback's own result is returned,
     * or false when no callback is set or the call throws.
     */
    private synchronized boolean enterOrOutRoom(UserBean bean,int status,boolean animate){
        try{
            if(receiveMsg == null)
                return false;
            if(status == 0){
                return receiveMsg.onUserOutRoom(bean);
            }else {
                return receiveMsg.onUserInRoom(bean,animate);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Comment payloads parse straight into MsgBean, and type replaces whatever message type the
     * JSON carried.
     */
    private synchronized void sendMsgToUI(String response,int type){
        try {
            MsgBean bean = gson.fromJson(response,MsgBean.class);
            if (roomID.equals(bean.getScid()) && receiveMsg != null) {
                // Nicknames longer than 9 characters are cut to their first 8 plus "...". A
                // 10-character name keeps 8 characters, while a 9-character name stays whole. A
                // null nickname throws, and the message is dropped.
                if (bean.getNickname().length() > 9) {
                    bean.setNickname(bean.getNickname().substring(0, 8) + "...");
                }
                bean.setMsgType(type);
                receiveMsg.onReceiveText(bean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void analyticalLike(String json) {
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = gson.fromJson(json, type);
            if (map != null && receiveMsg != null) {
                // praises must be a numeric string; a missing or non-numeric value throws, and the
                // count is not delivered.
                int praise = Integer.valueOf(map.get("praises"));
                receiveMsg.onReceivePraise(praise);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
