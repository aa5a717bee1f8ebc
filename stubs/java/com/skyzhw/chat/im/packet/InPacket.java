/*
 * Stands in for the IM client library (com.skyzhw.chat.im), which cannot be had: only what
 * ChatService and ReceiveListener use. The wire format is described in IMClient.
 */
package com.skyzhw.chat.im.packet;

/**
 * A packet from the server.
 */
public abstract class InPacket {
}
