/*
 * A RecyclerView adapter base that can put one header row at position 0. Subclasses implement the
 * *Base methods with positions already shifted past the header. The final overrides add one to the
 * count, give position 0 the header view type and subtract one from every other position. The
 * header comes either from a ready View or from a layout resource passed to setHeader.
 */
package com.raldara.utils;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerHeaderAdapter extends RecyclerView.Adapter {

	private int headerResId;
	private View headerView;
	private boolean hasHeader;

	public abstract RecyclerView.ViewHolder onCreateViewHolderBase(ViewGroup viewGroup, int viewType);

	public abstract int getItemCountBase();

	public int getItemViewTypeForHeader() {
		return 0;
	}

	public int getItemViewTypeBase(int position) {
		// Base rows get whichever of 0 or 1 the header type is not, so the two never collide
		// unless a subclass overrides this method.
		return getItemViewTypeForHeader() == 0 ? 1 : 0;
	}

	public abstract void onBindViewHolderBase(RecyclerView.ViewHolder holder, int position);

	public void onBindHeader(RecyclerHeaderAdapter.HeaderViewHolder holder) {
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// If the header type is requested but there is neither a view nor a positive resource id,
		// creation falls through to the subclass.
		if (viewType == getItemViewTypeForHeader()) {
			if (headerView != null){
				// The same View instance is wrapped each time this runs, so the header must not be
				// shown by two holders at once.
				return new RecyclerHeaderAdapter.HeaderViewHolder(headerView);
			} else if(headerResId > 0) {
				return new RecyclerHeaderAdapter.HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(headerResId, viewGroup, false));
			}
		}
		return onCreateViewHolderBase(viewGroup, viewType);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (hasHeader && position == 0) {
			this.onBindHeader((RecyclerHeaderAdapter.HeaderViewHolder) holder);
		} else {
			this.onBindViewHolderBase(holder, hasHeader ? position - 1 : position);
		}
	}

	@Override
	public final int getItemViewType(int position) {
		// With a header, position 3 is asked about as base position 2; without one, positions pass
		// through unchanged.
		return hasHeader && position == 0 ? getItemViewTypeForHeader() : getItemViewTypeBase(hasHeader ? position - 1 : position);
	}

	@Override
	public final int getItemCount() {
		return hasHeader ? getItemCountBase() + 1 : getItemCountBase();
	}

	/**
	 * Marks the header present and triggers a full rebind so that every position shifts by one.
	 */
	public void setHeader(int headerResId) {
		this.headerResId = headerResId;
		hasHeader = true;
		notifyDataSetChanged();
	}

	public void setHeader(View headerivew) {
		if(headerivew != null){
			this.headerView = headerivew;
			hasHeader = true;
			notifyDataSetChanged();
		}
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		public View view;

		public HeaderViewHolder(View _view) {
			super(_view);
			view = _view;
		}
	}



}
