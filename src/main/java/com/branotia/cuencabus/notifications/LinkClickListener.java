/*
 * Positive-button handler for LINK dialogs. On click it opens the dialog's "link" value through
 * AppUtils.openUrl, which swallows launch failures, and it only logs when the key is missing.
 */
package com.branotia.cuencabus.notifications;

import android.content.DialogInterface;

import com.branotia.cuencabus.utils.AppUtils;

import org.json.JSONException;

class LinkClickListener
        implements DialogInterface.OnClickListener {

    final NotificationDialog dialog;

    LinkClickListener(NotificationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AppUtils.openUrl(this.dialog.context, this.dialog.data.getString("link"));
        } catch (JSONException e) { e.printStackTrace();}
    }
}
