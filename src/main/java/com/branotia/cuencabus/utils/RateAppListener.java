/*
 * Opens the url_play_store address with a view intent, then saves info_valorar_app as false.
 */
package com.branotia.cuencabus.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.branotia.cuencabus.R;

final class RateAppListener implements DialogInterface.OnClickListener {

    final Context context;

    RateAppListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.url_play_store)));
        // If no app can handle the URI, startActivity throws and the save below is never reached.
        context.startActivity(intent);

        SettingsPreferences.getInstance().save("info_valorar_app", false);
    }
}
