/*
 * Ties the search view's attach and detach to ParadasActivity's search broadcasts. Attaching
 * switches the pager to the first page and announces a search start; detaching announces its end.
 * Both send a null query.
 */
package com.branotia.cuencabus;

import android.view.View;

import com.branotia.cuencabus.utils.SearchState;

class SearchAttachListener implements  View.OnAttachStateChangeListener {

    final ParadasActivity activity;

    SearchAttachListener(ParadasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        activity.viewPager.setCurrentItem(0, true);
        activity.sendSearchBroadcast(SearchState.INICIAR_BUSQUEDA, null);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        activity.sendSearchBroadcast(SearchState.TERMINAR_BUSQUEDA, null);
    }
}
