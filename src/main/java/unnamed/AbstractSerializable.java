/*
 * Abstract serializable base type that declares no members of its own.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractSerializable implements Serializable {
}
