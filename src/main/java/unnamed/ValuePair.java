/*
 * Holds an immutable pairing of an arbitrary value with an AdCallback.
 */
package unnamed;

public final class ValuePair {
    public final Object value;
    public final AdCallback callback;

    public ValuePair(Object value,  AdCallback callback) {
        this.value = value;
        this.callback = callback;
    }
}
