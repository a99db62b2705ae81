/*
 * Sets up a labelled text field inside a layout and reads back its trimmed text.
 */
package com.branotia.cuencabus.utils;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.branotia.cuencabus.R;

public class EditTextHelper {

    public static MaterialEditText bindLabel(ConstraintLayout layout, Context context, int hint) {
        TextView label = layout.findViewById(R.id.text_label);
        label.setText(hint);
        MaterialEditText editText = layout.findViewById(R.id.edit_text);
        // The listener recolours the label whenever the field gains or loses focus.
        editText.setOnFocusChangeListener(new FocusColorListener(label, context));
        return editText;
    }

    public static String getTrimmedText(MaterialEditText editText) {
        // Removes whitespace at both ends, so an all-blank entry becomes an empty string.
        return editText.getText().toString().trim();
    }
}
