/*
 * Exposes one track of a SamplePeriod as a sample stream. Each read, skip or readiness call first
 * asks period.suppressRead(), then works on period.queues[track] and passes period.loadingFinished
 * along. Read and skip call prepareTrack before touching the queue and call onNothingRead when the
 * queue yields nothing.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhg;
import com.google.android.gms.internal.ads.zzkh;
import com.google.android.gms.internal.ads.zzwj;
import com.google.android.gms.internal.ads.zzwk;
import com.google.android.gms.internal.ads.zzza;

public final class PeriodSampleStream implements zzwk {
    public final SamplePeriod period;
    public final int track;

    public PeriodSampleStream(SamplePeriod period, int track) {
        this.period = period;
        this.track = track;
    }

    @Override
    public final int zza(zzkh holder, zzhg inputBuffer, int i) {
        if (period.suppressRead()) {
            // Returns the same -3 code the queue's result is compared against below, without
            // touching the queue.
            return -3;
        }
        int index = this.track;
        period.prepareTrack(index);
        i = period.queues[index].zze(holder, inputBuffer, i, period.loadingFinished);
        if (i == -3) {
            period.onNothingRead(index);
        }
        return i;
    }

    @Override
    public final int zzb(long j) {
        if (period.suppressRead()) {
            return 0;
        }
        int index = this.track;
        period.prepareTrack(index);
        zzwj queue = period.queues[index];
        int zzc = queue.zzc(j, period.loadingFinished);
        queue.zzw(zzc);
        // A count of zero means nothing was skipped, which is reported to the period the same way
        // as an empty read.
        if (zzc != 0) {
            return zzc;
        }
        period.onNothingRead(index);
        return zzc;
    }

    @Override
    public final void zzd() {
        period.queues[this.track].zzn();
        // The queue check runs before the loader check, which gets a value derived from the
        // period's data type.
        int retryCount = zzza.zza(period.dataType);
        period.loader.zzi(retryCount);
    }

    @Override
    public final boolean zze() {
        return !period.suppressRead() && period.queues[this.track].zzy(period.loadingFinished);
    }
}
