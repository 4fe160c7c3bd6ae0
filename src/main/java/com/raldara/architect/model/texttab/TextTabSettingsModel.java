/*
 * Holds the reading settings for one tab screen. Scroll speed, transpose and auto-fit live in a
 * NewTabSettings looked up by the tab's id. Each of their setters writes the value there, then
 * saves it through TabSettingsHelper, but only when the tab has a favorites or personal table
 * entry. Text size, the simplified flag and the loaded typefaces exist only in this instance,
 * while the chords panel choice goes to account-wide settings.
 */
package com.raldara.architect.model.texttab;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.raldara.architect.BaseModel;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.settings.AccountSettingsHelper;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.settings.TabSettingsHelper;
import com.raldara.tabs.R;

public class TextTabSettingsModel extends BaseModel {

    /**
     * The step in pixels for each text size change, and also the extra amount added to the
     * starting size.
     */
    private static final float FONT_INCREMENT = 2f;
    /**
     * Changed only through setSimplified; nothing here ties it to the descriptor's own simplify
     * flag.
     */
    private boolean isSimplified;
    private NewTabSettings tabSettings;
    private float minTextSize;
    private float maxTextSize;
    private float textSize;
    private SettingsNetworkClient settingsNetworkClient;
    private TabDescriptor tabDescriptor;

    private Typeface robotoMonoTypeface;
    private Typeface luximrTypeface;
    private Typeface liberationMonoTypeface;


    public TextTabSettingsModel(TabDescriptor tabDescriptor, Context context, SettingsNetworkClient settingsNetworkClient) {

        this.tabDescriptor = tabDescriptor;
        tabSettings = NewTabSettings.getSettings(tabDescriptor.id);

        minTextSize = context.getResources().getDimension(R.dimen.text_tab_min_text_size);
        maxTextSize = context.getResources().getDimension(R.dimen.text_tab_max_text_size);
        // getDimension returns pixels, so the text starts two pixels above the micro text size.
        textSize = context.getResources().getDimension(R.dimen.mg_text_size_micro) + FONT_INCREMENT;

        this.settingsNetworkClient = settingsNetworkClient;
    }

    public int getScrollSpeed() {
        return tabSettings.speed;
    }

    public void setScrollSpeed(int scrollSpeed) {
        tabSettings.speed = scrollSpeed;
        saveSettingsIfInFavorites();
    }

    public NewTabSettings getTabSettings() {
        return tabSettings;
    }

    public int getTranspose() {
        return tabSettings.transpose;
    }

    public void resetTranspose() {
        tabSettings.transpose = 0;
        saveSettingsIfInFavorites();
    }

    public void increaseTranspose() {
        // Java's % keeps the sign, so transpose stays within -11..11. Increasing from 11 gives 0,
        // decreasing from 0 gives -1, and decreasing from -11 gives -12 % 12 = 0.
        tabSettings.transpose = (tabSettings.transpose + 1) % 12;
        saveSettingsIfInFavorites();
    }

    public void decreaseTranspose() {
        tabSettings.transpose = (tabSettings.transpose - 1) % 12;
        saveSettingsIfInFavorites();
    }

    public boolean isSimplified() {
        return isSimplified;
    }

    public void setSimplified(boolean isSimplified) {
        this.isSimplified = isSimplified;
    }

    public boolean isAutoFitEnabled() {
        // Only formattingState 1 counts as auto-fit; any other stored value reads as off.
        return tabSettings.formattingState == 1;
    }

    public void setAutoFitEnabled(boolean isAutoFit) {
        tabSettings.formattingState = isAutoFit ? 1 : 0;
        saveSettingsIfInFavorites();
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * These bounds are only exposed here, and increaseTextSize and decreaseTextSize do not check
     * them.
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public boolean isChordsStick() {
        return AccountSettingsHelper.getChordsPanelSetting();
    }

    public void saveChordsStick(boolean isChordsStick) {
        AccountSettingsHelper.saveChordsPanelSetting(isChordsStick);
    }

    public float increaseTextSize() {
        textSize += FONT_INCREMENT;
        return textSize;
    }

    public float decreaseTextSize() {
        textSize -= FONT_INCREMENT;
        return textSize;
    }

    /**
     * Fixed at 1, which getTypeface maps to the Liberation Mono asset.
     */
    public int getSelectedFontIndex() {
        return 1;
    }

    /**
     * Indices 1, 2 and 3 each pick a font, and any other index falls back to the index-1 font.
     * Each typeface is loaded from assets on its first request and reused by this instance
     * afterwards.
     */
    public Typeface getTypeface(int selectedFontIndex, AssetManager assetManager) {
        Typeface selectedFont;
        if (selectedFontIndex == 1) {
            if (liberationMonoTypeface == null)
                liberationMonoTypeface = Typeface.createFromAsset(assetManager, "LiberationMonoRegular.ttf");
            selectedFont = liberationMonoTypeface;
        } else if (selectedFontIndex == 2) {
            if (luximrTypeface == null)
                luximrTypeface = Typeface.createFromAsset(assetManager, "luximr.ttf");
            selectedFont = luximrTypeface;
        } else if (selectedFontIndex == 3) {
            if (robotoMonoTypeface == null)
                robotoMonoTypeface = Typeface.createFromAsset(assetManager, "RobotoMonoRegular.ttf");
            selectedFont = robotoMonoTypeface;
        } else {
            if (liberationMonoTypeface == null)
                liberationMonoTypeface = Typeface.createFromAsset(assetManager, "LiberationMonoRegular.ttf");
            selectedFont = liberationMonoTypeface;
        }

        return selectedFont;
    }

    /**
     * Personal tabs count as well as favorites, and settings for any other tab are not saved. The
     * false flag differs from the true that TextTabFavoritesModel passes when adding a tab.
     */
    private void saveSettingsIfInFavorites() {
        if(isTabInFavorites() || isTabInPersonal()) {
            TabSettingsHelper.saveTabSetting(tabSettings, false, settingsNetworkClient);
        }
    }

    /**
     * A null descriptor counts as absent, so nothing is saved.
     */
    private boolean isTabInFavorites() {
        return tabDescriptor != null && HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(tabDescriptor.id) != null;
    }

    private boolean isTabInPersonal() {
        return tabDescriptor != null && HelperFactory.getHelper().getPersonalTabsDAO().getPersonalById(tabDescriptor.id) != null;
    }
}
