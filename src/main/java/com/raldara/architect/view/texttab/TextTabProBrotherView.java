/*
 * Shows a banner whose whole area and its play button both ask the presenter to open a
 * description. The click listeners are installed in attachPresenter, so the banner ignores clicks
 * until a presenter is attached. setProductManager stores the two managers it is given.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabProBrotherPresenter;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;

public class TextTabProBrotherView extends FrameLayout implements BaseWidgetView<TextTabProBrotherPresenter> {

    private View rootView;

    private IProductManager productManager;
    private ILaunchCounterManager launchCounterManager;
    private TextTabProBrotherPresenter presenter;

    public TextTabProBrotherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without attaching it and then added, so rootView is the only
        // child and the target of both click listeners.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_pro_brother, this, false);
        addView(rootView);
    }

    public void setProductManager(IProductManager productManager,
                                  ILaunchCounterManager launchCounterManager) {
        this.productManager = productManager;
        this.launchCounterManager = launchCounterManager;
    }

    @Override
    public void attachPresenter(TextTabProBrotherPresenter presenter) {
        this.presenter = presenter;

        // The lambdas use the presenter parameter rather than the field, so each one keeps the
        // presenter passed to this call.
        rootView.setOnClickListener(v -> {
            presenter.openTabProDesc();
        });
        rootView.findViewById(R.id.play_btn).setOnClickListener(v -> {
            presenter.openTabProDesc();
        });
    }
}
