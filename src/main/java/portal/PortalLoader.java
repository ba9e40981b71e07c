/*
 * Posts a JSON body to a portal URL on a new thread named portal-sync, attaching up to six token
 * headers by position, and hands the parsed reply and HTTP status back through a Handler bound to
 * the main looper. The listener field is shared between threads, but the worker never reads it;
 * only the posted runnable does, on the main thread. The static GET helper and load share the
 * private read helper, which drains a whole stream and decodes it once as UTF-8.
 */
package portal;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends the portal sync request on a background thread and answers the listener on the main
 * thread. The listener is read when the answer comes, so it may be set after load().
 */
public class PortalLoader {
    /**
     * Both callbacks run on the main thread in a fixed order: onResult with the reply and status
     * first, then onPortalLoaded with the success flag.
     */
    public interface PortalLoadListener {
        void onPortalLoaded(boolean success);

        void onResult(JSONObject result, int code);
    }

    /**
     * Tokens passed to load are matched to these names by position, so the order of the varargs
     * matters.
     */
    private static final String[] TOKEN_HEADERS = {"X-Time-Token", "X-Session-Token", "X-Session-Time-Token", "X-Device-Time-Token", "X-Device-Token", "X-Device-Hash"};
    public PortalLoadListener listener;
    private final Handler mainHandler;
    private final int timeoutMs;

    public PortalLoader(Context context, int timeoutMs) {
        // Posting to a Handler on the context's main looper is what puts the listener callbacks on
        // the UI thread, whatever thread called load.
        this.mainHandler = new Handler(context.getMainLooper());
        this.timeoutMs = timeoutMs;
    }

    public void load(JSONObject request, String url, String... tokens) {
        new Thread(() -> {
            int code = 0;
            JSONObject reply = new JSONObject();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The loop stops at the shorter array: three tokens fill only the first three
                // header names, and a seventh token is dropped.
                for (int i = 0; i < tokens.length && i < TOKEN_HEADERS.length; i++) {
                    connection.setRequestProperty(TOKEN_HEADERS[i], tokens[i]);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // Statuses of 400 and above read the error stream, so a JSON error body is still
                // parsed; a body that is not a JSON object throws into the catch, leaving reply
                // empty but keeping the status code.
                reply = new JSONObject(read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
            } catch (Exception ignored) {
            }
            // Success needs status 200 and a true "status" field. If anything throws before the
            // response code is read, code stays 0, so success is false and the listener gets an
            // empty object with 0.
            boolean success = code == HttpURLConnection.HTTP_OK && reply.optBoolean("status");
            JSONObject result = reply;
            // These copies exist because code and reply are reassigned above, so the lambda cannot
            // capture them directly.
            int httpCode = code;
            // If no listener is set by the time this runs, the result is dropped.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onResult(result, httpCode);
                    listener.onPortalLoaded(success);
                }
            });
        }, "portal-sync").start();
    }

    /** The body of a GET request to the url. */
    public static String get(String url, int timeoutMs) throws java.io.IOException {
        // A status of 400 or above makes getInputStream throw IOException to the caller;
        // disconnect runs in finally either way.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads in 8 KB chunks and closes the stream through try-with-resources, including the error
     * stream passed by load. Decoding only once at the end keeps multi-byte characters that are
     * split across chunks intact.
     */
    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
