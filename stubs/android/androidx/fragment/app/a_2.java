// Stand-in for the library's fragment transaction, known here only by its obfuscated name; it
// hands on to a platform android.app.FragmentTransaction of the wrapped manager.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class a_2 {
    private final FragmentTransaction transaction;

    public a_2(w_2 manager) {
        this.transaction = manager.manager.beginTransaction();
    }

    public void remove(m_2 fragment) {
        transaction.remove(fragment);
    }

    public void commit() {
        transaction.commit();
    }
}
