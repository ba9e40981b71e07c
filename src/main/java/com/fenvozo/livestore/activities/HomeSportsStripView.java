/*
 * Links the quick_sports_t6 tile into D-pad navigation: it becomes focusable, and left and right
 * lead to the series and kids tiles when those are in the layout.
 */
package com.fenvozo.livestore.activities;

import android.app.Activity;
import android.view.View;

import com.ue7tte.ibob41836c7.R;

public final class HomeSportsStripView {
    private HomeSportsStripView() {
    }

    /** The sports quick tile takes D-pad focus between the series and kids tiles. */
    public static void attachFocus(Activity activity) {
        View sports = activity.findViewById(R.id.quick_sports_t6);
        if (sports == null) {
            return;
        }
        sports.setFocusable(true);
        // Each neighbour is set only if it exists, so a layout missing one keeps the default focus
        // search on that side.
        if (activity.findViewById(R.id.quick_series_t6) != null) {
            sports.setNextFocusLeftId(R.id.quick_series_t6);
        }
        if (activity.findViewById(R.id.quick_kids_t6) != null) {
            sports.setNextFocusRightId(R.id.quick_kids_t6);
        }
    }
}
