/*
 * Runs once after the scroll view is laid out. It asks the size callback for each child's size
 * from the measured width and height, then re-adds the children to the container at those sizes.
 * Along the way it totals the widths of the children before splitIndex into leftWidth. Finally it
 * posts an ErrorPost holding itself and the scroll view.
 */
package org.cybemex.MyDarling;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import unnamed.ErrorPost;

public final class ScrollViewLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    public ScrollViewLayoutListener(MyDarlingScrollView desireable, ViewGroup viewgroup, View views[], int i, MyDarlingScrollView.SizeCallback sizecallback)
    {
        scrollView = desireable;
        leftWidth = 0;
        container = viewgroup;
        children = views;
        splitIndex = i;
        callback = sizecallback;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the layouts caused by re-adding views below do not run
        // it again.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        callback.onGlobalLayout();
        View views[] = children;
        int childCount = views.length;
        // removeViewsInLayout takes out the first children.length views without requesting a
        // layout pass of its own.
        container.removeViewsInLayout(0, childCount);
        int measuredWidth = scrollView.getMeasuredWidth();
        int measuredHeight = scrollView.getMeasuredHeight();
        int size[] = new int[2];
        leftWidth = 0;
        // Re-add the children at the sizes given by the callback; views tagged "Menu" start hidden
        for(int i = 0; i < views.length; i++)
        {
            callback.getViewSize(i, measuredWidth, measuredHeight, size);
            if(views[i].getTag() != null && views[i].getTag().equals("Menu"))
                views[i].setVisibility(View.GONE);
            else
                views[i].setVisibility(View.VISIBLE);
            container.addView(views[i], size[0], size[1]);
            // leftWidth sums only the widths before the split; for example, widths 300 and 720
            // with splitIndex 1 give 300.
            if(i < splitIndex)
                leftWidth = leftWidth + size[0];
        }

        (new Handler()).post(new ErrorPost(14, this, scrollView));
    }
    
    public final MyDarlingScrollView scrollView;
    public int leftWidth;
    public final ViewGroup container;
    public final View[] children;
    public final int splitIndex;
    public final MyDarlingScrollView.SizeCallback callback;
}
