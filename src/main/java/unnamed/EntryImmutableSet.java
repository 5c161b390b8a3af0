/*
 * Immutable set of map entries whose membership is answered by looking each entry's key up in the
 * backing map rather than by scanning the stored array. Iteration and copying into an array both
 * go through asList(), and h() supplies an ImmutableListView over this set. The size comes from
 * the length given at construction.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Iterator;
import java.util.Map;

public final class EntryImmutableSet extends ImmutableSet {
    public final transient Object[] elements;
    public final transient int length;
    public final transient ImmutableMap map;
    public final transient int offset;

    @Override
    public final UnmodifiableIterator iterator_2() {
        return asList().iterator_2();
    }

    @Override
    public final Iterator iterator() {
        return iterator_2();
    }

    @Override
    public final ImmutableList h() {
        return new ImmutableListView(this);
    }

    @Override
    public final int a(Object[] objArr, int i) {
        return asList().a(objArr, i);
    }

    @Override
    public final boolean e() {
        return true;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object value = entry.getValue();
        // A candidate matches only when the map currently maps its key to an equal non-null value:
        // (a, 1) is a member when map.get(a) returns 1, and (a, null) never is.
        boolean z = value != null && value.equals(this.map.get(key));
        return z;
    }

    @Override
    public final int size() {
        return this.length;
    }

    /**
     * The set is described by a slice of objArr starting at offset i with i2 entries, and size()
     * reports i2 whatever the array's own length is.
     */
    public EntryImmutableSet(ImmutableMap immutableMap, Object[] objArr, int i, int i2) {
        this.map = immutableMap;
        this.elements = objArr;
        this.offset = i;
        this.length = i2;
    }
}
