/*
 * Map entry wrapper that delegates to a single entry and, depending on kind, checks writes or
 * wraps reads. Kind 0 serves an InvertibleMap: setValue keeps values unique and keeps the inverse
 * backing map in step. Kind 1 checks each new value with the parent view's validator before
 * writing. Kind 2 passes collection values through CollectionViews.wrap when they are read.
 */
package unnamed;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ForwardingMapEntry;

import java.util.Collection;
import java.util.Map;

public final class WrappedMapEntry extends ForwardingMapEntry {
    public final int kind;
    public final Map.Entry entry;
    public final Object owner;

    /**
     * Kind 0 only; kinds 1 and 2 use the other constructor, and their code casts owner to
     * ViewHolder.
     */
    public WrappedMapEntry(InvertibleMap biMap, Map.Entry entry) {
        this.kind = 0;
        this.owner = biMap;
        this.entry = entry;
    }

    @Override
    public final Map.Entry delegate() {
        switch (this.kind) {
            case 0:
                return this.entry;
            case 1:
                return this.entry;
            default:
                return this.entry;
        }
    }

    @Override
    public Object getValue() {
        switch (this.kind) {
            case 2:
                // Reads pass the stored collection and the parent ViewSource's context to
                // CollectionViews.wrap instead of returning it directly.
                return CollectionViews.wrap((Collection) this.entry.getValue(), ((ViewSource) ((ViewHolder) this.owner).parent).context);
            default:
                return super.getValue();
        }
    }

    @Override
    public Object setValue(Object obj) {
        switch (this.kind) {
            case 0:
                InvertibleMap biMap = (InvertibleMap) this.owner;
                biMap.checkValue(obj);
                // Rejects writes through an entry that has already left the map.
                Preconditions.checkState(biMap.entrySet().contains(this), "entry no longer in map");
                // An equal value returns early, which is needed because the uniqueness check below
                // would otherwise reject a value that is already present under this very key.
                if (Objects.equal(obj, getValue())) {
                    return obj;
                }
                Preconditions.checkArgument(!biMap.containsValue(obj), "value already present: %s", obj);
                Object value = this.entry.setValue(obj);
                // Re-reading through the map confirms the write reached the live map and not a
                // detached entry.
                Preconditions.checkState(Objects.equal(obj, biMap.get(getKey())), "entry no longer in map");
                // Keep the inverse map in step with the new value.
                Object key = getKey();
                // Changing key k from 1 to 2, for example, removes 1 from the inverse, adds 2
                // mapped to k, and returns 1.
                biMap.inverse.backingMap.remove(value);
                biMap.inverse.backingMap.put(obj, key);
                return value;
            case 1:
                // Throws IllegalArgumentException before writing when the validator refuses the
                // (key, obj) pair.
                Preconditions.checkArgument(((EntryValidator) ((FilteredMapView) ((ViewHolder) this.owner).parent).validator).accepts(getKey(), obj));
                return super.setValue(obj);
            default:
                return super.setValue(obj);
        }
    }

    public WrappedMapEntry(MapOwner mapOwner, Map.Entry entry, int i) {
        this.kind = i;
        this.owner = mapOwner;
        this.entry = entry;
    }
}
