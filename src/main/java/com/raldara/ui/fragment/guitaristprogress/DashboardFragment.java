/*
 * Abstract base for dashboard pages that supplies the techniques icon and returns true from
 * onBackPressed.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.core.controller.AbsFragment;
import com.raldara.tabs.R;

public abstract class DashboardFragment extends AbsFragment {
    public int getIcon() {
        return R.drawable.ic_techniques;
    }

    public boolean onBackPressed(){ return true; }
}
