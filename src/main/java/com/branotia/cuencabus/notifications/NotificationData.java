/*
 * Finishes and checks notification JSON for both the Firebase service and the intent path.
 * addTitleAndMessage puts in the title and message. validateNotification checks the required keys
 * and, for the DialogKind chosen by the numeric "tipo", fills default button labels from string
 * resources. Both methods change the JSONObject passed in, so callers hand that same object on for
 * delivery or broadcast.
 */
package com.branotia.cuencabus.notifications;

import android.content.Context;

import com.branotia.cuencabus.R;
import com.branotia.cuencabus.utils.AppUtils;
import com.branotia.cuencabus.utils.DialogKind;
import com.branotia.cuencabus.utils.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData
{
    /**
     * Returns the same object with titulo and mensaje added. Returns null when data or mensaje is
     * null or a put fails. A null titulo falls back to the app name.
     */
    public static JSONObject addTitleAndMessage(Context context, String titulo, String mensaje, JSONObject data)
    {
        if (data == null || mensaje == null) {
            return null;
        }
        try {
            if (titulo == null) {
                titulo = AppUtils.getString(context, R.string.app_name);
            }
            data.put("titulo", titulo);
            // A message carrying the two characters backslash and n, as in "Hola\nmundo" typed as
            // plain text, gets a real line break here.
            data.put("mensaje", mensaje.replace("\\n", "\n"));
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean validateNotification(Context context, JSONObject data)
    {
        try {
            if (!data.has("tipo") || !data.has("titulo") || !data.has("mensaje")) {
                return false;
            }
            // "tipo" is an index into DialogKind.values(), so it depends on the order of the
            // constants. A negative or too large index throws ArrayIndexOutOfBoundsException, and
            // a non-numeric tipo makes getInt throw; the catch below reports either one and
            // returns false.
            switch (DialogKind.values()[data.getInt("tipo")])
            {
                case INFO:
                    if (!data.has("btn_aceptar")) {
                        data.put("btn_aceptar", AppUtils.getString(context, R.string.palabra_ok_entiendo));
                    }
                    break;
                case ACTUALIZACION:
                    if (!data.has("btn_aceptar")) {
                        data.put("btn_aceptar", AppUtils.getString(context, R.string.actualizar));
                    }
                    if (!data.has("btn_cancelar")) {
                        data.put("btn_cancelar", AppUtils.getString(context, R.string.luego));
                    }
                    break;
                case LINK:
                    // LinkClickListener reads "link" on click, so a LINK notification without it
                    // is rejected here rather than given a default.
                    if (!data.has("link")) {
                        return false;
                    }
                    if (!data.has("btn_aceptar")) {
                        data.put("btn_aceptar", AppUtils.getString(context, R.string.ir));
                    }
                    if (!data.has("btn_cancelar")) {
                        data.put("btn_cancelar", AppUtils.getString(context, android.R.string.no));
                    }
                    break;
                // Other DialogKind constants have no case in NotificationDialog's switch either,
                // so they are refused.
                default:
                    return false;
            }
            return true;
        } catch (Exception e) {
            ErrorReporter.report(e, "Error al validar la integridad de los datos de la notificación");
            return false;
        }
    }
}
