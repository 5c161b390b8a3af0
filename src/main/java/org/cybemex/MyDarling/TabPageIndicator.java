/*
 * Shows a horizontally scrolling strip of tabs, one per ViewPager page, and keeps it in step with
 * the pager. setViewPager registers this indicator as the pager's page change listener and
 * rebuilds the tabs from the adapter's titles. Page selections then flow into setCurrentItem,
 * which moves the pager, marks the matching tab as selected and posts a pending Runnable. That
 * Runnable is removed when the view detaches and posted again when it attaches. Pager events are
 * forwarded to a separately set listener, and a pager must be bound before notifyDataSetChanged or
 * setCurrentItem is called.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.ErrorPost;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	
	public ViewPager viewPager;
    /**
     * Takes forwarded events, because the pager's own listener slot is held by this indicator.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public OnTabReselectedListener tabReselectedListener;

    /**
     * Holds one TabView per page.
     */
    public final LinearLayout tabContainer;
    public final TabClickListener tabClickListener;

    /**
     * The most recently posted selection Runnable, kept so it can be cancelled or posted again.
     */
    public Runnable pendingSelection;
    public int selectedIndex;
    /**
     * Computed in onMeasure; it is -1 when no width is set.
     */
    public int tabWidth;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A single listener is created once and shared by every tab.
        tabClickListener = new TabClickListener(this);

        setHorizontalScrollBarEnabled(false);

        // The container wraps its content width so it can grow wider than the indicator and
        // scroll, while matching the parent's height.
        tabContainer = new LinearLayout(getContext());
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early without rebuilding the tabs.
        if (viewPager == view) {
            return;
        }

        if (viewPager != null) {
            // Clear us from the old pager.
            viewPager.setOnPageChangeListener(null);
        }

        // The pager must already have an adapter, because the tabs are built from it.
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // This replaces any listener already on the pager. Callers that still want page events
        // should register through this indicator's setOnPageChangeListener.
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch on each call, and a null page title becomes an empty
        // string.
        tabContainer.removeAllViews();

        final PagerAdapter pagerAdapter = viewPager.getAdapter();
        final int TabCount = pagerAdapter.getCount();

        for (int currentTab = 0; currentTab < TabCount; currentTab++) {
            CharSequence title = pagerAdapter.getPageTitle(currentTab);
            if (title == null) {
                title = "";
            }

            TabView tabView = new TabView(this, getContext());
            tabView.tabIndex = currentTab;
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickListener);
            tabView.setText(title);
            // A width of 0 with weight 1 splits the space evenly when the container fills the
            // viewport. For example, 3 tabs in 900 px get 300 px each.
            tabContainer.addView(tabView,
                    new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }

        // Clamps the selection to the last tab. For example, index 4 with 3 pages becomes 2, and
        // with 0 pages it becomes -1, which selects no tab.
        if (selectedIndex >= TabCount) {
            selectedIndex = TabCount - 1;
        }
        setCurrentItem(selectedIndex);

        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Callbacks are removed on detach, so the pending selection is posted again on reattach.
        if (pendingSelection != null) {
            // Re-post the selection request.
            post(pendingSelection);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingSelection != null) {
            // Clean up the pending selection.
            removeCallbacks(pendingSelection);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the scroll view fill its viewport, stretching the tab container to
        // the indicator's width.
        final boolean lockExpanded = (widthMode == MeasureSpec.EXACTLY);
        setFillViewport(lockExpanded);

        final int childCount = tabContainer.getChildCount();
        // With more than 2 tabs each gets 40% of the width, so 1000 px gives 400. With exactly 2
        // tabs each gets half, 500. With 0 or 1 tabs, or an UNSPECIFIED mode, tabWidth is -1. It
        // is set before super.onMeasure measures the children.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // The selection is posted again only when an exact-width measure changes the measured
        // width.
        if (lockExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Tabs are updated before the event is forwarded, so the forwarded listener sees the new
        // selection state.
        setCurrentItem(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // setCurrentItem needs a bound pager.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                final View v = tabContainer.getChildAt(item);
                // Only one selection Runnable is pending at a time; the previous one is cancelled
                // before the new one is posted.
                if (pendingSelection != null) {
                    removeCallbacks(pendingSelection);
                }
                pendingSelection = new ErrorPost(21, this, v);
                post(pendingSelection);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Sets the callback listener for reselection of a tab.
     * @param onTabReselectedListener The callback listener.
     */
    public void setOnTabReselectedListener(OnTabReselectedListener onTabReselectedListener) {
        this.tabReselectedListener = onTabReselectedListener;
    }

	/**
	 * Callback interface invoked when a tab is reselected.
	 */
	public interface OnTabReselectedListener {
	    /**
	     * Callback method invoked when a tab is reselected.
	     * @param which The index of the tab currently selected.
	     */
	    void onTabReselected(int which);
	}

}
