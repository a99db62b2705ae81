/*
 * Gets an estimation result or failure, tagged with the caller's action.
 */
package com.branotia.cuencabus.estimations;

import org.json.JSONObject;

public interface EstimationCallback {
    void onSuccess(String action, JSONObject response);

    void onError(String action);
}
