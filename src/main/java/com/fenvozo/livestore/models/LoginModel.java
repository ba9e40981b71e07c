package com.fenvozo.livestore.models;

import org.json.JSONObject;

/** The Xtream account's user_info; exp_date is in Unix seconds, empty when the account has none. */
public class LoginModel {
    private final String exp_date;

    public LoginModel(JSONObject json) {
        this.exp_date = json.isNull("exp_date") ? "" : json.optString("exp_date");
    }

    public String getExp_date() {
        return exp_date;
    }
}
