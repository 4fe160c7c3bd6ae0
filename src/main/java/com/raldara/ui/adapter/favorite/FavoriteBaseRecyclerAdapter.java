/*
 * Turns a flat list of favorites into RecyclerView rows and fast-scroll sections. The rows are
 * songs, artist names or playlists, plus letter separators. Subclasses fill mItemsList with the
 * row objects and, in step with it, fill mTypesArray (position to view type), mSectionForPosition
 * and mPositionForSection, then call notifyDataSetChanged. This class only reads those structures,
 * so they must always be rebuilt together. getItemViewType picks the holder built in
 * onCreateViewHolder, and onBindViewHolder casts the item at the same position to the matching
 * class. Taps, long presses and popup-menu choices all go to one OnItemClickListener.
 */
package com.raldara.ui.adapter.favorite;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.favorite.FavoriteTabData;
import com.raldara.utils.AppUtils;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class FavoriteBaseRecyclerAdapter extends RecyclerView.Adapter implements SectionIndexer {

    private final static String TAG = "FAV_RECYCLER";
    /**
     * View type ids 0 to 3; they are the values stored in mTypesArray and the keys switched on in
     * onCreateViewHolder.
     */
    public static final int ITEM_TYPES_COUNT = 4;
    public static final int ITEM_TYPE_SONG = 0;
    public static final int ITEM_TYPE_ARTIST = 1;
    public static final int ITEM_TYPE_PLAYLIST = 2;
    public static final int ITEM_TYPE_SEPARATOR = 3;

    protected Context mContext;
    protected List<TabDescriptor> mSongsList;
    protected List<String> mArtistsList;
    protected List<Playlist> mPlaylists;

    /**
     * Maps adapter position to view type; SparseIntArray.get returns 0 for a missing key, so an
     * unmapped position reads as ITEM_TYPE_SONG.
     */
    protected final SparseIntArray mTypesArray;
    /**
     * Position to section index, used by separators to find their label in mSections.
     */
    protected final SparseIntArray mSectionForPosition;
    /**
     * Section index to the position of its separator; filled only by the songs list.
     */
    protected final SparseIntArray mPositionForSection;
    protected List<String> mSections;
    /**
     * Rows in display order: a TabDescriptor for a song, a String for an artist, a Playlist, or a
     * Character for a separator.
     */
    protected List<Object> mItemsList;
    /**
     * Compared ignoring case with artist and playlist names when binding; a match draws the row as
     * checked.
     */
    protected String checkedName = "";

    private OnItemClickListener listener;
    protected static final String sVersion = "VER ";
    protected static final String sOnlyVersion = sVersion + 1;

    public FavoriteBaseRecyclerAdapter(Context context) {
        mContext = context;
        mSongsList = new ArrayList<>();
        mArtistsList = new ArrayList<>();
        mPlaylists = new ArrayList<>();
        mTypesArray = new SparseIntArray();
        mSectionForPosition = new SparseIntArray();
        mPositionForSection = new SparseIntArray();
        mSections = new ArrayList<>();
        mItemsList = new ArrayList<>();
    }

    /**
     * Rebinds every row, so the old check mark is cleared and the new one applied in one pass.
     */
    public void checkItem(String name) {
        checkedName = name;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types fall back to a separator holder. Artists and playlists share
        // StringViewHolder but inflate different layouts, which is why setChecked copes with a
        // missing item frame.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_SONG:
                viewHolder = new SongViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.favorite_list_item_song, parent, false));
                break;
            case ITEM_TYPE_SEPARATOR:
                viewHolder = new SeparatorHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.favorite_list_item_separator, parent, false));
                break;
            case ITEM_TYPE_PLAYLIST:
                viewHolder = new StringViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.favorite_list_item_playlist, parent, false));
                break;
            case ITEM_TYPE_ARTIST:
                viewHolder = new StringViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.favorite_list_item_checkable, parent, false));
                break;
            default:
                viewHolder = new SeparatorHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.favorite_list_item_separator, parent, false));

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separator rows take their label from the section of their position and drop click
        // handlers a previous bind may have set on this view.
        if (holder.getItemViewType() == ITEM_TYPE_SEPARATOR) {
            ((SeparatorHolder) holder).separatorTextView.setText(mSections.get(getSectionForPosition(position)));
            holder.itemView.setClickable(false);
            holder.itemView.setLongClickable(false);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            // The separator on the first row hides its standalone divider so no line is drawn
            // above the first group.
            if (position == 0) {
                ((SeparatorHolder) holder).dividerAlone.setVisibility(View.INVISIBLE);
            } else {
                ((SeparatorHolder) holder).dividerAlone.setVisibility(View.VISIBLE);
            }
        } else if (holder.getItemViewType() == ITEM_TYPE_SONG) {
            SongViewHolder tmpHolder = (SongViewHolder) holder;
            // Reads the row before this song; when it is a separator letter, that letter is shown
            // as this row's header, so only the first song of each group shows it. This needs a
            // row before every song, and the songs list always starts with a separator.
            if (mItemsList.get(position - 1) instanceof Character) {
                String headText = mItemsList.get(position - 1).toString();
                tmpHolder.header.setText(headText.toUpperCase());
            } else {
                tmpHolder.header.setText("");
            }
            final TabDescriptor td = (TabDescriptor) mItemsList.get(position);
            tmpHolder.songName.setText(StringUtils.getCapitalize(td.name));
            tmpHolder.artistName.setText(StringUtils.getCapitalize(td.artist));
            // The icon shows only when AppUtils reports compatibility and the tab has a positive
            // preset_id.
            tmpHolder.tbIcon.setVisibility((AppUtils.isTonebridgeCompatible() && td.preset_id > 0) ? View.VISIBLE : View.GONE);
            tmpHolder.icon.setImageResource("personal".equals(td.tab_access_type) ? R.drawable.ic_personal_tab_icon_black_24dp : R.drawable.ic_favorite_tab_icon_black_24dp);

            tmpHolder.type.setText(TabDescriptor.getTypeText(td.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));
            String aVer = sVersion + td.getDisplayVersion();

            // Personal tabs hide the version label; they also get the personal icon above and the
            // personal popup menu below.
            if ("personal".equals(td.tab_access_type)) {
                tmpHolder.version.setVisibility(View.GONE);
            } else {
                tmpHolder.version.setVisibility(View.VISIBLE);
                tmpHolder.version.setText(aVer);
            }

            tmpHolder.itemView.setClickable(true);
            tmpHolder.itemView.setLongClickable(true);
            // Listeners are set again on every bind because holders are recycled;
            // getAdapterPosition is read at click time so it reflects the row's current place.
            tmpHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickTab(td, holder.getAdapterPosition());
                    }
                }
            });
            tmpHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returns true, consuming the long press, only when a listener is set.
                    boolean res = false;
                    if (listener != null) {
                        listener.onLongClickTab(td, holder.getAdapterPosition());
                        res = true;
                    }
                    return res;
                }
            });

            // A new PopupMenu is built on each tap, and the chosen menu item id is passed to the
            // listener as the option.
            tmpHolder.popup.setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(mContext, v);
                Menu menu = popup.getMenu();
                popup.getMenuInflater()
                        .inflate("personal".equals(td.tab_access_type) ? R.menu.favorite_popup_menu_personal : R.menu.favorite_popup_menu, menu);
                popup.setOnMenuItemClickListener(item -> {
                    boolean res = false;
                    if (listener != null) {
                        listener.onClickPopupTab(td, holder.getAdapterPosition(), item.getItemId());
                        res = true;
                    }
                    return res;
                });
                popup.setGravity(Gravity.END);
                popup.show();
            });
        } else if (holder.getItemViewType() == ITEM_TYPE_PLAYLIST) {
            final StringViewHolder tmpHolder = (StringViewHolder) holder;
            final Playlist playlist = (Playlist) mItemsList.get(position);
            final String name = playlist.getName();
            tmpHolder.setChecked(name.equalsIgnoreCase(checkedName));
            tmpHolder.setText(StringUtils.getCapitalize(name));
            tmpHolder.playlistCount.setText(String.valueOf(playlist.getTabsCount()));

            // A null or empty description hides the view, so a recycled row does not keep another
            // playlist's text.
            if (playlist.getDescription() == null || playlist.getDescription().equals("")) {
                tmpHolder.playlistDescription.setVisibility(View.GONE);
            } else {
                tmpHolder.playlistDescription.setVisibility(View.VISIBLE);
                tmpHolder.playlistDescription.setText(playlist.getDescription());
            }

            holder.itemView.setClickable(true);
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickPlaylist(playlist, holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean res = false;
                    if (listener != null) {
                        listener.onLongClickPlaylist(playlist, holder.getAdapterPosition());
                        res = true;
                    }
                    return res;
                }
            });
        } else if (holder.getItemViewType() == ITEM_TYPE_ARTIST) {
            final StringViewHolder tmpHolder = (StringViewHolder) holder;
            final String name = (String) mItemsList.get(position);
            tmpHolder.setChecked(name.equalsIgnoreCase(checkedName));
            tmpHolder.setText(StringUtils.getCapitalize(name));

            // The count comes from FavoriteTabData.artistsMap for this name; on a tablet the row
            // at position 0 shows no count.
            String artistsCountStr = AppUtils.isTablet() && position == 0 ? "" : String.valueOf(FavoriteTabData.artistsMap.get(name));
            tmpHolder.playlistCount.setText(artistsCountStr);

            holder.itemView.setClickable(true);
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickArtist(name, holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean res = false;
                    if (listener != null) {
                        listener.onLongClickArtist(name, holder.getAdapterPosition());
                        res = true;
                    }
                    return res;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mTypesArray.get(position);
    }

    /**
     * SectionIndexer lookups read the maps built by refreshList; an unknown key returns 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return mPositionForSection.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int positionIndex) {
        return mSectionForPosition.get(positionIndex);
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    /**
     * Implementations must clear and rebuild mItemsList, mTypesArray and the section maps
     * together, then notify, or binding will cast the wrong item type.
     */
    public abstract void refreshList();

    public class SongViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        View tbIcon;
        TextView songName;
        TextView artistName;
        ImageView rating;
        TextView part;
        TextView type;
        TextView version;
        FrameLayout popup;
        ImageView icon;

        /**
         * Looks up the song row's views once per inflated layout so binding can reuse them.
         */
        public SongViewHolder(View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.fav_list_item_name);
            artistName = (TextView) itemView.findViewById(R.id.fav_list_item_artist);
            rating = (ImageView) itemView.findViewById(R.id.fav_list_item_rating);
            part = (TextView) itemView.findViewById(R.id.fav_list_item_part);
            type = (TextView) itemView.findViewById(R.id.fav_list_item_type);
            version = (TextView) itemView.findViewById(R.id.fav_list_item_ver);
            header = (TextView) itemView.findViewById(R.id.headerName);
            tbIcon = itemView.findViewById(R.id.tb_icon_iv);
            popup = (FrameLayout) itemView.findViewById(R.id.fav_list_item_popup);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Shows the Checkable state as a background: light gray when checked, the ripple drawable
     * otherwise.
     */
    public class StringViewHolder extends RecyclerView.ViewHolder implements Checkable {
        TextView name;
        TextView playlistCount;
        TextView playlistDescription;
        private boolean mChecked;
        FrameLayout item;

        public StringViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.fav_list_item_textview);
            playlistCount = (TextView) itemView.findViewById(R.id.playlist_count);
            playlistDescription = (TextView) itemView.findViewById(R.id.playlist_description);
            item = (FrameLayout) itemView.findViewById(R.id.item);
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            if (mChecked) {
                // When the layout has no item frame, the name view is colored instead.
                if (item == null) {
                    name.setBackgroundColor(name.getContext().getResources().getColor(R.color.main_gray_light_color));
                } else {
                    item.setBackgroundColor(name.getContext().getResources().getColor(R.color.main_gray_light_color));
                }
            } else {
                if (item == null) {
                    name.setBackgroundResource(R.drawable.main_list_item_ripple);
                } else {
                    item.setBackgroundResource(R.drawable.main_list_item_ripple);
                }
            }
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        public void setText(String text) {
            name.setText(text);
        }
    }

    public class SeparatorHolder extends RecyclerView.ViewHolder {
        public View divider;
        public View dividerAlone;
        public TextView separatorTextView;

        /**
         * Separators start with their text and inner divider hidden, so the label set during
         * binding stays invisible and only the standalone divider shows.
         */
        public SeparatorHolder(View itemView) {
            super(itemView);
            separatorTextView = (TextView) itemView.findViewById(R.id.fav_list_item_separator_textview);
            divider = (View) itemView.findViewById(R.id.divider);
            dividerAlone = (View) itemView.findViewById(R.id.dividerAlone);
            separatorTextView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            dividerAlone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the row's object and its adapter position; onClickPopupTab also gets the chosen
     * menu item id.
     */
    public interface OnItemClickListener {
        void onClickTab(TabDescriptor item, int position);

        void onClickPlaylist(Playlist item, int position);

        void onClickArtist(String item, int position);

        void onClickPopupTab(TabDescriptor item, int position, int option);

        void onLongClickTab(TabDescriptor item, int position);

        void onLongClickPlaylist(Playlist item, int position);

        void onLongClickArtist(String item, int position);
    }
}
