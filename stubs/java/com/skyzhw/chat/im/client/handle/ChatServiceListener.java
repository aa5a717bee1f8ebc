/*
 * Stands in for the IM client library (com.skyzhw.chat.im), which cannot be had: only what
 * ChatService and ReceiveListener use. The wire format is described in IMClient.
 */
package com.skyzhw.chat.im.client.handle;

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

/**
 * IMClient's callbacks, all made on the client's own threads.
 */
public interface ChatServiceListener {
    /** After each packet the caller sent: true when it was written to the socket. */
    void onPublishedChatMessage(OutPacket outPacket, boolean sent);

    /** Every packet from the server, before its own callback below. */
    void onReceivedChatMessage(InPacket inPacket);

    void onLoginResponse(LoginReplyPacket packet);

    void onLogoutResponse(LogoutReplyPacket packet);

    void onLoginLiveResponse(LoginLiveReplyPacket packet);

    void onLogoutLiveResponse(LogoutLiveReplyPacket packet);

    void onLiveInfoResponse(LiveInfoReplyPacket packet);

    void onCommentResponse(CommentReplyPacket packet);

    void onPraiseResponse(PraiseReplyPacket packet);

    void onGiftResponse(GiftReplyPacket packet);

    void onMessageResponse(MessageReplyPacket packet);

    /** 3 = connected, -3 = connection failed or lost. */
    void onServiceStatusConnectChanged(int statusCode);

    /** The server time (epoch ms) carried by each heartbeat answer. */
    void onServiceValidateTime(long time);
}
