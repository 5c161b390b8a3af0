/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): a small working
 * replacement with only the members this app uses. The activity's content and the menu (the
 * "behind" view) are both children of this FrameLayout: the menu is GONE while closed, and while
 * open it is VISIBLE on top of the content, from the left edge up to the behind offset. toggle()
 * opens and closes it (no swipe gesture, no sliding animation); a touch on the strip of content
 * left uncovered closes it. Shadow, fade, scroll scale and touch mode are kept but not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Called each time the menu opens. */
	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout content;
	private View menu;
	private OnOpenListener openListener;
	private int behindOffset;
	private int shadowWidthResId;
	private int shadowDrawableResId;
	private float fadeDegree;
	private boolean aboveViewFadeEnabled;
	private float behindScrollScale;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchmodeMarginThreshold;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Replaces the content with the given layout, inflated into the content frame. */
	public void setContent(int layoutResId) {
		content.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, content, true);
	}

	/** Replaces the content with the given view (its own layout params, if any, are kept). */
	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	/** Sets the menu view; it starts closed. */
	public void setMenu(View view) {
		if (menu != null)
			removeView(menu);
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		view.setVisibility(View.GONE);
		addView(view, params);
	}

	public void toggle() {
		if (menu == null)
			return;
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else {
			if (openListener != null)
				openListener.onOpen();
			menu.setVisibility(View.VISIBLE);
			menu.bringToFront();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menu == null || menu.getVisibility() != View.VISIBLE)
			return super.dispatchTouchEvent(ev);
		// While open, the content under the menu gets no touches; a tap on the uncovered strip
		// closes the menu.
		if (ev.getX() >= menu.getRight()) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP)
				toggle();
			return true;
		}
		menu.dispatchTouchEvent(ev);
		return true;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	/** The width of content that stays uncovered on the right while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
	}

	public void setShadowWidthRes(int resId) {
		shadowWidthResId = resId;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawableResId = resId;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setAboveViewFadeEnabled(boolean enabled) {
		aboveViewFadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchmodeMarginThreshold(int px) {
		touchmodeMarginThreshold = px;
	}
}
