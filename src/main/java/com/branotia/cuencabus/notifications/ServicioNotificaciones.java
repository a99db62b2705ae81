/*
 * Turns each incoming Firebase message into notification JSON and resends it as a local broadcast.
 * The notification's title and body are merged with the message data map by
 * NotificationData.addTitleAndMessage and then checked by validateNotification. The result is sent
 * as a string in the "datos" extra of a "notificacion_externa" broadcast, which
 * NotificationReceiver parses back for the registered listener.
 */
package com.branotia.cuencabus.notifications;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branotia.cuencabus.utils.ErrorReporter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicioNotificaciones extends FirebaseMessagingService {

    /**
     * Each broadcast is a copy of this Intent, so every message keeps its own "datos" extra.
     */
    private static final Intent externalIntent = new Intent("notificacion_externa");
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per service instance and reused for every later message.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
    }

/*
    Recibe los mensajes de Firebase y, si son válidos, los reenvía como difusión local
*/

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // A data-only message has no notification part, so getNotification() returns null; the
            // resulting exception is caught and reported below.
            JSONObject data =
                    NotificationData.addTitleAndMessage(
                            getBaseContext(),
                            message.getNotification().getTitle(),
                            message.getNotification().getBody(),
                            toJson(message.getData())
                    );
            if (data == null) {
                return;
            }
            if (NotificationData.validateNotification(getBaseContext(), data)) {
                broadcastNotification(data);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
// Convierte los datos del mensaje en un JSONObject
    private JSONObject toJson(Map<String, String> dataMap) {
        try {
            JSONObject object = new JSONObject();
            // Every data value is a string, so a numeric tipo such as "2" arrives as text and is
            // read as a number later by getInt.
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            return object;
        } catch (JSONException e) {
            return null;
        }
    }

    private void broadcastNotification(JSONObject datos) {
        // The JSON travels as a string because NotificationReceiver rebuilds it with new
        // JSONObject.
        localBroadcastManager.sendBroadcast(new Intent(externalIntent).putExtra("datos", datos.toString()));
    }
}
