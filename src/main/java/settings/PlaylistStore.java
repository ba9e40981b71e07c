/*
 * Wraps one private SharedPreferences file, playlist_store, with getters and setters keyed by
 * fixed strings. JSON values are kept as strings and parsed again on each read. Reads never throw
 * on bad JSON: objects fall back to empty, and category lists keep whatever parsed before the
 * error. Setters use apply, so a later read in the same process sees the value while the disk
 * write finishes in the background.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.LoginModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SharedPreferences: app info, device key, portal sync credentials, and the current
 * playlist's Xtream account with what its last load stored (login info, live categories).
 */
public class PlaylistStore {
    public final SharedPreferences prefs;

    public PlaylistStore(Context context) {
        // Tests open this same file name directly to seed values, so renaming it breaks them.
        this.prefs = context.getSharedPreferences("playlist_store", Context.MODE_PRIVATE);
    }

    /** The stored JSON object under the key, or an empty one. */
    public JSONObject getJson(String key) {
        try {
            // A missing key yields "{}" and so an empty object; stored text that is not a JSON
            // object also comes back empty.
            return new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public AppInfoModel getAppInfo() {
        return new AppInfoModel(getJson("app_info"));
    }

    public String getDeviceKey() {
        return prefs.getString("device_key", "");
    }

    public void setDeviceKey(String deviceKey) {
        prefs.edit().putString("device_key", deviceKey).apply();
    }

    public boolean isCategoryMode() {
        return prefs.getBoolean("category_mode", false);
    }

    public LoginModel getLoginModel() {
        // Null only when the key is absent; a stored but unparsable value still gives a model,
        // built over an empty object.
        return prefs.contains("login_info") ? new LoginModel(getJson("login_info")) : null;
    }

    public void setLoginInfo(JSONObject userInfo) {
        prefs.edit().putString("login_info", userInfo.toString()).apply();
    }

    public boolean hasNoExpiry() {
        LoginModel login = getLoginModel();
        // True when no login is stored, or when the stored login's expiry text is empty.
        return login == null || login.getExp_date().isEmpty();
    }

    public String getSyncUser() {
        return prefs.getString("sync_user", "");
    }

    public String getSyncPassword() {
        return prefs.getString("sync_password", "");
    }

    public void setLastLoadedTime(long seconds) {
        prefs.edit().putLong("last_loaded_time", seconds).apply();
    }

    public List<CategoryModel> getCategories() {
        List<CategoryModel> categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("categories", "[]"));
            // A parse error midway keeps the categories built so far. For example, a non-object at
            // index 2 returns the first two; text that is not an array returns none.
            for (int i = 0; i < array.length(); i++) {
                categories.add(new CategoryModel(array.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return categories;
    }

    public void setCategories(JSONArray categories) {
        prefs.edit().putString("categories", categories.toString()).apply();
    }

    /** Ids of the live categories the user hid. */
    public List<String> getHiddenCategories() {
        // Copied into a new list, so the caller's changes never reach the set that prefs returned.
        // The order follows the set's iteration and is not fixed.
        return new ArrayList<>(prefs.getStringSet("hidden_categories", new HashSet<String>()));
    }

    public String getServerUrl() {
        return prefs.getString("server_url", "");
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }
}
