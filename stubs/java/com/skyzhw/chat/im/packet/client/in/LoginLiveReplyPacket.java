/*
 * Stands in for the IM client library (com.skyzhw.chat.im), which cannot be had: only what
 * ChatService and ReceiveListener use. The wire format is described in IMClient.
 */
package com.skyzhw.chat.im.packet.client.in;

import com.skyzhw.chat.im.packet.InPacket;

public class LoginLiveReplyPacket extends InPacket {
    private final byte[] memberInfo;

    public LoginLiveReplyPacket(byte[] memberInfo) {
        this.memberInfo = memberInfo;
    }

    /** The JSON text of the packet's data. */
    public byte[] getMemberInfo() {
        return memberInfo;
    }
}
