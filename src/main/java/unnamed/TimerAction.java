/*
 * Implements a TimerTask that, in mode 0, moves its work off the timer thread by posting a
 * CountdownRunnable wrapping this task to the MyDarlingInfo handler.
 */
package unnamed;

import java.util.TimerTask;

import org.cybemex.MyDarling.CountdownRunnable;
import org.cybemex.MyDarling.MyDarlingInfo;

/**
 * Mode 0 casts the payload to MyDarlingInfo.
 */
public final class TimerAction extends TimerTask {
    public final int mode;
    public final Object payload;

    public TimerAction(int mode, Object target) {
        super();
        this.mode = mode;
        this.payload = target;
    }

    @Override
    public final void run() {
        // Any other mode does nothing when the timer fires.
        switch (this.mode) {
            case 0: {
                final MyDarlingInfo info = (MyDarlingInfo)this.payload;
                // Posting through the handler runs the countdown on the handler's thread rather
                // than on the timer thread.
                info.handler.post(new CountdownRunnable(this));
                break;
            }
        }
    }
}
