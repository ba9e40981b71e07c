/*
 * The constructor keeps the application context and records itself for v(). start reads the saved
 * account from PlaylistStore and, on its own thread, fetches user info and live categories into
 * that store, then channels and movies into the in-memory map. prepare empties that map. Readers
 * call S(model).d() and get a copy, which later loads do not change.
 */
package p2;

import android.content.Context;

import com.fenvozo.livestore.models.EPGChannel;
import com.fenvozo.livestore.models.MovieModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.PortalLoader;
import settings.PlaylistStore;

/**
 * The playlist data manager: loads the current playlist from its Xtream account into the
 * in-memory store {@link #a}, whose S(model class).d() lists that model's entries.
 */
public class j {
    private static j instance;
    public final Store a = new Store();
    private final Context context;

    public j(Context context) {
        this.context = context.getApplicationContext();
        // v() returns the most recently built instance, and null before any is built.
        instance = this;
    }

    public static j v() {
        return instance;
    }

    public static class Store {
        private final Map<Class<?>, List<?>> models = new ConcurrentHashMap<>();

        public <T> Query<T> S(Class<T> model) {
            @SuppressWarnings("unchecked") List<T> list = (List<T>) models.get(model);
            // Copies the list, so callers may sort or edit the result; a model that has not loaded
            // gives an empty list.
            return new Query<>(list == null ? new ArrayList<T>() : new ArrayList<>(list));
        }
    }

    public static class Query<T> {
        private final ArrayList<T> list;

        Query(ArrayList<T> list) {
            this.list = list;
        }

        public ArrayList<T> d() {
            return list;
        }
    }

    private static <T> List<T> list(String url, Function<JSONObject, T> model) throws Exception {
        // An entry that is not an object makes getJSONObject throw, which stops start's remaining
        // loads.
        JSONArray array = new JSONArray(PortalLoader.get(url, 10000));
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(model.apply(array.getJSONObject(i)));
        }
        return list;
    }

    public void prepare() {
        a.models.clear();
    }

    /** Loads login info, live categories, live channels and movies on a background thread. */
    public void start() {
        PlaylistStore store = new PlaylistStore(context);
        String server = store.getServerUrl();
        // With no saved server nothing is loaded, and the map keeps whatever it held.
        if (server.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                // Trailing slashes are removed, so s/ and s// both give s/player_api.php; the user
                // name and password are URL-encoded.
                String api = server.replaceAll("/+$", "") + "/player_api.php?username=" + URLEncoder.encode(store.getUsername(), "UTF-8")
                        + "&password=" + URLEncoder.encode(store.getPassword(), "UTF-8");
                // The loads run in order, and a failure in one (network, timeout or bad JSON)
                // skips the rest: failed login info means no categories, channels or movies.
                store.setLoginInfo(new JSONObject(PortalLoader.get(api, 10000)).getJSONObject("user_info"));
                store.setCategories(new JSONArray(PortalLoader.get(api + "&action=get_live_categories", 10000)));
                // Each model's list appears whole in a single put, never partly filled.
                a.models.put(EPGChannel.class, list(api + "&action=get_live_streams", EPGChannel::new));
                a.models.put(MovieModel.class, list(api + "&action=get_vod_streams", MovieModel::new));
            } catch (Exception e) {
                // Failures are only logged, so screens just find no entries.
                android.util.Log.e("PlaylistLoad", "Playlist load failed", e);
            }
        }, "playlist-load").start();
    }
}
