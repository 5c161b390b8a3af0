package unnamed;

import com.plattysoft.leonids.ParticleSystem;

import java.util.TimerTask;

import org.cybemex.MyDarling.CountdownRunnable;
import org.cybemex.MyDarling.MyDarlingInfo;

/**
 * Mode 0 casts the target to MyDarlingInfo, and any other mode to ParticleSystem.
 */
public final class TimerAction extends TimerTask {
    public final int mode;
    public final Object target;

    public TimerAction(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                final ParticleSystem particleSystem = (ParticleSystem)this.target;
                ParticleSystem.a(particleSystem, particleSystem.j);
                // Each tick adds 50 to j, so the next run passes a value 50 larger.
                particleSystem.j += 50L;
                break;
            }
            case 0: {
                final MyDarlingInfo info = (MyDarlingInfo)this.target;
                // Posting moves the work from the timer thread onto the handler's thread.
                info.handler.post(new CountdownRunnable(this));
                break;
            }
        }
    }
}
