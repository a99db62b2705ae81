/*
 * Opens a multi-choice dialog over the map fragment's filter names, with its selected filters
 * pre-checked, and hands the chosen filters back to the fragment.
 */
package com.branotia.cuencabus.screens;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.branotia.cuencabus.R;

/**
 * Listener de evento click del botón de filtrado del mapa
 */
class FilterButtonClickListener implements View.OnClickListener {
    final MapFragment fragmento;

    FilterButtonClickListener(MapFragment fragmento) {
        this.fragmento = fragmento;
    }

    @Override
    public void onClick(View v) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragmento.getContext());
        builder.title(R.string.dialogo_filtrar_mapa);

        // Positions in filterNames are the indices that selectedFilters and the callback's which
        // array refer to.
        builder.items(fragmento.filterNames);
        builder.itemsCallbackMultiChoice(fragmento.selectedFilters, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                // Returning true accepts the selection, and the chosen indices go to the fragment
                // through setSelectedFilters.
                fragmento.setSelectedFilters(which);
                return true;
            }
        });

        builder.positiveText(R.string.palabra_ok);

        builder.show();
    }
}
