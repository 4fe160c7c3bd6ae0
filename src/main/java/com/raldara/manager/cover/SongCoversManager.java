package com.raldara.manager.cover;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CoverDbItem;
import com.raldara.utils.ImageLoaderUtils;

/**
 * Song covers whose URLs are kept in the covers table.
 */
public final class SongCoversManager {

    private SongCoversManager() {
    }

    /**
     * Warms the image cache with the stored covers, so lists show them without a wait.
     */
    public static void init() {
        if (HelperFactory.getHelper() == null) {
            return;
        }
        for (CoverDbItem item : HelperFactory.getHelper().getCoversDAO().getAll()) {
            ImageLoaderUtils.loadImage(item.url);
        }
    }
}
