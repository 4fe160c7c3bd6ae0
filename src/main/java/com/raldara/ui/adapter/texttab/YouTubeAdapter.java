/*
 * Builds one row per YoutubeVideoItem. The layout is inflated only when there is no row to
 * recycle, and the looked-up views are kept in a ViewHolder stored as the row's tag. Each bind
 * writes the video id and the item into that holder, so code that reads the tag of a clicked row
 * gets the video the row shows now. Lengths go through formatDuration and thumbnails through
 * ImageLoaderUtils.
 */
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
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows of the video list: thumbnail, title, channel and length. Each row carries a ViewHolder as
 * its tag, so a click finds the video it stands for.
 */
public class YouTubeAdapter extends BaseAdapter {

    /**
     * The hours, minutes and seconds parts are each optional, so "PT45S", "PT3M" and "PT1H" all
     * match. Group 1 is hours, group 2 minutes and group 3 seconds. A days part or fractional
     * seconds make the whole string fail to match.
     */
    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private final Context mContext;
    private final List<YoutubeVideoItem> mItems;

    public YouTubeAdapter(Context context, List<YoutubeVideoItem> items, IYoutubeVideoListClickListener videoListener,
                          IYoutubeFragmentListener fragmentListener) {
        mContext = context;
        mItems = items;
    }

    /**
     * videoId and videoItem are public for code that reads the tag. The view fields are used only
     * for binding.
     */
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
        // Only a new row gets a holder here, so a recycled row must carry a holder made in this
        // branch as its tag, or the cast below fails.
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
        // Both fields are overwritten on every bind, because a recycled row may have shown another
        // video before.
        holder.videoId = item.srcVideoId;
        holder.videoItem = item;
        holder.title.setText(item.title);
        holder.channel.setText(item.channelTitle);
        holder.duration.setText(formatDuration(item.duration));
        // Called on every bind, so a recycled row's thumbnail is replaced rather than left over.
        ImageLoaderUtils.loadImage(item.imageUrl, holder.image);
        return view;
    }

    /**
     * The API's ISO 8601 length as the player shows it: "PT4M28S" gives "4:28", "PT1H2M3S" "1:02:03".
     */
    static String formatDuration(String iso) {
        // Null or non-matching input is returned unchanged, so null gives null and an unexpected
        // string is shown as it is.
        Matcher m = iso == null ? null : DURATION.matcher(iso);
        if (m == null || !m.matches()) {
            return iso;
        }
        // A missing part counts as zero. For example, "PT3M" gives 0, 3 and 0 and is formatted as
        // "3:00".
        int h = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
        int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int s = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        // Hours appear only when they are nonzero, and only then are minutes padded to two digits.
        // "PT1H5S" gives "1:00:05". "PT75M" gives "75:00", because minutes are not carried over
        // into hours. Locale.US keeps the digits ASCII on every device.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, min, s) : String.format(Locale.US, "%d:%02d", min, s);
    }
}
