/*
 * Predicate over values that pairs each tested value with a fixed key and judges the pair with the
 * holder's entry predicate.
 */
package unnamed;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

public final class KeyEntryPredicate implements Predicate {
    public final FilterHolder entryFilter;
    public final Object key;

    public KeyEntryPredicate(FilterHolder entryFilter, Object key) {
        this.entryFilter = entryFilter;
        this.key = key;
    }

    @Override
    public final boolean apply(Object value) {
        // The entry predicate is read from the holder on every call rather than captured at
        // construction.
        return this.entryFilter.entryPredicate.apply(Maps.immutableEntry(this.key, value));
    }
}
