/*
 * Runs HomeActivity's glassRunHomeInit whenever this Runnable runs, unless the activity has
 * already begun finishing by then.
 */
package com.fenvozo.glass;

import com.fenvozo.livestore.activities.HomeActivity;

public final class DeferredHomeInit implements Runnable {
    private final HomeActivity activity;

    public DeferredHomeInit(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.glassRunHomeInit();
        }
    }
}
