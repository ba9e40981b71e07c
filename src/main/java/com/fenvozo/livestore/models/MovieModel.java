/*
 * Reads one movie's fields from JSON at construction; a missing string becomes empty, and a
 * missing or unreadable added becomes 0.
 */
package com.fenvozo.livestore.models;

import org.json.JSONObject;

/** One entry of the provider's get_vod_streams; added is in Unix seconds. */
public class MovieModel {
    private final String name;
    private final String stream_id;
    private final String category_name;
    private final String stream_icon;
    private final long added;

    public MovieModel(JSONObject json) {
        this.name = json.optString("name");
        this.stream_id = json.optString("stream_id");
        this.category_name = json.optString("category_name");
        this.stream_icon = json.optString("stream_icon");
        // GlassHomeBinder sorts the newest movies on this value, so a movie without it (0) sorts
        // last.
        this.added = json.optLong("added");
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public long getAdded() {
        return added;
    }
}
