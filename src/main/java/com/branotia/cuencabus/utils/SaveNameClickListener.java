/*
 * When the user saves, the typed text is trimmed and stored as the stop's custom name through the
 * repository, and then a confirmation toast is shown. An entry of only spaces is passed on as an
 * empty string.
 */
package com.branotia.cuencabus.utils;

import android.content.DialogInterface;
import android.widget.Toast;

import com.branotia.cuencabus.R;

class SaveNameClickListener implements DialogInterface.OnClickListener {

    final RenameStopDialog dialog;

    SaveNameClickListener(RenameStopDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Guarda el nombre personalizado
        this.dialog.repository.setCustomName(this.dialog.stop.stopId, EditTextHelper.getTrimmedText(this.dialog.editText));

        // Muestra un mensaje de información
        Toast.makeText(this.dialog.context, R.string.text_nombre_guardado, Toast.LENGTH_SHORT).show();
    }
}
