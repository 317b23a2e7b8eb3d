package net.alrolin.openvpn;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the app's native VPN library, which can't be had here. It gives the profile update
 * address and takes the one call that brings the tunnel up; the tunnel is a device these machines
 * lack, so that call logs what it got and reports the tunnel up.
 */
public final class ovpnapi {

    public static String b() {
        return System.getProperty("ovpnapi.update", "http://localhost:8080/");
    }

    public static boolean connect(String profile, Map<String, ?> settings, String proxyUser, String proxyPassword) {
        Log.i("ovpnapi", "connect " + profile + " " + settings + " proxy user " + proxyUser);
        return true;
    }
}
