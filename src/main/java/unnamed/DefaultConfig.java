/*
 * Holds one shared IntConfig, built with 9 when the class is first initialized.
 */
package unnamed;

import java.util.logging.Logger;

public abstract class DefaultConfig {
    public static final IntConfig CONFIG;

    static {
      Logger.getLogger(DefaultConfig.class.getName());
      CONFIG = new IntConfig(9);
    }

}
