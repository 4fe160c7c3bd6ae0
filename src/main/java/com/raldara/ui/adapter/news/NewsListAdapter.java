/*
 * Adapts a copy of a news list to a RecyclerView, where each row shows an image, a title, a
 * formatted date and a short excerpt. Items already viewed get a color filter on their image.
 * Tapping a row marks its item viewed, tints the image at once and passes the holder's current
 * adapter position and the item to the optional callback.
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

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ItemHolder> {
    /**
     * Formats the date as an abbreviated month name, a two-digit day and a four-digit year in the
     * default locale. The instance is shared by every adapter of this class.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("LLL dd, yyyy");
    private List<NewsDbItem> data = new ArrayList<>();
    private Context mContext;
    private ClickCallback callback;



    public NewsListAdapter(Context context, List<NewsDbItem> news, ClickCallback callback)
    {
        // The list is copied, and no method here changes the copy afterwards. A null list makes
        // addAll throw.
        this.data.addAll(news);
        this.mContext = context;
        this.callback = callback;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public TextView date;
        public View root;
        public ImageView image;
        public ItemHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.content = itemView.findViewById(R.id.content);
            this.date = itemView.findViewById(R.id.time);
            this.root = itemView.findViewById(R.id.root);
            this.image = itemView.findViewById(R.id.image);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final NewsDbItem item = data.get(position);
        // An imageUrl equal to "rec", ignoring case, shows the bundled default icon instead of
        // loading an image. imageUrl must be non-null.
        if(item.imageUrl.equalsIgnoreCase("rec"))
        {
            holder.image.setImageResource(R.drawable.news_def_icon);
        }else{
            ImageLoaderUtils.loadNewsImage(item.imageUrl, holder.image);
        }
        // The filter is set or cleared on every bind because holders are recycled. Without the
        // clear, a reused row would keep the previous item's tint.
        if(item.isViewed())holder.image.setColorFilter(mContext.getResources().getColor(R.color.news_filter_color));
        else holder.image.clearColorFilter();
        holder.title.setText(item.title);
        holder.date.setText(format.format(new Date(item.date_publication)));
        holder.content.setText(item.shortContent);
        holder.root.setClickable(true);
        // The listener is replaced on each bind so it captures the current item.
        // getAdapterPosition is read when the click happens, not at bind time.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setViewed();
                holder.image.setColorFilter(mContext.getResources().getColor(R.color.news_filter_color));
                if(callback != null)callback.onClick(holder.getAdapterPosition(), item);
            }
        });
    }

    public NewsDbItem getItemAtPosition(int pos)
    {
        // Returns null at or beyond the end. A negative position still throws.
        return pos>=data.size()?null: data.get(pos);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ClickCallback{
        void onClick(int index, NewsDbItem item);
    }
}
