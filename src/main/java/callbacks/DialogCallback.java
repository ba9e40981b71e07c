package callbacks;

import com.fenvozo.livestore.activities.HomeActivity;

/** Button of a dialog that HomeActivity showed; action 3 is the no-connection dialog's OK. */
public final class DialogCallback {
    private final HomeActivity activity;
    private final int action;

    public DialogCallback(HomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    public void onClick() {
        // Opens the playlist chooser the way the Change tile does.
        if (action == 3) {
            activity.onClick(activity.changeLayout);
        }
    }
}
