package callbacks;

import android.content.Intent;

import com.fenvozo.livestore.activities.HomeActivity;

/** Result of a screen that HomeActivity started; action 4 is the Settings screen. */
public final class ResultHandler {
    private final HomeActivity activity;
    private final int action;

    public ResultHandler(HomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    public void onResult(int resultCode, Intent data) {
        // Settings may have changed the words, whatever the result code.
        if (action == 4) {
            activity.setMenuLabels();
        }
    }
}
