/*
 * Scheduled task that retries an agent's ad request; holding the agent weakly means a pending
 * retry does not keep it alive.
 */
package com.velvovik.internal.content;

import com.velvovik.internal.services.zn;
import com.velvovik.mediation.DebugUnitKt;

import java.lang.ref.WeakReference;

public final class AdRetryRunnable extends com.velvovik.internal.threads.zz {

    public final WeakReference reference;

    public AdRetryRunnable(WeakReference reference) {
        this.reference = reference;
    }

    @Override
    public void run() {
        zz_3 = null;
        zx agent = (zx) reference.get();
        // Does nothing once the agent is collected, when zn.zz(this) returns true, or when zb is
        // false.
        if (agent != null && !zn.zz(this) && agent.zb) {
            DebugUnitKt.debug(agent, "Automatic request retry #" + agent.zt_2, 3);
            agent.zy = 1;
            agent.zz(agent.zr.zw_2);
        }
    }

}
