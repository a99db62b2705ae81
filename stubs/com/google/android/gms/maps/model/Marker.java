/*
 * Stand-in for Google Maps (play-services-maps draws with a renderer these machines lack): 
 * a marker, shown as a view with its icon and title.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class Marker {
    public final TextView view;
    private final String title;

    public Marker(Context context, MarkerOptions options) {
        title = options.title;
        view = new TextView(context);
        view.setText(title);
        if (options.icon != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(options.icon.resourceId, 0, 0, 0);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
