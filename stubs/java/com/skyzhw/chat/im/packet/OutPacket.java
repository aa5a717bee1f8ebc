/*
 * Stands in for the IM client library (com.skyzhw.chat.im), which cannot be had: only what
 * ChatService and ReceiveListener use. The wire format is described in IMClient.
 */
package com.skyzhw.chat.im.packet;

/**
 * A packet to the server: one JSON line without its line end.
 */
public class OutPacket {
    private final String line;

    public OutPacket(String line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return line;
    }
}
