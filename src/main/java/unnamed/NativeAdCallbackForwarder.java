/*
 * Forwards a native ad to the holder's callback, wrapping it in a zzbge that the holder caches so
 * that all calls share one wrapper.
 */
package unnamed;

import com.google.android.gms.ads.formats.zzg;
import com.google.android.gms.internal.ads.zzbgd;
import com.google.android.gms.internal.ads.zzbge;
import com.google.android.gms.internal.ads.zzbgp;
import com.google.android.gms.internal.ads.zzbhk;

public final class NativeAdCallbackForwarder extends zzbgp{

    public final zzbhk adHolder;

    public NativeAdCallbackForwarder(zzbhk nativeAdHolder){
        adHolder = nativeAdHolder;
    }

    @Override
    public final void zze(zzbgd nativeAd) {
        final zzg nativeCallback;
        final zzbhk currentHolder;
        zzbge nativeAppInstallAdMapper;
        nativeCallback = adHolder.a;
        // Locking the holder makes concurrent calls agree on a single zzbge: only the first ad
        // seen is wrapped, and later calls reuse that wrapper even when a different nativeAd
        // arrives.
        synchronized (currentHolder = adHolder) {
            nativeAppInstallAdMapper = currentHolder.c;
            if (nativeAppInstallAdMapper == null) {
                nativeAppInstallAdMapper = new zzbge(nativeAd);
                currentHolder.c = nativeAppInstallAdMapper;
            }
        }
        // The callback runs outside the lock, so its work never holds the holder's monitor.
        nativeCallback.zzc(nativeAppInstallAdMapper);
    }

}
