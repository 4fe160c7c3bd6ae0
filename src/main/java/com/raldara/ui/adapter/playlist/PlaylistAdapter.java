/*
 * Shows playlists in a RecyclerView, each row with a name, a tab count and an optional
 * description, and marks at most one row as checked by name. setPlaylists replaces the data only
 * when it differs from what is held in id, name or tab count. Any replacement goes through
 * refreshList, which clears the checked name and rebinds every row. checkItem sets the checked
 * name without touching the data. Row clicks and long clicks go to an optional
 * OnItemClickListener, with the playlist and the holder's current adapter position.
 */
package com.raldara.ui.adapter.playlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<Playlist> mPlaylists;
    /**
     * Name of the checked playlist, compared ignoring case. It is reset to empty by refreshList.
     */
    private String checkedName = "";
    private OnItemClickListener listener;

    public PlaylistAdapter(Context ctx) {
        mContext = ctx;
        mPlaylists = new ArrayList<>();
    }

    public void checkItem(String string) {
        checkedName = string;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshList() {
        checkedName = "";
        notifyDataSetChanged();
    }

    /**
     * Example: a held list [id 1, "Rock", 5 tabs] and a new list [id 1, "rock", 5 tabs] count as
     * equal, so nothing is replaced and the checked name stays. A change in description alone also
     * leaves the old list in place. A different size or any differing field stores the caller's
     * list itself, not a copy. A null list resets the data to an empty list.
     */
    public void setPlaylists(List<Playlist> playlists){
        boolean dataEquals = true;
        if (playlists != null) {
            if (playlists.size() == mPlaylists.size()) {
                for (int i = 0; i < playlists.size(); i++) {
                    if (!((playlists.get(i).getPlaylistId() == mPlaylists.get(i).getPlaylistId()) && (playlists.get(i).getName().equalsIgnoreCase(mPlaylists.get(i).getName()) && (playlists.get(i).getTabsCount() == mPlaylists.get(i).getTabsCount())))) {
                        dataEquals = false;
                        break;
                    }
                }
            } else {
                dataEquals = false;
            }
            if (!dataEquals) {
                mPlaylists = playlists;
                refreshList();
            }
        }
        else  {
            mPlaylists = new ArrayList<>();
            refreshList();
        }
    }

    @Override
    public int getItemCount() {
        return mPlaylists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringViewHolder(LayoutInflater.from(mContext).inflate(R.layout.favorite_list_item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders only come from onCreateViewHolder, so the cast holds.
        final StringViewHolder checkableView = (StringViewHolder) holder;
        final Playlist playlist = mPlaylists.get(position);
        String str = playlist.getName();
        // Checked state is recomputed on every bind, so a recycled holder cannot keep an old row's
        // highlight.
        checkableView.setChecked(str.equalsIgnoreCase(checkedName));
        checkableView.setText(StringUtils.getCapitalize(str));
        checkableView.playlistCount.setText(String.valueOf(playlist.getTabsCount()));
        // A null or empty description hides the view with GONE, so it takes no space in the row.
        if ((playlist.getDescription() != null) && (!playlist.getDescription().equals(""))) {
            checkableView.playlistDescription.setVisibility(View.VISIBLE);
            checkableView.playlistDescription.setText(playlist.getDescription());
        } else {
            checkableView.playlistDescription.setVisibility(View.GONE);
        }
        holder.itemView.setClickable(true);
        holder.itemView.setLongClickable(true);
        // Listeners are reattached on every bind so that the lambdas capture this row's playlist.
        // getAdapterPosition is read at click time, so it reports the row's current position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPlaylist(playlist, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // The long click is consumed only when a listener exists. Otherwise it returns false,
            // which leaves the event to normal view handling.
            boolean res = false;
            if (listener != null) {
                listener.onLongClickPlaylist(playlist, holder.getAdapterPosition());
                res = true;
            }
            return res;
        });
    }

    public class StringViewHolder extends RecyclerView.ViewHolder implements Checkable {

        private boolean mChecked;
        TextView name;
        TextView playlistCount;
        TextView playlistDescription;

        public StringViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.fav_list_item_textview);
            playlistCount = (TextView) itemView.findViewById(R.id.playlist_count);
            playlistDescription = (TextView) itemView.findViewById(R.id.playlist_description);
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void toggle() {
            setChecked(!mChecked);
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
            // Checked names get a flat light gray background, and unchecked ones get the ripple
            // drawable back.
            if (mChecked)
                name.setBackgroundColor(name.getContext().getResources().getColor(R.color.main_gray_light_color));
            else
                name.setBackgroundResource(R.drawable.main_list_item_ripple);
        }

        public void setText(String text) {
            name.setText(text);
        }

    }

    /**
     * Callback set covering several kinds of list; this adapter calls only the two playlist
     * methods.
     */
    public interface OnItemClickListener {

        void onClickTab(TabDescriptor val, int position);
        void onLongClickTab(TabDescriptor val, int position);

        void onClickArtist(String string, int position);
        void onLongClickArtist(String string, int position);

        void onClickPlaylist(Playlist playlist, int position);
        void onLongClickPlaylist(Playlist playlist, int position);

        void onClickPopupTab(TabDescriptor tab, int buttonId, int position);
    }

}
