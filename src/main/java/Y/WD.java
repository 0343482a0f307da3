package Y;

/**
 * Told once when the group's lock is released (see IC.addReleaseLockListener).
 */
public interface WD {
    void onRelease();
}
