/*
 * Inflates one ruler cell per MeasureTimeLineItem and copies the item's three visibility flags and
 * its text onto the cell's views. The adapter decides nothing on its own: which cells show
 * dividers or numbers is set entirely by the items it is given.
 */
package com.raldara.ui.adapter.tabpro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.alltracks.MeasureTimeLineItem;

import java.util.ArrayList;

/**
 * The measure ruler above the tracks' measure rows: a divider between measures and the number
 * of every fourth one.
 */
public class MeasuresTimelineAdapter extends RecyclerView.Adapter<MeasuresTimelineAdapter.ViewHolder> {

    private final ArrayList<MeasureTimeLineItem> mItems;

    public MeasuresTimelineAdapter(ArrayList<MeasureTimeLineItem> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabpro_timeline_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MeasureTimeLineItem item = mItems.get(position);
        // INVISIBLE rather than GONE means a hidden divider or number keeps its space in the
        // layout, so hiding it does not shift the cell's other views.
        holder.firstDivider.setVisibility(item.isFirstDividerVisible ? View.VISIBLE : View.INVISIBLE);
        holder.secondDivider.setVisibility(item.isSecondDividerVisible ? View.VISIBLE : View.INVISIBLE);
        holder.text.setVisibility(item.isTextVisible ? View.VISIBLE : View.INVISIBLE);
        // The text is set even when it is hidden, so a recycled cell never keeps an earlier item's
        // number.
        holder.text.setText(item.text);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View firstDivider;
        final View secondDivider;
        final TextView text;

        /**
         * The three views are looked up once per cell here, not on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            firstDivider = itemView.findViewById(R.id.timeline_first_divider);
            secondDivider = itemView.findViewById(R.id.timeline_second_divider);
            text = (TextView) itemView.findViewById(R.id.timeline_text);
        }
    }
}
