package com.raldara.model.tab.text.print;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One row of the print and share menu: its icon, its title and what it does when chosen.
 */
public abstract class PrintMenuCommand implements Runnable {

	protected final Activity mActivity;
	@DrawableRes private final int mIconRes;
	@StringRes private final int mTitleRes;

	public PrintMenuCommand(Activity activity, @DrawableRes int iconRes, @StringRes int titleRes) {
		mActivity = activity;
		mIconRes = iconRes;
		mTitleRes = titleRes;
	}

	@DrawableRes
	public int getIconRes() {
		return mIconRes;
	}

	@StringRes
	public int getTitleRes() {
		return mTitleRes;
	}

	@Override
	public abstract void run();
}
