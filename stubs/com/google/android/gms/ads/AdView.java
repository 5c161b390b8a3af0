/*
 * Stand-in for Google Mobile Ads' banner AdView: a plain view that layouts can hold; it stays
 * empty, since no ad is ever served (see BaseAdView).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
