package Q;

import Y.BJ;
import Y.DS;
import Y.FD;
import Y.IC;
import Y.JC;
import Y.KB;
import Y.NZ;
import Y.R_2;
import Y.SF;
import Y.SI;
import Y.SJ;
import Y.VJ;
import Y.V_2;
import Y.X_2;
import Y.ZS;

import com.selnotia.ss.AJ;
import com.selnotia.ss.Constants;
import com.selnotia.ss.HI;
import com.selnotia.ss.KI;
import com.selnotia.ss.OH;
import com.selnotia.ss.SD;
import com.selnotia.ss.TC;
import com.selnotia.ss.TI;
import com.selnotia.ss.TS;
import com.selnotia.ss.ZK;

//auto filter on one column of a filter range
public class AutoFilter extends BJ implements Constants {
    /**
     * Indexed by the operator number stored in DOPER.I; index 0 has no operator text, so DOPER.Z()
     * adds none for it.
     */
    private static final String[] OPERATOR_TEXT = new String[]{null, "<", "=", "<=", ">", "<>", ">="};
    //character codes of the operator tokens recognized at the start of a criterion
    private static final short[][] OP_CODES = new short[][]{
            new short[]{60, 61},
            new short[]{62, 61},
            new short[]{60, 62},
            new short[]{60},
            new short[]{61},
            new short[]{62}};
    //index into OPERATOR_TEXT for each entry of OP_CODES
    private static final short[] OP_CODE_MAP = new short[]{3, 6, 5, 1, 2, 4};
    private final transient ZK range = new ZK(); //the range being filtered
    final transient DS newItem = new DS();
    final transient NZ formatted = new NZ();
    private boolean dirty = true;
    private boolean loading;
    private final Anchor anchor;
    private transient boolean anchorChanged;
    private final SJ items = new SJ(DS.class); //sorted cache
    private final DOPER criteria1 = new DOPER();
    private final DOPER criteria2 = new DOPER();
    private boolean shapeDeleted;
    private boolean showAll;
    private final R_2 criteriaText = new R_2(); //header text
    private boolean topTen;
    private boolean top; //as apposed to 'bottom'
    private boolean percent;
    private int topCount;
    private transient V_2 comparator;
    private int[] groups; //groups[i] contains the nr of records grouping non-unique sorted records into 1
    private boolean andOperation;
    private final transient D_2 filterRange;
    private AJ shape; //drop down that is the user interface for this filter
    private A_2 handler = new A_2(null);//the handler hanlding user events of the filter - e.g., applying new filters
    private transient API api; //the interface into which client code can interface with the autofilter via API

    protected AutoFilter(AutoFilter filter, SI undo) {
        super(filter, undo);
        this.filterRange = (D_2) JC.getDstCopy(filter.filterRange, undo);
        this.anchor = new Anchor(getSheet());
    }

    AutoFilter(D_2 autoFilterRange) {
        this.filterRange = autoFilterRange;
        anchor = new Anchor(getSheet());
        // A new filter starts with show-all on and no criteria.
        reset(true);
    }

    protected KB D(SI undo) {
        return new AutoFilter(this, undo);
    }

    protected void Z(X_2 obj, SI undo) {
        AutoFilter filter = (AutoFilter) obj;
        this.anchorChanged = filter.anchorChanged;
        this.anchor.copy(filter.anchor, undo);
        this.items.copy(filter.items, undo);
        this.criteria1.copy(filter.criteria1, undo);
        this.criteria2.copy(filter.criteria2, undo);
        this.shapeDeleted = filter.shapeDeleted;
        this.showAll = filter.showAll;
        this.criteriaText.copy(filter.criteriaText);
        this.topTen = filter.topTen;
        this.top = filter.top;
        this.percent = filter.percent;
        this.topCount = filter.topCount;
        this.andOperation = filter.andOperation;
        super.Z(obj, undo);
        this.shape = (AJ) JC.getDstCopy(filter.shape, undo);
        this.handler = (A_2) JC.getDstCopy(filter.handler, undo);
    }

    private final V_2 getComparator() {
        if (comparator == null)
            comparator = new V_2(getGroup());
        return comparator;
    }

    private final OH getSheet() {
        return filterRange.I();
    }

    private final TI getWorkbook() {
        return getSheet().getBook();
    }

    private IC getGroup() {
        return getWorkbook().getGroup();
    }

    protected int I() {
        // The handler's column relative to the first column of the filter range; for example,
        // handler column 5 in a range starting at column 3 gives 2.
        return getHandler().S() - filterRange.Z().getCol1();
    }

    /**
     * @return number of unique values
     */
    protected int Z() {
        ensureItems();
        // At most 1000 values are reported, even when more items are stored.
        return items.getSize() <= 1000 ? items.getSize() : 1000;
    }

    /**
     * Copies the working range of the filter in zk.
     */
    protected void I(ZK zk) {
        // The filter range is copied first and then narrowed to the single handler column.
        zk.copy(filterRange.Z());
        filterRange.I(zk);
        zk.setCol1(getHandler().S());
        zk.setCol2(getHandler().S());
    }

    private R_2 getFormattedItem(int index) {
        return formatItem(getItem(index));
    }

    private R_2 formatItem(DS item) {
        NZ formatted = new NZ();
        if (item != null)
            item.getFormattedText(formatted, getGroup());
        return formatted;
    }

    protected String C() {
        return criteriaText.toString();
    }

    protected DS getItem(int index) {
        return (DS) items.getObject(index);
    }

    protected boolean F() {
        return shapeDeleted;
    }

    protected boolean J() {
        return getSheet().isAllowed(4096);
    }

    protected boolean S() {
        return andOperation;
    }

    public boolean isTopTenFilter() { //returns true if top ten filter
        return topTen;
    }

    protected boolean A() {
        return top;
    }

    protected boolean E() {
        return percent;
    }

    protected boolean G() {
        DS item;
        int i = 0;
        // The scan stops at the first error item (false) or number item (true), so the result
        // depends on the sort order.
        while (i < items.getSize()) {
            item = (DS) items.getObject(i);
            if (item.isError())
                return false;
            if (item.isNumber())
                return true;
            i++;
        }
        return false;
    }

    private void ensureItems() {
        load(true);
    }

    private void load(boolean includeNonUniques) {
        // loading stops reentry, because Z() called below leads back into load() while dirty is
        // still true.
        if (dirty == false || loading) return;
        A_2 handler = getHandler();
        loading = true;
        I(range);
        int currentIndex = handler.A();
        DS currentItem = null;
        // The current selection is looked up in the old item list, so this has to happen before
        // items.clear().
        if (currentIndex > -1 && currentIndex < Z()) {
            currentItem = getItem(currentIndex);
        } else if (currentIndex >= Z())
            currentIndex -= Z();
        boolean recalculatedIndex = false;
        items.clear();
        setShapeDeleted(false);
        if (includeNonUniques) {
            items.setSorted(false);
            //travel down after the header row to grab the values in the working range of the auto filter
            int nrRows = range.getNrRows() - 1;//real loop range - bypass header row
            criteriaText.init(formatItem(getSheet().getCell(range.getRow1(), handler.S())));
            Z_2 bounds = filterRange.I(I());
            if (bounds.B()) {
                for (int i = 1; i <= nrRows; i++) {
                    addValue(getSheet().getCell(range.getRow1() + i, handler.S()));
                }
            } else {
                recalculatedIndex = currentItem != null || currentIndex > -1;
                while (bounds.Z()) {
                    addValue(getSheet().getCell(bounds.C(), handler.S()));
                }
            }
            // Sorting comes before computeGroups, which needs neighbouring equal items next to
            // each other.
            items.setSorted(true, false, getComparator());
            groups = computeGroups();
            if (recalculatedIndex)
                selectIndex(currentIndex, currentItem, formatItem(currentItem));
        }
        dirty = false;
        loading = false;
    }

    private void addValue(DS item) {
        // Blank cells are not listed; they only set the shapeDeleted flag.
        if (item == null || item.isEmpty() || (item.m_eType == 2 && (item.m_text == null || item.m_text.length() == 0))) {
            setShapeDeleted(true);
        } else {
            items.addItem(item);
        }
    }

    private void selectIndex(int currentIndex, DS currentItem, R_2 formattedItem) {
        if (currentIndex <= -1 || currentItem != null) {
            // Several items can compare equal with the comparator yet be formatted differently.
            // The search runs forward, then backward, from the match to find one with the same
            // formatted text, and gives -1 if none has it.
            int found = items.findItem(currentItem);
            int j = found;
            if (found >= 0 && formattedItem.compare(getGroup(), getFormattedItem(found), true) != 0) {
                boolean equal = false;
                found++;
                V_2 comparator = getComparator();
                while (found < Z() && currentItem.compare(getItem(found), comparator) == 0) {
                    if (formattedItem.compare(getGroup(), getFormattedItem(found), true) == 0) {
                        equal = true;
                        break;
                    }
                    found++;
                }
                if (!equal) {
                    found = j - 1;
                    while (found >= 0 && currentItem.compare((getItem(found)), comparator) == 0) {
                        if (formattedItem.compare(getGroup(), getFormattedItem(found), true) == 0) {
                            equal = true;
                            break;
                        }
                        found--;
                    }
                }
                if (!equal)
                    found = -1;
            }
            j = found;
            getHandler().Z(j);
        } else {
            // The index pointed past the item list; it is restored as the same offset after the
            // new list size.
            getHandler().Z(Z() + currentIndex);
        }
    }

    protected int H() {
        return anchor.getCol1();
    }

    /**
     * Return the current drop down menu.
     */
    protected AJ getShape() {
        return shape;
    }

    protected AJ.Model getShapeModel() {
        return (AJ.Model) shape.getModel();
    }

    protected A_2 getHandler() {
        return handler;
    }

    protected void setHandler(A_2 handler) {
        this.handler = handler;
    }

    protected DOPER getCriteria1() {
        return criteria1;
    }

    protected DOPER getCriteria2() {
        return criteria2;
    }

    private void reset(boolean show) {
        topTen = false;
        top = true;
        percent = false;
        topCount = 10;
        andOperation = false;
        showAll = show;
        criteria1.clear();
        criteria2.clear();
    }

    protected void markDirty() {
        dirty = true;
    }

    protected void I(HI reader) throws Exception {
        short flags = reader.getShort();
        // Both 10-byte criterion blocks come before either string, so the lengths must be read
        // first and the strings read afterwards in the same order.
        int nLength1 = readCriteria(reader, criteria1);
        int nLength2 = readCriteria(reader, criteria2);
        if (nLength1 > 0)
            criteria1.C.setValue(new R_2(reader.readString(nLength1)));
        if (nLength2 > 0)
            criteria2.C.setValue(new R_2(reader.readString(nLength2)));
        // The criterion text is rebuilt only after the string values are set, because readCriteria
        // leaves text criteria without a value.
        criteria1.Z();
        criteria2.Z();
        // top, percent and topCount are only read when the top ten bit is set; otherwise they keep
        // their earlier values.
        topTen = (flags & 0x10) != 0;
        if (topTen) {
            top = (flags & 0x20) != 0;
            percent = (flags & 0x40) != 0;
            // Bits 7 to 15 hold the count, so it ranges from 0 to 511; for example flags 0x530 is
            // top ten, top, count 10.
            topCount = (flags & 0xFF80) >> 7;
        }
        // Bit 0 set means either criterion may match; clear means both must match.
        andOperation = (flags & 1) == 0;
    }

    private int readCriteria(HI reader, DOPER item) throws Exception {
        int nLength = 0;
        // Each criterion block is 10 bytes: a type byte, an operator byte and 8 bytes that depend
        // on the type.
        item.Z = reader.get();
        item.I = reader.get();

        switch (item.Z) {
            case 0:
            case 0xA:
            case 0xC:
            case 0xE:
                reader.skip(8);
                break;
            case 6:
                reader.skip(4);
                // Only the string length is in the block; the string itself follows after both
                // blocks.
                nLength = reader.get();
                reader.skip(3);
                break;
            case 4:
                item.C.setValue(reader.getDouble());
                break;
            case 2:
                // The value is stored as a 4-byte RK followed by 4 padding bytes. The type is
                // changed to 4 so that write() stores it back as an 8-byte double.
                item.C.setValue(reader.getRK());
                reader.skip(4);
                item.Z = 4;
                break;
            case 8:
                // A zero flag byte means the next byte is a logical value (1 is true); any other
                // flag means it is an error code.
                int b = reader.get();
                if (b == 0)
                    item.C.setValue(reader.get() == 1);
                else
                    item.C.setExcelError(reader.get());
                reader.skip(6);
                break;
        }
        return nLength;
    }

    private void setShapeDeleted(boolean param) {
        shapeDeleted = param;
    }

    /**
     * Attaches the drop down shape to this filter.
     */
    protected void setShape(AJ shape) {
        this.shape = shape;
        getHandler().I(this);
        showAll = getHandler().E();
        TC anchorRange = (TC) this.shape.getClientAnchorReadOnly();
        // The working range is collapsed to the top-left cell of the shape's anchor, and the
        // anchor is placed there.
        range.set(anchorRange.getRow1(), anchorRange.getCol1(), anchorRange.getRow1(), anchorRange.getCol1());
        anchor.init(range);
        anchor.insertAnchor(getSheet(), false);
        markDirty();
    }

    protected void createShape(int r, int c) {
        TC coord = new TC();
        coord.setRow1(r);
        coord.setCol1(c);
        // The drop down spans exactly one cell, from (r, c) to (r + 1, c + 1).
        coord.setRow2(r + 1);
        coord.setCol2(c + 1);
        coord.m_bDontMove = true;
        AJ shape = new AJ(getSheet(), coord);
        shape.setUsedByFilter(true);
        AJ.Model model = (AJ.Model) shape.getModel();
        model.setType(0x2);
        model.setHandler(handler);
        model.setUse3dShading(true);
        getHandler().I(model);
        getSheet().getDrawingImpl().addShape(shape);
        shape.m_cd.setAlwaysLocked(true);
        // This must come last, because setShape reads the anchor of the finished shape and marks
        // the items dirty.
        setShape(shape);
    }

    protected void removeShape(boolean undo) throws SF {
        if (shape != null) {
            getSheet().getDrawingImpl().deleteShape(shape);
            shape = null;
            // Once the anchor has reported a change, it is left in place and only the shape is
            // deleted.
            if (!anchorChanged)
                anchor.deleteAnchor(getSheet(), undo);
        }
    }

    protected void write(KI writer, int offset) throws Exception {
        // No record is written unless at least one criterion has a nonzero type.
        if (!(criteria1.Z != 0 || criteria2.Z != 0))
            return;
        writer.start(158);
        writer.putShort((short) offset);
        int nFormat = 0;
        if (!andOperation)
            nFormat |= 0x1;
        if (topTen) {
            nFormat |= 0x10;
            if (top)
                nFormat |= 0x20;
            if (percent)
                nFormat |= 0x40;
            // The count is masked to 9 bits, so values above 511 lose their high bits; apply()
            // limits it to 1..500.
            nFormat |= (topCount << 7) & 0xFF80;
        } else {
            // These bits are only written for comparison filters, and only for criteria whose
            // operator is 2.
            if (criteria1.Z != 0 && criteria1.I == 2)
                nFormat |= 0x4;
            if (criteria2.Z != 0 && criteria2.I == 2)
                nFormat |= 0x8;
        }
        writer.putShort((short) nFormat);
        // Both criterion blocks are written before either string, matching the order that I(HI)
        // reads them in.
        int nLength1 = writeCriteria(writer, criteria1);
        int nLength2 = writeCriteria(writer, criteria2);
        if (nLength1 > 0) {
            writer.clearPrepareString();
            writer.prepareString(criteria1.C.m_text);
            writer.writeString();
        }
        if (nLength2 > 0) {
            writer.clearPrepareString();
            writer.prepareString(criteria2.C.m_text);
            writer.writeString();
        }
        writer.write();
    }

    private int writeCriteria(KI writer, DOPER doper) throws Exception {
        int nLength = 0;
        switch (doper.Z) {
            case 0:
                // The type, the operator and the 8 value bytes are all zero, which gives the full
                // 10-byte block.
                writer.putZeros(10);
                break;
            case 0xA:
            case 0xC:
            case 0xE:
                // These types carry no value, so the value is cleared and control falls through to
                // the text case, which writes a length of 0 and no string.
                doper.C.setEmpty();
            case 6:
                writer.put((byte) doper.Z);
                writer.put((byte) doper.I);
                writer.putZeros(4);
                if (!doper.C.isEmpty()) {
                    writer.clearPrepareString();
                    // The length returned here is also written after both blocks, where write()
                    // emits the string itself.
                    nLength = writer.prepareString(doper.C.m_text);
                }
                writer.put((byte) nLength);
                writer.putZeros(3);
                break;
            case 4:
                writer.put((byte) doper.Z);
                writer.put((byte) doper.I);
                writer.putDouble(doper.C.m_nNumber);
                break;
            case 8:
                writer.put((byte) doper.Z);
                writer.put((byte) doper.I);
                boolean error = doper.C.isError();
                // This mirrors readCriteria: a flag byte, then an error code or 0/1 for the
                // logical value.
                writer.put((byte) com.selnotia.ss.X_2.b2i(error));
                writer.put(error ? (byte) doper.C.getExcelError() : (byte) com.selnotia.ss.X_2.b2i(doper.C.getLogical()));
                writer.putZeros(6);
        }
        return nLength;
    }

    /**
     * Collapses runs of entries with equal formatted text into a single entry. The items must be sorted.
     *
     * @return the number of entries of each run, in order
     */
    private int[] computeGroups() {
        // For example, with formatted texts A, A, B, C, C, C the items become A, B, C and the
        // result is [2, 1, 3]. With 0 or 1 items the result holds just the item count.
        II.E_2 groups = new II.E_2();
        groups.realloc(items.getSize());
        if (items.getSize() > 1) {
            int start = 0, count;
            R_2 main;
            while (start < items.getSize()) {
                main = getFormattedItem(start);
                count = start + 1;
                while (count < items.getSize() && main.compare(getGroup(), getFormattedItem(count), true) == 0)
                    count++;
                count -= start;
                if (count > 1) {
                    // Deleting the duplicates shifts later items down. Moving start back by count
                    // - 1 and then forward by count puts it on the index right after this run.
                    items.delete(start + 1, count - 1);
                    start -= count - 1;
                }
                groups.add(count);
                start += count;
            }
            groups.shrink();
        } else
            groups.add(items.getSize());
        return groups.getArray();
    }

    private void onChanged() throws SF {
    }

    protected int getTopCount() {
        return topCount;
    }

    /**
     * If the drop down is checked to show all, this function returns true.
     */
    public boolean isShowAll() {
        return showAll;
    }

    /**
     * Sets a single criterion.
     */
    protected void setCriteria(short op1, String value1) throws SF {
        setCriteria(op1, value1, false, (short) 0, null);
    }

    /**
     * Sets one or two comparison criteria.
     *
     * @param op1    index of the operator of criterion 1; with 2 (equals) value1 is always kept as text
     * @param value1 the value of criterion 1
     * @param and    true if both criteria must be met, false if either one
     * @param op2    index of the operator of criterion 2, 0 for none
     * @param value2 the value of criterion 2
     */
    protected void setCriteria(short op1, String value1, boolean and, short op2, String value2) throws SF {
        // reset(false) clears any top ten setting and turns show-all off before the new criteria
        // are set.
        reset(false);
        criteria1.I = op1;
        if (value1 != null && value1.length() != 0) {
            // With operator 2 the value stays text, so input such as "007" is kept as typed. Other
            // operators try a number first and fall back to text.
            if (op1 == 2) {
                criteria1.C.setText(value1);
            } else if (!criteria1.C.stringToNumber(getGroup(), value1, null)) {
                criteria1.C.setText(value1);
            }
        } else
            criteria1.C.setEmpty();
        // The type is derived from the value before the criterion text is built from it.
        criteria1.I();
        criteria1.Z();
        if (op2 == 0)
            andOperation = true;
        else {
            criteria2.I = op2;
            if (value2 == null || value2.equals("")) criteria2.C.setEmpty();
            else if (op2 == 2)
                criteria2.C.setText(value2);
            else if (!criteria2.C.stringToNumber(getGroup(), value2, null))
                criteria2.C.setText(value2);

            criteria2.I();
            criteria2.Z();
            andOperation = and;
        }
        onChanged();
    }

    protected void setTop10(boolean top, int count, boolean percent) throws SF {
        topTen = true; //we're applying a Top10 filter
        // A top ten filter uses no comparison criteria, so both are cleared.
        criteria1.clear();
        criteria2.clear();
        this.top = top;
        this.topCount = count;
        this.percent = percent;
        showAll = false;
        andOperation = true;
        onChanged();
    }

    /**
     * Removes all criteria.
     */
    protected void clearFilter() throws SF {
        reset(true);
        onChanged();
    }

    public S_2 getAPI() {
        if (api == null)
            api = new API();
        return api;
    }

    /**
     * Sets both criteria of a custom filter.
     *
     * @param operator  index of the operator of criterion 1
     * @param operator2 index of the operator of criterion 2
     * @param criteria1 the value of criterion 1
     * @param criteria2 the value of criterion 2
     * @param and       true if both criteria must be met, false if either one
     */
    private void setCustomCriteria(int operator, int operator2, String criteria1, String criteria2, boolean and) {
        // Unlike setCriteria, this does not reset the top ten fields and does not call
        // onChanged().
        this.criteria1.I = operator;
        if (criteria1 == null || criteria1.length() == 0)
            this.criteria1.C.setEmpty();
        else {
            if (operator == 2)
                this.criteria1.C.setText(criteria1);
            else if (!this.criteria1.C.stringToNumber(getGroup(), criteria1, null))
                this.criteria1.C.setText(criteria1);
        }
        this.criteria1.I();
        this.criteria2.I = operator2;
        if (criteria2 == null || criteria2.length() == 0)
            this.criteria2.C.setEmpty();
        else {
            if (operator2 == 2)
                this.criteria2.C.setText(criteria2);
            else if (!this.criteria2.C.stringToNumber(getGroup(), criteria2, null))
                this.criteria2.C.setText(criteria2);
        }
        this.criteria2.I();
        this.criteria1.Z();
        this.criteria2.Z();
        this.andOperation = and;
        this.topTen = false;
        this.showAll = false;
    }

    /**
     * Filters on values equal to name or, if name2 is given, equal to name2.
     *
     * @param name  the first value to be left visible
     * @param name2 the second value to be left visible, or null
     */
    public void initializeFilterCriteriaValues(String name, String name2) throws SF {
        // A null name2 leaves criterion 2 with operator 0 and an empty value.
        setCustomCriteria(2, name2 != null ? 2 : 0, name, name2, false);
    }

    /**
     * Sets a custom filter of one or two criteria.
     *
     * @param name          the value of criterion 1
     * @param name2         the value of criterion 2
     * @param listOrBetween true if both criteria must be met (AND), false if either one (OR)
     */
    public void initializeCustomFilter(int operator1, int operator2, String name, String name2, boolean listOrBetween) throws SF {
        setCustomCriteria(operator1, operator2, name, name2, listOrBetween);
    }

    /**
     * Sets a top 10 filter.
     *
     * @param criteria   the number used as criterion value
     * @param top        true for top, false for bottom values
     * @param usePercent true if count is a percentage
     * @param count      the number of items or the percentage
     */
    public void initializeTop10Filter(String criteria, boolean top, boolean usePercent, int count) {
        this.showAll = false;
        this.topTen = true;
        //define the standard criteria
        if (top)
            this.criteria1.I = 6;
        else
            this.criteria1.I = 3;
        // Throws NumberFormatException if criteria is not a number, or NullPointerException if it
        // is null.
        this.criteria1.C.setValue(Double.parseDouble(criteria));
        this.criteria1.Z = 4;
        //define whether criteria is a percent or not
        this.top = top;
        this.percent = usePercent;
        this.topCount = count;
        this.criteria1.Z();
        this.criteria2.Z();
    }

    private String getValueText(DS item) {
        if (item == null || item.isEmpty()) return null;
        if (item.isText()) {
            R_2 sbd = new R_2();
            item.getText(sbd, getGroup());
            return sbd.toString();
        } else if (item.isNumber()) {
            double d = item.getNumber();
            int i = (int) d;
            // Whole numbers are shown without a decimal part, for example 5.0 gives "5" while 2.5
            // stays "2.5". Values outside the int range never equal their cast, so they keep the
            // double form.
            return i == d ? String.valueOf(i) : String.valueOf(d);
        } else if (item.isLogical())
            return String.valueOf(item.getLogical());
        return null;
    }

    public String getFirstFilterValue() {
        return getValueText(criteria1.C);
    }

    public String getSecondFilterValue() {
        return getValueText(criteria2.C);
    }

    public int getFirstOperation() {
        return criteria1.I;
    }

    public int getSecondOperation() {
        return criteria2.I;
    }

    public boolean isAndOperation() {
        return S();
    }

    public boolean isTop() {
        return A();
    }

    public boolean isPercent() {
        return E();
    }

    public int getTopValue() {
        return getTopCount();
    }

    class DOPER extends FD {
        int I;
        int Z;
        DS C = new DS();//criterion value
        DS B = new DS(); //criterion text including the operator

        /**
         * Reinstates default values.
         */
        public void clear() {
            Z = 0;
            I = 0;
            C.clear();
            B.clear();
        }

        public boolean isEmpty() {
            return C.isEmpty();
        }

        public KB newInstance(SI undo) {
            return ((AutoFilter) AutoFilter.this.getDstCopy(undo)).new DOPER();
        }

        public void copy(X_2 source, SI undo) {
            DOPER copy = (DOPER) source;
            I = copy.I;
            Z = copy.Z;
            C.copy(copy.C);
            B.copy(copy.B);
        }

        /**
         * Derives the value type Z from the criterion value.
         */
        protected void I() {
            // An empty value still gets a type of its own, picked by the operator: 0xC for
            // operator 2, 0xE for operator 5, otherwise 0xA.
            if (C.isEmpty()) {
                if (I == 2)
                    Z = 0xC;
                else if (I == 0x5)
                    Z = 0xE;
                else
                    Z = 0xA;
            } else {
                // Value types 3 and 4 both map to type 8, which is written as a logical value or
                // an error code.
                switch (C.getType()) {
                    case 1:
                        Z = 4;
                        break;
                    case 3:
                        Z = 8;
                        break;
                    case 4:
                        Z = 8;
                        break;
                    default:
                        Z = 6;
                        break;
                }
            }
        }

        /**
         * Builds the criterion text B, e.g. &lt;x
         */
        protected void Z() {
            R_2 text = new R_2();
            C.getText(text, getGroup());
            // For example, operator 4 with value 10 gives ">10".
            if (I != 0)
                text.insert(OPERATOR_TEXT[I], 0);
            B.setValue(text);
        }
    }

    public static class Array extends Y.S_2 {

        private AutoFilter[] items;

        protected void I(Object[] copies) {
            super.I(copies);
            this.items = (AutoFilter[]) copies;
        }

        protected AutoFilter I(int index) {
            return items[index];
        }

        public Array() {
            super(ZS.classForName("Q.AutoFilter"));
        }
    }

    /**
     * Helper class for tracking the anchor of an auto-filter
     */
    public class Anchor extends com.selnotia.ss.R_2 {

        public com.selnotia.ss.N_2 getClonedAnchor(SI undo) {
            if (undo.isUndo())
                return this;
            // For a copy that is not an undo, this returns the anchor of the filter at the same
            // index on the destination sheet.
            return ((SD) undo).getDstSheet().getDataFilter().getAutoFilter(filterRange.I(AutoFilter.this)).anchor;
        }

        protected void C() {
            anchorChanged = true;
        }

        public boolean diesWithCells(short type) {
            // The anchor is dropped with its cells only if the base class agrees and bit 4 of type
            // is set.
            return super.diesWithCells(type) && (type & 4) != 0;
        }

        Anchor(OH sheet) {
            super(sheet, 0, 0, 0, 0, eAutoFilter, 0xFE);
        }

    }


    /**
     * Client interface of an auto filter.
     */
    protected class API extends FD implements S_2 {

        private VJ parser;
        private final short[] opOut = new short[1]; //Operator op;
        private final String[] strOut = new String[1]; //String str;

        protected AutoFilter getFilter() {
            return AutoFilter.this;
        }

        /**
         * Lock
         */
        public final void getLock() {
            getFilter().getSheet().getLock();
        }

        /**
         * Unlock
         */
        public final void releaseLock() {
            getFilter().getSheet().releaseLock();
        }

        /**
         * Show only the top or bottom records.
         *
         * @param top     Show top records if true, bottom records otherwise
         * @param items   number of records, or percentage if percent is true
         * @param percent true if items is a percentage
         */
        public void apply(boolean top, int items, boolean percent) throws SF {
            getLock();
            try {
            EOperator oper = (top
                    ? (percent ? EOperator.eTop10Percent : EOperator.eTop10Items)
                    : (percent ? EOperator.eBottom10Percent : EOperator.eBottom10Items));
            // The count is passed as text and checked by apply(String, EOperator, String).
            apply(Integer.toString(items), oper, (String) null);
            } finally {
                releaseLock();
            }
        }

        private void parse(String param, short[] op, String[] str) {
            //parse param for operator and string
            if (parser == null)
                parser = new VJ(getFilter().getGroup());

            parser.init(param);
            // Without a leading operator token the whole text is the value and the operator is 2
            // (equals).
            short _op = 2;
            for (short i = 0; i < OP_CODES.length; i++)
                if (parser.clipToken(OP_CODES[i])) {
                    _op = OP_CODE_MAP[i];
                    break;
                }
            op[0] = _op;
            str[0] = parser.getString();
        }

        /**
         * Parses the operator at the start of param.
         *
         * @param param parameters such as in ">=10"
         * @return the operator index, 2 (equals) if none is given, 0 if param is empty
         */
        public short getFilterOp(String param) { //parses out a filter and its components (operator and string)
            getLock();
            if (param == null || param.length() == 0) {
                releaseLock();
                return 0;
            }
            parse(param, opOut, strOut);
            short op = opOut[0];
            releaseLock();
            return op;
        }

        /**
         * Parse param for filter value.
         *
         * @param param parameters such as in ">=10"
         * @return the text following the operator
         */
        public String getFilterStr(String param) { //parses out a filter and its components (operator and string)
            getLock();
            if (param == null || param.length() == 0) {
                releaseLock();
                return null;
            }
            parse(param, opOut, strOut);
            String str = strOut[0];
            releaseLock();
            return str; //returns just the text after the operator
        }

        /**
         * Applies one or two criteria, or a top 10 filter.
         *
         * @param criterion1 a string of the format Operator+value, e.g. "&gt;=10"; for top 10 filters the count
         * @param identifier how the criteria are combined, or which kind of top 10 filter
         * @param criterion2 the 2nd criterion
         */
        public void apply(String criterion1, EOperator identifier, String criterion2) throws SF {
            getLock();
            try {
            short op1 = getFilterOp(criterion1);
            short op2 = getFilterOp(criterion2);

            String value1 = getFilterStr(criterion1);
            String value2 = getFilterStr(criterion2);
            if (identifier == EOperator.eAnd || identifier == EOperator.eOr) {
                boolean andOperation = identifier == EOperator.eAnd;
                //update the drop down button since we're applying filters other than top10
                getFilter().getShapeModel().setSelection(3, true);
                getFilter().setCriteria(op1, value1, andOperation, op2, value2);
            } else {
                // For top ten filters criterion1 must be a bare count. A leading operator, or a null
                // or empty criterion1 (operator 0), is rejected.
                if (op1 != 2)
                    throw new TS(TS.eGeneric);

                int count = 10;
                if (value1 != null && value1.length() > 0)
                    count = Integer.parseInt(value1, 10);
                // The count must lie in 1..500, which fits in the 9-bit count field written by
                // write().
                if (count < 1 || count > 500)
                    throw new TS(TS.eGeneric);
                boolean top = identifier == EOperator.eTop10Items || identifier == EOperator.eTop10Percent;
                boolean percent = identifier == EOperator.eTop10Percent || identifier == EOperator.eBottom10Percent;
                //update the drop down button since we're applying top10 filters
                getFilter().getShapeModel().setSelection(2, true);
                getFilter().setTop10(top, count, percent);
            }
            } finally {
                releaseLock();
            }
        }

        /**
         * Compact notation for apply(String, Operator.and, String).
         *
         * @param param a String of the format Operator+value, e.g. "&gt;=10"
         * @see #apply(String, EOperator, String)
         */
        public void apply(String param) throws SF {
            apply(param, EOperator.eAnd, (String) null);
        }

        /**
         * The text for the first criterion.
         *
         * @see #getOperator()
         */
        public String getCriteria1() {
            getLock();
            if (!getFilter().getCriteria1().B.isEmpty()) {
                String text = getFilter().getCriteria1().B.m_text.toString();
                releaseLock();
                return text;
            }
            //no criteria found
            releaseLock();
            return null;
        }

        /**
         * The text for the 2nd criterion.
         *
         * @see #getOperator()
         */
        public String getCriteria2() {
            getLock();
            if (!getFilter().getCriteria2().B.isEmpty()) {
                String text = getFilter().getCriteria2().B.m_text.toString();
                releaseLock();
                return text;
            }
            //no criteria found
            releaseLock();
            return null;
        }


        public EOperator getOperator() {
            getLock();
            if (!getFilter().isTopTenFilter()) {
                EOperator op = getFilter().S() ? EOperator.eAnd : EOperator.eOr;
                releaseLock();
                return op;
            } else if (!getFilter().A()) {
                EOperator op = getFilter().E() ? EOperator.eBottom10Percent : EOperator.eBottom10Items;
                releaseLock();
                return op;
            } else {
                EOperator op = getFilter().E() ? EOperator.eTop10Percent : EOperator.eTop10Items;
                releaseLock();
                return op;
            }
        }

        /**
         * @return the header text of this filter
         */
        public String getName() {
            getLock();
            String name = getFilter().C();
            releaseLock();
            return name;
        }

        /**
         * Return the number of unique values in this auto filter.
         */
        public int getNumUniqueValues() {
            getLock();
            int num = getFilter().Z();
            releaseLock();
            return num;
        }

        /**
         * @return the number of items or the percentage of the top 10 filter
         */
        public int getTop10Criteria() {
            getLock();
            int count = getFilter().getTopCount();
            releaseLock();
            return count;
        }

        /**
         * Returns the formatted unique value at index.
         *
         * @param index a zero based index
         * @see #getNumUniqueValues()
         */
        public String getUniqueValue(int index) {
            getLock();
            getFilter().getItem(index).getFormattedText(getFilter().formatted, getFilter().getGroup());
            String value = getFilter().formatted.toString();
            releaseLock();
            return value;
        }

        /**
         * Returns the show-all flag of the filter.
         */
        public boolean isOn() {
            getLock();
            boolean isOn = getFilter().showAll;
            releaseLock();
            return isOn;
        }

        /**
         * Removes all criteria of the filter.
         */
        public void showAll() throws SF {
            getLock();
            getFilter().clearFilter();
            releaseLock();
        }
    }


}
