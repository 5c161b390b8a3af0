/*
 * When a native ad finishes loading, puts it into the TemplateView R.id.my_template inside the
 * exit dialog view held by the host runnable's fragment.
 */
package org.cybemex.MyDarling;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public final class ExitDialogAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
	public final BackDialogAdRunnable host;

	public ExitDialogAdLoadedListener(BackDialogAdRunnable host) {
		this.host = host;
	}

	@Override
	public final void onNativeAdLoaded(NativeAd ad) {
		((TemplateView) this.host.fragment.exitDialogView.findViewById(R.id.my_template)).setNativeAd(ad);
	}
}
