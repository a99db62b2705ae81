/*
 * Shows the help content as a bottom sheet dialog built from the bottom_sheet_ayuda layout, with
 * no arguments or state of its own.
 */
package com.branotia.cuencabus.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.branotia.cuencabus.R;

/**
 * Ventana deslizante que presenta la información de ayuda del uso de la aplicación
 */
public class HelpSheetFragment extends BottomSheetDialogFragment {

    public static HelpSheetFragment newInstance() {
        return new HelpSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the dialog fragment to attach the view to its container.
        return inflater.inflate(R.layout.bottom_sheet_ayuda, container, false);
    }
}
