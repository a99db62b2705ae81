/*
 * Names the search states INICIAR_BUSQUEDA, TERMINAR_BUSQUEDA and BUSQUEDA.
 */
package com.branotia.cuencabus.utils;

public enum SearchState {
    INICIAR_BUSQUEDA,
    TERMINAR_BUSQUEDA,
    BUSQUEDA
}
