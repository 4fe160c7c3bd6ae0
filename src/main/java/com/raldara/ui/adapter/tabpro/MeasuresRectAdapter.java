/*
 * Builds one plain View per measure, sized and spaced from dimension resources, and colours it
 * from the item's flags on every bind. The item list is kept by reference and not copied, so a
 * change to it shows only after the caller notifies the adapter. Each bind also sets a fresh click
 * listener that hands the bound item to the callback.
 */
package com.raldara.ui.adapter.tabpro;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.MeasureRectItem;

import java.util.ArrayList;

/**
 * One small rectangle per measure of a track: filled for a measure with notes, pale for a rest,
 * marked while it plays. A tap reports the measure.
 */
public class MeasuresRectAdapter extends RecyclerView.Adapter<MeasuresRectAdapter.ViewHolder> {

    /**
     * Receives the MeasureRectItem behind the tapped rectangle.
     */
    public interface OnItemClickCallback {
        void OnClick(MeasureRectItem item);
    }

    private final Context mContext;
    private final ArrayList<MeasureRectItem> mItems;
    private final OnItemClickCallback mCallback;

    public MeasuresRectAdapter(Context context, ArrayList<MeasureRectItem> items, RecyclerView recyclerView, OnItemClickCallback callback) {
        mContext = context;
        mItems = items;
        mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated, because the rectangle is only a View whose background colour
        // carries the measure's state.
        View view = new View(mContext);
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.measure_rect_size);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_small);
        // Width and height are both measure_rect_size, so every rectangle is square, with the same
        // margin on all four sides.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MeasureRectItem item = mItems.get(position);
        // Playing takes precedence over rest, so a rest measure that is playing gets the playing
        // colour. Otherwise a rest gets the rest colour and any other measure gets the normal
        // colour.
        int color = item.isPlaying ? R.color.tabpro_measure_playing_color
                : item.isRest ? R.color.tabpro_measure_rest_color : R.color.tabpro_measure_color;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, color));
        // The listener is replaced on every bind and captures the final item, so a recycled view
        // reports the measure it shows now and not the one it first held.
        holder.itemView.setOnClickListener(v -> mCallback.OnClick(item));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
