/*
 * Stand-in for Google Mobile Ads' BaseAdView: a plain, empty FrameLayout. No ad is ever served:
 * loadAd does nothing, and pause/resume/destroy have nothing to act on.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
	public BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
