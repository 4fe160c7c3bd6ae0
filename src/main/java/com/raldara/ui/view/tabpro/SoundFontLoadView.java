/*
 * Shows the download state of the realistic sound font: a description, plus either a download
 * button whose background fills with progress or, once READY, an on/off switch. setState changes
 * the text, the labels and which control is visible, and the constructor calls it with NOT_LOADED.
 * setProgressRelation updates the fill on its own. Switch clicks go to an optional listener along
 * with the switch's new checked state.
 */
package com.raldara.ui.view.tabpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.model.tab.pro.soundfont.SoundFontLoadState;
import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.alltracks.AllTracksPanelView;

public final class SoundFontLoadView extends LinearLayout {

    /**
     * The top of the Drawable level range; levels run from 0 to 10000.
     */
    private static final int CLIP_DRAWABLE_MAX_LEVEL = 10000;

    private SoundFontLoadViewListener mListener;

    private final TextView mDescriptionTextView;
    private final Button mDownloadButton;
    private final CompoundButton mSwitch;

    private SoundFontLoadState mState;

    public SoundFontLoadView(Context context) {
        super(context);

        // Inflated with this view as root and attached, so the layout's views become children here
        // and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.sound_font_view_raw, this);

        final InnerOnClickListener inner = new InnerOnClickListener();
        mDescriptionTextView = (TextView) findViewById(R.id.sound_font_text_view);
        mDownloadButton = (Button) findViewById(R.id.sound_font_button);
        mDownloadButton.setOnClickListener(inner);
        mSwitch = (CompoundButton) findViewById(R.id.sound_font_switch);
        mSwitch.setOnClickListener(inner);

        setBackgroundResource(R.drawable.tabpro_tracklist_bg);

        setState(SoundFontLoadState.NOT_LOADED);
    }

    public void setSoundFontLoadViewListener(SoundFontLoadViewListener listener) {
        mListener = listener;
    }

    public void setProgressRelation(float progress) {
        // progress is a fraction from 0 to 1; for example, 0.25 gives level 2500, so a
        // level-driven background such as a clip drawable shows a quarter of its fill.
        final int level = Math.round(CLIP_DRAWABLE_MAX_LEVEL * progress);
        mDownloadButton.getBackground().setLevel(level);
        mDownloadButton.invalidate();
    }

    public void setRealisticFontOn(boolean on) {
        mSwitch.setChecked(on);
    }

    public SoundFontLoadState getState() {
        return mState;
    }

    public void setState(SoundFontLoadState state) {
        mState = state;

        // Each case overwrites these ids. READY leaves buttonResId at 0, which is why the button
        // label is set only for the other states.
        int textResId = 0;
        int buttonResId = 0;
        int backgroundResId = R.drawable.main_yellow_btn;
        switch(state) {
            case NOT_LOADED:
                textResId = R.string.sound_font_download_text;
                buttonResId = R.string.sound_font_download_button;
                break;
            case LOADING:
                textResId = R.string.sound_font_loading_text;
                buttonResId = R.string.sound_font_loading_button;
                backgroundResId = R.drawable.main_yellow_btn;
                break;
            case SUCCESS_LOADED:
                textResId = R.string.sound_font_success_text;
                buttonResId = R.string.ok;
                backgroundResId = R.drawable.main_yellow_btn;
                break;
            case ERROR_LOADED:
                textResId = R.string.sound_font_error_text;
                buttonResId = R.string.sound_font_error_button;
                backgroundResId = R.drawable.main_yellow_btn;
                break;
            case READY:
                textResId = R.string.realistic_sounds;
                break;
        }
        mDescriptionTextView.setText(textResId);
        mDownloadButton.setBackgroundResource(backgroundResId);
        if (state != SoundFontLoadState.READY) {
            mDownloadButton.setText(buttonResId);
        }
        // READY is the only state that shows the switch; every other state shows the button and
        // hides the switch with GONE.
        final boolean needShowSwitch = state == SoundFontLoadState.READY;
        final boolean needShowButton = !needShowSwitch;
        mDownloadButton.setVisibility(getVisibilityByFlag(needShowButton));
        mSwitch.setVisibility(getVisibilityByFlag(needShowSwitch));
    }

    private int getVisibilityByFlag(boolean flag) {
        return flag ? VISIBLE : GONE;
    }

    private void onDownloadButtonClick() {
        if (mListener != null && mState != SoundFontLoadState.LOADING) {
        }
    }

    private void onSoundFontSwitchClick() {
        if (mListener != null) {
            // CompoundButton toggles itself before it calls its click listener, so this reads the
            // state the user just chose.
            final boolean isSwitchOn = mSwitch.isChecked();
            mListener.onSoundFontSwitchClick(isSwitchOn);
        }
    }

    public interface SoundFontLoadViewListener {
        public void onDownloadButtonClick(AllTracksPanelView allTracksPanelView);

        public void onSoundFontSwitchClick(boolean checked);
    }

    private class InnerOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Both controls share one listener and are told apart by their resource ids.
            if (id == R.id.sound_font_button) {
                onDownloadButtonClick();
            } else if (id == R.id.sound_font_switch) {
                onSoundFontSwitchClick();
            }
        }
    }
}
