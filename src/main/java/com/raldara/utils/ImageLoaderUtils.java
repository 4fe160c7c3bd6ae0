/*
 * Puts images into ImageViews through the Picasso instance that HostApplication holds, and every
 * view-loading method except the resource and collection ones goes through load. In load, a null
 * or empty URL sets a placeholder drawable at once. Any other URL is requested with that drawable
 * shown until the image arrives. loadImage(String) and invalidateImage act only on Picasso's
 * cache, so a fetch can fill it ahead of time and an invalidate makes the next load of that URL
 * request it again.
 */
package com.raldara.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;

/**
 * Loads remote and resource images into views through the app's Picasso and its memory cache.
 * A missing URL leaves the placeholder.
 */
public final class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    private static Picasso picasso() {
        // Every call reads the application's shared Picasso, so all loads here share one cache and
        // its settings.
        return HostApplication.getInstance().picasso;
    }

    /**
     * Fetches the image into the cache without showing it.
     */
    public static void loadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // An empty URL is skipped instead of being handed to Picasso.
            picasso().load(url).fetch();
        }
    }

    public static void loadImage(String url, ImageView imageView) {
        load(url, imageView, R.drawable.image_placeholder);
    }

    public static void loadImage(int resId, ImageView imageView) {
        picasso().load(resId).into(imageView);
    }

    public static void loadTabImage(TabDescriptor tab, ImageView imageView) {
        // A null tab is treated like a missing cover URL and shows the placeholder instead of
        // throwing.
        load(tab == null ? null : tab.getCoverUrl(), imageView, R.drawable.image_placeholder);
    }

    public static void loadCollectionImage(String url, ImageView imageView, boolean isTablet) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL never reaches Picasso; the view gets the placeholder directly.
            imageView.setImageResource(R.drawable.image_placeholder);
        } else {
            // fit() waits until the view has been measured and scales the image to its bounds;
            // centerCrop() then fills those bounds and cuts off what overflows.
            picasso().load(url).placeholder(R.drawable.image_placeholder).fit().centerCrop().into(imageView);
        }
    }

    public static void loadNewsImage(String url, ImageView imageView) {
        load(url, imageView, R.drawable.image_placeholder);
    }

    public static void loadProfileImage(String url, ImageView imageView) {
        load(url, imageView, R.drawable.profile_placeholder);
    }

    /**
     * Drops the cached copy, so the next load fetches the image again.
     */
    public static void invalidateImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            picasso().invalidate(url);
        }
    }

    /**
     * Both branches show placeholderRes first, so a reused view never keeps its previous image
     * while the new one loads.
     */
    private static void load(String url, ImageView imageView, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
        } else {
            picasso().load(url).placeholder(placeholderRes).into(imageView);
        }
    }
}
