package Y;

/**
 * A source that links (YC) point at. It is told when a link starts or stops using it, so it
 * knows whether anything still uses it.
 */
public interface EZ {
    void addLink(YC link);

    void removeLink(YC link);
}
