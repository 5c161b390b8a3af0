/*
 * Stand-in for Google Mobile Ads' MobileAds: initialize has nothing to set up, since no ad is
 * ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context) {
	}
}
