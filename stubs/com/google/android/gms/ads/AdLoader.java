/*
 * Stand-in for Google Mobile Ads' AdLoader: no ad is ever served, so loadAd never calls the
 * native-ad listener back.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
	private AdLoader() {
	}

	public void loadAd(AdRequest request) {
	}

	public static class Builder {
		public Builder(Context context, String adUnitId) {
		}

		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader();
		}
	}
}
