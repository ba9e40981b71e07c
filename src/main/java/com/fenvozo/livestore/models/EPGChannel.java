/*
 * Reads one live channel's fields from JSON at construction. A missing string becomes empty and a
 * missing is_locked becomes false, so the getters work on sparse entries.
 */
package com.fenvozo.livestore.models;

import org.json.JSONObject;

/** One entry of the provider's get_live_streams; getId() is its EPG channel id. */
public class EPGChannel {
    private final String stream_id;
    private final String name;
    private final String epg_channel_id;
    private final String category_id;
    private final String category_name;
    private final boolean is_locked;

    public EPGChannel(JSONObject json) {
        this.stream_id = json.optString("stream_id");
        this.name = json.optString("name");
        this.epg_channel_id = json.optString("epg_channel_id");
        this.category_id = json.optString("category_id");
        this.category_name = json.optString("category_name");
        // optBoolean also accepts the strings "true" and "false".
        this.is_locked = json.optBoolean("is_locked");
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns epg_channel_id, not the stream id; lookups by stream use getStream_id.
     */
    public String getId() {
        return epg_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean is_locked() {
        return is_locked;
    }
}
