package com.branotia.cuencabus.screens;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final StopsFragment fragment;

    BackKeyListener(StopsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        //Solo se atiende la pulsación, no la liberación de la tecla
        if (keyCode == KeyEvent.KEYCODE_BACK && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {

            //Cambiar el adapter según en qué estado se encuentra
            StopsFragment f = fragment;
            // In a stop list, go back to the lines and drop adapter so that search updates are
            // ignored.
            if (f.searchMode == 1) {

                //Establecer como adapter el principal: las líneas
                f.searchMode = 0;
                f.adapter = null;
                f.applyWrappedAdapter(f.linesAdapter);
            } else {

                // On the line list, the first back press only sets exitPending. The second one
                // finishes the activity.
                if (f.exitPending)
                    f.getActivity().finish();

                else
                    f.exitPending = true;
            }
        }

        // Only back is consumed; other keys go on to their usual handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
