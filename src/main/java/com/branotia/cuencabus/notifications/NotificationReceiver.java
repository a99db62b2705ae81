/*
 * Receives the "notificacion_externa" local broadcasts that ExternalNotificationManager registers
 * it for. It parses the "datos" extra as JSON and hands it to that manager's listener; a payload
 * that fails to parse is only logged.
 */
package com.branotia.cuencabus.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationReceiver
        extends BroadcastReceiver
{
    final ExternalNotificationManager manager;

    NotificationReceiver(ExternalNotificationManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.manager.listener.deliver(new JSONObject(intent.getStringExtra("datos")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
