/*
 * Binds a list of LineSnapshot items into the shared row layout, passing each line's code, name
 * and description to bindItem.
 */
package com.branotia.cuencabus.adapter;

import android.content.Context;

import com.branotia.cuencabus.R;
import com.branotia.cuencabus.snapshots.LineSnapshot;

import java.util.List;

/**
 * Adaptador para la lista de lineas
 */
public class LineAdapter extends BaseListAdapter {

    /**
     * Read directly on every bind and count, so changes to this list need a notify call before
     * they show up.
     */
    public List<LineSnapshot> lines;

    public LineAdapter(List<LineSnapshot> lines, Context context, OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener, R.layout.item_linea);
        this.lines = lines;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        LineSnapshot line = lines.get(position);
        super.bindItem(holder, position, line.code, line.name, line.description);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public LineSnapshot getItem(int position) {
        return lines.get(position);
    }

}
