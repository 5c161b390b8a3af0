/*
 * Adapts ParcelableCompatCreatorCallbacks to the platform ClassLoaderCreator interface by
 * forwarding each of the three calls to the callbacks unchanged.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompatCreatorCallbacks;

public final class ParcelableCreatorAdapter implements Parcelable.ClassLoaderCreator {
    public final ParcelableCompatCreatorCallbacks callbacks;

    public ParcelableCreatorAdapter(ParcelableCompatCreatorCallbacks callbacks){
        this.callbacks = callbacks;
    }


    @Override
    public Object createFromParcel(Parcel source) {
        // The one-argument form passes a null class loader, which leaves the choice of loader to
        // the callbacks.
        return callbacks.createFromParcel(source, null);
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return callbacks.createFromParcel(source, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return callbacks.newArray(size);
    }
}
