package helpers;

import androidx.fragment.app.a_2;
import androidx.fragment.app.m_2;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void removeFragment(a_2 transaction, m_2 fragment) {
        transaction.remove(fragment);
        transaction.commit();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
