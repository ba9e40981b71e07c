package com.telvito;

import android.app.Activity;

public final class HomeBackdropLoader {
    private HomeBackdropLoader() {
    }

    /** Puts the backdrop on the window, behind the home layout. */
    public static void load(Activity activity) {
        activity.getWindow().setBackgroundDrawableResource(com.ue7tte.ibob41836c7.R.drawable.home_backdrop);
    }
}
