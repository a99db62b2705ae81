/*
 * Assembles an AlertDialog with a title, positive and negative buttons, a custom view and an icon
 * tinted to colorPrimary. It returns the dialog without showing it, so the caller controls when it
 * appears and can attach listeners first.
 */
package com.branotia.cuencabus.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.branotia.cuencabus.R;

public final class DialogBuilder {
    public static Dialog createDialog(Context context,
                                      int title,
                                      int positiveButton,
                                      DialogInterface.OnClickListener positiveListener,
                                      int negativeButton,
                                      DialogInterface.OnClickListener negativeListener,
                                      View view, int icon) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setPositiveButton(positiveButton, positiveListener);
        // A null listener, as RenameStopDialog passes for cancel, still shows the button, which
        // then just closes the dialog.
        dialogBuilder.setNegativeButton(negativeButton, negativeListener);
        dialogBuilder.setIcon(DrawableUtils.tintDrawable(context, icon, R.color.colorPrimary));
        dialogBuilder.setView(view);

        return dialogBuilder.create();
    }
}
