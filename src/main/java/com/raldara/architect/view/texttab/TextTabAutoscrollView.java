/*
 * Builds a text tab's autoscroll panel: play, pause and play-from-start buttons, an audio button,
 * and a speed seek bar whose values are relayed to the presenter. A stored preference chooses
 * between a newbie layout, used until its container is tapped, and the regular layout; the button
 * fields point at whichever variant applies. The host must supply the scroll view through
 * setScrollView before calling setScrollContainers, which moves the panel into the content
 * container once that container's bottom scrolls into view. Click listeners are attached only in
 * attachPresenter.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabAutoscrollPresenter;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class TextTabAutoscrollView extends FrameLayout  implements BaseWidgetView<TextTabAutoscrollPresenter> {

    /**
     * Preference key whose true value retires the newbie layout.
     */
    private static final String PREF_NEWBIE_AUTOSCROLL_SHOWN = "TextTabAutoscrollView.PREF_NEWBIE_AUTOSCROLL_SHOWN";

    private View rootView;
    private TextTabAutoscrollPresenter presenter;
    private View playBtn;
    private View playFromStartBtn;
    private View pauseBtn;
    private View audioBtn;
    private View touchLayer;
    private View panelView;
    private TextView speedText;
    private SeekBar seekBar;
    private NestedScrollView scrollView;
    private ViewGroup defaultContainer;
    private View topDivider;
    private View botDivider;
    private ViewGroup afterScrollContainer;

    private boolean isNewbieAutoscroll;

    public TextTabAutoscrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Decided once per construction; writing the preference later does not change this
        // instance.
        isNewbieAutoscroll = !AppUtils.getApplicationPreferences().getBoolean(PREF_NEWBIE_AUTOSCROLL_SHOWN, false);

        rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_autoscroll, this, false);

        // The newbie and regular layouts carry separate buttons, and these fields pick one set, so
        // every later visibility change and listener applies only to that set.
        playBtn = isNewbieAutoscroll ? rootView.findViewById(R.id.play_btn_newbie) : rootView.findViewById(R.id.play_btn);
        playFromStartBtn = isNewbieAutoscroll ? rootView.findViewById(R.id.play_from_start_btn_newbie) : rootView.findViewById(R.id.play_from_start_btn);
        pauseBtn = isNewbieAutoscroll ? rootView.findViewById(R.id.pause_btn_newbie) : rootView.findViewById(R.id.pause_btn);
        audioBtn = rootView.findViewById(R.id.audio_btn);
        touchLayer = rootView.findViewById(R.id.touch_layer);
        panelView = rootView.findViewById(R.id.panel_view);
        speedText = rootView.findViewById(R.id.speed_text);
        seekBar = rootView.findViewById(R.id.speed_seekbar);
        defaultContainer = rootView.findViewById(R.id.default_container);
        topDivider = rootView.findViewById(R.id.top_divider);
        botDivider = rootView.findViewById(R.id.bot_divider);

        addView(rootView);

        initSeekBar();
        initNewbieAutoscroll();
    }

    private void initNewbieAutoscroll() {
        if (isNewbieAutoscroll) {
            rootView.findViewById(R.id.autoscroll_experienced_container).setVisibility(GONE);
            View newbieContainer = rootView.findViewById(R.id.autoscroll_newbie_container);
            newbieContainer.setVisibility(VISIBLE);
            newbieContainer.setOnClickListener(v -> {
                // Forwards the tap to the first visible button in the order play, pause,
                // play-from-start, so the whole container acts as that button; with none visible,
                // only the preference is written.
                if (playBtn.getVisibility() == VISIBLE) {
                    playBtn.performClick();
                } else if (pauseBtn.getVisibility() == VISIBLE) {
                    pauseBtn.performClick();
                } else if (playFromStartBtn.getVisibility() == VISIBLE) {
                    playFromStartBtn.performClick();
                }

                // Written on every tap, so the next construction uses the regular layout.
                AppUtils.getApplicationPreferences().edit().putBoolean(PREF_NEWBIE_AUTOSCROLL_SHOWN, true).apply();
            });
        }
    }

    public void showPlayFromBeginningBtn(){
        // INVISIBLE rather than GONE keeps each button's space reserved.
        playBtn.setVisibility( INVISIBLE );
        playFromStartBtn.setVisibility( VISIBLE );
        pauseBtn.setVisibility( INVISIBLE );
    }

    public void showPlayBtn(){
        playBtn.setVisibility( VISIBLE );
        playFromStartBtn.setVisibility( INVISIBLE );
        pauseBtn.setVisibility( INVISIBLE );
    }


    public void setSpeed(int progress){
        setSpeedText(progress);
        seekBar.setProgress(progress);
    }

    /**
     * Shows progress divided by 100 to two decimals, with a floor of 1, so 0 shows 0.01, 150 shows
     * 1.50 and the maximum 200 shows 2.00.
     */
    private void setSpeedText(int progress){
        progress = Math.max(progress, 1);
        speedText.setText(String.format("%.2f", (float)progress / 100.0f));
    }

    private void initSeekBar(){
        // The bar runs from 0 to 200, while the presenter gets progress / 2 by integer division,
        // so 150 is sent as 75 and 199 as 99.
        seekBar.setMax(200);
        seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic changes such as setSpeed and speedUp, so the text
                // follows the bar.
                setSpeedText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The presenter hears only the value at release; dragging updates the text alone.
                presenter.speedChange(seekBar.getProgress() / 2);
            }
        });
    }

    public void speedUp(){
        // SeekBar keeps progress within 0 to 200, so a step up from 190 lands at 200 and sends
        // 100.
        seekBar.incrementProgressBy(20);
        presenter.speedChange(seekBar.getProgress() / 2);
        setSpeedText(seekBar.getProgress());
    }

    public void speedDown(){
        seekBar.incrementProgressBy(-20);
        presenter.speedChange(seekBar.getProgress() / 2);
        setSpeedText(seekBar.getProgress());
    }

    public View getTouchLayer() {
        return touchLayer;
    }

    public View getPanelView() {
        return panelView;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public int getAudioSettingsContainerId(){
        return R.id.fl_audio_settings;
    }

    /**
     * Called from attachPresenter because every listener calls into the presenter.
     */
    private void setClickListeners(){
        audioBtn.setOnClickListener( v -> presenter.audioClick());
        playBtn.setOnClickListener( v -> playClick());
        pauseBtn.setOnClickListener( v -> pauseClick());
        playFromStartBtn.setOnClickListener( v -> playFromStartClick());
    }

    public void playClick(){
        playBtn.setVisibility( INVISIBLE );
        pauseBtn.setVisibility( VISIBLE );
        presenter.playClick();
    }

    public void pauseClick() {
        pauseBtn.setVisibility(INVISIBLE);
        playBtn.setVisibility(VISIBLE);
        presenter.pauseClick();
    }

    public View getAfterScrollContainer() {
        return afterScrollContainer;
    }

    /**
     * Hides both play variants and shows pause, matching the state once playback is running.
     */
    public void playFromStartClick() {
        playBtn.setVisibility(INVISIBLE);
        playFromStartBtn.setVisibility(INVISIBLE);
        pauseBtn.setVisibility(VISIBLE);
        presenter.playFromStartClick();

    }

    public void setScrollContainers(ViewGroup container){
        this.afterScrollContainer = container;

        // Moves the panel below the content once the bottom of the container is scrolled into view
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {

            // The container's bottom is compared with the lower edge of the visible area; with a
            // height of 1000 and scrollY 2100 that edge is 3100, so a bottom at 3000 moves the
            // panel in.
            if(container.getBottom() <= scrollView.getScrollY() + scrollView.getHeight()){
                // The parent checks make each move happen once per crossing, because the listener
                // fires on every scroll and a view cannot be added while it still has a parent.
                if (panelView.getParent() != container) {
                    defaultContainer.removeView(panelView);
                    container.addView(panelView);

                    // The dividers swap with the panel: the bottom divider shows while it sits in
                    // the content, the top divider while it sits in the default container.
                    botDivider.setVisibility(VISIBLE);
                    topDivider.setVisibility(GONE);
                }
            } else {
                if (panelView.getParent() != defaultContainer) {
                    container.removeView(panelView);
                    defaultContainer.addView(panelView);

                    botDivider.setVisibility(GONE);
                    topDivider.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Must be called before setScrollContainers, which registers its listener on this scroll view.
     */
    public void setScrollView(NestedScrollView scrollView){
        this.scrollView = scrollView;
    }

    @Override
    public void attachPresenter(TextTabAutoscrollPresenter presenter) {
        this.presenter = presenter;
        setClickListeners();
    }
}
