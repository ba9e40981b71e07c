/*
 * Each getter looks up one key in the wrapped word set and falls back to its built-in English text
 * when the key is missing. The no-argument constructor wraps an empty set, so every getter then
 * returns its default.
 */
package com.fenvozo.livestore.models;

import org.json.JSONObject;

/** The words the home screen shows; a stored word set replaces the English defaults key by key. */
public class WordModels {
    private final JSONObject words;

    public WordModels() {
        this(new JSONObject());
    }

    public WordModels(JSONObject words) {
        this.words = words;
    }

    private String word(String key, String fallback) {
        // The fallback is used only when the key is absent; a key that holds an empty string gives
        // that empty string, and a number comes back as text.
        return words.optString(key, fallback);
    }

    public String getLive_tv() {
        return word("live_tv", "Live TV");
    }

    public String getMovies() {
        return word("movies", "Movies");
    }

    public String getSeries() {
        return word("series", "Series");
    }

    public String getChange_playlist() {
        return word("change_playlist", "Change Playlist");
    }

    public String getSettings() {
        return word("settings", "Settings");
    }

    public String getReload_portal() {
        // This key's English default is Games.
        return word("reload_portal", "Games");
    }

    public String getExit() {
        return word("exit", "Exit");
    }

    public String getExit_description() {
        return word("exit_description", "Do you want to exit the app?");
    }

    public String getStr_yes() {
        return word("str_yes", "Yes");
    }

    public String getNo() {
        return word("no", "No");
    }

    public String getPlaylist_is_loading() {
        return word("playlist_is_loading", "Playlist is loading, please wait");
    }

    public String getCurrent_expired() {
        return word("current_expired", "Expiration:");
    }

    public String getPlaylist_is_not_working() {
        return word("playlist_is_not_working", "No connection to the server. Check your network or choose another playlist.");
    }

    public String getPortal_loaded_successfully() {
        return word("portal_loaded_successfully", "Portal loaded successfully");
    }
}
