/*
 * Shows an AlertDialog for one notification JSON as soon as it is constructed. The title and
 * message come from "titulo" and "mensaje". The DialogKind at index "tipo" picks the icon and
 * buttons, and the positive buttons for LINK and ACTUALIZACION get click listeners that read this
 * object's context and data. Button labels are read without defaults, so data is expected to have
 * been filled in by NotificationData.validateNotification.
 */
package com.branotia.cuencabus.notifications;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.branotia.cuencabus.R;
import com.branotia.cuencabus.utils.DialogKind;
import com.branotia.cuencabus.utils.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDialog {
    /**
     * Package-private so LinkClickListener and PlayStoreClickListener can reach the context and
     * data.
     */
    Context context;
    JSONObject data;

    public NotificationDialog(Context context, JSONObject data)
    {
        this.context = context;
        this.data = data;

        // A null payload, as when a notification was rejected, shows nothing.
        if (this.data != null) {
            showDialog();
        }
    }

    private AlertDialog.Builder createBuilder()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(this.data.getString("titulo"));
            builder.setMessage(this.data.getString("mensaje"));
            return builder;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Muestra el diálogo de actualizaciones, información, etc.
     */
    private void showDialog()
    {
        try {
            AlertDialog.Builder builder = createBuilder();
            // A missing title or message leaves no builder, so no dialog appears.
            if (builder == null) {
                return;
            }
            switch (DialogKind.values()[this.data.getInt("tipo")])
            {
                case INFO:
                    builder.setIcon(R.drawable.ic_announcement_black_24dp);
                    // A null listener makes the button just dismiss the dialog.
                    builder.setPositiveButton(this.data.getString("btn_aceptar"), null);
                    builder.show();
                    break;
                case ACTUALIZACION:
                    builder.setIcon(R.drawable.ic_system_update_black_24dp);
                    builder.setPositiveButton(this.data.getString("btn_aceptar"), new PlayStoreClickListener(this));
                    // The negative button only dismisses; no follow-up action runs.
                    builder.setNegativeButton(this.data.getString("btn_cancelar"), null);
                    builder.show();
                    break;
                case LINK:
                    builder.setIcon(R.drawable.ic_insert_link_black_24dp);
                    builder.setPositiveButton(this.data.getString("btn_aceptar"), new LinkClickListener(this));
                    builder.setNegativeButton(this.data.getString("btn_cancelar"), null);
                    builder.show();
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.report(e, "Error al mostrar el diálogo de notificacion");
        }
    }
}
