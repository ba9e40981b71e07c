package callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.fenvozo.livestore.activities.HomeActivity;

/** Result of a screen that HomeActivity started; action 4 is the Settings screen. */
public final class ResultHandler implements ActivityResultCallback<ActivityResult> {
    private final HomeActivity activity;
    private final int action;

    public ResultHandler(HomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Settings may have changed the words, whatever the result code.
        if (action == 4) {
            activity.setMenuLabels();
        }
    }
}
