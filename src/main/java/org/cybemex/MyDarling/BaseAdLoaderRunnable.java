/*
 * Builds the back-dialog view on the base activity and starts one native ad load for it; the
 * loaded ad arrives later through TemplateAdLoadedListener.
 */
package org.cybemex.MyDarling;

import android.view.LayoutInflater;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public final class BaseAdLoaderRunnable
        implements Runnable {
    public BaseAdLoaderRunnable(MyDarlingBase mydarlingbase) {
        base = mydarlingbase;
    }

    @Override
    public void run() {
        // dialogView is assigned before loadAd, so the view already exists when the ad listener
        // searches it for the template view.
        base.dialogView = LayoutInflater.from(base.getApplicationContext()).inflate(R.layout.back_dialog, null);
        android.content.Context context = base.getApplicationContext();
        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(new TemplateAdLoadedListener(this));
        AdRequest adrequest = (new AdRequest.Builder()).build();
        builder.build().loadAd(adrequest);
    }
    
    public final MyDarlingBase base;
}
