/*
 * Writes a VPN on/off label into the activity's txt_vpn view by asking ConnectivityManager for the
 * active network's capabilities; a layout without that view is left untouched.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

public final class GlassVpnIndicator {
    private GlassVpnIndicator() {
    }

    /** txt_vpn says whether the active network goes through a VPN. */
    public static void attach(Activity activity) {
        TextView label = activity.findViewById(com.ue7tte.ibob41836c7.R.id.txt_vpn);
        if (label == null) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetwork gives null and so do the capabilities, which
        // the next line reads as VPN off.
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        boolean vpn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        label.setText(vpn ? "VPN on" : "VPN off");
    }
}
