package CI;

/**
 * One package relationship: its Target as written in the rels part and its Type.
 */
public class B_2 {
    private final String target;
    private final String type;

    public B_2(String target, String type) {
        this.target = target;
        this.type = type;
    }

    public String getTarget() {
        return this.target;
    }

    public String getType() {
        return this.type;
    }

    /**
     * A target that carries a URI scheme (http:, mailto:, file:, a drive letter) lies outside the
     * package; part targets are relative or absolute part names without one.
     */
    public boolean IsExternal() {
        return this.target.matches("[A-Za-z][A-Za-z0-9+.-]*:.*");
    }
}
