// Stand-in for the library's dialog fragment, known here only by its obfuscated name; it hands on
// to the platform's android.app.DialogFragment.
package androidx.fragment.app;

import android.app.DialogFragment;

public class m_2 extends DialogFragment {
    /** Shows this dialog in the manager under the tag. */
    public void g0(w_2 manager, String tag) {
        show(manager.manager, tag);
    }
}
