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
            // In a stop list, go back to the lines and drop adapter so that search updates are
            // ignored.
            if (fragment.searchMode == 1) {

                //Establecer como adapter el principal: las líneas
                fragment.searchMode = 0;
                fragment.adapter = null;
                fragment.applyWrappedAdapter(fragment.linesAdapter);
            } else {

                // On the line list, the first back press only sets exitPending. The second one
                // finishes the activity.
                if (fragment.exitPending)
                    fragment.getActivity().finish();

                else
                    fragment.exitPending = true;
            }
        }

        // Only back is consumed; other keys go on to their usual handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
