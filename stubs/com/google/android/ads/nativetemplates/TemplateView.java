/*
 * Stand-in for the native-ad template view (com.google.android.ads.nativetemplates): a plain,
 * empty FrameLayout that layouts can hold; setNativeAd only keeps the ad, it draws nothing.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
	private NativeAd nativeAd;

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd ad) {
		nativeAd = ad;
	}
}
