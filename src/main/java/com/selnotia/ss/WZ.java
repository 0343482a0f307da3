package com.selnotia.ss;

import L.PI;

// Referenced classes of package com.selnotia.ss:
//            LK

public interface WZ
    extends LK, PI
{
    /**
     * Per-step save and rollback hooks, plus a cleanup for a failed swap.
     */
    public abstract void saveStep();
    public abstract void rollbackStep();
    public abstract void cleanupAfterSwapError();
}
