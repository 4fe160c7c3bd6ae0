/*
 * Adds, removes and checks favorite tabs through FavoriteTabsSyncManager, passing the analytics
 * screen fixed at construction with each add and remove call.
 */
package com.raldara.architect.model.texttab;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BaseModel;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.settings.TabSettingsHelper;

public class TextTabFavoritesModel extends BaseModel {

    private final AnalyticNames analyticsScreen;
    private FavoriteTabsSyncManager favoriteTabsSyncManager;
    private SettingsNetworkClient settingsNetworkClient;

    public TextTabFavoritesModel(final AnalyticNames analyticsScreen, FavoriteTabsSyncManager favoriteTabsSyncManager, SettingsNetworkClient settingsNetworkClient) {
        this.analyticsScreen = analyticsScreen;
        this.favoriteTabsSyncManager = favoriteTabsSyncManager;
        this.settingsNetworkClient = settingsNetworkClient;
    }

    /**
     * Adding also saves the tab's current settings through TabSettingsHelper with the flag true,
     * whereas removing leaves the settings alone.
     */
    public void addToFavorites(TabDescriptor tabDescriptor, NewTabSettings tabSettings) {
        favoriteTabsSyncManager.addTabToFavorite(analyticsScreen, tabDescriptor);
        TabSettingsHelper.saveTabSetting(tabSettings, true, settingsNetworkClient);
    }

    public void removeFromFavorites(TabDescriptor tabDescriptor) {
        favoriteTabsSyncManager.removeTabFromFavorite(analyticsScreen, tabDescriptor);
    }

    /**
     * Membership is checked by the descriptor's id only.
     */
    public boolean isTabInFavorites(TabDescriptor tabDescriptor) {
        return favoriteTabsSyncManager.isTabInFavorites(tabDescriptor.id);
    }
}
