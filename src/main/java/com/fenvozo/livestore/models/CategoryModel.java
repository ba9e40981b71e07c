/*
 * Holds one live category read with optString, so a missing id or name becomes an empty string
 * instead of an error.
 */
package com.fenvozo.livestore.models;

import org.json.JSONObject;

/** One entry of the provider's get_live_categories. */
public class CategoryModel {
    private final String category_id;
    private final String category_name;

    public CategoryModel(JSONObject json) {
        this.category_id = json.optString("category_id");
        this.category_name = json.optString("category_name");
    }

    public String getId() {
        return category_id;
    }

    public String getName() {
        return category_name;
    }
}
