package Q;

import com.selnotia.ss.AJ;
import com.selnotia.ss.TC;

/**
 * Connects a filter with the drop-down list that is its user interface. The list shows the
 * entries All (0), Blanks (1), Top 10 (2) and Custom (3) and then the filter's values; an index
 * of the filter's (AutoFilter.Z) counts the values from 0 and the entries after them.
 */
public class A_2 {
    private static final int ENTRIES = 4;
    private AutoFilter filter;
    private AJ.Model model;

    public A_2(AutoFilter filter) {
        this.filter = filter;
    }

    public void I(AutoFilter filter) {
        this.filter = filter;
    }

    public void I(AJ.Model model) {
        this.model = model;
    }

    /**
     * The chosen entry as an index of the filter's, -1 for none.
     */
    public int A() {
        int selection = model.getSelection();
        if (selection < 0)
            return -1;
        return selection >= ENTRIES ? selection - ENTRIES : filter.Z() + selection;
    }

    /**
     * Chooses the entry of index (of the filter's, -1 for none).
     */
    public void Z(int index) {
        int values = filter.Z();
        model.setSelection(index < 0 ? -1 : index >= values ? index - values : ENTRIES + index, true);
    }

    /**
     * Whether All is chosen.
     */
    public boolean E() {
        return model.getSelection() == 0;
    }

    /**
     * The column of the drop-down list.
     */
    public int S() {
        return ((TC) model.getControl().getClientAnchorReadOnly()).getCol1();
    }
}
