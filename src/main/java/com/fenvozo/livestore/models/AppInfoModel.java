package com.fenvozo.livestore.models;

import org.json.JSONObject;

/** The app's settings from the portal: home theme ("1" to "8") and whether it has synced. */
public class AppInfoModel {
    private final String theme;
    private final int parent_synced;

    public AppInfoModel(JSONObject json) {
        this.theme = json.optString("theme", "");
        this.parent_synced = json.optInt("parent_synced", 0);
    }

    public String getTheme() {
        return theme;
    }

    public int getParent_synced() {
        return parent_synced;
    }
}
