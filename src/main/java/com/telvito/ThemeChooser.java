/*
 * Picks the home screen layout from the theme number in the stored app info, falling back to
 * activity_home_6 for a null context, missing or blank theme, unlisted number, or any error.
 */
package com.telvito;

import android.content.Context;
import android.util.Log;

import com.fenvozo.livestore.models.AppInfoModel;
import com.ue7tte.ibob41836c7.R;

import settings.PlaylistStore;

public class ThemeChooser {
    public static int layoutFor(Context context) {
        int layout = R.layout.activity_home_6;
        if (context == null) return layout;
        try {
            AppInfoModel app = new PlaylistStore(context).getAppInfo();
            String theme = app != null ? app.getTheme() : null;
            if (theme != null) {
                String t = theme.trim();
                if (!t.isEmpty()) {
                    // Theme numbers do not follow the layout suffixes: 2 gives activity_home_4 and
                    // 4 gives activity_home_2. A non-numeric value throws here and ends at the
                    // default.
                    switch (Integer.parseInt(t)) {
                        case 1: return R.layout.activity_home;
                        case 2: return R.layout.activity_home_4;
                        case 3: return R.layout.activity_home_3;
                        case 4: return R.layout.activity_home_2;
                        case 5: return R.layout.activity_home_5;
                        case 6: return R.layout.activity_home_6;
                        case 7: return R.layout.activity_home_7;
                        case 8: return R.layout.activity_home_8;
                    }
                }
            }
        } catch (Throwable e) { Log.e("GLASS_THEME", e.toString()); }
        return layout;
    }
}
