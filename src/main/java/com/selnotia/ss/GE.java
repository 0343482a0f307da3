/*
 * Base for range hooks that re-validate lazily. invalidate, clear and unhook mark the hook dirty.
 * validate calls beforeValidate, then runs onValidate only when the hook is dirty and no
 * validation is already running. The hook is marked clean only when onValidate returns normally,
 * so an exception leaves it dirty for the next call.
 */
package com.selnotia.ss;

import Y.SI;

public abstract class GE extends Y.BJ implements EE {
    private QE hook;
    private boolean validating = false;
    private boolean invalidated = false;
    protected GE (QE hook) {
        this.hook = hook;
    }
    public void clear () {
        super.clear ();
        this.invalidated = true;
    }
    protected void Z (Y.X_2 src, SI ctx) {
        this.invalidated = ((GE)src).invalidated;
        super.Z (src, ctx);
    }
    public final QE getSSRange () {
        return this.hook;
    }
    public final void invalidate () {
        this.invalidated = true;
    }
    /**
     * Tells the owning range that it needs hooking again. This hook's own dirty flag is not
     * touched.
     */
    public final void invalidateSSRange () {
        this.hook.setNeedsHooked ();
    }
    public final boolean isControlling () {
        return this.hook.getControllingHook () == this;
    }
    protected abstract void onValidate ();
    public final void unhook () {
        invalidate ();
    }
    public final void validate () {
        beforeValidate ();
        if (!invalidated || validating) {
            return;
        }
        // Guards against reentry: a validate call made from inside onValidate returns at once.
        validating = true;
        try {
            onValidate ();
            invalidated = false;
        } finally {
            validating = false;
        }
    }
    /* Called at the start of validate(); does nothing by default */
    protected void beforeValidate () {
    }
}
