package utils;

import android.content.Context;
import android.provider.Settings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import settings.PlaylistStore;

public final class AppUtils {
    private static final List<String> servers = new ArrayList<>();

    private AppUtils() {
    }

    /** Loads the portal servers, and makes the device key on the first start. */
    public static void initialize(Context context) {
        servers.clear();
        servers.addAll(Arrays.asList(context.getResources().getStringArray(com.ue7tte.ibob41836c7.R.array.portal_servers)));
        PlaylistStore store = new PlaylistStore(context);
        if (store.getDeviceKey().isEmpty()) {
            store.setDeviceKey(UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT));
        }
    }

    public static List<String> getServers() {
        return servers;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** e.g. "1830340800" gives "Jan 1, 2028" (in the device time zone); text that is not a number comes back as it is. */
    public static String formatExpDate(String unixSeconds) {
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(new Date(Long.parseLong(unixSeconds.trim()) * 1000L));
        } catch (RuntimeException e) {
            return unixSeconds;
        }
    }
}
