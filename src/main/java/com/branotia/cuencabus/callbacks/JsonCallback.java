package com.branotia.cuencabus.callbacks;

import org.json.JSONObject;

/**
 * Receives a JSON response; the main screen gets each push notification's data through it.
 */
public interface JsonCallback {
    void deliver(JSONObject response);
}
