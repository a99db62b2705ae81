/*
 * Tints a drawable resource with a color resource through the DrawableCompat wrapper and returns
 * the drawable unwrapped. Both ids are resource ids; color names a color resource, not an ARGB
 * value.
 */
package com.branotia.cuencabus.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {
    /**
     * Colorea el drawable indicado con el recurso de color dado.
     */
    public static Drawable tintDrawable(Context context, int id, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(context.getResources().getDrawable(id));
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, color));
        return DrawableCompat.unwrap(wrappedDrawable);
    }
}
