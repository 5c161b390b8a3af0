/*
 * Places each loaded native ad into the template view found inside the dialog view of the holder's
 * activity.
 */
package org.cybemex.MyDarling;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener
{
	public final AdLoadRunnable holder;

	public NativeAdLoadedListener(AdLoadRunnable holder)
	{
		super();
		this.holder = holder;
	}

	@Override
	public final void onNativeAdLoaded(NativeAd ad)
	{
		// The view is looked up again for each ad, and the cast requires that id to name a
		// TemplateView.
		TemplateView mAddView = (TemplateView) holder.activity.dialogView.findViewById(R.id.my_template);
		mAddView.setNativeAd(ad);
	}
}
