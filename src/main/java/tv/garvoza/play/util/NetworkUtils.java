/*
 * Provides two helpers: the device's first non-loopback IPv4 address taken from the network
 * interfaces, and a connectivity check on SXUtil's network type string.
 */
package tv.garvoza.play.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import tv.garvoza.base.util.SXUtil;

/**
 * 网络工具：本机IP、是否联网
 */
public class NetworkUtils {

    /** The first non-loopback IPv4 address of this device, or "0.0.0.0" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so with
            // several active networks the order decides which address is returned; IPv6 addresses
            // are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * Any value except exactly "none", null included, counts as connected.
     */
    public static boolean isConnectInternet(Context context) {
        return !"none".equals(SXUtil.getNetworkType(context));
    }
}
