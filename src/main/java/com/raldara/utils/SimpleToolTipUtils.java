/*
 * Shows a tooltip with the given string resource in a popup dropped below the anchor view, and
 * dismisses it one second later through a Handler.
 */
package com.raldara.utils;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldara.tabs.R;

public class SimpleToolTipUtils {

	/**
	 * Delay in milliseconds before the popup is dismissed.
	 */
	private static final int TIME_FOR_SLEEP = 1000;

	public static void showTooltip(final Context context, final int textRes, View className){
		final PopupWindow pw = new PopupWindow(context);
		TextView contentView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_tooltip_view, null, false);
		contentView.setText(textRes);

		pw.setContentView(contentView);

		pw.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		pw.showAsDropDown(className);

		class HideRunnable implements Runnable{

			@Override
			public void run(){
				pw.dismiss();
			}
		}

		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		HideRunnable hideRunnable = new HideRunnable();
		handler.postDelayed(hideRunnable, TIME_FOR_SLEEP);

	}

}
