/*
 * A single callback object that implements many listener and callback interfaces; the kind number
 * and target object passed at construction decide which role it plays. Each method casts target to
 * the type its role needs and forwards the event there. The methods shared by several roles,
 * onSuccess(Object), zzb(Object), zza(Throwable) and zzc, switch on kind, so kind and target must
 * be paired correctly or a ClassCastException follows. Success, failure and cancellation can all
 * count down one CountDownLatch target, which lets a waiting thread resume on any outcome.
 * Mediation ad events go to a remote target, and most of them drop RemoteException.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzv;
import com.google.android.gms.ads.internal.util.zzbw;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzn;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa;
import com.google.android.gms.ads.nonagon.signalgeneration.zzau;
import com.google.android.gms.ads.nonagon.signalgeneration.zzbk;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.zaj;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.internal.ads.zzapw;
import com.google.android.gms.internal.ads.zzbbp;
import com.google.android.gms.internal.ads.zzbby;
import com.google.android.gms.internal.ads.zzbex;
import com.google.android.gms.internal.ads.zzblb;
import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzbqq;
import com.google.android.gms.internal.ads.zzbrt;
import com.google.android.gms.internal.ads.zzbwk;
import com.google.android.gms.internal.ads.zzbwt;
import com.google.android.gms.internal.ads.zzbzf;
import com.google.android.gms.internal.ads.zzbzm;
import com.google.android.gms.internal.ads.zzceb;
import com.google.android.gms.internal.ads.zzclz;
import com.google.android.gms.internal.ads.zzctl;
import com.google.android.gms.internal.ads.zzdde;
import com.google.android.gms.internal.ads.zzdgx;
import com.google.android.gms.internal.ads.zzdjb;
import com.google.android.gms.internal.ads.zzdjd;
import com.google.android.gms.internal.ads.zzdln;
import com.google.android.gms.internal.ads.zzdnp;
import com.google.android.gms.internal.ads.zzdnq;
import com.google.android.gms.internal.ads.zzdvz;
import com.google.android.gms.internal.ads.zzebm;
import com.google.android.gms.internal.ads.zzfaf;
import com.google.android.gms.internal.ads.zzfar;
import com.google.android.gms.internal.ads.zzfbm;
import com.google.android.gms.internal.ads.zzflx;
import com.google.android.gms.internal.ads.zzfmc;
import com.google.android.gms.internal.ads.zzfnd;
import com.google.android.gms.internal.ads.zzfnv;
import com.google.android.gms.internal.ads.zzgay;
import com.google.android.gms.internal.consent_sdk.zzdn;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;

import org.json.JSONObject;

public final class TaggedDelegate implements ViewPropertyAnimatorUpdateListener, OnDelegateCreatedListener, zaj, OnSuccessListener, OnFailureListener, OnCanceledListener, zzdn, DigestSource, zzapw, zzgay, zzfnd, zzfnv, InitializationCompleteCallback, SignalCallbacks, MediationBannerAdCallback, MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationNativeAdCallback, MediationAppOpenAdCallback, zzbex, zzn, zzbrt {
    /**
     * Selects the branch in methods that switch on it; fixed after construction.
     */
    public final int kind;
    /**
     * Receiver of forwarded events; methods cast it without checking, so its runtime type must
     * match the method being invoked.
     */
    public final Object target;

    /**
     * Stores kind and target as given, with no check that they fit together.
     */
    public TaggedDelegate(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Logs code, message and domain in one line, then forwards the converted error from zza() to
     * the target; a RemoteException from the target is dropped without logging.
     */
    @Override
    public final void onAdFailedToShow(AdError adError) {
        try {
            String message = adError.getMessage();
            int code = adError.getCode();
            String domain = adError.getDomain();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Mediated ad failed to show: Error Code = ").append(code).append(". Error Message = ").append(message).append(" Error Domain = ");
            stringBuilder.append(domain);
            zzo.zzj(stringBuilder.toString());
            ((zzbou) this.target).zzk(adError.zza());
        } catch (RemoteException e) {
        }
    }

    /**
     * Unlike the show-failure paths, a RemoteException here is logged with an empty message
     * instead of being dropped silently.
     */
    @Override
    public final void onFailure(AdError adError) {
        try {
            ((zzbqq) this.target).zzg(adError.zza());
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    /**
     * The result object is ignored. Kind 4 relays success as a cancellation to an
     * OnTokenCanceledListener target, and every other kind counts down a CountDownLatch target;
     * for example, the no-argument constructor gives kind 5, which takes the latch branch.
     */
    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 4:
                ((OnTokenCanceledListener) this.target).onCanceled();
                return;
            default:
                ((CountDownLatch) this.target).countDown();
                return;
        }
    }

    /**
     * Forwards the reward event without any reward item; RemoteException is dropped.
     */
    @Override
    public final void onUserEarnedReward() {
        try {
            ((zzbou) this.target).zzu();
        } catch (RemoteException e) {
        }
    }

    /**
     * Valid only when target was constructed as a File.
     */
    @Override
    public final File zza_3() {
        return (File) this.target;
    }

    @Override
    public final JSONObject zzb_3() {
        return null;
    }

    /**
     * Stores a slice, so this object gets its own position and limit starting at the buffer's
     * current position while sharing its content; for example, position 10 and limit 110 give a
     * slice of capacity 100, which zza() later reports. The kind is fixed at 9 for this role.
     */
    public TaggedDelegate(ByteBuffer byteBuffer) {
        this.kind = 9;
        this.target = byteBuffer.slice();
    }

    /**
     * Wraps the item in zzbwk before forwarding; RemoteException is dropped.
     */
    @Override
    public final void onUserEarnedReward(final RewardItem rewardItem) {
        try {
            ((zzbou) this.target).zzt(new zzbwk(rewardItem));
        } catch (RemoteException e) {
        }
    }

    /**
     * Builds a new ValueWrapper on every call, reading the holder's value at call time.
     */
    @Override
    public final Object zza_4() {
        return new ValueWrapper(((ValueHolder) this.target).value);
    }

    @Override
    public final void zzb() {
        ((zzdnp) this.target).c.zza();
    }

    /**
     * A latch of count 1 means the first success, failure or cancellation callback releases any
     * waiting thread; later countDown calls on a zero count have no effect.
     */
    public TaggedDelegate() {
        this.kind = 5;
        this.target = new CountDownLatch(1);
    }

    /**
     * Ignores the exception and counts down exactly as success does, so the latch alone cannot
     * tell a waiter which outcome occurred.
     */
    @Override
    public final void onFailure(Exception exception) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Forwards a signal failure message to the target; RemoteException is logged.
     */
    @Override
    public final void onFailure(String str) {
        try {
            ((zzbqq) this.target).zzf(str);
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    /**
     * Forwards the signal string to the target through zze; RemoteException is logged.
     */
    @Override
    public final void onSuccess(String str) {
        try {
            ((zzbqq) this.target).zze(str);
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    @Override
    public final JSONObject zza_5() {
        return null;
    }

    /**
     * Converts the start time into elapsed milliseconds before forwarding, so startMillis must
     * come from the same wall clock; for example, startMillis 1000 with the current time 1250
     * sends 250.
     */
    @Override
    public final void zzb(int i, long startMillis, String str) {
        ((zzfmc) this.target).zze(i, System.currentTimeMillis() - startMillis, str);
    }

    /**
     * All four arguments are ignored; the call only triggers c.zzc on the target.
     */
    @Override
    public final void zza(int i, int j, int k, int l) {
        ((zzdnp) this.target).c.zzc();
    }

    /**
     * Logs the message, then forwards the raw string; RemoteException is dropped.
     */
    @Override
    public final void onAdFailedToShow(String str) {
        try {
            zzo.zzj("Mediated ad failed to show: " + str);
            ((zzbou) this.target).zzl(str);
        } catch (RemoteException e) {
        }
    }

    /**
     * Success side of a result callback, paired with zza(Throwable), which uses the same kind
     * numbers; what obj holds depends on kind.
     */
    @Override
    public final void zzb(Object obj) {
        // clientInfo stays null unless case 15 finds a non-null zzD(); i = 1 is the fallback value
        // used by case 21.
        zzv clientInfo = null;
        int i = 1;
        switch (this.kind) {
            // Only when flag zzjI is on does this report the success with the current attempt
            // counter C and set B, which zza(Throwable) checks to stop retrying.
            case 11:
                zzbk result = (zzbk) obj;
                int ignored = zze.zza;
                zzo.zze("Initialized webview successfully for SDKCore.");
                zzbbp flag = zzbby.zzjI;
                if (((Boolean) zzbd.zzc().zzb(flag)).booleanValue()) {
                    zzau generator = (zzau) target;
                    zzaa.zzd(generator.k, null, "sgs", new Pair[]{new Pair("se", "query_g"), new Pair("ad_format", AdFormat.BANNER.name()), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(generator.C.get()))});
                    generator.B.set(true);
                }
                return;
            case 14:
                ((zzdde) target).zza((zzbk) obj);
                return;
            case 15:
                String str = (String) obj;
                zzceb webView = (zzceb) target;
                // If zzD() returns null, clientInfo stays null and the zzbw is still built and
                // run.
                if (webView.zzD() != null) {
                    clientInfo = webView.zzD().zzax;
                }
                new zzbw(webView.getContext(), webView.zzm().afmaVersion, str, null, clientInfo).zzb();
                return;
            // Failure removes the future the same way, so the entry leaves zzbwt.l whichever way
            // the future ends.
            case 19:
                zzbwt.l.remove((ListenableFuture) target);
                return;
            // Sets b to 1 on success; the failure path sets -1, so b records the outcome.
            case 20:
                ((zzbzm) target).b.set(1);
                return;
            case 21:
                String payload = (String) obj;
                zzclz loader = (zzclz) target;
                zzfbm tracker = loader.h;
                zzfaf adConfig = loader.f;
                List configList = adConfig.zzc;
                // The second argument is 2 when zzA(loader.a) returns true and otherwise i, which
                // is 1.
                tracker.zzc(loader.g.zze(loader.e, adConfig, false, "", payload, configList),
                        true == com.google.android.gms.ads.internal.zzv.zzp().zzA(loader.a) ? 2 : i);
                return;
            case 22:
                ((zzctl) target).a.zza();
                return;
            // Attaches the web view through zzT. If both the session from zzf and the future from
            // zzp exist, the future completes with the session. If only the future exists, it is
            // cancelled without interrupting; if the future is null, nothing more happens.
            case 23:
                zzceb adView = (zzceb) obj;
                zzdgx nativeAd = (zzdgx) target;
                nativeAd.i.zzT(adView);
                zzbzf future = nativeAd.i.zzp();
                zzebm session = nativeAd.zzf("Google", true);
                if (session == null || future == null) {
                    if (future != null) {
                        future.cancel(false);
                    }
                } else {
                    future.zzc(session);
                }
                return;
            // An empty list or an element of the wrong type throws, and the exception is reported
            // only when flag zzfs is on; a null first element is skipped quietly.
            case 24:
                List list = (List) obj;
                try {
                    zzceb firstView = (zzceb) list.get(0);
                    if (firstView != null) {
                        zzdjb task = new zzdjb(firstView);
                        ((zzdjd) target).c.execute(task);
                    }
                } catch (IndexOutOfBoundsException | ClassCastException e) {
                    if (((Boolean) zzbd.zzc().zzb(zzbby.zzfs)).booleanValue()) {
                        com.google.android.gms.ads.internal.zzv.zzp().zzw(e, "omid native display exp");
                    }
                }
                return;
            // The roles are reversed here: obj is the web view and target is the Map sent as the
            // message payload.
            case 26:
                ((zzceb) obj).zzd("sendMessageToNativeJs", (Map) target);
                return;
            // Reached by every kind without its own case; when flag zzgg is on, copies two fields
            // of the response into target.e.
            default:
                zzfar response = (zzfar) obj;
                if (((Boolean) zzbd.zzc().zzb(zzbby.zzgg)).booleanValue()) {
                    ((zzdvz) target).e.zzi(response.zzb.zzb.zzf);
                    ((zzdvz) target).e.zzj(response.zzb.zzb.zzg);
                    return;
                }
                return;
        }
    }

    /**
     * The slice's capacity was fixed at construction, so position and limit changes made in
     * feedDigest do not alter this value.
     */
    @Override
    public final long zza() {
        return (long) ((ByteBuffer) this.target).capacity();
    }

    /**
     * Same elapsed-time conversion as the three-argument zzb, forwarded through zzd.
     */
    @Override
    public final void zza(int i, long startMillis) {
        ((zzfmc) this.target).zzd(i, System.currentTimeMillis() - startMillis);
    }

    @Override
    public final void zza(Throwable th) {
        switch (this.kind) {
            // Reports the failure with the exception message and the attempt counter, then logs it
            // before the retry check. Because && short-circuits, C is incremented only when flag
            // zzjI is on and B is unset. getAndIncrement compares the old value, so with a limit
            // of 3 and C starting at 0, failures that see 0, 1 and 2 call c() again, and the one
            // that sees 3 stops.
            case 11:
                com.google.android.gms.ads.internal.zzv.zzp().zzw(th, "SignalGeneratorImpl.initializeWebViewForSignalCollection");
                // th.getMessage() can be null, in which case the reason pair carries null.
                zzaa.zzd(((zzau) target).k, null, "sgf", new Pair[]{new Pair("sgf_reason", th.getMessage()), new Pair("se", "query_g"), new Pair("ad_format", AdFormat.BANNER.name()), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(((zzau) target).C.get()))});
                int i = zze.zza;
                zzo.zzh("Failed to initialize webview for loading SDKCore. ", th);
                // retries initialization until the configured attempt count is reached
                if (((Boolean) zzbd.zzc().zzb(zzbby.zzjI)).booleanValue() && !((zzau) target).B.get() && ((zzau) target).C.getAndIncrement() < ((Integer) zzbd.zzc().zzb(zzbby.zzjJ)).intValue()) {
                    ((zzau) target).c();
                    return;
                }
                return;
            // Only the message is forwarded, and it may be null.
            case 14:
                ((zzdde) target).zzb(th.getMessage());
                return;
            case 15:
                com.google.android.gms.ads.internal.zzv.zzp().zzw(th, "DefaultGmsgHandlers.attributionReportingManager");
                return;
            case 19:
                zzbwt.l.remove((ListenableFuture) target);
                return;
            case 20:
                ((zzbzm) target).b.set(-1);
                return;
            // Kinds 21, 22 and 26 drop the failure without any action.
            case 21:
                return;
            case 22:
                return;
            case 23:
                // Reported only when flag zzfs is on.
                if (((Boolean) zzbd.zzc().zzb(zzbby.zzfs)).booleanValue()) {
                    com.google.android.gms.ads.internal.zzv.zzp().zzv(th, "omid native display exp");
                    return;
                }
                return;
            case 24:
                if (((Boolean) zzbd.zzc().zzb(zzbby.zzfs)).booleanValue()) {
                    com.google.android.gms.ads.internal.zzv.zzp().zzw(th, "omid native display exp");
                    return;
                }
                return;
            case 26:
                return;
            // Runs only when flag zzgg is on and the message is non-null. The whole message must
            // match zzdvz.h; a message that does not match is ignored. Group 1 is parsed as an
            // int, so a group that is not a decimal int makes parseInt throw
            // NumberFormatException.
            default:
                if (((Boolean) zzbd.zzc().zzb(zzbby.zzgg)).booleanValue() && th.getMessage() != null) {
                    Matcher matcher = zzdvz.h.matcher(th.getMessage());
                    if (matcher.matches()) {
                        ((zzdvz) target).e.zzi(Integer.parseInt(matcher.group(1)));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * A GeneralSecurityException from the target counts as false; other exceptions still
     * propagate.
     */
    @Override
    public final boolean zza(File file) {
        try {
            return ((zzflx) this.target).zza(file);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private final void swallowError(Throwable th) {
    }

    private final void swallowFailure(Throwable th) {
    }

    private final void swallowException(Throwable th) {
    }

    /**
     * Locks the shared buffer while setting the window from offset to offset + size and slicing
     * it, so concurrent callers cannot interleave those steps; for example, offset 16 and size 32
     * cover bytes 16 to 47. The buffer keeps that position and limit after the call. offset is
     * cast to int.
     */
    @Override
    public final void feedDigest(MessageDigest[] messageDigestArr, long offset, int size) {
        ByteBuffer slice;
        ByteBuffer source = (ByteBuffer) this.target;
        synchronized (source) {
            ((Buffer) ((ByteBuffer) this.target)).position((int) offset);
            ((Buffer) ((ByteBuffer) this.target)).limit(((int) offset) + size);
            slice = ((ByteBuffer) this.target).slice();
        }
        for (MessageDigest messageDigest : messageDigestArr) {
            ((Buffer) slice).position(0);
            messageDigest.update(slice);
        }
    }

    @Override
    public final boolean isConnected() {
        return ((zabe) this.target).isConnected();
    }

    /**
     * Like the other mediation lifecycle events below, this forwards to a distinct zzbou method
     * and drops RemoteException.
     */
    @Override
    public final void onAdClosed() {
        try {
            ((zzbou) this.target).zzf();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onAdLeftApplication() {
        try {
            ((zzbou) this.target).zzn();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onAdOpened() {
        try {
            ((zzbou) this.target).zzp();
        } catch (RemoteException e) {
        }
    }

    /**
     * The animated view is ignored; the call invalidates the View that is the parent of the action
     * bar's e.
     */
    @Override
    public final void onAnimationUpdate(View view) {
        ((View) ((WindowDecorActionBar) this.target).e.getParent()).invalidate();
    }

    @Override
    public final void onCanceled() {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Installs the delegate in a, then calls zab on each element of c in iteration order. c is
     * then cleared so no element runs twice, and b is set to null.
     */
    @Override
    public final void onDelegateCreated(LifecycleDelegate lifecycleDelegate) {
        DeferredLifecycleHelper deferredLifecycleHelper = (DeferredLifecycleHelper) this.target;
        deferredLifecycleHelper.a = lifecycleDelegate;
        Iterator it = deferredLifecycleHelper.c.iterator();
        while (it.hasNext()) {
            ((DeferredOperation) it.next()).zab();
        }
        deferredLifecycleHelper.c.clear();
        deferredLifecycleHelper.b = null;
    }

    /**
     * Forwards the initialization failure message; RemoteException is logged.
     */
    @Override
    public final void onInitializationFailed(String str) {
        try {
            ((zzblb) this.target).zze(str);
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    @Override
    public final void onInitializationSucceeded() {
        try {
            ((zzblb) this.target).zzf();
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    @Override
    public final void onVideoComplete() {
        try {
            ((zzbou) this.target).zzw();
        } catch (RemoteException e) {
        }
    }

    /**
     * Mute and unmute events are not forwarded.
     */
    @Override
    public final void onVideoMute() {
    }

    @Override
    public final void onVideoPause() {
        try {
            ((zzbou) this.target).zzx();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onVideoPlay() {
        try {
            ((zzbou) this.target).zzy();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onVideoStart() {
        try {
            ((zzbou) this.target).zzz();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onVideoUnmute() {
    }

    @Override
    public final void reportAdClicked() {
        try {
            ((zzbou) this.target).zze();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void reportAdImpression() {
        try {
            ((zzbou) this.target).zzm();
        } catch (RemoteException e) {
        }
    }

    /**
     * Kind 25 uses a zzdln target and notifies its d only when d is non-null; every other kind
     * treats target as a zzdnp and calls m.zza().
     */
    @Override
    public final void zzc() {
        switch (this.kind) {
            case 25:
                zzdgx nativeAd = ((zzdln) this.target).d;
                if (nativeAd != null) {
                    nativeAd.zzF("_videoMediaView");
                    return;
                }
                return;
            default:
                ((zzdnp) this.target).m.zza();
                return;
        }
    }

    /**
     * Motion events are ignored.
     */
    @Override
    public final void zzd(MotionEvent motionEvent) {
    }

    @Override
    public final void zzde() {
        ((zzdnq) this.target).g.zzb();
    }

    @Override
    public final void zzdf() {
        ((zzdnq) this.target).g.zzc();
    }
}
