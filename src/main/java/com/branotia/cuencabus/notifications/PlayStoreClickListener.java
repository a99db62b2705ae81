/*
 * Positive-button handler for ACTUALIZACION dialogs. It opens the store URL held in the
 * url_play_store string resource, using the owning dialog's context and ignoring its data.
 */
package com.branotia.cuencabus.notifications;

import android.content.DialogInterface;

import com.branotia.cuencabus.R;
import com.branotia.cuencabus.utils.AppUtils;

class PlayStoreClickListener
        implements DialogInterface.OnClickListener
{
    final NotificationDialog dialog;

    PlayStoreClickListener(NotificationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.openUrl(this.dialog.context, this.dialog.context.getResources().getString(R.string.url_play_store));
    }
}
