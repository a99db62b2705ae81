package com.branotia.cuencabus.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branotia.cuencabus.R;

/**
 * Colours the label with colorPrimary while its field has focus, and with divider otherwise.
 */
final class FocusColorListener implements View.OnFocusChangeListener {

    final TextView label;
    final Context context;

    FocusColorListener(TextView label, Context context) {
        this.label = label;
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Cambia al color principal si el EditText está activo
            label.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            // Cambia al color del divisor si el EditText está inactivo
            label.setTextColor(context.getResources().getColor(R.color.divider));
        }
    }
}
