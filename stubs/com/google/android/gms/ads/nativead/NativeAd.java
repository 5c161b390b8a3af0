/*
 * Stand-in for Google Mobile Ads' NativeAd: the type of a loaded native ad and its load listener.
 * No ad is ever served, so no instance is ever made.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd ad);
	}
}
