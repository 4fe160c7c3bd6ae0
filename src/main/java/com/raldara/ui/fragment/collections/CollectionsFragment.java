/*
 * Shows the featured songbooks in a RecyclerView, with a progress view in place of the list while
 * it is empty, and a premium upgrade button. The @Inject fields are filled by injectFragment.
 * onCreateView builds an adapter from the collections manager's current list, and onResume
 * subscribes to that manager and starts a load. onLoaded swaps in a new adapter whenever a load
 * reports a version this fragment has not yet applied. Purchases refresh the banner state, may
 * hide the button and may show a marketing splash.
 */
package com.raldara.ui.fragment.collections;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.marketing.MarketingView;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.TabsChordsHomeActivity;
import com.raldara.ui.adapter.collections.CollectionsFragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CollectionsFragment extends AbsFragment implements CollectionsManager.Listener,
		IProductManager.ProductStateListener
{

	@Inject
	CollectionsManager collectionsManager;

	@Inject
	IFeatureManager featureManager;

	@Inject
	MarketingManager marketingManager;

	@Inject
	IProductManager productManager;

	private RecyclerView recyclerView;

	private List<FeaturedSongbook> featuredSongbooks = new ArrayList<>();

	private View progress;

	private View btnPremium;

	/**
	 * Version of the collections list last applied by onLoaded. It starts at 0, so any manager
	 * version other than 0 counts as new content.
	 */
	private long version = 0;

	private CollectionsFragmentListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View collectionsFragmentView = inflater.inflate(R.layout.special_collections_fragment_layout, null,
				false);

		progress = collectionsFragmentView.findViewById(R.id.progress);
		recyclerView = (RecyclerView) collectionsFragmentView.findViewById(R.id.collectionRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setHasFixedSize(true);

		// An adapter is built only when the manager's version differs from the stored one. For
		// example, manager version 3 against the initial 0 builds it from the manager's current
		// list. An equal version leaves adapter as it was, which on a first creation is null.
		if (collectionsManager.getVersion() != version)
		{
			// The copy only decides visibility below; the adapter is given the manager's list
			// directly.
			featuredSongbooks = new ArrayList<>(collectionsManager.getFeaturedSongbooks());
			// The cast requires the host activity to implement
			// MarketingView.IMarketingViewActivity, or a ClassCastException is thrown.
			adapter = new CollectionsFragmentListAdapter(collectionsManager.getFeaturedSongbooks(),
					callback, marketingManager, productManager, featureManager,
					(MarketingView.IMarketingViewActivity) getActivity());
			adapter.updateBannerState(productManager, featureManager);
		}
		if (adapter != null)
		{
			recyclerView.setAdapter(adapter);
		}


		// An empty list keeps the progress view showing in place of the list until onLoaded
		// delivers items.
		if (featuredSongbooks.size() > 0)
		{
			recyclerView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		} else
		{
			recyclerView.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}


		btnPremium = collectionsFragmentView.findViewById(R.id.btnPremiumUpgrade);
		btnPremium.setVisibility(View.GONE);

		return collectionsFragmentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		productManager.registerProductStateListener(this);
		// The button is shown only in the UGTC app when the user lacks premium; any other case
		// hides it again on each resume.
		if (btnPremium != null && HostApplication.getInstance().isUGTCApp() && !productManager.hasPremium() )
		{
			btnPremium.setVisibility(View.VISIBLE);

			// The click handler casts the host to TabsChordsHomeActivity, so the host must be that
			// type.
			btnPremium.setOnClickListener(v ->
					((TabsChordsHomeActivity) getActivity()).requestPremium());
		}else if(btnPremium != null)
		{
			btnPremium.setVisibility(View.GONE);
		}

		if (adapter != null)
		{
			adapter.updateBannerState(productManager, featureManager);
		}
		// Subscribing before load lets a result delivered by load reach onLoaded.
		collectionsManager.subscribe(this);
		collectionsManager.load();
	}

	@Override
	public void onPause()
	{
		// Undoes both registrations made in onResume, so no product or collection callbacks arrive
		// while paused.
		super.onPause();
		productManager.unregisterProductStateListener(this);
		collectionsManager.unSubscribe(this);
	}

	/**
	 * Opens the tapped songbook, tagging it with the COLLECTIONS analytics name and passing the
	 * tapped view for the transition.
	 */
	private CollectionsFragmentListAdapter.ClickCallback callback = new CollectionsFragmentListAdapter
			.ClickCallback()
	{

		@Override
		public void onClick(FeaturedSongbook item, View transitionView)
		{
			collectionsManager.openPack(item, AnalyticNames.COLLECTIONS, getActivity(), transitionView);
		}
	};

	@Override
	public void injectFragment(FragmentComponent fragmentComponent)
	{
		fragmentComponent.inject(this);
	}


	@Override
	public void onLoaded(List<FeaturedSongbook> featuredSongbooks, long version)
	{
		// Skips updates that arrive before the views exist and repeats of an already applied
		// version, so receiving the same version twice rebuilds nothing.
		if (recyclerView != null && progress != null && version != this.version)
		{
			this.version = version;
			this.featuredSongbooks = new ArrayList<>(featuredSongbooks);
			// Each new non-empty version replaces the adapter. An empty result hides the list and
			// shows progress again.
			if (this.featuredSongbooks.size() > 0)
			{
				adapter = new CollectionsFragmentListAdapter(collectionsManager.getFeaturedSongbooks(),
						callback, marketingManager, productManager, featureManager,
						(MarketingView.IMarketingViewActivity) getActivity());
				adapter.updateBannerState(productManager, featureManager);
				recyclerView.setAdapter(adapter);
				recyclerView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			} else
			{
				recyclerView.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAllCollectionsLoaded(List<FeaturedSongbook> featuredSongbooks, int currentPage,
											  int totalPageCount)
	{
		//ignore
	}

	@Override
	public void onProductPurchased(IProductManager sender, String productId,
										  AnalyticNames creationCause,
										  AnalyticNames purchaseSource)
	{
		// Only the product id premium_upgrade, matched ignoring case, hides the button; the banner
		// state is refreshed for any purchase.
		if (productId.equalsIgnoreCase("premium_upgrade") && btnPremium != null)
		{
			btnPremium.setVisibility(View.GONE);
		}
		if (adapter != null)
		{
			adapter.updateBannerState(productManager, featureManager);
		}

		// A purchase by a user who is not signed in triggers the after-purchase splash.
		if (!AccountUtils.isUserSigned())
		{
			marketingManager.showMarketingSplash(getActivity(),
					AnalyticNames.AUTH_AFTER_PURCHASE_SPLASH, null, "purchased.html");
		}
	}

}
