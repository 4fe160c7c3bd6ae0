// Stand-in for the roughike BottomBar library (not served): told the id of each selected tab.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
