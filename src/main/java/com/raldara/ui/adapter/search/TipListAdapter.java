/*
 * Builds the rows of a search-tips dropdown from two blocks: a leading block of tab rows or recent
 * queries, and a trailing block of suggestion strings kept in mSuggestions. setText stores the
 * lowercased query. makeItemsFromAllSources then gathers matches on a background thread and posts
 * them to the UI thread, where refreshList rebuilds mItems and re-appends the current suggestions.
 * Signed-in users get favorites, playlist entries and history tabs, while other users get recent
 * search queries. Rows are drawn with two layouts chosen by item type, each with its own view
 * holder.
 */
package com.raldara.ui.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.favorite.FavoriteTabData;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class TipListAdapter extends BaseAdapter implements Filterable {

  /**
   * Number of history rows read from the history DAO before any text filtering.
   */
  private static final int HISTORY_NUM = 100;
  /**
   * Cap on tab rows for a non-empty query, shared by favorites, playlists and history; with an
   * empty query the counter starts lower, so more history rows fit.
   */
  private static final int MAX_ADVANCED_VIEWS = 3;
  private static final int MAX_SUGGESTION_VIEWS = 10;

  private Context mContext;
  /**
   * Rows in display order; rebuilt by refreshList and setSuggestionsItems and read by getCount,
   * getItem and the view code.
   */
  private List<TipListItem> mItems;

  private Drawable historyDrawable;
  private Drawable favDrawable;
  private Drawable playlistDrawable;

  /**
   * Loads the three icons once so bindView can reuse them for every advanced row.
   */
  public TipListAdapter(Context context) {
    mContext = context;
    mItems = new ArrayList<TipListItem>();
    historyDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.search_icon_evo_history, null);
    favDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.search_icon_evo_favorites, null);
    playlistDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.search_icon_evo_playlists, null);
  }

  /**
   * Lowercased so the contains() checks in the background search compare lowercase against
   * lowercase; a null text throws here.
   */
  public void setText(String text) {
    mText = text.toLowerCase();
  }

  /**
   * Replaces only the suggestion block: the old suggestion objects are removed from mItems and the
   * new ones are appended after whatever tab or query rows are there. Passing null drops the
   * suggestions and leaves the other rows.
   */
  public void setSuggestionsItems(List<String> items) {
    if (mSuggestions != null) {
      mItems.removeAll(mSuggestions);
      mSuggestions = null;
    }
    if (items != null) {
      mSuggestions = new ArrayList<TipListItem>();
      for (String item : items) {
        mSuggestions.add(new TipListItemSuggestion(TipListItem.Type.SUGGESTION, item));
      }
      mItems.addAll(mSuggestions);
    }
    notifyDataSetChanged();
  }

  /**
   * Runs on the UI thread with a finished search result. Sign-in state is checked again here to
   * choose which list to use, and mSuggestions is appended last so setSuggestionsItems can later
   * remove it as a block.
   */
  private void refreshList(List<TipListItemHistory> resultAdvanced, List<String> recentQueries) {
    mItems.clear();
    if (AccountUtils.isUserSigned()) {
      if (resultAdvanced != null)
        mItems.addAll(resultAdvanced);
    } else {
      if (recentQueries != null)
        for (String query : recentQueries) {
          // Empty stored queries are skipped.
          if (!TextUtils.isEmpty(query))
            mItems.add(new TipListItemSuggestion(TipListItem.Type.RECENT_QUERY, query));
        }
    }
    if (mSuggestions != null) {
      mItems.addAll(mSuggestions);
    }
    notifyDataSetChanged();
  }

  private String mText = "";

  /**
   * Incremented on each search; a background result is applied only if no newer search has started
   * since.
   */
  private final AtomicInteger mSearchGeneration = new AtomicInteger();

  public void makeItemsFromAllSources() {
    // The query is copied before the thread starts, so a later setText does not change this
    // search.
    final String text = mText;
    final int generation = mSearchGeneration.incrementAndGet();

    new Thread() {
      @Override
      public void run() {
        final ArrayList<TipListItemHistory> resultAdvanced = new ArrayList<TipListItemHistory>();
        final ArrayList<String> recentQueries = new ArrayList<String>();
        if (AccountUtils.isUserSigned()) {
          // An empty query leaves room for more history entries
          AtomicInteger count_favs = new AtomicInteger(TextUtils.isEmpty(text) ? -7 : 0);
          // Ids already added, so a tab found as a favorite, in a playlist and in history appears
          // once and a repeat does not use up the count.
          List<Long> ids = new ArrayList<Long>();
          // Favorites and playlists are searched only when there is text; the loop walks a copy of
          // the shared static list.
          if (!TextUtils.isEmpty(text)) {
            for (TabDescriptor fav : new ArrayList<TabDescriptor>(FavoriteTabData.allFavoriteSongs)) {
              if (tabContainsText(fav, text))
                if (!addHistoryDescriptor(resultAdvanced, count_favs, ids, TipListItem.Type.FAVORITE, fav))
                  break;
            }
          }
          if (!TextUtils.isEmpty(text)) {
            // The labeled break stops both loops as soon as the cap is reached.
            playlists:
            for (Playlist pl : new ArrayList<Playlist>(FavoriteTabData.allPlaylists)) {
              for (TabDescriptor fav : Playlist.getPlaylistDescriptors(pl.getPlaylistId())) {
                if (tabContainsText(fav, text))
                  if (!addHistoryDescriptor(resultAdvanced, count_favs, ids, TipListItem.Type.PLAYLIST, fav))
                    break playlists;
              }
            }
          }
          List<TabDescriptor> allTabsList;
          if (TextUtils.isEmpty(text)) {
            // With no text, the last history entries are used in the order the DAO returns them.
            allTabsList = HelperFactory.getHelper().getHistoryTabsDAO().getLastHistory(HISTORY_NUM);
          } else {
            allTabsList = HelperFactory.getHelper().getHistoryTabsDAO().getLastHistory(HISTORY_NUM);
            Iterator<TabDescriptor> iterator = allTabsList.iterator();
            // Drops history entries that do not match and keeps the rest in order.
            while (iterator.hasNext()) {
              TabDescriptor descriptor = iterator.next();
              if (!tabContainsText(descriptor, text)) {
                iterator.remove();
              }
            }
          }
          // Example: with an empty query the counter starts at -7 and addHistoryDescriptor accepts
          // values -7 through 2, so up to 10 history rows. With text it starts at 0 and accepts 0
          // to 2, so three rows across all sources, with favorites first.
          for (TabDescriptor d : new ArrayList<TabDescriptor>(allTabsList)) {
            if (!addHistoryDescriptor(resultAdvanced, count_favs, ids, TipListItem.Type.HISTORY, d))
              break;
          }
        } else {
          // Users who are not signed in see stored recent queries: all of them for empty text, or
          // those whose lowercased form contains the text.
          String[] queries = AppUtils.getRecentSearchQueries();
          if (TextUtils.isEmpty(text)) {
            Collections.addAll(recentQueries, queries);
          } else {
            for (String query : queries) {
              if (query.toLowerCase().contains(text))
                recentQueries.add(query);
            }
          }
        }
        // Results are posted to the UI thread, which needs the context to be an Activity for this
        // cast; the generation check drops results from older searches.
        if (mContext != null) {
          ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (generation == mSearchGeneration.get())
                refreshList(resultAdvanced, recentQueries);
            }
          });
        }
      }

      // Matches on the name when it is set and falls back to the artist only when the name is
      // null, so a named tab is never matched by its artist.
      private boolean tabContainsText(TabDescriptor descriptor, String text) {
        return descriptor.name != null ? descriptor.name.toLowerCase().contains(text) :
                descriptor.artist != null ? descriptor.artist.toLowerCase().contains(text) : false;
      }

      // Returns false once the cap is hit so callers stop looping; a duplicate id returns true
      // without touching the counter. Example: with count at 2 the next new tab is added and count
      // becomes 3, then the following new tab reads 3, which is >= 3, so it returns false.
      private boolean addHistoryDescriptor(ArrayList<TipListItemHistory> resultAdvanced,
                                           AtomicInteger count, List<Long> ids, TipListItem.Type type, TabDescriptor fav) {
        if (!ids.contains(fav.id)) {
          if (count.getAndIncrement() >= MAX_ADVANCED_VIEWS) {
            return false;
          } else {
            ids.add(fav.id);
            resultAdvanced.add(new TipListItemHistory(type, fav));
          }
        }
        return true;
      }
    }.start();
  }

  /**
   * Empties all rows and forgets the suggestion block, so a later refreshList does not re-add it.
   */
  public void clear() {
    mItems.clear();
    if (mSuggestions != null) {
      mSuggestions = null;
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  @Override
  public TipListItem getItem(int i) {
    return mItems.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Position is used as the id, so ids change when the list is rebuilt.
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled view is rebound through the holder in its tag, and a fresh view is bound inside
    // newView. The list passes back only views of the same type from getItemViewType, so the
    // holder cast in bindView matches.
    View v = convertView == null ? newView(position, parent) : convertView;
    if (convertView != null) {
      bindView(position, convertView.getTag());
    }
    return v;
  }

  private View newView(int position, ViewGroup parent) {
    View itemView;
    // Favorite, playlist and history rows use the layout with four texts and an icon; suggestion
    // and recent query rows use the single-text layout.
    if (TipListItem.isAdvancedType(getItem(position).type)) {
      itemView = View.inflate(parent.getContext(), R.layout.search_tips_history_list_item, null);
      ItemAdvancedViewHolder itemViewHolder = new ItemAdvancedViewHolder();
      itemViewHolder.titleTextView = (TextView) itemView.findViewById(R.id.title);
      itemViewHolder.artistTextView = (TextView) itemView.findViewById(R.id.artist);
      itemViewHolder.songTypeTextView = (TextView) itemView.findViewById(R.id.type);
      itemViewHolder.versionTypeTextView = (TextView) itemView.findViewById(R.id.version);
      itemViewHolder.icon = (ImageView) itemView.findViewById(R.id.icon);
      itemView.setTag(itemViewHolder);
      bindView(position, itemViewHolder);
    } else {
      itemView = View.inflate(parent.getContext(), R.layout.search_tips_list_item, null);
      ItemSuggestionViewHolder itemViewHolder = new ItemSuggestionViewHolder();
      itemViewHolder.itemTextView = (TextView) itemView.findViewById(R.id.srch_tips_item);
      itemView.setTag(itemViewHolder);
      bindView(position, itemViewHolder);
    }
    return itemView;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // 0 for advanced rows and 1 for suggestion and recent query rows, matching the two types from
    // getViewTypeCount.
    if (TipListItem.isAdvancedType(getItem(position).type)) {
      return 0;
    }
    return 1;
  }

  /**
   * The holder must match the item's type, which newView and getItemViewType keep in step.
   */
  private void bindView(int position, Object o) {
    if (TipListItem.isAdvancedType(getItem(position).type)) {
      ItemAdvancedViewHolder itemViewHolder = (ItemAdvancedViewHolder)o;
      itemViewHolder.titleTextView.setText(((TipListItemHistory) getItem(position)).getSongName());
      itemViewHolder.artistTextView.setText(((TipListItemHistory) getItem(position)).getArtist());
      itemViewHolder.songTypeTextView.setText(((TipListItemHistory) getItem(position)).getSongType());
      itemViewHolder.versionTypeTextView.setText(((TipListItemHistory) getItem(position)).getVersion());
      // The icon is set on every bind because a recycled row may still show another type's icon.
      if (getItem(position).type == TipListItem.Type.HISTORY) {
        itemViewHolder.icon.setImageDrawable(historyDrawable);
      } else if (getItem(position).type == TipListItem.Type.FAVORITE) {
        itemViewHolder.icon.setImageDrawable(favDrawable);
      } else if (getItem(position).type == TipListItem.Type.PLAYLIST) {
        itemViewHolder.icon.setImageDrawable(playlistDrawable);
      }
    } else {
      ItemSuggestionViewHolder itemViewHolder = (ItemSuggestionViewHolder)o;
      itemViewHolder.itemTextView.setText(((TipListItemSuggestion) getItem(position)).text);
    }
  }

  /**
   * Suggestion rows currently in mItems; null when none are set.
   */
  private List<TipListItem> mSuggestions;

  @Override
  public Filter getFilter() {
    // Each call makes a new filter over the adapter's current rows.
    return new TipsFilter();
  }

  public static class TipListItem {
    public TipListItem(Type type) {
      this.type = type;
    }

    public enum Type {
      FAVORITE, PLAYLIST, HISTORY, SUGGESTION, RECENT_QUERY
    }

    public static boolean isAdvancedType(Type type) {
      // Only SUGGESTION and RECENT_QUERY are plain text rows; every other type carries a
      // TabDescriptor.
      return !(type == Type.SUGGESTION || type == Type.RECENT_QUERY);
    }

    public Type type;
  }

  /**
   * A tab row whose getters return empty strings when descriptor is null.
   */
  public static class TipListItemHistory extends TipListItem {
    public TabDescriptor descriptor;

    public TipListItemHistory(Type type, TabDescriptor descriptor) {
      super(type);
      this.descriptor = descriptor;
    }

    public String getSongName() {
      return descriptor != null ? descriptor.name : "";
    }

    public String getArtist() {
      return descriptor != null ? descriptor.artist : "";
    }

    public String getSongType() {
      // Short type label, uppercased with Locale.US so the result does not depend on the device
      // locale.
      return descriptor != null ? TabDescriptor.getTypeText(descriptor.type, TabDescriptor.TypeTextOption.SHORT)
              .toUpperCase(Locale.US) : "";
    }

    public String getVersion() {
      // The display version is shown after a fixed VER prefix.
      return descriptor != null ? "VER " + descriptor.getDisplayVersion() : "";
    }

    public String toString() {
      // Text form is the artist, a dash, then the name.
      return descriptor.artist + " - " + descriptor.name;
    }
  }

  public static class TipListItemSuggestion extends TipListItem {
    public String text;

    public TipListItemSuggestion(Type type, String text) {
      super(type);
      this.text = text;
    }

    public String toString() {
      return text;
    }
  }

  class TipsFilter extends Filter {
    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
      FilterResults results = new FilterResults();
      results.values = mItems;
      results.count = mItems.size();
      return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
      // With zero results the list is told its data is invalid and mItems is kept; otherwise the
      // returned list becomes mItems.
      if (filterResults.count == 0) {
        notifyDataSetInvalidated();
      } else {
        mItems = (List<TipListItem>) filterResults.values;
        notifyDataSetChanged();
      }
    }
  }

  /**
   * Holds the views of the advanced layout so bindView avoids repeated findViewById calls.
   */
  private static class ItemAdvancedViewHolder {
    public TextView titleTextView;
    public ImageView icon;
    public TextView artistTextView;
    public TextView songTypeTextView;
    public TextView versionTypeTextView;
  }

  private static class ItemSuggestionViewHolder {
    public TextView itemTextView;
  }
}
