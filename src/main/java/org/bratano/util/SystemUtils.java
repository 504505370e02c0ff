package org.bratano.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Finds an IPv4 address for the device by walking every network interface and each of its
 * addresses.
 */
public class SystemUtils {

    /**
     * 获取设备的IPv4地址: the first non-loopback one of the network interfaces, else the
     * loopback one.
     */
    public static String getIPAddress(Context context) {
        // Holds the first loopback IPv4 address seen, as a fallback.
        String ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    if (address instanceof Inet4Address) {
                        if (!address.isLoopbackAddress()) {
                            // The first non-loopback IPv4 address wins at once, in the order the
                            // interfaces are enumerated.
                            return address.getHostAddress();
                        }
                        if (ip == null) {
                            ip = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Returns null when no IPv4 address was found or the interface list could not be read.
        return ip;
    }
}
