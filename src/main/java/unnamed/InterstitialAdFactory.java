/*
 * Gives AdCreatorBase three ways to obtain an interstitial ad object from the stored context,
 * size, unit id and request. initInterstitial calls a static method on zzaz with the tag
 * "interstitial" and returns a new zzfh. createAdLoader hands the wrapped context and the same
 * arguments to the shared remoteCreator. createAdManager passes them through a field of adManager.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzaz;
import com.google.android.gms.ads.internal.client.zzfh;
import com.google.android.gms.ads.internal.client.zzr;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzboo;

/**
 * {@link AdCreatorBase} for interstitial ads.
 */
public final class InterstitialAdFactory extends AdCreatorBase {

  /**
   * All five fields are set once in the constructor and are only read by the three factory
   * methods.
   */
  public final Context context;
  public final zzr adSize;
  public final String adUnitId;
  public final zzboo adRequest;
  public final zzaz adManager;

  public InterstitialAdFactory(
      zzaz adManager, Context context, zzr adSize, String adUnitId, zzboo adRequest) {
    this.context = context;
    this.adSize = adSize;
    this.adUnitId = adUnitId;
    this.adRequest = adRequest;
    this.adManager = adManager;
  }

  @Override
  public final Object initInterstitial() {
    zzaz.a(context, "interstitial");
    return new zzfh();
  }

  @Override
  public final Object createAdLoader() {
    return AdCreatorBase.remoteCreator.zze(ObjectWrapper.wrap(context), adSize, adUnitId, adRequest, 250930000);
  }

  @Override
  public final Object createAdManager() {
    return adManager.a.zza(context, adSize, adUnitId, adRequest, 2);
  }
}
