/*
 * Shows a dialog for giving a stop a custom name. It inflates the rename layout, builds a dialog
 * whose save button is a SaveNameClickListener, fills the field with the stop's current name, and
 * shows the dialog. The listener reads context, stop, editText and repository straight from this
 * object through package access.
 */
package com.branotia.cuencabus.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.branotia.cuencabus.R;
import com.branotia.cuencabus.data.TransportRepository;
import com.branotia.cuencabus.snapshots.StopSnapshot;

public class RenameStopDialog {

    Context context;
    StopSnapshot stop;
    MaterialEditText editText;
    TransportRepository repository;
    private View view;
    private Dialog dialog;
    private ConstraintLayout layout;

    private RenameStopDialog(Context context, StopSnapshot stop, DialogInterface.OnDismissListener listener) {
        this.context = context;
        this.stop = stop;
        repository = TransportRepository.getInstance();

        // inflateView must run first, because createDialog uses view and setupEditText uses
        // layout.
        inflateView();
        createDialog();
        setupEditText();

        dialog.show();
        // The dismiss listener is attached after show and fires on any later close, whether the
        // user saved or cancelled.
        dialog.setOnDismissListener(listener);
    }

    public static void show(Context context, StopSnapshot stop, DialogInterface.OnDismissListener listener) {
        // The caller keeps no reference; the save listener inside the dialog holds this object.
        new RenameStopDialog(context, stop, listener);
    }

    private void inflateView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialogo_cambiar_nombre, null);
        layout = view.findViewById(R.id.layout_nombre);
        // setupEditText later replaces this reference with the same edit_text view returned by
        // bindLabel.
        editText = layout.findViewById(R.id.edit_text);
    }

    private void setupEditText() {
        editText = EditTextHelper.bindLabel(layout, context, R.string.text_nombre);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The field starts with the snapshot's name.
        editText.setText(stop.name);
    }

    private void createDialog() {
        SaveNameClickListener saveListener = new SaveNameClickListener(this);

        dialog = DialogBuilder.createDialog(context, R.string.text_cambiar_nombre,
                R.string.btn_guardar, saveListener,
                R.string.btn_cancelar, null,
                view, R.drawable.ic_mode_edit_black_24dp);
    }
}
