// Stand-in for the BottomBar library (not served here): written from its callers in this app.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
