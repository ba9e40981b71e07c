// Stand-in for the library's fragment manager, known here only by its obfuscated name; it wraps
// the platform's android.app.FragmentManager.
package androidx.fragment.app;

import android.app.FragmentManager;

public class w_2 {
    final FragmentManager manager;

    public w_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** The dialog fragment shown under the tag, or null. */
    public m_2 F(String tag) {
        return (m_2) manager.findFragmentByTag(tag);
    }
}
