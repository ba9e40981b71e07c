/*
 * removeFragment removes a fragment and commits the transaction at once, so the caller's
 * transaction cannot take further steps; newBuilder wraps a StringBuilder.
 */
package helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void removeFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.remove(fragment);
        transaction.commit();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
