/*
 * Names the dialog kinds INFO, ACTUALIZACION and LINK.
 */
package com.branotia.cuencabus.utils;

public enum DialogKind {
    INFO,
    ACTUALIZACION,
    LINK
}
