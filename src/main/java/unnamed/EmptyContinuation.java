/*
 * Provides a singleton Kotlin Continuation that reports the empty coroutine context and ignores
 * every result, for callers that need a continuation but no resumption.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContinuation implements Continuation {

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    public static final EmptyCoroutineContext EMPTY_CONTEXT = EmptyCoroutineContext.INSTANCE;

    @Override
    public CoroutineContext getContext() {
        return EMPTY_CONTEXT;
    }

    /**
     * Results, failures included, are dropped and never rethrown.
     */
    @Override
    public void resumeWith(Object result) {}
}
