/*
 * Builds the main collections list of FeaturedSongbook rows, where position 0 is either a larger
 * header showing the first songbook or, when a banner is active, a marketing banner that moves
 * every songbook down one place. bannerState drives getItemViewType, getItemCount and the index
 * mapping in onBindViewHolder together, which is why each change of it is followed by
 * notifyDataSetChanged. The state starts off and changes only through updateBannerState, which the
 * banner's marketing view also calls back with a fatal flag. Taps on songbook rows reach
 * ClickCallback; the banner row gets no tap handler here.
 */
package com.raldara.ui.adapter.collections;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.billing.SkuDetails;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.marketing.MarketingView;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectionsFragmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter itself only tells OFF apart from the other two: both SL and L put the banner row
     * at position 0 in place of the header.
     */
    public static final int BANNER_STATE_OFF = 0;
    public static final int BANNER_STATE_SL = 1;
    public static final int BANNER_STATE_L = 2;
    /**
     * HEADER_TYPE and BANNER_TYPE both occupy HEADER_POSITION, one or the other depending on
     * bannerState.
     */
    public static final int HEADER_TYPE = 0;
    public static final int CELL_TYPE = 1;
    public static final int BANNER_TYPE = 2;
    public static final int HEADER_POSITION = 0;
    private SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
    private ClickCallback callback;
    /**
     * The constructor fills this from the caller's list, so later edits to that list are not seen
     * here.
     */
    private List<FeaturedSongbook> data = new ArrayList<>();
    private boolean isTablet;
    private int bannerState;
    private Resources resources;
    private MarketingView.IMarketingViewActivity marketingViewActivity;
    private IProductManager productManager;
    private IFeatureManager featureManager;
    private SkuDetails skuTrial;
    private SkuDetails skuLifetime;
    private MarketingManager marketingManager;

    /**
     * The banner starts off, so until updateBannerState runs, position 0 shows the first songbook
     * as the header.
     */
    public CollectionsFragmentListAdapter(List<FeaturedSongbook> data, ClickCallback callback,
                                          MarketingManager marketingManager,
                                          IProductManager productManager,
                                          IFeatureManager featureManager,
                                          MarketingView.IMarketingViewActivity marketingViewActivity) {
        this.data.addAll(data);
        this.callback = callback;
        isTablet = HostApplication.getInstance().getResources().getBoolean(R.bool.isTablet);
        resources = HostApplication.getInstance().getResources();
        this.marketingManager = marketingManager;
        this.marketingViewActivity = marketingViewActivity;
        this.productManager = productManager;
        this.featureManager = featureManager;
        this.bannerState = BANNER_STATE_OFF;
    }

    /**
     * Public entry point that always takes the non-fatal path.
     */
    public void updateBannerState(IProductManager productManager, IFeatureManager featureManager) {
        updateBannerState(false, productManager, featureManager);
    }

    /**
     * Nothing happens unless the app is the TabPro build. A fatal marketing result or a lifetime
     * purchase turns the banner off. A subscription or trial selects L, and a user without
     * unlocked pro tabs gets SL. If pro tabs are unlocked some other way, the state and the list
     * are left as they were. For example, a trial user with 4 songbooks gets state L and 5 rows.
     */
    private void updateBannerState(boolean fatal, IProductManager productManager, IFeatureManager featureManager) {
        if (HostApplication.getInstance().isTabProApp()) {
            if (!fatal && !productManager.hasLifetimeTabPro()) {
                // The SKU details are loaded by the product ids the feature manager reports,
                // before the state is chosen.
                skuTrial = HelperFactory.getHelper().getSkuDetailsDAO().getByProductId(featureManager.getSubscriptionProduct());
                skuLifetime = HelperFactory.getHelper().getSkuDetailsDAO().getByProductId(featureManager.getLifetimeProduct());
                if (productManager.hasSubscriptionTabPro() || productManager.hasTrialTabPro()) {
                    bannerState = BANNER_STATE_L;
                    notifyDataSetChanged();
                } else if (!productManager.isProTabUnlocked()) {
                    bannerState = BANNER_STATE_SL;
                    notifyDataSetChanged();
                }
            } else {
                bannerState = BANNER_STATE_OFF;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the banner off, position 0 is the header and every later position is a cell. With
        // it on, position 0 is the banner and the header type is never used.
        if (bannerState == BANNER_STATE_OFF) {
            return (position == HEADER_POSITION) ? HEADER_TYPE : CELL_TYPE;
        } else {
            return (position == HEADER_POSITION) ? BANNER_TYPE : CELL_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEADER_TYPE) {
            holder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item_pager_layout, parent, false));
        } else if (viewType == BANNER_TYPE) {
            BannerHolder bannerHolder = new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_pro_banner_layout, parent, false));
            holder = bannerHolder;
            // The marketing splash starts each time a banner holder is created, not on each bind.
            // Its result is passed to updateBannerState using the managers given to the
            // constructor, so a fatal result removes the banner and restores the header layout.
            marketingManager.showMarketingSplash(bannerHolder.marketingView, marketingViewActivity, "special_offer.html", AnalyticNames.HOME, fatal -> updateBannerState(fatal, productManager, featureManager));
        } else {
            holder = new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.special_collections_item_adapter, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderMain, int position) {
        // The banner row binds no songbook, so it has nothing to fill in here.
        if (getItemViewType(position) != BANNER_TYPE) {
            FeaturedSongbook item;
            // The banner takes position 0, so rows map to data one place back when it is on:
            // position 3 shows data.get(2). When it is off, position 0 shows data.get(0) as the
            // header.
            if (bannerState == BANNER_STATE_OFF) {
                item = data.get(position);
            } else {
                item = data.get(position - 1);
            }

            // The header layout has no date view, so only the cell branch formats item.date.
            if (getItemViewType(position) == HEADER_TYPE) {
                HeaderHolder holder = (HeaderHolder) holderMain;
                ImageLoaderUtils.loadCollectionImage(item.imageUrl, holder.image, isTablet);
                holder.title.setText(item.name);
                holder.description.setText(item.description);
                holder.count.setText(resources.getQuantityString(R.plurals.num_songs, item.tabs.size(), item.tabs.size()));

            } else {
                ItemHolder holder = (ItemHolder) holderMain;
                ImageLoaderUtils.loadCollectionImage(item.imageUrl, holder.image, isTablet);
                holder.title.setText(item.name);
                holder.description.setText(item.description);
                holder.date.setText(format.format(new Date(item.date)));
                holder.count.setText(resources.getQuantityString(R.plurals.num_songs, item.tabs.size(), item.tabs.size()));
            }

            holderMain.itemView.setClickable(true);
            // item is assigned in two branches and so is not effectively final; this copy lets the
            // lambda capture it.
            FeaturedSongbook finalItem = item;
            holderMain.itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onClick(finalItem, holderMain.itemView);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With 5 songbooks this gives 5 rows when the banner is off and 6 when it is on. An empty
        // list still shows the lone banner row when one is active.
        return bannerState == BANNER_STATE_OFF ? data.size() : data.size() + 1;
    }

    public interface ClickCallback {
        void onClick(FeaturedSongbook item, View view);

    }

    /**
     * Like ItemHolder but without a date view, matching the header layout.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView description;
        public TextView count;
        public ImageView image;

        public HeaderHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            count = view.findViewById(R.id.count);
            image = view.findViewById(R.id.image);
        }

    }

    /**
     * Holds the MarketingView that onCreateViewHolder hands to the marketing manager right after
     * inflating.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {

        public MarketingView marketingView;

        public BannerHolder(View view) {
            super(view);
            marketingView = view.findViewById(R.id.marketing_view);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView description;
        public TextView count;
        public TextView date;
        public ImageView image;

        public ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            count = view.findViewById(R.id.count);
            date = view.findViewById(R.id.date);
            image = view.findViewById(R.id.image);
        }

    }

}
