package R;

/**
 * A list of hyperlinks, as found in an area of a sheet.
 */
public class G_2 {
    private final E_2[] links;

    public G_2(E_2[] links) {
        this.links = links;
    }

    public int getHyperlinkCount() {
        return links.length;
    }

    public E_2 getHyperlink(int index) {
        return links[index];
    }
}
