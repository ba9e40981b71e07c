package com;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class GlassVpnMenu {
    private GlassVpnMenu() {
    }

    /** Makes the layout's VPN slot (ly_vpn) open the system VPN settings; false when there is none. */
    public static boolean attach(Activity activity) {
        View slot = activity.findViewById(activity.getResources().getIdentifier("ly_vpn", "id", activity.getPackageName()));
        if (slot == null) {
            return false;
        }
        slot.setOnClickListener(v -> activity.startActivity(new Intent(Settings.ACTION_VPN_SETTINGS)));
        return true;
    }
}
