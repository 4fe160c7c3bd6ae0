/*
 * Inflates a toolbar of four buttons for a text tab screen and forwards their clicks, matched by
 * view id, to one OnToolOptionClickListener set from outside. It also shows one-time tooltips
 * anchored to views the caller passes in. Each tooltip's builder is made on first use and then
 * reused, and showing a tooltip writes a flag to the application preferences so the matching
 * can-show check returns false afterwards. Callers adjust the toolbar through setters for
 * visibility, selected state and the transpose label.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenchtose.tooltip.Tooltip;
import com.raldara.core.controller.AbsActivity;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.text.DecimalFormat;

public class ToolbarView extends LinearLayout implements View.OnClickListener {
	public static final String PREFFERENCE_IS_YOUTUBE_NOT_SHOWN = "com.raldara.model.tab.text.toolbar.PREFFERENCE_IS_YOUTUBE_NOT_SHOWN";
	private Button btnAutoscroll;
	private Button btnVideo;
	private Button btnTranspose;
	private Button btnChords;

	protected OnToolOptionClickListener mOnToolOptionClickListener;

	public ToolbarView(final Context context) {
		this(context, null);
	}

	public ToolbarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Called from the constructor. Inflating with this as root attaches the layout's children
	 * directly to this LinearLayout, and every other method relies on the four button fields being
	 * set here.
	 */
	protected void init(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.tab_text_toolbar_premium_layout, this);

		btnTranspose = (Button) findViewById(R.id.tab_text_toolbar_transpose_button);

		btnVideo = (Button) findViewById(R.id.tab_text_toolbar_youtube_button);
		btnChords = (Button) findViewById(R.id.tab_text_toolbar_chords_button);
		btnAutoscroll = (Button) findViewById(R.id.tab_text_toolbar_autoscroll_button);


		btnTranspose.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
		btnChords.setOnClickListener(this);
		btnAutoscroll.setOnClickListener(this);
	}

	private Tooltip tooltipFavorite;
	private Tooltip.Builder tooltipFavoriteBuilder;
	private Tooltip tooltipProgress;
	private Tooltip.Builder tooltopProgressBuilder;
	private boolean favTooltipShown = false;

	/**
	 * The builder is made only on the first visible call, so parentView and targetButtonView
	 * passed in later calls are ignored and the tooltip keeps its first anchor. Showing commits
	 * "fav_tooltip_was_shown" synchronously, which makes isFavTooltipCanShow false from then on,
	 * also for later instances.
	 */
	public void tooltipForFavorite(boolean visible, ViewGroup parentView, View targetButtonView) {
		if (visible) {
			if (tooltipFavoriteBuilder == null) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_text_tab_item, null, false);
				TextView textView = ((TextView) view.findViewById(R.id.toolTipText));
				textView.setText("Save to use with free offline access");
				tooltipFavoriteBuilder = new Tooltip.Builder(getContext())
						.anchor(targetButtonView, 3)
						.content(view)
						.into(parentView)
						.withTip(new Tooltip.Tip(50, 50, getResources().getColor(R.color.main_blue_color)));
			}

			tooltipFavorite = tooltipFavoriteBuilder.show();
			favTooltipShown = true;
			AppUtils.getApplicationPreferences().edit().putBoolean("fav_tooltip_was_shown", true).commit();
		} else {
			// Hiding clears only the in-memory flag, and the stored preference stays true. dismiss
			// is skipped if no tooltip has been shown yet.
			favTooltipShown = false;
			if (tooltipFavorite != null) {
				tooltipFavorite.dismiss();
			}
		}
	}

	/**
	 * Uses the same lazy builder as the favorite tooltip, but takes its text from a string
	 * resource and has no hide branch, so visible false does nothing.
	 */
	public void tooltipForProgress(boolean visible, ViewGroup parentView, View targetButtonView) {
		if (visible) {
			if (tooltopProgressBuilder == null) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_text_tab_item, null, false);
				TextView textView = ((TextView) view.findViewById(R.id.toolTipText));
				textView.setText(R.string.mark_texttab_tooltip);
				tooltopProgressBuilder = new Tooltip.Builder(getContext())
						.anchor(targetButtonView, 3)
						.content(view)
						.into(parentView)
						.withTip(new Tooltip.Tip(50, 50, getResources().getColor(R.color.main_blue_color)));
			}

			tooltipProgress = tooltopProgressBuilder.show();
			AppUtils.getApplicationPreferences().edit().putBoolean("prog_texttab_tooltip_was_shown", true).commit();
		}
	}

	/**
	 * Reflects only the last tooltipForFavorite call on this instance, not the stored preference.
	 */
	public boolean isFavTooltipShown() {
		return favTooltipShown;
	}

	public boolean isFavTooltipCanShow() {
		return !AppUtils.getApplicationPreferences().getBoolean("fav_tooltip_was_shown", false);
	}

	public boolean isProgressTooltipCanShow() {
		// The context is cast to AbsActivity, so outside such an activity this throws
		// ClassCastException. Once the tooltip has been shown, the preference check short-circuits
		// before the cast.
		return !AppUtils.getApplicationPreferences().getBoolean("prog_texttab_tooltip_was_shown", false) && ((AbsActivity)getContext()).productManager.hasTracker();
	}

	public void setOnToolOptionClickListener(OnToolOptionClickListener onToolOptionClickListener) {
		mOnToolOptionClickListener = onToolOptionClickListener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are dropped. Only the four inflated buttons map to
		// callbacks, and any other id falls through.
		if (null != mOnToolOptionClickListener) {
			int viewId = v.getId();
			if (viewId == R.id.tab_text_toolbar_transpose_button) {
				mOnToolOptionClickListener.onTransposeButtonClick(this);
			} else if (viewId == R.id.tab_text_toolbar_chords_button) {
				mOnToolOptionClickListener.onShowChordsLineButtonClick(this);
			} else if (viewId == R.id.tab_text_toolbar_youtube_button) {
				mOnToolOptionClickListener.onYoutubeButtonClick(this);
			} else if (viewId == R.id.tab_text_toolbar_autoscroll_button) {
				mOnToolOptionClickListener.onAutoscrollButtonClick(this);
			}
		}
	}

	public interface OnToolOptionClickListener {
		void onTransposeButtonClick(ToolbarView sender);
		void onYoutubeButtonClick(ToolbarView sender);
		void onAutoscrollButtonClick(ToolbarView sender);
		void onMusicButtonClick(ToolbarView sender);
		void onMetronomeButtonClick(ToolbarView sender);
		void onFontButtonClick(ToolbarView sender);
		void onPrintButtonClick(ToolbarView sender);
		void onShowChordsLineButtonClick(ToolbarView sender);
		void onExpandButtonClick(ToolbarView sender);
	}

	public void setToolbarState(boolean chordsEnabled, boolean metronomeEnabled, boolean musicEnabled, boolean printEnabled, boolean fontEnabled, boolean expandEnabled) {
		// Only chordsEnabled is read. It shows or removes (GONE takes no layout space) the
		// transpose and chords buttons together.
		int visible = chordsEnabled ? VISIBLE : GONE;
		findViewById(R.id.tab_text_toolbar_transpose_button).setVisibility(visible);
		findViewById(R.id.tab_text_toolbar_chords_button).setVisibility(visible);
	}


	public boolean isTransposeButtonSelected(){
		return btnTranspose.isSelected();
	}

	public void setTransposeButtonSelected(boolean isSelected){
		btnTranspose.setSelected(isSelected);
	}

	public void setYoutubeButtonSelected(boolean isSelected){
		btnVideo.setSelected(isSelected);
	}


	/**
	 * Zero leaves the suffix empty, so the label ends in one space. The pattern's negative part
	 * uses the Unicode minus sign: 2 gives "+2" and -3 gives "−3".
	 */
	public void setTransposeDiff(int difference){
		String diff = "";
		if(difference != 0) {
			DecimalFormat formatter = new DecimalFormat("+#;\u2212#");
			diff = formatter.format(difference);
		}

		String text = getResources().getString(R.string.tab_tools_name_transpose);
		btnTranspose.setText(text + " " + diff);
	}

}
