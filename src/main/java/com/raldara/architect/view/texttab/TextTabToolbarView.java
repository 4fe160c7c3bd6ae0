/*
 * Builds the text-tab toolbar, with buttons for metronome, tuner and print, and optional playlist
 * navigation. Each navigation control has a small and a large variant. attachPresenter chooses
 * which variants to show from the device class and then wires clicks through whichever one is
 * visible. showSongsList fills a PlaylistAdapter and shows it in a dialog, and a tap on a row goes
 * back to the presenter by position. The adapter exists only when the presenter reports playlist
 * navigation, so showSongsList depends on that branch having run.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabToolbarPresenter;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextTabToolbarView extends FrameLayout implements BaseWidgetView<TextTabToolbarPresenter> {

    private static final String sVersion = "VER ";

    private View rootView;
    private TextTabToolbarPresenter presenter;

    private View playlistSmall;
    private View playlistLarge;
    private View prevSmall;
    private View prevLarge;
    private View nextSmall;
    private View nextLarge;
    private PlaylistAdapter adapter;

    public TextTabToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_toolbar, this, false);

        addView(rootView);

        playlistLarge = findViewById(R.id.playlists_btn_large);
        playlistSmall = findViewById(R.id.playlists_btn_small);
        nextLarge = findViewById(R.id.next_navigation_btn_large);
        nextSmall = findViewById(R.id.next_navigation_btn_small);
        prevLarge = findViewById(R.id.prev_navigation_btn_large);
        prevSmall = findViewById(R.id.prev_navigation_btn_small);
    }

    private View getPlaylistView() {
        // Picks the small variant if it is visible, otherwise the large one; with neither visible,
        // the large one is returned.
        return playlistSmall.getVisibility() == VISIBLE ? playlistSmall : playlistLarge;
    }

    private View getNextView() {
        return nextSmall.getVisibility() == VISIBLE?nextSmall : nextLarge;
    }

    private View getPrevView() {
        return prevSmall.getVisibility() == VISIBLE?prevSmall : prevLarge;
    }

    public Toolbar getToolbar() {
        return (Toolbar)rootView.findViewById(R.id.toolbar);
    }

    public void setupShare(boolean visible) {
        // rootView is assigned in the constructor, so this check only guards calls made before
        // that assignment completes.
        if (rootView != null) {
            rootView.findViewById(R.id.print_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void attachPresenter(TextTabToolbarPresenter presenter) {
        this.presenter = presenter;
        rootView.findViewById(R.id.metronome_btn).setOnClickListener(v -> presenter.openMetronome());
        rootView.findViewById(R.id.tuner_btn).setOnClickListener(v -> presenter.openTuner());
        rootView.findViewById(R.id.print_btn).setOnClickListener(v -> presenter.openPrint());
        // initPlaylist is called before hasPlaylistNavigation and getPlaylist are queried below.
        presenter.initPlaylist();
        if (presenter.hasPlaylistNavigation()){
            // Big tablets show the large playlist button with the playlist name. Other tablets
            // show the small playlist button with large prev/next. Phones use small variants for
            // all three.
            if (AppUtils.isTablet()){
                nextLarge.setVisibility(View.VISIBLE);
                prevLarge.setVisibility(View.VISIBLE);
                if (AppUtils.isBigTablet()){
                    playlistLarge.setVisibility(View.VISIBLE);
                    ((TextView)(findViewById(R.id.playlists_btn_large_text))).setText(presenter.getPlaylist().getName());
                }else{
                    playlistSmall.setVisibility(View.VISIBLE);
                }
            }else{
                playlistSmall.setVisibility(View.VISIBLE);
                nextSmall.setVisibility(View.VISIBLE);
                prevSmall.setVisibility(View.VISIBLE);
            }
            // Listeners are attached only after visibility is set, so the get*View helpers pick
            // the variants just made visible.
            getPlaylistView().setOnClickListener(v -> presenter.onShowAllSongsClicked());
            getNextView().setOnClickListener(v -> presenter.onNextSongClicked());
            getPrevView().setOnClickListener(v -> presenter.onPrevSongClicked());
            // The adapter is created only on this branch; showSongsList uses it without a check.
            adapter = new PlaylistAdapter();
        }else{
            // With no navigation, the get*View helpers return whichever variant is currently
            // considered visible, and that one is hidden.
            getPlaylistView().setVisibility(View.GONE);
            getNextView().setVisibility(View.GONE);
            getPrevView().setVisibility(View.GONE);
        }
    }

    private void onSongFromListClicked(int pos) {
        // The presenter may still be null if a dialog row is tapped before attachPresenter has
        // run.
        if (presenter != null) {
            presenter.onSongFromListClicked(pos);
        }
    }

    public void showSongsList(List<TabDescriptor> songs, int currentPosition) {
        adapter.updateData(songs, currentPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext(), R.style.DialogTheme);
        // The dialog reports the tapped row index, which maps directly to a position in the song
        // list.
        builder.setAdapter(adapter, (dialog, which) -> onSongFromListClicked(which));
        builder.setTitle(presenter.getPlaylist().getName());
        builder.create().show();
    }


    /**
     * List adapter for the playlist dialog; it highlights the row at currentPosition and numbers
     * rows from 1.
     */
    public static class PlaylistAdapter extends BaseAdapter {

        private List<TabDescriptor> songs = new ArrayList<>();
        private int currentPosition = 0;

        public PlaylistAdapter() {
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public TabDescriptor getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the song's own id, not its position in the list.
            return songs.get(position).id;
        }

        public void updateData(List<TabDescriptor> songs, int currentPosition) {
            // Stores the caller's list reference as it is and redraws with the new current
            // position.
            this.songs = songs;
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item = convertView;
            // Recycled rows already carry a Holder tag, so only new rows are inflated and looked
            // up.
            if (item == null) {
                item = newView(parent);
            }
            bindView(position, item);
            return item;
        }

        private View newView(ViewGroup parent) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_spinner_tab, parent, false);
            Holder holder = new Holder();
            holder.number = (TextView) item.findViewById(R.id.tabsListViewTopItemNum);
            holder.song = (TextView) item.findViewById(R.id.tabsListViewTopItemSong);
            holder.artist = (TextView) item.findViewById(R.id.tabsListViewTopItemBand);
            holder.version = (TextView) item.findViewById(R.id.list_item_ver);
            holder.type = (TextView) item.findViewById(R.id.list_item_type);
            holder.root = item.findViewById(R.id.tabsListViewRoot);
            item.setTag(holder);
            return item;
        }

        private void bindView(int position, View item) {
            TabDescriptor song = songs.get(position);
            Holder holder = (Holder) item.getTag();

            // The current song gets a light gray background; every other row is set back to
            // transparent so recycled rows do not keep a highlight.
            holder.root.setBackgroundResource(position == currentPosition ? R.color.main_gray_light_x_color : android.R.color.transparent);
            holder.song.setText(song.name);
            holder.artist.setText(song.artist);
            // Positions are 0-based, so the first row shows 1.
            holder.number.setText(String.valueOf(position + 1));
            // Locale.US keeps upper-casing independent of the device locale.
            holder.type.setText(TabDescriptor.getTypeText(song.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));
            holder.version.setText(sVersion + song.getDisplayVersion());
            // Personal tabs hide the version; the else branch makes it visible again because a
            // recycled row may have been hidden.
            if ("personal".equals(song.tab_access_type)){
                holder.version.setVisibility(GONE);
            }else {
                holder.version.setVisibility(VISIBLE);
            }
        }

        private class Holder {
            TextView number;
            TextView song;
            TextView artist;
            TextView version;
            TextView type;
            View root;
        }
    }
}
