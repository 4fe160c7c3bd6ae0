/*
 * Shows a temporary notification view over a TabTextView, picked by TYPE from
 * TabShowNotificationMaker. The view is added centered, stays visible for 2000 ms, then plays the
 * platform fade-out animation with its duration set to 1000 ms. 900 ms after the fade starts, it
 * is hidden and removed from the root. The class has no view of its own, so getView returns null.
 */
package com.raldara.ui.fragment.texttab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.raldara.core.controller.PseudoFragment;
import com.raldara.model.tab.TabShowNotificationMaker;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.view.texttab.TabTextView;

public class FragmentQuasiToast extends PseudoFragment {

	public enum TYPE {
		
		ADDED_TO_FAVS,
		DELETED_FROM_FAVS,
		COPIED,
		RATING,
		SET_SIMPLE,
		SET_ORIGINAL
		;
		
	}
	/**
	 * Shares its name with the inherited mActivity, so inside this class mActivity means this
	 * TabTextActivity-typed field; the constructor cast requires the host to be a TabTextActivity.
	 */
	private TabTextActivity mActivity;
	

	public FragmentQuasiToast(Activity activity) {
		super(activity);
		mActivity = (TabTextActivity)activity;
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public View getView() {
		return null;
	}

	
	@SuppressWarnings("deprecation")
	public void initQuasiToastView(TYPE type, final TabTextView root){

	    FrameLayout mView = null;
	    
	    if (type == TYPE.ADDED_TO_FAVS) {
            mView = TabShowNotificationMaker.makeFavoritesAddedToast(mActivity);

	    } else if (type == TYPE.DELETED_FROM_FAVS) {
			mView = TabShowNotificationMaker.makeFavoritesRemovedToast(mActivity);

		} else if (type == TYPE.COPIED) {
			mView = TabShowNotificationMaker.makeClipboardCopiedToast(mActivity);

	    } else if (type == TYPE.RATING) {
            mView = TabShowNotificationMaker.makeRatingSuccessToast(mActivity);

	    } else if (type == TYPE.SET_SIMPLE) {
            mView = TabShowNotificationMaker.makeSimplifyONToast(mActivity);

	    } else if (type == TYPE.SET_ORIGINAL) {
            mView = TabShowNotificationMaker.makeSimplifyOFFToast(mActivity);

	    }
	    
	    // A null root, or a type matching none of the branches above, shows nothing.
	    if (mView != null && root != null) {
        	
        	final FrameLayout addedView = mView;
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addedView.setVisibility(View.INVISIBLE);    
            
        	root.addView(addedView, params);
        	final Animation anim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
    		anim.setRepeatCount(0);
    		anim.setDuration(1000L);
    		// Fill-after keeps the faded look once the animation ends, until clearAnimation is
    		// called.
    		anim.setFillAfter(true);
    		
    		addedView.setVisibility(View.VISIBLE);
    		
    		// Show the toast for a while, then fade it out and remove it
    		new Handler(Looper.getMainLooper()).postDelayed (new Runnable() {
				
				@Override
				public void run() {
					// Runs on the main looper 2000 ms after the view is shown, so the view changes
					// happen on the UI thread.
					addedView.startAnimation(anim);
					// Removal is scheduled 900 ms after the fade starts, which is before the 1000
					// ms fade ends, so the view is removed just before it turns fully transparent.
					new Handler(Looper.getMainLooper()).postDelayed (new Runnable() {
						
						@Override
						public void run() {
							addedView.clearAnimation();
							addedView.setVisibility(View.INVISIBLE);
							root.removeView(addedView);
						}
					}, 900);
					
				}
			}, 2000);
		}

	}

}
