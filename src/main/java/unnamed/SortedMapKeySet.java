/*
 * Sorted key-set view over a SortedMapView. The comparator comes from the view's backing
 * SortedMap, and first and last delegate to the view. Range views take the matching sub-map and
 * return its key set, so they stay tied to the same map.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public final class SortedMapKeySet extends KeySetView implements SortedSet {
    public final SortedMapView map;

    public SortedMapKeySet(SortedMapView view) {
        super(view, 2);
        this.map = view;
    }

    @Override
    public final Comparator comparator() {
        return ((SortedMap) this.map.backingMap).comparator();
    }

    @Override
    public final Object first() {
        return this.map.firstKey();
    }

    @Override
    public final SortedSet headSet(Object obj) {
        // The casts require headMap, subMap and tailMap to return a SortedMapView whose keySet is
        // a SortedSet; otherwise a ClassCastException is thrown.
        return (SortedSet) ((SortedMapView) this.map.headMap(obj)).keySet();
    }

    @Override
    public final Object last() {
        return this.map.lastKey();
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        return (SortedSet) ((SortedMapView) this.map.subMap(obj, obj2)).keySet();
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        return (SortedSet) ((SortedMapView) this.map.tailMap(obj)).keySet();
    }
}
