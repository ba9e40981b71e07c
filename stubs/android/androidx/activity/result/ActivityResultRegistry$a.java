// Stand-in for the library's activity result launcher, known here only by its obfuscated name; it
// hands on to the platform's Activity.startActivityForResult.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

public class ActivityResultRegistry$a {
    private final Activity activity;
    private final int requestCode;

    public ActivityResultRegistry$a(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** Starts the activity for a result that comes back under this launcher's request code. */
    public void q(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
