/*
 * Stands in for the IM client library (com.skyzhw.chat.im), which cannot be had: only what
 * ChatService and ReceiveListener use. The wire format is described in IMClient.
 */
package com.skyzhw.chat.im.client;

/**
 * Where and how IMClient connects. The heartbeat times are in seconds.
 */
public class SocketConfig {
    String host;
    int port;
    byte sdkCode;
    int beatHeartReadTimeOut;
    int beatHeartWriteTimeOut;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSdkCode(byte sdkCode) {
        this.sdkCode = sdkCode;
    }

    /** The connection counts as lost when nothing arrives for this long (0 = never). */
    public void setBeatHeartReadTimeOut(int beatHeartReadTimeOut) {
        this.beatHeartReadTimeOut = beatHeartReadTimeOut;
    }

    /** A ping is sent when nothing else was sent for this long. */
    public void setBeatHeartWriteTimeOut(int beatHeartWriteTimeOut) {
        this.beatHeartWriteTimeOut = beatHeartWriteTimeOut;
    }
}
