/*
 * Turns notification data reaching an activity into JSON for a JsonCallback. The data comes from
 * two sources: the extras of the launching Intent, checked once in the constructor, and
 * "notificacion_externa" local broadcasts, handled by a NotificationReceiver that reads this
 * object's listener. The constructor needs a non-null Intent. Broadcasts only arrive after
 * register(), and unregister() should run before the context goes away, both against the
 * LocalBroadcastManager instance for that context.
 */
package com.branotia.cuencabus.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branotia.cuencabus.callbacks.JsonCallback;
import com.branotia.cuencabus.utils.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalNotificationManager {
    private Context context;
    /**
     * Package-private so NotificationReceiver can pass broadcast payloads to the same callback.
     */
    JsonCallback listener;
    private final BroadcastReceiver receiver;

    public ExternalNotificationManager(Context context, JsonCallback listener, Intent intent)
    {
        // Created once and kept, so unregister() removes the exact receiver instance that
        // register() added.
        this.receiver = new NotificationReceiver(this);
        this.context = context;
        this.listener = listener;
        // Runs synchronously, so the listener may get a delivery before the constructor returns.
        handleIntent(intent);
    }

    /**
     * Construir la información de la notificacion a partir de los datos
     * en el Intent.
     * @param intent contiene los datos para la notificacion
     * @return información de la notificacion si hay dato para esto, null si no
     */
    private JSONObject buildDataFromIntent(Intent intent) throws JSONException
    {
        JSONObject data = new JSONObject();

        // Without "tipo" nothing is built, and addTitleAndMessage then returns null for the null
        // data, so the intent is ignored.
        if (!intent.hasExtra("tipo")) {
            return null;
        }
        data.put("tipo", intent.getStringExtra("tipo"));

        // Optional extras are copied only when present, which leaves validateNotification free to
        // fill in default button labels.
        if (intent.hasExtra("link")) {
            data.put("link", intent.getStringExtra("link"));
        }

        if (intent.hasExtra("btn_aceptar")) {
            data.put("btn_aceptar", intent.getStringExtra("btn_aceptar"));
        }

        if (intent.hasExtra("btn_cancelar")) {
            data.put("btn_cancelar", intent.getStringExtra("btn_cancelar"));
        }

        return data;
    }

    private void handleIntent(Intent intent)
    {
        try {
            // An intent with no extras at all, such as a plain launch, stops here before any JSON
            // work.
            if (intent.getExtras() == null) {
                return;
            }

            JSONObject data =
                    NotificationData.addTitleAndMessage(
                            context,
                            intent.getStringExtra("titulo"),
                            intent.getStringExtra("mensaje"),
                            buildDataFromIntent(intent)
                    );

            // Validation also writes missing button texts into data, so the listener receives the
            // completed object.
            if ((data != null) && NotificationData.validateNotification(this.context, data)) {
                listener.deliver(data);
            }
        }
        catch (JSONException e) {
            ErrorReporter.report(e, "Error al comprobar el intent de las notificaciones");
        }
    }

    public void register()
    {
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("notificacion_externa"));
    }

    public void unregister()
    {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(receiver);
    }
}
