package com.fenvozo.glass;

import org.json.JSONObject;

/** What the glass home parts show, kept across the home screen's restarts. */
public final class GlassState {
    public static JSONObject heroItem;
    public static JSONObject cwItem;
    /** Set by the continue-watching click; glassLaunchItem reads and clears it. */
    public static boolean cwAutoPlay;
    /** The playlist (server and user) the rows were last bound to. */
    public static String boundPlaylist;

    private GlassState() {
    }
}
