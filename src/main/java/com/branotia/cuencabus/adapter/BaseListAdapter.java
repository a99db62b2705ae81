/*
 * Shared RecyclerView adapter logic for lists whose rows show a code, a name and a description.
 * Subclasses supply the data and call bindItem from onBindViewHolder, while this class inflates
 * the row layout, builds each ItemHolder and styles the code cell. Each holder sends clicks to the
 * click listener with a button id of 1 for the favorite button and 0 for the row. Row long clicks
 * go to the optional long-click listener. The code column width is measured once and reused by
 * every holder of the same adapter so the codes line up.
 */
package com.branotia.cuencabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.branotia.cuencabus.R;
import com.branotia.cuencabus.utils.AppUtils;

/**
 * Clase base para otros adaptadores de listas de items iguales (parada, linea)
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.ItemHolder> {

    /**
     * Measured by the first ItemHolder created and then shared by all later ones; 0 means not yet
     * measured.
     */
    private int codeWidth = 0;
    /**
     * favoriteViewId stays 0 unless a constructor taking a favorite view id is used; 0 means the
     * favorite button is not wired up.
     */
    private int layoutResId, favoriteViewId = 0;
    private int evenTextColor, oddTextColor, oddBackgroundColor;

    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;

    public BaseListAdapter(Context context, OnItemClickListener listener, int layoutResId) {
        init(context, listener, layoutResId);
    }

    public BaseListAdapter(Context context, OnItemClickListener listener, int layoutResId, int favoriteViewId) {
        init(context, listener, layoutResId);
        this.favoriteViewId = favoriteViewId;
    }

    public BaseListAdapter(Context context, OnItemClickListener listener, OnItemLongClickListener longListener, int layoutResId, int favoriteViewId) {
        init(context, listener, layoutResId);
        this.favoriteViewId = favoriteViewId;
        longClickListener = longListener;
    }

    private void init(Context context, OnItemClickListener listener, int layoutResId) {
        this.clickListener = listener;
        this.layoutResId = layoutResId;
        // Colors are resolved once here, so bindItem does not read resources for every row.
        this.evenTextColor = context.getResources().getColor(R.color.colorLayoutCodigo);
        this.oddBackgroundColor = context.getResources().getColor(R.color.colorPrimary);
        this.oddTextColor = context.getResources().getColor(R.color.colorBackgroundItem);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView codeView;
        public TextView nameView;
        public TextView descriptionView;
        public MaterialFavoriteButton favoriteButton;

        public ItemHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.codigo);

            if (codeWidth == 0) {
                codeWidth = AppUtils.textWidth(codeView.getTextSize());
            }
            codeView.setWidth(codeWidth);

            nameView = itemView.findViewById(R.id.nombre);
            descriptionView = itemView.findViewById(R.id.descripcion);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // The button is found by R.id.favorito, not by favoriteViewId; favoriteViewId only
            // decides whether to wire it and, in onClick, which clicks count as favorite clicks.
            if (favoriteViewId != 0) {
                favoriteButton = itemView.findViewById(R.id.favorito);
                favoriteButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == favoriteViewId)
                clickListener.onItemClick(v, getAdapterPosition(), 1);
            else
                clickListener.onItemClick(v, getAdapterPosition(), 0);
        }

        @Override
        public boolean onLongClick(View v) {

            // Long presses on the favorite button are ignored, and true is returned in every case,
            // so the press is consumed even when no long-click listener was given.
            if(v.getId() != favoriteViewId && longClickListener != null)
                longClickListener.onItemLongClick(v,getAdapterPosition(),0);
            return true;
        }
    }

    @Override
    public BaseListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new BaseListAdapter.ItemHolder(v);
    }

    public void bindItem(ItemHolder holder, int position, String codeText, String nameText, String descriptionText) {
        holder.codeView.setText(codeText);
        // Rows alternate styles by position; for example, position 3 gets the odd style. Both
        // branches set the text color and the background because a recycled holder would otherwise
        // keep the previous row's style.
        if (position % 2 == 0) {
            holder.codeView.setTextColor(evenTextColor);
            holder.codeView.setBackgroundResource(R.drawable.cuadrado);
        } else {
            holder.codeView.setTextColor(oddTextColor);
            holder.codeView.setBackgroundColor(oddBackgroundColor);
        }

        holder.nameView.setText(nameText);
        holder.descriptionView.setText(descriptionText);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, int btnId);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(View v,int position,int btnId);
    }

}
