/*
 * Switches the indicator's ViewPager to the tapped TabView's index. When that tab was already
 * current, it also notifies the reselect listener if one is set.
 */
package org.cybemex.MyDarling;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final TabPageIndicator indicator;

    public TabClickListener(TabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onClick(View view) {
        TabView tabView = (TabView) view;
        // Read before setCurrentItem, since afterwards it would already hold the new index.
        final int oldSelected = indicator.viewPager.getCurrentItem();
        final int newSelected = tabView.tabIndex;
        indicator.viewPager.setCurrentItem(newSelected);
        if (oldSelected == newSelected && indicator.tabReselectedListener != null)
            indicator.tabReselectedListener.onTabReselected(newSelected);
    }
}
