package base;

import androidx.fragment.app.FragmentActivity;

/** Base of every screen. */
public class BaseActivity extends FragmentActivity {
    public boolean playlistChanging;
}
