package com.branotia.cuencabus.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.branotia.cuencabus.R;
import com.branotia.cuencabus.screens.FavoritesFragment;
import com.branotia.cuencabus.screens.MapFragment;
import com.branotia.cuencabus.screens.StopsFragment;

/**
 * Pestañas de la pantalla principal: líneas, favoritos y mapa
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.tab_lineas, R.string.tab_favoritos, R.string.tab_mapa};
    private final Context context;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return StopsFragment.newInstance();
            case 1:
                return FavoritesFragment.newInstance();
            default:
                return MapFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
