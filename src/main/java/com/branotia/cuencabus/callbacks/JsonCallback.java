package com.branotia.cuencabus.callbacks;

import org.json.JSONObject;

/**
 * Receives a JSON response; nothing in these files implements or calls it.
 */
public interface JsonCallback {
    void deliver(JSONObject response);
}
