/*
 * Mutable holder pairing two public integer fields with a float value.
 */
package unnamed;

public final class Measurement {
    public int first;
    public int second;
    public float value;
}
