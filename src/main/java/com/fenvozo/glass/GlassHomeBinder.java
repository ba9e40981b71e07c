/*
 * Fills the glass home screen from the loaded playlist data, the activity's PlaylistStore and the
 * shared GlassState. recentItems turns the newest movies into launch items, and bindRecentlyAdded
 * shows them and picks the hero. bindToActivity and addHeroToMyList read that hero, so they only
 * have an item once bindRecentlyAdded has run. checkPlaylistChange compares server and user with
 * the last bound pair and, when they differ, clears the glass items and reloads the data.
 */
package com.fenvozo.glass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvozo.livestore.activities.HomeActivity;
import com.fenvozo.livestore.activities.HomeLaunchesBinder;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.LoginModel;
import com.fenvozo.livestore.models.MovieModel;
import com.telvito.ThemeFiveTrending;
import com.ue7tte.ibob41836c7.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.PlaylistStore;
import utils.AppUtils;

/** Binds the glass parts of the home screen; each part does nothing when the layout lacks it. */
public final class GlassHomeBinder {
    private GlassHomeBinder() {
    }

    /** Launch items of the store's newest movies, at most 12. */
    static JSONArray recentItems() {
        // S(...).d() hands back a fresh copy of the loaded movies, empty before loading ends, so
        // sorting it in place leaves the store untouched.
        List<MovieModel> movies = LTVApp.dataManager.a.S(MovieModel.class).d();
        // Newest first: added values 300, 100, 200 sort to 300, 200, 100.
        movies.sort((x, y) -> Long.compare(y.getAdded(), x.getAdded()));
        JSONArray items = new JSONArray();
        // A JSONException ends the loop, and the items made before it are still returned.
        try {
            // min keeps subList in range: 5 movies give 5 items, 40 give 12.
            for (MovieModel movie : movies.subList(0, Math.min(12, movies.size()))) {
                items.put(new JSONObject().put("kind", "movie").put("item_id", movie.getStream_id()).put("item_name", movie.getName())
                        .put("item_category_name", movie.getCategory_name()).put("poster_url", movie.getStream_icon()));
            }
        } catch (JSONException ignored) {
        }
        return items;
    }

    /** The trending row; its first item becomes the hero. */
    public static void bindRecentlyAdded(HomeActivity activity) {
        JSONArray items = recentItems();
        HomeLaunchesBinder.bind(activity, items);
        ThemeFiveTrending.decorate(activity, items);
        // optJSONObject(0) is null when no movies are loaded, and bindToActivity and
        // addHeroToMyList treat that as no hero.
        GlassState.heroItem = items.optJSONObject(0);
    }

    public static void bindToActivity(HomeActivity activity) {
        TextView title = activity.findViewById(R.id.hero_title);
        if (title != null && GlassState.heroItem != null) {
            title.setText(GlassState.heroItem.optString("item_name"));
        }
    }

    /** The continue-watching item that the player stored, or the card hidden when there is none. */
    public static void bindContinueWatching(HomeActivity activity) {
        JSONObject stored = activity.playlistStore.getJson("continue_watching");
        // An empty stored object counts as no item, which hides the card below.
        GlassState.cwItem = stored.length() > 0 ? stored : null;
        View card = activity.findViewById(R.id.cw_card);
        if (card == null) {
            return;
        }
        card.setVisibility(GlassState.cwItem == null ? View.GONE : View.VISIBLE);
        // cw_title is looked up without a null check, so a layout with cw_card needs cw_title as
        // well.
        if (GlassState.cwItem != null) {
            ((TextView) activity.findViewById(R.id.cw_title)).setText(GlassState.cwItem.optString("item_name"));
        }
    }

    /** The expiry line, written as onCreate writes it. */
    public static void bindExpiry(HomeActivity activity) {
        // When hasNoExpiry is true the login model is not read, and the line ends in Undefined.; a
        // null model from getLoginModel gives the same text.
        LoginModel login = activity.playlistStore.hasNoExpiry() ? null : activity.playlistStore.getLoginModel();
        activity.timeText.setText(activity.words.getCurrent_expired() + " " + (login != null ? AppUtils.formatExpDate(login.getExp_date()) : "Undefined."));
    }

    public static void refreshHomeIfEmpty(HomeActivity activity) {
        ViewGroup row = activity.findViewById(R.id.trending_row_inner);
        // Only an empty trending row is refilled; the hero and the trending decorations are left
        // as they are.
        if (row != null && row.getChildCount() == 0) {
            HomeLaunchesBinder.bind(activity, recentItems());
        }
    }

    /** When the stored playlist is not the one last bound, clears the glass items and reloads. */
    public static void checkPlaylistChange(HomeActivity activity) {
        // Server and user joined by a bar identify the playlist: server s and user u give s|u.
        String playlist = activity.playlistStore.getServerUrl() + "|" + activity.playlistStore.getUsername();
        // The first call only records the pair; a later call reloads only when the pair differs.
        if (GlassState.boundPlaylist != null && !playlist.equals(GlassState.boundPlaylist)) {
            GlassState.heroItem = null;
            GlassState.cwItem = null;
            // prepare empties the in-memory store before start reloads it on a background thread,
            // so the rows find no entries until those loads finish.
            LTVApp.dataManager.prepare();
            LTVApp.dataManager.start();
        }
        GlassState.boundPlaylist = playlist;
    }

    public static void addHeroToMyList(HomeActivity activity) {
        JSONObject hero = GlassState.heroItem;
        String message = "Nothing to add to My List";
        if (hero != null) {
            PlaylistStore store = activity.playlistStore;
            JSONArray myList;
            try {
                // my_list holds a JSON array of launch items; text that does not parse starts a
                // new empty list.
                myList = new JSONArray(store.prefs.getString("my_list", "[]"));
            } catch (JSONException e) {
                myList = new JSONArray();
            }
            boolean present = false;
            for (int i = 0; i < myList.length(); i++) {
                // Duplicates are matched by item_id alone, so the same id with another name still
                // counts as present.
                present |= hero.optString("item_id").equals(myList.optJSONObject(i).optString("item_id"));
            }
            if (!present) {
                // The list is written back only when the hero was new.
                store.prefs.edit().putString("my_list", myList.put(hero).toString()).apply();
            }
            message = present ? "Already in My List" : "Added to My List";
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
