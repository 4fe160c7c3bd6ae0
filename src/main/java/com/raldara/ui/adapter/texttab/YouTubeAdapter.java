package com.raldara.ui.adapter.texttab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.entity.YoutubeVideoItem;
import com.raldara.model.tab.text.youtube.IYoutubeFragmentListener;
import com.raldara.model.tab.text.youtube.IYoutubeVideoListClickListener;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Rows of the video list: thumbnail, title, channel and length. Each row carries a ViewHolder as
 * its tag, so a click finds the video it stands for.
 */
public class YouTubeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<YoutubeVideoItem> mItems;

    public YouTubeAdapter(Context context, List<YoutubeVideoItem> items, IYoutubeVideoListClickListener videoListener,
                          IYoutubeFragmentListener fragmentListener) {
        mContext = context;
        mItems = items;
    }

    public static class ViewHolder {
        public String videoId;
        public YoutubeVideoItem videoItem;
        ImageView image;
        TextView title;
        TextView channel;
        TextView duration;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public YoutubeVideoItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.youtube_video_list_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.youtube_video_image);
            holder.title = (TextView) view.findViewById(R.id.youtube_video_title);
            holder.channel = (TextView) view.findViewById(R.id.youtube_video_channel);
            holder.duration = (TextView) view.findViewById(R.id.youtube_video_duration);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        YoutubeVideoItem item = getItem(position);
        holder.videoId = item.srcVideoId;
        holder.videoItem = item;
        holder.title.setText(item.title);
        holder.channel.setText(item.channelTitle);
        holder.duration.setText(item.duration);
        ImageLoaderUtils.loadImage(item.imageUrl, holder.image);
        return view;
    }
}
