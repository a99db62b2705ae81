package com.branotia.cuencabus.screens;

import android.view.View;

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
        c.a.a.l.a_2 builder = new c.a.a.l.a_2(fragmento.l());
        builder.b(R.string.dialogo_filtrar_mapa);

        // The fragment's filter names and current selection fill the choices, so the dialog opens
        // showing the previously chosen filters.
        builder.a(fragmento.filterNames);
        builder.a(fragmento.selectedFilters, new c.a.a.l.f_2() {
            @Override
            public boolean a(c.a.a.l dialog, Integer[] which, CharSequence[] text) {
                // The chosen indices are passed to the fragment exactly as received.
                fragmento.setSelectedFilters(which);
                return true;
            }
        });

        builder.a(R.string.palabra_ok);

        builder.c();
    }
}
