/*
 * Checks connectivity through the ConnectivityManager and finds a local IPv4 address by walking
 * the network interfaces.
 */
package com.common.gmacs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        // Before GmacsEnvi.initialize there is no context, so the network counts as unavailable.
        if (GmacsEnvi.appContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) GmacsEnvi.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机第一个非回环IPv4地址，没有时为空串
     */
    public static String getIpAddressString() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first match in the order the system lists interfaces and addresses wins.
                    // IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the search and falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
