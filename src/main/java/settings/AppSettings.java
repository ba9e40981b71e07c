/*
 * Holds static helpers with no state: one builds the word set from the JSON stored under "words"
 * in PlaylistStore, the other reports whether the device's UI mode type is television.
 */
package settings;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.fenvozo.livestore.models.WordModels;

public final class AppSettings {
    private AppSettings() {
    }

    /** The stored word set ("words" in the store) over the English defaults. */
    public static WordModels getWordModels(Context context) {
        return new WordModels(new PlaylistStore(context).getJson("words"));
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
