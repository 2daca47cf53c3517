/*
 * Stand-in for the push library's message (com.pushwoosh.notification.PushMessage): the data a
 * push arrives with. Only the members the app calls: the constructor and toJson.
 */
package com.pushwoosh.notification;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {

    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The push's data as JSON (e.g. "title", and "l" for its link). */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (String key : extras.keySet()) json.put(key, extras.get(key));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
