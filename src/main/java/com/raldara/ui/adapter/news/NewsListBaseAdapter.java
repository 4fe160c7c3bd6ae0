/*
 * Renders news items in the same layout and the same way as NewsListAdapter, but it extends the
 * untyped RecyclerView.Adapter, so onBindViewHolder casts the holder it receives. It reuses
 * NewsListAdapter.ClickCallback, makes the whole item view clickable, and reports each item's own
 * id as its stable id.
 */
package com.raldara.ui.adapter.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.entity.NewsDbItem;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListBaseAdapter extends RecyclerView.Adapter {
    private static final SimpleDateFormat format = new SimpleDateFormat("LLL dd, yyyy");
    private List<NewsDbItem> data = new ArrayList<>();
    private Context mContext;
    private NewsListAdapter.ClickCallback callback;



    public NewsListBaseAdapter(Context context, List<NewsDbItem> news, NewsListAdapter.ClickCallback callback) {
        // Copies the list. A null list makes addAll throw.
        this.data.addAll(news);
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ItemHolder instances, so the cast holds for holders this
        // adapter made.
        final ItemHolder itemHolder = (ItemHolder) holder;
        final NewsDbItem item = data.get(position);
        // An imageUrl equal to "rec", ignoring case, uses the bundled icon, and it must be
        // non-null. The tint is then reset explicitly because holders are reused.
        if (item.imageUrl.equalsIgnoreCase("rec")) {
            itemHolder.image.setImageResource(R.drawable.news_def_icon);
        } else {
            ImageLoaderUtils.loadNewsImage(item.imageUrl, itemHolder.image);
        }
        if (item.isViewed()) {
            itemHolder.image.setColorFilter(mContext.getResources().getColor(R.color.news_filter_color));
        } else {
            itemHolder.image.clearColorFilter();
        }
        itemHolder.title.setText(item.title);
        itemHolder.date.setText(format.format(new Date(item.date_publication)));
        itemHolder.content.setText(item.shortContent);
        itemHolder.itemView.setClickable(true);
        // The lambda captures the position from this bind, so the callback gets that value even if
        // rows have moved since.
        itemHolder.itemView.setOnClickListener(v -> {
            item.setViewed();
            // Tints the image according to the item's state right after setViewed, without
            // rebinding the row.
            if (item.isViewed()) {
                itemHolder.image.setColorFilter(mContext.getResources().getColor(R.color.news_filter_color));
            } else {
                itemHolder.image.clearColorFilter();
            }
            if (callback != null) {
                callback.onClick(position, item);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only after setHasStableIds(true). Two items with the same id
        // would look like one item to it.
        return data.get(position).id;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Uses the same view ids as NewsListAdapter.ItemHolder but has no root view, because the click
     * goes to itemView.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public TextView date;
        public ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.content = itemView.findViewById(R.id.content);
            this.date = itemView.findViewById(R.id.time);
            this.image = itemView.findViewById(R.id.image);
        }
    }
}
