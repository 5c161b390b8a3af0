/*
 * One object that implements several unrelated callback interfaces, with the integer kind choosing
 * which behaviour its shared methods perform. The untyped owner and payload fields hold each
 * kind's collaborators, and every method casts them to the types it expects. Which method may
 * safely be called therefore depends on the constructor that filled them. zza receives a Throwable
 * and zzb receives a result, and each switches on kind. The native ad listener callbacks, the
 * binder call and the preference store and remove methods ignore kind and use only the casts.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzbb;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.zzd;
import com.google.android.gms.internal.ads.zzbbp;
import com.google.android.gms.internal.ads.zzbby;
import com.google.android.gms.internal.ads.zzbex;
import com.google.android.gms.internal.ads.zzbty;
import com.google.android.gms.internal.ads.zzbug;
import com.google.android.gms.internal.ads.zzbuh;
import com.google.android.gms.internal.ads.zzbuo;
import com.google.android.gms.internal.ads.zzbzh;
import com.google.android.gms.internal.ads.zzbzj;
import com.google.android.gms.internal.ads.zzclz;
import com.google.android.gms.internal.ads.zzdgx;
import com.google.android.gms.internal.ads.zzdhy;
import com.google.android.gms.internal.ads.zzdja;
import com.google.android.gms.internal.ads.zzdpy;
import com.google.android.gms.internal.ads.zzebm;
import com.google.android.gms.internal.ads.zzeeq;
import com.google.android.gms.internal.ads.zzefh;
import com.google.android.gms.internal.ads.zzfaf;
import com.google.android.gms.internal.ads.zzfbm;
import com.google.android.gms.internal.ads.zzfdi;
import com.google.android.gms.internal.ads.zzfdj;
import com.google.android.gms.internal.ads.zzfek;
import com.google.android.gms.internal.ads.zzfeu;
import com.google.android.gms.internal.ads.zzffn;
import com.google.android.gms.internal.ads.zzffy;
import com.google.android.gms.internal.ads.zzgay;
import com.google.android.gms.internal.auth.zzf;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class TaskDispatcher implements zzgay, CustomEventNativeListener, zzbex, AuthServiceCall {
    // Selects which of the callback behaviours this instance performs.
    public final int kind;
    /**
     * owner and payload change meaning with kind: for example, kind 12 keeps preferences and a
     * package name here, while the listener callbacks expect a listener and an adapter.
     */
    public Object owner;
    public Object payload;

    /**
     * Kind 13 matches no case in zza or zzb, so calls on it take their default branches.
     */
    public TaskDispatcher() {
        this.kind = 13;
    }

    public static TaskDispatcher instance;

    /**
     * payload must hold a zzdja for this method, zzb_3, zzc and zzd, whatever the kind.
     */
    @Override
    public JSONObject zza_5() {
        zzdja target = (zzdja) this.payload;
        return target.zzo();
    }

    @Override
    public JSONObject zzb_3() {
        zzdja target = (zzdja) this.payload;
        return target.zzp();
    }

    /**
     * owner must be the ViewGroup that is passed to onClick, and a null map from zzm means no
     * click is forwarded.
     */
    @Override
    public void zzc() {
        List keys = zzdhy.zza;
        zzdja target = (zzdja) this.payload;
        Map map = target.zzm();
        if (map == null) {
            return;
        }
        // Forward the click only when one of the listed keys has an entry.
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            // Keys are cast to String, and the method returns after the first hit, so several
            // matching keys still give a single onClick.
            Object obj = map.get((String) keys.get(i));
            if (obj != null) {
                target.onClick((ViewGroup) this.owner);
                return;
            }
        }
    }

    @Override
    public void zzd(MotionEvent motionEvent) {
        ((zzdja) this.payload).onTouch(null, motionEvent);
    }

    private final void noop(Object value) {}

    /**
     * Failure path; each case pairs with the same kind in zzb.
     */
    @Override
    public void zza(Throwable th) {
        switch (this.kind) {
            case 0:
                ((zzbzh) this.owner).zza();
                return;
            case 2:
                // Reports the failure through the same zze call as the success path, but with null
                // where the result string would go.
                zzclz client = (zzclz) this.owner;
                zzfbm sink = client.h;
                List list = client.a();
                String str2 = (String) this.payload;
                sink.zza(client.g.zze(client.e, client.f, false, str2, null, list));
                return;
            case 3:
                // The throwable is logged under the native display label only when the zzfs flag
                // read through zzbd.zzc() is true, and is otherwise dropped.
                zzbbp flag = zzbby.zzfs;
                if (((Boolean) zzbd.zzc().zzb(flag)).booleanValue()) {
                    zzv.zzp().zzv(th, "omid native display exp");
                    return;
                }
                return;
            case 5:
                // Cases 5 and 6 convert th with zzbb.zzb for the remote client, and a
                // RemoteException from that call is logged, not rethrown.
                try {
                    ((zzbuh) this.owner).zze(zzbb.zzb(th));
                    return;
                } catch (RemoteException e) {
                    zze.zzb("Service can't call client", e);
                    return;
                }
            case 6:
                try {
                    ((zzbug) this.owner).zze(zzbb.zzb(th));
                    return;
                } catch (RemoteException e2) {
                    zze.zzb("Service can't call client", e2);
                    return;
                }
            case 7:
                // Under the owner's lock, the failed zzfaf in payload is handed to h.b and h.a()
                // gives the next item. If the failed item's zzav is set, every item h.a() returns
                // is dispatched until it returns null, so two queued items mean two a() calls.
                // Otherwise at most one item is dispatched.
                synchronized ((zzeeq) this.owner) {
                    ((zzeeq) this.owner).h.b((zzfaf) this.payload);
                    zzfaf next = ((zzeeq) this.owner).h.a();
                    if (((zzfaf) this.payload).zzav) {
                        while (next != null) {
                            ((zzeeq) this.owner).a(next);
                            next = ((zzeeq) this.owner).h.a();
                        }
                    } else if (next != null) {
                        ((zzeeq) this.owner).a(next);
                    }
                }
                return;
            case 9:
                // Only d is cleared, while the success path also re-queues the payload and may
                // restart work.
                synchronized ((zzfdj) this.owner) {
                    ((zzfdj) this.owner).d = null;
                }
                return;
            case 10:
                // The failed zzfek goes to tracker.f.c together with th; the success path passes
                // the same task to zzd.
                zzfeu tracker = (zzfeu) this.owner;
                zzfek task = (zzfek) this.payload;
                tracker.f.c.zzb(task, th);
                return;
            default:
                // Every kind without a case, including 1, 4, 8 and 13, lands here: th is recorded
                // on the zzffn in owner, which is marked with false and then handed to the zzffy
                // in payload.
                zzffn event = (zzffn) this.owner;
                event.zzh(th);
                event.zzg(false);
                ((zzffy) this.payload).zza(event);
                return;
        }
    }

    /**
     * Success path. For kind 0 the result goes to payload, whereas zza uses owner, and kinds
     * without a case do nothing.
     */
    @Override
    public void zzb(Object obj) {
        switch (this.kind) {
            case 0:
                ((zzbzj) this.payload).zza(obj);
                return;
            case 2:
                String str = (String) obj;
                zzclz client = (zzclz) this.owner;
                zzfbm sink = client.h;
                List list = client.a();
                String str2 = (String) this.payload;
                sink.zza(client.g.zze(client.e, client.f, false, str2, str, list));
                return;
            case 3:
                int i = zzdgx.zzc;
                ((zzdgx) this.owner).d((View) this.payload, (zzebm) obj);
                return;
            case 5:
                try {
                    ((zzbuh) this.owner).zzf((String) obj, (zzbty) this.payload);
                    return;
                } catch (RemoteException e) {
                    zze.zzb("Service can't call client", e);
                    return;
                }
            case 6:
                try {
                    // Flag zzco picks the call: when it is false only the descriptor goes to zzf.
                    // When it is true, zzg also gets the zzbuo request, and if flag zzcp is true
                    // as well, a non-null zzm bundle is first stamped with the current time under
                    // the BINDER_CALL_START key.
                    boolean booleanValue = ((Boolean) zzbd.zzc().zzb(zzbby.zzco)).booleanValue();
                    zzbug service = (zzbug) this.owner;
                    ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                    if (!booleanValue) {
                        service.zzf(parcelFileDescriptor);
                        return;
                    }
                    boolean booleanValue2 = ((Boolean) zzbd.zzc().zzb(zzbby.zzcp)).booleanValue();
                    zzbuo request = (zzbuo) this.payload;
                    if (booleanValue2) {
                        BaseBundle bundle = request.zzm;
                        if (bundle != null) {
                            bundle.putLong(zzdpy.BINDER_CALL_START.zza(), zzv.zzC().currentTimeMillis());
                        }
                    }
                    service.zzg(parcelFileDescriptor, request);
                    return;
                } catch (RemoteException e2) {
                    zze.zzb("Service can't call client", e2);
                    return;
                }
            case 7:
                zzeeq queue = (zzeeq) this.owner;
                zzefh result = (zzefh) obj;
                // The result is recorded against the payload item with h.c, and unlike the failure
                // path, at most one next item is dispatched.
                synchronized (queue) {
                    ((zzeeq) this.owner).h.c(result, (zzfaf) this.payload);
                    zzfaf next = ((zzeeq) this.owner).h.a();
                    if (next != null) {
                        ((zzeeq) this.owner).a(next);
                    }
                }
                return;
            case 9:
                synchronized ((zzfdj) this.owner) {
                    zzfdj pool = (zzfdj) this.owner;
                    pool.d = null;
                    // The finished zzfdi is put back at the front of c with addFirst, and a() is
                    // called again only when e equals 1.
                    pool.c.addFirst((zzfdi) this.payload);
                    if (((zzfdj) this.owner).e == 1) {
                        ((zzfdj) this.owner).a();
                    }
                }
                return;
            case 10:
                zzfeu tracker = (zzfeu) this.owner;
                zzfek task = (zzfek) this.payload;
                tracker.f.c.zzd(task);
                return;
            default:
                return;
        }
    }

    /**
     * payload takes the second argument and owner the third.
     */
    public TaskDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.owner = obj2;
    }

    /**
     * Like the three-argument form with the objects swapped, so obj becomes owner and obj2
     * payload; the boolean only selects this overload and is not stored.
     */
    public TaskDispatcher(int i, Object obj, Object obj2, boolean swapped) {
        this.kind = i;
        this.payload = obj2;
        this.owner = obj;
    }

    /**
     * Kind 12 backs storeValue and removeValue. payload holds the package name used in error text,
     * and owner holds the private-mode preferences file named paid_storage_sp.
     */
    public TaskDispatcher(Context context) {
        this.kind = 12;
        this.payload = context.getPackageName();
        this.owner = context.getSharedPreferences("paid_storage_sp", 0);
    }

    /**
     * payload stays null for kind 16.
     */
    public TaskDispatcher(CallbackWrapper callbackWrapper) {
        this.kind = 16;
        this.owner = callbackWrapper;
    }

    /**
     * The Pattern in owner starts with zero encrypted and zero skipped blocks.
     */
    public TaskDispatcher(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 14;
        this.payload = cryptoInfo;
        this.owner = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * Requires the Context constructor. Each write opens its own editor and commits synchronously,
     * and a false commit becomes an IOException naming the key and package.
     */
    public void storeValue(Object value, String key) throws IOException {
        // Store the value with the editor method matching its type.
        String pkg = (String) payload;
        SharedPreferences appPrefs = (SharedPreferences) owner;
        boolean commitSucceeded;
        if (value instanceof String) {
            commitSucceeded = appPrefs.edit().putString(key, (String) value).commit();
        } else if (value instanceof Long) {
            commitSucceeded = appPrefs.edit().putLong(key, (long) value).commit();
        } else if (value instanceof Boolean) {
            commitSucceeded = appPrefs.edit().putBoolean(key, (boolean) value).commit();
        } else if (value instanceof Integer) {
            commitSucceeded = appPrefs.edit().putInt(key, (int) value).commit();
        } else {
            // Other types, such as Float or Double, are logged and rejected before anything is
            // written.
            Log.e("GpidLifecycleSPHandler", "Unexpected object class " + value.getClass() +
                    " for app " + pkg);
            throw new IOException("Failed to store " + key + " for app " + pkg);
        }
        if (!commitSucceeded) {
            throw new IOException("Failed to store " + key + " for app " + pkg);
        }
    }

    /**
     * Each listener callback logs a fixed message and forwards to the MediationNativeListener in
     * owner, passing the CustomEventAdapter in payload as the source.
     */
    @Override
    public void onAdFailedToLoad(int paramInt) {
        zzo.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener) owner).onAdFailedToLoad((CustomEventAdapter) payload, paramInt);
    }


    @Override
    public void onAdFailedToLoad(AdError paramAdError) {
        zzo.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener) owner).onAdFailedToLoad((CustomEventAdapter) payload, paramAdError);
    }

    @Override
    public Object call(IBinder binder) throws RemoteException, GoogleAuthException, IOException {
        // Sends the string in payload and the Bundle in owner through the binder, and lets zzd.d
        // inspect the reply before its flags are read.
        Bundle bundle = zzf.zza(binder).zza((String) payload, (Bundle) owner);
        zzd.d(bundle);
        String error = bundle.getString("Error");
        // A true booleanResult returns null; otherwise GoogleAuthException carries the reply's
        // Error string, which is null when the key is absent.
        if (bundle.getBoolean("booleanResult")) {
            return null;
        } else {
            throw new GoogleAuthException(error);
        }
    }

    @Override
    public void onAdClicked() {
        zzo.zze("Custom event adapter called onAdClicked.");
        ((MediationNativeListener) owner).onAdClicked((CustomEventAdapter) payload);
    }

    @Override
    public void onAdClosed() {
        zzo.zze("Custom event adapter called onAdClosed.");
        ((MediationNativeListener) owner).onAdClosed((CustomEventAdapter) payload);
    }

    @Override
    public void onAdImpression() {
        zzo.zze("Custom event adapter called onAdImpression.");
        ((MediationNativeListener) owner).onAdImpression((CustomEventAdapter) payload);
    }

    @Override
    public void onAdLeftApplication() {
        zzo.zze("Custom event adapter called onAdLeftApplication.");
        ((MediationNativeListener) owner).onAdLeftApplication((CustomEventAdapter) payload);
    }

    @Override
    public void onAdLoaded(UnifiedNativeAdMapper paramUnifiedNativeAdMapper) {
        zzo.zze("Custom event adapter called onAdLoaded.");
        ((MediationNativeListener) owner).onAdLoaded((CustomEventAdapter) payload, paramUnifiedNativeAdMapper);
    }

    @Override
    public void onAdOpened() {
        zzo.zze("Custom event adapter called onAdOpened.");
        ((MediationNativeListener) owner).onAdOpened((CustomEventAdapter) payload);
    }

    /**
     * Like storeValue, this relies on the Context constructor and turns a failed synchronous
     * commit into an IOException.
     */
    public void removeValue(String key) throws IOException {
        if (!((SharedPreferences) owner).edit().remove(key).commit()) {
            throw new IOException("Failed to remove " + key + " for app " + (String) payload);
        }
    }
}
