/*
 * Shows the songs of one playlist in a RecyclerView and lets the user reorder them by dragging a
 * handle. A touch on the handle starts the drag and records the starting position and item in
 * static fields. Each move step shifts the item within mSongsList and updates the target position,
 * and sendData then reports the moved item with its new neighbours to the position listener.
 * Clicks, long clicks and popup-menu picks go to the item-click listener with the tab and its
 * current adapter position. setSongsList replaces the data only when the ids differ, and
 * refreshList copies it into the base adapter's item list.
 */
package com.raldara.ui.adapter.favorite;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.favorite.helper.ItemTouchHelperAdapter;
import com.raldara.ui.adapter.favorite.helper.ItemTouchHelperViewHolder;
import com.raldara.ui.adapter.favorite.helper.OnPositionChangedListener;
import com.raldara.ui.adapter.favorite.helper.OnStartDragListener;
import com.raldara.utils.AppUtils;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FavoriteRecyclerAdapterSongsInPlaylist extends FavoriteBaseRecyclerAdapter implements ItemTouchHelperAdapter {

    /**
     * Asked to start a drag when the handle is touched down.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Receives the moved tab and its neighbours from sendData.
     */
    private OnPositionChangedListener mPositionChangedListener;
    /**
     * May be null. Every click callback checks it, and the long-click and menu handlers then
     * report the event as not handled.
     */
    private OnItemClickListener listener;
    /**
     * These drag fields are static, so they are shared by every instance of this adapter.
     * fromPositionGlobal is the adapter position at handle touch-down.
     */
    public static int fromPositionGlobal;
    /**
     * Last target position from onItemMove. It is -1 until the item has moved in the current drag.
     */
    public static int toPositionGlobal;
    /**
     * Item picked up at handle touch-down; beforeTabDescriptor and afterTabDescriptor hold its new
     * neighbours as set by sendData.
     */
    public static TabDescriptor currentTabDescriptor;
    public static TabDescriptor beforeTabDescriptor;
    public static TabDescriptor afterTabDescriptor;

    public FavoriteRecyclerAdapterSongsInPlaylist(Context context, OnStartDragListener dragListener, OnPositionChangedListener positionChangedListener) {
        super(context);
        mDragStartListener = dragListener;
        mPositionChangedListener = positionChangedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_list_item_song, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SongViewHolder castedHolder = (SongViewHolder) holder;
        final TabDescriptor tab = mSongsList.get(position);
        castedHolder.songName.setText(StringUtils.getCapitalize(tab.name));
        castedHolder.artistName.setText(StringUtils.getCapitalize(tab.artist));
        String type = TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US);
        castedHolder.type.setText(type);
        String ver = "VER " + tab.getDisplayVersion();
        // tbIcon shows only when AppUtils.isTonebridgeCompatible() is true and the tab has a
        // positive preset_id.
        castedHolder.tbIcon.setVisibility(AppUtils.isTonebridgeCompatible() && tab.preset_id > 0 ? View.VISIBLE : View.GONE);

        // Tabs whose access type is "personal" hide the version label, though its text is still
        // set below.
        if ("personal".equals(tab.tab_access_type)) {
            castedHolder.version.setVisibility(View.GONE);
        } else {
            castedHolder.version.setVisibility(View.VISIBLE);
        }

        castedHolder.version.setText(ver);
        castedHolder.itemView.setClickable(true);
        castedHolder.itemView.setLongClickable(true);
        // The position is read at click time through getAdapterPosition, so it stays correct after
        // items have moved since binding.
        castedHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickTab(tab, holder.getAdapterPosition());
            }
        });

        // Start a drag whenever the handle view is touched
        castedHolder.handle.setOnTouchListener((v, event) -> {
            // Only the down event matters. It starts the drag, records where it began and resets
            // the target to -1, so sendData knows no move has happened yet.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
                fromPositionGlobal = holder.getAdapterPosition();
                currentTabDescriptor = mSongsList.get(fromPositionGlobal);
                toPositionGlobal = -1;
            }
            // Returning false leaves the event unconsumed.
            return false;
        });

        castedHolder.itemView.setOnLongClickListener(v -> {
            boolean result = false;
            if (listener != null) {
                listener.onLongClickTab(tab, holder.getAdapterPosition());
                result = true;
            }
            return result;
        });

        castedHolder.popup.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(mContext, v);
            Menu menu = popup.getMenu();
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.playlist_popup_menu, menu);

            popup.setOnMenuItemClickListener(item -> {
                boolean result = false;
                if (listener != null) {
                    listener.onClickPopupTab(tab, holder.getAdapterPosition(), item.getItemId());
                    result = true;
                }
                return result;
            });
            popup.setGravity(Gravity.END);
            popup.show();
        });
    }

    @Override
    public void setListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds only when the ids differ from the current list in size or order. A list with the
     * same ids in the same order leaves the adapter untouched, even if other fields changed. Null
     * becomes an empty list, and the list is copied, so drags reorder the copy and not the
     * caller's list.
     */
    public void setSongsList(List<TabDescriptor> favs){
        boolean eq = false;
        if (favs != null) {
            if (favs.size() == mSongsList.size()) {
                eq = true;
                for (int i=0; i < favs.size(); i++) {
                    if (favs.get(i).id != mSongsList.get(i).id){
                        eq = false;
                        break;
                    }
                }
            }
        }

        if (!eq){
            if (favs != null) {
                mSongsList = new ArrayList<TabDescriptor>(favs);
            } else {
                mSongsList = new ArrayList<TabDescriptor>();
            }
            refreshList();
        }
    }

    @Override
    public void refreshList() {
        // Clears both base-adapter collections, refills mItemsList with the songs in their current
        // order, then redraws everything.
        mTypesArray.clear();
        mItemsList.clear();

        for (TabDescriptor tab : mSongsList) {
            mItemsList.add(tab);
        }

        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the item by adjacent swaps. From 1 to 3 it swaps (1,2) then (2,3), so the item
        // lands at 3 and the items that were at 2 and 3 shift to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mSongsList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mSongsList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // Kept for sendData. Each step overwrites it, so it ends as the drop position.
        toPositionGlobal = toPosition;
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void sendData() {
        // Neighbours are read from the already reordered list. If no move happened,
        // toPositionGlobal is -1 and no branch runs unless the list is empty. Example: a move to 0
        // sends (item, null, item at 1); a move to the last index sends (item, item before, null);
        // a move to 2 of 5 sends (item, item at 1, item at 3).
        if (toPositionGlobal != fromPositionGlobal) {
            if (toPositionGlobal == 0) {
                afterTabDescriptor = mSongsList.get(toPositionGlobal + 1);
                mPositionChangedListener.onNoteListChanged(currentTabDescriptor, null, afterTabDescriptor);
            } else if (toPositionGlobal == mSongsList.size() - 1) {
                beforeTabDescriptor = mSongsList.get(toPositionGlobal - 1);
                mPositionChangedListener.onNoteListChanged(currentTabDescriptor, beforeTabDescriptor, null);
            } else if (toPositionGlobal > -1){
                beforeTabDescriptor = mSongsList.get(toPositionGlobal - 1);
                afterTabDescriptor = mSongsList.get(toPositionGlobal + 1);
                mPositionChangedListener.onNoteListChanged(currentTabDescriptor, beforeTabDescriptor, afterTabDescriptor);
            }
        }
    }

    /**
     * Holds the row's views, looked up once by id, and turns the row white while it is being
     * dragged.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        public TextView songName;
        public TextView artistName;

        public ImageView rating;
        public TextView part;

        public TextView type;

        public TextView version;
        public ImageView handle;
        public FrameLayout popup;
        public View tbIcon;

        public SongViewHolder(final View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.fav_list_item_name);
            artistName = (TextView) itemView.findViewById(R.id.fav_list_item_artist);
            rating = (ImageView) itemView.findViewById(R.id.fav_list_item_rating);
            part = (TextView) itemView.findViewById(R.id.fav_list_item_part);
            type = (TextView) itemView.findViewById(R.id.fav_list_item_type);
            version = (TextView) itemView.findViewById(R.id.fav_list_item_ver);
            handle = (ImageView) itemView.findViewById(R.id.handle);
            popup = (FrameLayout) itemView.findViewById(R.id.fav_list_item_popup);
            tbIcon = itemView.findViewById(R.id.tb_icon_iv);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, which clears the drag highlight.
            itemView.setBackgroundColor(0);
        }
    }
}
