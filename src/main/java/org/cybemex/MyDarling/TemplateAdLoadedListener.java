/*
 * Receives a loaded native ad and shows it in the my_template TemplateView inside the dialog view
 * that BaseAdLoaderRunnable inflated before starting the load.
 */
package org.cybemex.MyDarling;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public final class TemplateAdLoadedListener
        implements NativeAd.OnNativeAdLoadedListener {
    public TemplateAdLoadedListener(BaseAdLoaderRunnable baseadloaderrunnable) {
        owner = baseadloaderrunnable;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativead) {
        ((TemplateView)owner.base.dialogView.findViewById(R.id.my_template)).setNativeAd(nativead);
    }
    
    public final BaseAdLoaderRunnable owner;
}
