/*
 * Stands in for the IM client library (com.skyzhw.chat.im), which cannot be had: only what
 * ChatService and ReceiveListener use. The wire format is described in IMClient.
 */
package com.skyzhw.chat.im.packet.client.in;

import com.skyzhw.chat.im.packet.InPacket;

public class LogoutLiveReplyPacket extends InPacket {
    private final int responseCode;
    private final byte[] memberInfo;

    public LogoutLiveReplyPacket(int responseCode, byte[] memberInfo) {
        this.responseCode = responseCode;
        this.memberInfo = memberInfo;
    }

    /** 1 = a user left the room. */
    public int getResponseCode() {
        return responseCode;
    }

    /** The JSON text of the user who left. */
    public byte[] getMemberInfo() {
        return memberInfo;
    }
}
