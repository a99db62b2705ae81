/*
 * A button listener that does nothing; the dialog still closes after the click.
 */
package com.branotia.cuencabus.utils;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
