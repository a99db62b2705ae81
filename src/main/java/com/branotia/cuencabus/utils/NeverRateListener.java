/*
 * Saves info_valorar_app as false; SettingsPreferences.init must already have run.
 */
package com.branotia.cuencabus.utils;

import android.content.DialogInterface;

final class NeverRateListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPreferences.getInstance().save("info_valorar_app", false);
    }
}
