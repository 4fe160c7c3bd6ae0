package com.raldara.model.tab.text.content;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.raldara.core.controller.PseudoFragment;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TextTabScrollPosition;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.view.texttab.BrowserView;

import java.util.List;

/**
 * The part of the old text tab screen that shows the tab in its web view. It owns the
 * BrowserView, forwards the screen's lifecycle to it and hands its settings through.
 */
public class FragmentContentViewer extends PseudoFragment {

    private final TabTextActivity mTabActivity;
    private final BrowserView mBrowserView;

    public FragmentContentViewer(TabTextActivity activity) {
        super(activity);
        mTabActivity = activity;
        mBrowserView = new BrowserView(activity);
        mBrowserView.addManagers(activity.productManager, activity.collectionsManager);
    }

    @Override
    public Activity getActivity() {
        return mTabActivity;
    }

    @Override
    public View getView() {
        return mBrowserView;
    }

    public BrowserView getBrowserView() {
        return mBrowserView;
    }

    @Override
    public void onResume() {
        mBrowserView.onResume();
    }

    @Override
    public void onPause() {
        mBrowserView.onPause();
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        mBrowserView.onConfigChanged(newConfig);
    }

    public void setClient(IBrowserClient client) {
        mBrowserView.setClient(client);
    }

    public void setGetPosFromSettings(boolean fromSettings) {
        mBrowserView.setGetPosFromSettings(fromSettings);
    }

    public void setCData(String content, boolean chordType, int transpose, int font, List<Chord> chords,
                         String difficulty, String tuning, int capo) {
        mBrowserView.setCData(content, chordType, transpose, font, chords, difficulty, tuning, capo);
    }

    public void refreshRateInfo(float rating, int votes) {
        mBrowserView.refreshRateInfo(rating, votes);
    }

    public void setCoords() {
        mBrowserView.setCoords();
    }

    public int getChosenRating() {
        return mBrowserView.getCurrentRating();
    }

    public TextTabScrollPosition getCurrentScrollPosition() {
        return mBrowserView.getCurrentScrollPosition();
    }

    public void setFormattingState(int state) {
        mBrowserView.setFormattingState(state);
    }

    public void setAutoScrollValue(int percents) {
        mBrowserView.setAutoScrollValue(percents);
    }

    public void setAutoscrollIsHorizontalEnabled(boolean isHorizontal) {
        mBrowserView.setAutoscrollIsHorizontalEnabled(isHorizontal);
    }

    public void setFont(int font) {
        mBrowserView.setFont(font);
    }

    public void startScrolling() {
        mBrowserView.startScrolling();
    }

    public void setNeedToPlay(boolean needToPlay) {
        mBrowserView.setNeedToPlay(needToPlay);
    }

    public void stopAutoscrollFromButton() {
        mBrowserView.stopAutoscrollFromButton();
    }
}
