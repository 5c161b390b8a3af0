/*
 * Walks the source's Optional elements, yielding each present value and skipping absent ones; for
 * [absent, "a", absent] it yields "a" and then finishes.
 */
package unnamed;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Iterator;

public final class OptionalValueIterator extends StatefulIterator {
    public OptionalValueIterator(IterableSource source) {
        // checkNotNull makes construction fail with NullPointerException when the iterator is
        // null.
        iterator = Preconditions.checkNotNull(((Iterable) source.iterables).iterator());
    }

    public final Iterator<Optional<Object>> iterator;

    @Override
    public final Object computeNext() {
        while (iterator.hasNext()) {
            Optional<Object> next = iterator.next();
            if (next.isPresent()) {
            return next.get();
            }
        }

        // no present value left: mark the iteration as finished
        state = 3;

        return null;
    }

}
