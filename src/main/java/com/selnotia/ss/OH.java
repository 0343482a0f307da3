package com.selnotia.ss;

import java.util.ArrayList;

/*
 * How a sheet is stored:
 * - cells: m_rows[row] is an FG (or null) whose m_cells[col] is a BC (or null); initRow/getRow
 *   reach rows, newCell creates cells. A BC holds the value (Y.DS), its shared format (ZS, an
 *   entry of the book's format table) and, for formula cells, the parsed formula (QZ) whose text
 *   the book's calc engine (PZ) parses and unparses.
 * - row and column information: m_rowInfo / m_colInfo are YA.Runs, sorted runs of YA (size in
 *   twips resp. 1/256 character, hidden, outline level, collapsed, format). Their B flag is
 *   "summary before detail".
 * - print settings and page breaks: m_printInfo (TA with its two GA break lists).
 * - protection: m_bProtected, the allow flags (WorkBook.sheetProtectionAllow*) and the password
 *   hash, also reached through getRWSheet() as single flags.
 * - merged areas (m_merged), validations (GD), conditional formats (WB), hyperlinks (R.E_2),
 *   pivot ranges (T.TF), the drawing (JF, created on first use) and the anchor index m_anchors.
 * - views: one VH per book view (JZ), made by C(JZ).
 * E is the sheet's index in the book, kept up to date by TI.
 */
public class OH extends Y.KB implements Sheet {
	public TI m_book;
	/** index of this sheet in the book */
	public int E;
	/** first and last row whose automatic height is out of date (B > F when none) */
	public int B = Integer.MAX_VALUE;
	public int F = -1;
	public boolean m_bLotusEvaluation;

	private String m_name = "";
	private String m_codeName;
	private short m_hiddenState;
	private short m_sheetType;
	private int m_tabColor = -1;

	FG[] m_rows = new FG[16];
	public final YA.Runs m_rowInfo = new YA.Runs(1073741823, 255, true);
	public final YA.Runs m_colInfo = new YA.Runs(32767, 2304, false);
	private boolean m_bDefRowHeightAuto = true;
	private final TA m_printInfo = new TA();

	private boolean m_bProtected;
	private int m_nAllowFlags = 0x4400;
	private int m_nPasswordHash;
	private final RWSheetImpl m_rwSheet = new RWSheetImpl();

	private final ZG m_merged = new ZG();
	private final ArrayList<GD> m_validations = new ArrayList<GD>();
	private final ArrayList<WB> m_condFormats = new ArrayList<WB>();
	private final ArrayList<R.E_2> m_hyperlinks = new ArrayList<R.E_2>();
	private final ArrayList<T.TF> m_pivotRanges = new ArrayList<T.TF>();
	private JF m_drawing;
	private Q.D_2 m_dataFilter;
	public final Anchors m_anchors = new Anchors();
	private String m_controlsContent;
	private java.util.HashMap m_controlsRels;
	private final ArrayList<VH> m_views = new ArrayList<VH>();
	private final YS.ListObjects m_listObjects = new YS.ListObjects();

	/** pixel sizes given by a view: width of a default character, font and row height */
	private int m_nDefWidthPx = 7;
	private int m_nDefFontPx = 96;
	private int m_nDefHeightPx = 96;

	OH(TI book, int index) {
		m_book = book;
		E = index;
	}

	/**
	 * The anchors of the sheet's shapes and ranges, kept in order of insertion.
	 */
	public static class Anchors extends N.NZ {
		final ArrayList<N.NZ.Item> items = new ArrayList<N.NZ.Item>();

		public void insert(N.NZ.Item item) {
			items.add(item);
			super.insert(item);
		}

		public void delete(N.NZ.Item item) {
			items.remove(item);
			super.delete(item);
		}
	}

	/**
	 * Visits the anchors that meet a rectangle (see checkAnchors). The base accepts an anchor
	 * unless it is protected.
	 */
	public static class CheckAnchorVisitor {
		protected boolean I(N_2 candidate, N_2.Params params) throws MD {
			return !candidate.isProtected();
		}
	}

	/**
	 * The protection of the sheet as single "locked" flags: a locked action is one the allow
	 * flags do not allow.
	 */
	public class RWSheetImpl {
		private void setLocked(int flag, boolean locked) {
			if (locked)
				m_nAllowFlags &= ~flag;
			else
				m_nAllowFlags |= flag;
		}

		public boolean isSheetLocked() {
			return m_bProtected;
		}

		public void setSheetLocked(boolean locked) {
			m_bProtected = locked;
		}

		public void setObjectsLocked(boolean locked) {
			setLocked(0x1, locked);
		}

		public void setScenariosLocked(boolean locked) {
			setLocked(0x2, locked);
		}

		public void setFormatCellsLocked(boolean locked) {
			setLocked(0x4, locked);
		}

		public void setFormatColumnsLocked(boolean locked) {
			setLocked(0x8, locked);
		}

		public void setFormatRowsLocked(boolean locked) {
			setLocked(0x10, locked);
		}

		public void setInsertColumnsLocked(boolean locked) {
			setLocked(0x20, locked);
		}

		public void setInsertRowsLocked(boolean locked) {
			setLocked(0x40, locked);
		}

		public void setInsertHyperlinksLocked(boolean locked) {
			setLocked(0x80, locked);
		}

		public void setDeleteColumnsLocked(boolean locked) {
			setLocked(0x100, locked);
		}

		public void setDeleteRowsLocked(boolean locked) {
			setLocked(0x200, locked);
		}

		public void setSelectLockedCellsLocked(boolean locked) {
			setLocked(0x400, locked);
		}

		public void setSortLocked(boolean locked) {
			setLocked(0x800, locked);
		}

		public void setAutoFilterLocked(boolean locked) {
			setLocked(0x1000, locked);
		}

		public void setPivotTablesLocked(boolean locked) {
			setLocked(0x2000, locked);
		}

		public void setSelectUnlockedCellsLocked(boolean locked) {
			setLocked(0x4000, locked);
		}

		/** the 16-bit hash, also when it comes as a (negative) short */
		public void setProtectionPassword(int hash) {
			m_nPasswordHash = hash & 0xFFFF;
		}
	}

	public static OH fromAPI(Sheet sheet) {
		return (OH) sheet;
	}

	/**
	 * The sheet whose drawing has this client.
	 */
	public static OH fromDrawingClient(J.W_2 client) {
		return ((JF.SheetClient) client).getSheet();
	}

	public TI getBook() {
		return m_book;
	}

	public void getLock() {
		m_book.getLock();
	}

	public void releaseLock() {
		m_book.releaseLock();
	}

	public int getSheetNumber() {
		return E;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Renames the sheet; the name must be 1 to 31 characters without : \ / ? * [ ] and must not
	 * be used by another sheet of the book (case ignored).
	 */
	public void setName(String name) {
		if (name == null || name.length() == 0 || name.length() > 31 || name.matches(".*[:\\\\/?*\\[\\]].*"))
			throw new Y.MC();
		OH other = m_book.findSheet(name);
		if (other != null && other != this)
			throw new Y.MC();
		String old = m_name;
		m_name = name;
		RefEdit rename = (sheet, r, c, f) -> f.renamed(old, name);
		editRefs(rename, rename);
		m_book.modified(true);
	}

	/**
	 * Sets the name as read from a file, without checks.
	 */
	public void I(String name, boolean notify, boolean modify) {
		m_name = name;
		if (modify)
			m_book.modified(true);
	}

	public String getCodeName() {
		return m_codeName;
	}

	public void setCodeNameDirect(String name) {
		m_codeName = name;
	}

	public short getHiddenState() {
		return m_hiddenState;
	}

	public void setHiddenState(short state) {
		m_hiddenState = state;
	}

	public void setSheetType(short type) {
		m_sheetType = type;
	}

	public void initChartSheet() {
		m_sheetType = 1;
	}

	public boolean isChartSheet() {
		return m_sheetType == 1;
	}

	/**
	 * The chart of a chart sheet: the first chart among the sheet's shapes.
	 */
	public XF getChartSheetFcChartImpl() {
		if (!isChartSheet() || m_drawing == null)
			return null;
		for (int i = 0; i < m_drawing.getShapeCount(); i++)
			if (m_drawing.getShapeImpl(i) instanceof XF)
				return (XF) m_drawing.getShapeImpl(i);
		return null;
	}

	public int getSheetTabColor() {
		return m_tabColor;
	}

	public void setSheetTabColor(int index) {
		m_tabColor = index;
	}

	public void setControlsContent(String xml) {
		m_controlsContent = xml;
	}

	public void setControlsRels(java.util.HashMap rels) {
		m_controlsRels = rels;
	}

	/**
	 * The view information of this sheet in the book view, made on first request.
	 */
	public VH C(JZ bookView) {
		for (int i = 0; i < m_views.size(); i++)
			if (m_views.get(i).getBookView() == bookView)
				return m_views.get(i);
		VH view = new VH(this, bookView);
		m_views.add(view);
		return view;
	}

	/* ---------------------------------------------------------------- rows and cells */

	public FG getRow(int row) {
		return row < m_rows.length ? m_rows[row] : null;
	}

	/** makes room for rows up to row */
	public void Z(int row) {
		if (row >= m_rows.length) {
			FG[] rows = new FG[Math.max(row + 1, m_rows.length * 3 / 2)];
			System.arraycopy(m_rows, 0, rows, 0, m_rows.length);
			m_rows = rows;
		}
	}

	/**
	 * The row, made when it does not exist yet.
	 */
	public FG initRow(int row) {
		Z(row);
		FG r = m_rows[row];
		if (r == null)
			r = m_rows[row] = new FG(8);
		return r;
	}

	/**
	 * The last row that exists, or -1.
	 */
	public int getRow2() {
		for (int r = m_rows.length; r-- > 0; )
			if (m_rows[r] != null)
				return r;
		return -1;
	}

	public BC getCell(int row, int col) {
		FG r = getRow(row);
		return r == null ? null : r.getCell(col);
	}

	/**
	 * The format a new cell at row, col takes: the row's format, else the column's, else the
	 * book's default format.
	 */
	public ZS I(int row, int col) {
		ZS f = m_rowInfo.get(row).format;
		if (f == null)
			f = m_colInfo.get(col).format;
		return f != null ? f : m_book.getDefaultFormat();
	}

	/**
	 * The cell at row, col for writing. With checkLocked a locked cell of a protected sheet is
	 * refused. With fresh the cell starts empty; keepFormat keeps the format of the cell that was
	 * there, else the cell takes the format of its row or column.
	 */
	public BC newCell(int row, int col, boolean checkLocked, boolean fresh, boolean keepFormat) {
		FG r = initRow(row);
		r.growCells(col);
		BC old = r.m_cells[col];
		if (checkLocked && m_bProtected && (old != null ? old.getFormat() : I(row, col)).m_bLocked)
			throw new Y.SF((short) 30);
		if (old != null && !fresh)
			return old;
		BC cell = new BC(this, old != null && keepFormat ? old.getFormat() : I(row, col));
		cell.setLastChangeCount(m_book.m_relatedBooks.getNewChangeCount());
		r.m_cells[col] = cell;
		cellChanged(row);
		return cell;
	}

	/**
	 * As newCell, for a cell that will hold a formula: the cell knows its position.
	 */
	public BC newCalcCell(int row, int col, boolean checkLocked, boolean fresh, boolean keepFormat) {
		BC cell = newCell(row, col, checkLocked, fresh, keepFormat);
		cell.setRC(row, col);
		return cell;
	}

	private void cellChanged(int row) {
		if (m_rowInfo.get(row).autoSize) {
			B = Math.min(B, row);
			F = Math.max(F, row);
		}
		m_book.modified(true);
	}

	public int getLastRow() {
		for (int r = getRow2(); r >= 0; r--)
			if (m_rows[r] != null && m_rows[r].getLastCol() >= 0)
				return r;
		return 0;
	}

	public int getLastCol() {
		int last = 0;
		for (int r = getRow2(); r >= 0; r--)
			if (m_rows[r] != null)
				last = Math.max(last, m_rows[r].getLastCol());
		return last;
	}

	public int getLastColForRow(int row) {
		FG r = getRow(row);
		return r == null ? -1 : r.getLastCol();
	}

	/** the cell whose value is read: with auto recalc the formulas are computed first if anything changed */
	private BC valueCell(int row, int col) {
		if (m_book.isAutoRecalc() && !m_book.M())
			m_book.checkRecalc();
		return getCell(row, col);
	}

	public short getType(int row, int col) {
		BC cell = valueCell(row, col);
		return cell == null ? 0 : (short) cell.getType();
	}

	/**
	 * The value as text into buf (cleared first). For a formula cell, result gives its value;
	 * otherwise its formula with a leading '='.
	 */
	public void getText(int row, int col, boolean result, Y.NZ buf) {
		buf.clear();
		BC cell = valueCell(row, col);
		if (cell == null)
			return;
		if (!result && cell.isFormula())
			buf.append('=').append(getFormula(row, col, m_book.getGroup().getBasicLocaleInfo(536870912)));
		else
			cell.getText(buf, m_book.getGroup());
	}

	public String getText(int row, int col) {
		Y.NZ buf = new Y.NZ();
		getText(row, col, true, buf);
		return buf.toString();
	}

	/**
	 * The value as its value format shows it.
	 */
	public String getFormattedText(int row, int col) {
		BC cell = valueCell(row, col);
		Y.NZ buf = new Y.NZ();
		if (cell != null) {
			Y.JS vf = cell.getValueFormat();
			if (vf != null)
				vf.format(m_book.getGroup(), cell, buf);
			else
				cell.getFormattedText(buf, m_book.getGroup());
		}
		return buf.toString();
	}

	/**
	 * The number in the cell; with convert a text that reads as a number gives that number.
	 * Anything else gives 0.
	 */
	public double getNumber(int row, int col, boolean convert) {
		BC cell = valueCell(row, col);
		if (cell == null)
			return 0;
		if (cell.isNumber() || cell.isLogical())
			return cell.getNumber();
		if (convert && cell.isText()) {
			Y.DS v = new Y.DS();
			if (v.stringToNumber(m_book.getGroup(), cell.m_text.toString(), null))
				return v.getNumber();
		}
		return 0;
	}

	/**
	 * The formula of the cell, without '='; for a value cell its value as entered.
	 */
	public String getFormula(int row, int col, Y.E_2 info) {
		BC cell = getCell(row, col);
		if (cell == null)
			return "";
		if (cell.isFormula())
			return m_book.getCalcEngine().unparse(cell.getFormula(), m_book, this, row, col, info).toString();
		Y.NZ buf = new Y.NZ();
		cell.getText(buf, m_book.getGroup());
		return buf.toString();
	}

	/**
	 * Puts text into the cell as a text value; null or "" empties it.
	 */
	public void setText(int row, int col, String text) {
		BC cell = newCell(row, col, true, true, true);
		if (text != null && text.length() > 0)
			cell.setValue(new Y.R_2(text));
	}

	public void setNumber(int row, int col, double number) {
		newCell(row, col, true, true, true).setValue(number);
	}

	/**
	 * Parses formula (with or without a leading '=') and puts it into the cell; its value is
	 * computed by the next recalculation.
	 */
	public void setFormula(int row, int col, String formula, Y.E_2 info) {
		if (formula.startsWith("="))
			formula = formula.substring(1);
		QZ parsed = m_book.getCalcEngine().parse(formula, m_book, this, row, col, 0x3000, null, info);
		BC cell = newCalcCell(row, col, true, true, true);
		cell.setFormula(parsed);
		if (m_book.isAutoRecalc())
			m_book.checkRecalc();
	}

	/**
	 * Puts text as typed by a user: "" empties the cell, '=' starts a formula, TRUE and FALSE
	 * are logicals, a text that reads as a number is that number, anything else is text.
	 */
	public void setEntry(int row, int col, String text) {
		if (text != null && text.startsWith("=") && text.length() > 1) {
			setFormula(row, col, text, m_book.getGroup().getBasicLocaleInfo());
			return;
		}
		Y.DS value = new Y.DS();
		if (text == null || text.length() == 0)
			value.setEmpty();
		else if (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE"))
			value.setValue(text.equalsIgnoreCase("TRUE"));
		else if (!value.stringToNumber(m_book.getGroup(), text, null))
			value.setText(text);
		newCell(row, col, true, true, true).setEntry(new CellEntry(value, null));
	}

	/**
	 * Sets the format of the cell and, unless text is null, its text (as an entry when entry is
	 * true).
	 */
	public void setTextAndFormat(int row, int col, String text, ZS format, boolean entry) {
		if (text != null) {
			if (entry)
				setEntry(row, col, text);
			else
				setText(row, col, text);
		}
		newCell(row, col, false, false, true).setFormat(m_book.newFormat(format));
	}

	/**
	 * Puts text from the clipboard at the top left of range: lines go down, and with
	 * tabsAreColumns tab-separated parts go right (otherwise a line stays whole). With entry the
	 * parts are read as entries, else as text. range is set to the cells written.
	 */
	public void setClipText(String text, UE range, boolean tabsAreColumns, boolean entry) {
		String[] lines = text.split("\r\n|\r|\n", -1);
		int n = lines.length;
		if (n > 1 && lines[n - 1].length() == 0)
			n--;
		int maxCol = range.getCol1();
		for (int i = 0; i < n; i++) {
			String[] parts = tabsAreColumns ? lines[i].split("\t", -1) : new String[] { lines[i] };
			for (int j = 0; j < parts.length; j++) {
				if (entry)
					setEntry(range.getRow1() + i, range.getCol1() + j, parts[j]);
				else
					setText(range.getRow1() + i, range.getCol1() + j, parts[j]);
			}
			maxCol = Math.max(maxCol, range.getCol1() + parts.length - 1);
		}
		range.set(range.getRow1(), range.getCol1(), range.getRow1() + Math.max(n, 1) - 1, maxCol);
	}

	/**
	 * Clears cells of the rectangle: how 1 or 2 clears values and formulas, 4 the formats.
	 */
	public void clearRange(int row1, int col1, int row2, int col2, short how) {
		int last = Math.min(row2, getRow2());
		for (int r = row1; r <= last; r++) {
			FG row = m_rows[r];
			if (row == null)
				continue;
			int lastCol = Math.min(col2, row.getColCount() - 1);
			for (int c = col1; c <= lastCol; c++) {
				BC cell = row.m_cells[c];
				if (cell == null)
					continue;
				if ((how & 3) != 0) {
					cell.setFormula((QZ) null);
					cell.clearValue();
				}
				if ((how & 4) != 0)
					cell.setFormat(I(r, c));
				if (cell.isEmpty() && !cell.isFormula() && cell.getFormat() == I(r, c))
					row.m_cells[c] = null;
			}
			cellChanged(r);
		}
		for (int i = m_hyperlinks.size(); (how & 4) != 0 && i-- > 0; )
			if (m_hyperlinks.get(i).isContainedBy(row1, col1, row2, col2))
				m_hyperlinks.remove(i);
	}

	/**
	 * Copies the cells of from to the rectangle to of dst, repeating from when to is a multiple
	 * of it. how: 1 formulas, 2 values, 4 formats. A formula is rendered for its new place and
	 * read there again, so its relative references move with it.
	 */
	public void copyRange(ZK from, Sheet dst, ZK to, Object context, short selectMode, boolean move, short how, boolean fragment) {
		OH target = fromAPI(dst);
		int rows = from.getNrRows();
		int cols = from.getCol2() - from.getCol1() + 1;
		int toRows = Math.max(rows, to.getNrRows() / rows * rows);
		int toCols = Math.max(cols, (to.getCol2() - to.getCol1() + 1) / cols * cols);
		Y.E_2 info = m_book.getGroup().getBasicLocaleInfo(536870912);
		// the source is read completely first, so overlapping ranges copy what was there
		BC[][] src = new BC[rows][cols];
		String[][] formulas = new String[toRows][toCols];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
			{
				BC s = valueCell(from.getRow1() + r, from.getCol1() + c);
				if (s != null) {
					BC kept = new BC(this, s.getFormat());
					kept.copyValue(s);
					if (s.isFormula()) {
						kept.setRC(from.getRow1() + r, from.getCol1() + c);
						kept.setFormula(s.getFormula());
					}
					s = kept;
				}
				src[r][c] = s;
			}
		for (int r = 0; r < toRows; r++)
			for (int c = 0; c < toCols; c++) {
				BC s = src[r % rows][c % cols];
				if (s != null && s.isFormula() && (how & 1) != 0)
					formulas[r][c] = m_book.getCalcEngine().unparse(s.getFormula(), m_book, this,
						to.getRow1() + r, to.getCol1() + c, info).toString();
			}
		if (move)
			clearRange(from.getRow1(), from.getCol1(), from.getRow2(), from.getCol2(), (short) 7);
		for (int r = 0; r < toRows; r++)
			for (int c = 0; c < toCols; c++) {
				BC s = src[r % rows][c % cols];
				int row = to.getRow1() + r, col = to.getCol1() + c;
				if (s == null) {
					if ((how & 7) == 7)
						target.clearRange(row, col, row, col, (short) 7);
					continue;
				}
				if (formulas[r][c] != null) {
					target.setFormula(row, col, formulas[r][c], info);
				} else if ((how & 2) != 0 || (how & 1) != 0 && !s.isFormula()) {
					BC cell = target.newCell(row, col, false, true, true);
					cell.copyValue(s);
				}
				if ((how & 4) != 0) {
					BC cell = target.newCell(row, col, false, false, true);
					cell.setFormat(target.m_book == m_book ? s.getFormat() : target.m_book.newFormat(s.getFormat()));
				}
			}
	}

	/**
	 * Makes this sheet a copy of src: cells, row and column information, print settings,
	 * protection, merged areas and validations.
	 */
	public void copy(OH src, SD copyInfo) {
		m_rows = new FG[src.m_rows.length];
		for (int r = 0; r < src.m_rows.length; r++) {
			FG row = src.m_rows[r];
			if (row == null)
				continue;
			FG dst = m_rows[r] = new FG(row.getColCount());
			for (int c = 0; c < row.getColCount(); c++) {
				BC cell = row.m_cells[c];
				if (cell == null)
					continue;
				BC d = dst.m_cells[c] = new BC(this, m_book == src.m_book ? cell.getFormat() : m_book.newFormat(cell.getFormat()));
				d.copyValue(cell);
				if (cell.isFormula()) {
					d.setRC(r, c);
					d.setFormula(cell.getFormula());
				}
			}
		}
		m_rowInfo.copy(src.m_rowInfo);
		m_colInfo.copy(src.m_colInfo);
		m_bDefRowHeightAuto = src.m_bDefRowHeightAuto;
		m_printInfo.copy(src.m_printInfo);
		m_bProtected = src.m_bProtected;
		m_nAllowFlags = src.m_nAllowFlags;
		m_nPasswordHash = src.m_nPasswordHash;
		m_merged.copy(src.m_merged, copyInfo);
		m_validations.clear();
		for (int i = 0; i < src.m_validations.size(); i++)
			m_validations.add((GD) src.m_validations.get(i).clone(copyInfo));
		m_sheetType = src.m_sheetType;
		m_tabColor = src.m_tabColor;
		m_book.modified(true);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		copy((OH) src, SD.getCopyInfo(copyInfo, m_book));
		super.copy(src, copyInfo);
	}

	/**
	 * A copy belongs to the destination book of the session, or else to this sheet's book.
	 */
	public Y.KB newInstance(Y.SI copyInfo) {
		TI book = SD.getCopyInfo(copyInfo, m_book).getDstBook();
		return new OH(book != null ? book : m_book, E);
	}

	/**
	 * Merges the cells of the rectangle as read from a file.
	 */
	public void mergeCellsDirect(int row1, int col1, int row2, int col2, boolean notify) {
		m_merged.add(row1, col1, row2, col2);
		for (int r = row1; r <= row2; r++)
			for (int c = col1; c <= col2; c++) {
				BC cell = newCell(r, c, false, false, true);
				cell.setFormat(m_book.m_formats.getMergedFormat(cell.getFormat(), true));
			}
	}

	public ZG getMergedAreas() {
		return m_merged;
	}

	/**
	 * Sorts the rectangle. With byRows whole rows of it are reordered by the columns given as
	 * keys, else columns by rows. A key is the 1-based position of its column (row) within the
	 * rectangle, negative for descending order; the first count keys are used.
	 */
	public void sort(int row1, int col1, int row2, int col2, boolean byRows, int[] keys, int count) {
		final int n = byRows ? row2 - row1 + 1 : col2 - col1 + 1;
		final int m = byRows ? col2 - col1 + 1 : row2 - row1 + 1;
		final BC[][] lines = new BC[n][m];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < m; j++)
				lines[i][j] = byRows ? getCell(row1 + i, col1 + j) : getCell(row1 + j, col1 + i);
		final int[] k = new int[count];
		System.arraycopy(keys, 0, k, 0, count);
		final Y.V_2 comparer = new Y.V_2(m_book.getGroup());
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++)
			order[i] = i;
		java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				for (int i = 0; i < k.length; i++) {
					int at = Math.abs(k[i]) - 1;
					BC x = lines[a][at], y = lines[b][at];
					// empty cells go last whatever the direction
					boolean ex = x == null || x.isEmpty(), ey = y == null || y.isEmpty();
					int c = ex || ey ? (ex ? 1 : 0) - (ey ? 1 : 0) : x.compare(y, comparer) * (k[i] < 0 ? -1 : 1);
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
		for (int i = 0; i < n; i++)
			for (int j = 0; j < m; j++) {
				int row = byRows ? row1 + i : row1 + j, col = byRows ? col1 + j : col1 + i;
				BC cell = lines[order[i]][j];
				FG r = initRow(row);
				r.growCells(col);
				r.m_cells[col] = cell;
				if (cell != null && cell.isFormula())
					cell.setRC(row, col);
			}
		m_book.modified(true);
	}

	public void sort(int row1, int col1, int row2, int col2, boolean byRows, int[] keys) {
		sort(row1, col1, row2, col2, byRows, keys, keys.length);
	}

	/**
	 * Inserts cells before the rectangle: shift 1 moves cells right, 2 down, 3 inserts whole
	 * rows, 4 whole columns.
	 */
	void insertRange(int row1, int col1, int row2, int col2, short shift) {
		shiftRefs(row1, col1, row2, col2, shift, 1);
		if (shift == 3 || shift == 2 && col1 == 0 && col2 >= 32767) {
			moveRows(row1, row2 - row1 + 1, 0, 32767);
			m_rowInfo.shift(row1, row2 - row1 + 1);
		} else if (shift == 2) {
			moveRows(row1, row2 - row1 + 1, col1, col2);
		} else if (shift == 4 || row1 == 0 && row2 >= 1073741823) {
			moveCols(col1, col2 - col1 + 1, 0, getRow2());
			m_colInfo.shift(col1, col2 - col1 + 1);
		} else {
			moveCols(col1, col2 - col1 + 1, row1, Math.min(row2, getRow2()));
		}
		m_book.modified(true);
	}

	/**
	 * Deletes the rectangle, moving cells left (shift 1), up (2), or deleting whole rows (3) or
	 * columns (4).
	 */
	void deleteRange(int row1, int col1, int row2, int col2, short shift) {
		clearRange(row1, col1, row2, col2, (short) 7);
		shiftRefs(row1, col1, row2, col2, shift, -1);
		if (shift == 3 || shift == 2 && col1 == 0 && col2 >= 32767) {
			moveRows(row2 + 1, row1 - row2 - 1, 0, 32767);
			m_rowInfo.shift(row1, row1 - row2 - 1);
		} else if (shift == 2) {
			moveRows(row2 + 1, row1 - row2 - 1, col1, col2);
		} else if (shift == 4 || row1 == 0 && row2 >= 1073741823) {
			moveCols(col2 + 1, col1 - col2 - 1, 0, getRow2());
			m_colInfo.shift(col1, col1 - col2 - 1);
		} else {
			moveCols(col2 + 1, col1 - col2 - 1, row1, Math.min(row2, getRow2()));
		}
		m_book.modified(true);
	}

	/**
	 * Before cells move for an insert (sign 1) or delete (-1) of the rectangle, the formulas of the
	 * book and its names are made to refer to where the cells they refer to go (see QZ.shifted);
	 * a formula cell that moves is read at its new place.
	 */
	private void shiftRefs(int row1, int col1, int row2, int col2, short shift, int sign) {
		boolean byRows = shift == 2 || shift == 3, whole = shift >= 3;
		int first = byRows ? row1 : col1, n = sign * ((byRows ? row2 - row1 : col2 - col1) + 1);
		int band1 = whole ? 0 : byRows ? col1 : row1, band2 = whole ? Integer.MAX_VALUE : byRows ? col2 : row2;
		editRefs((sheet, r, c, f) -> {
			int[] at = { r, c };
			return sheet != this || QZ.shift(at, byRows, first, n, band1, band2)
				? f.shifted(sheet, r, c, this, byRows, first, n, band1, band2, at[0], at[1]) : null;
		}, (sheet, r, c, f) -> f.shifted(sheet, r, c, this, byRows, first, n, band1, band2, r, c));
	}

	/** what an edit makes of the formula f of sheet read at row, col (see editRefs) */
	private interface RefEdit {
		QZ edit(OH sheet, int row, int col, QZ f);
	}

	/**
	 * Puts in place of each formula of the book's cells what cells makes of it (null: the cell
	 * keeps it), and of each formula of its defined names what names makes of it, each read at
	 * its own place.
	 */
	private void editRefs(RefEdit cells, RefEdit names) {
		for (int s = 0; s < m_book.getSheetCount(); s++) {
			OH sheet = m_book.getSheetImpl(s);
			for (int r = sheet.getRow2(); r >= 0; r--) {
				FG row = sheet.getRow(r);
				for (int c = 0; row != null && c < row.getColCount(); c++) {
					BC cell = row.m_cells[c];
					QZ f = cell != null && cell.isFormula() ? cells.edit(sheet, r, c, cell.getFormula()) : null;
					if (f != null)
						cell.setFormula(f);
				}
			}
		}
		for (int i = 0; i < m_book.getDefinedNameCount(); i++) {
			QD name = m_book.getDefinedName(i);
			QZ f = name.m_formula;
			name.m_formula = names.edit(f.m_sheet, f.m_nRow, f.m_nCol, f);
		}
	}

	/** moves the cells of columns col1..col2 from row at on down by count (up when negative) */
	private void moveRows(int at, int count, int col1, int col2) {
		int last = getRow2();
		if (count > 0)
			Z(last + count);
		for (int r = count > 0 ? last : at; count > 0 ? r >= at : r <= last; r += count > 0 ? -1 : 1) {
			for (int c = col1; c <= col2; c++) {
				BC cell = getCell(r, c);
				if (cell == null && (getRow(r + count) == null || getCell(r + count, c) == null))
					if (getRow(r) == null || c >= getRow(r).getColCount())
						break;
				FG dst = initRow(r + count);
				dst.growCells(c);
				dst.m_cells[c] = cell;
				if (cell != null && cell.isFormula())
					cell.setRC(r + count, c);
				if (getRow(r) != null && c < getRow(r).getColCount())
					m_rows[r].m_cells[c] = null;
			}
		}
	}

	/** moves the cells of rows row1..row2 from column at on right by count (left when negative) */
	private void moveCols(int at, int count, int row1, int row2) {
		for (int r = row1; r <= row2; r++) {
			FG row = getRow(r);
			if (row == null)
				continue;
			int last = row.getColCount() - 1;
			if (count > 0)
				row.growCells(last + count);
			for (int c = count > 0 ? last : at; count > 0 ? c >= at : c <= last; c += count > 0 ? -1 : 1) {
				BC cell = row.m_cells[c];
				row.m_cells[c] = null;
				row.m_cells[c + count] = cell;
				if (cell != null && cell.isFormula())
					cell.setRC(r, c + count);
			}
		}
	}

	/**
	 * The common format of the cells of the rectangle.
	 */
	public HC getCellFormat(int row1, int col1, int row2, int col2) {
		HC format = new HC(m_book);
		format.addCells(this, row1, col1, row2, col2);
		return format;
	}

	/* ---------------------------------------------------------------- rows and columns */

	public YA getRowInfo(int row) {
		return m_rowInfo.get(row);
	}

	public YA getColInfo(int col) {
		return m_colInfo.get(col);
	}

	/**
	 * Sets the row information of rows row1..row2.
	 */
	public void setRowInfo(int row1, int row2, boolean autoHeight, boolean defaultHeight, int height, ZS format,
			int level, boolean collapsed, boolean hidden) {
		YA proto = new YA(0, 0, defaultHeight ? m_rowInfo.defSize : height, autoHeight);
		proto.format = format == m_book.getDefaultFormat() ? null : format;
		proto.level = level;
		proto.collapsed = collapsed;
		proto.hidden = hidden;
		m_rowInfo.set(row1, row2, proto);
	}

	/**
	 * Sets the column information of columns col1..col2 (width in 1/256 of a character).
	 */
	public void I(int col1, int col2, boolean autoWidth, int width, ZS format, int level, boolean collapsed, boolean hidden) {
		YA proto = new YA(0, 0, width, autoWidth);
		proto.format = format == m_book.getDefaultFormat() ? null : format;
		proto.level = level;
		proto.collapsed = collapsed;
		proto.hidden = hidden;
		m_colInfo.set(col1, col2, proto);
	}

	private static void update(YA.Runs runs, int first, int last, int what, int value, boolean flag) {
		for (int i = first; i <= last; ) {
			YA r = runs.get(i);
			YA proto = new YA(r, 0, 0);
			switch (what) {
				case 0:
					proto.size = value;
					proto.autoSize = flag;
					break;
				case 1:
					proto.hidden = flag;
					break;
				case 2:
					proto.level = value;
					proto.collapsed = flag;
					break;
			}
			int end = Math.min(r.B, last);
			runs.set(i, end, proto);
			i = end + 1;
		}
	}

	public int getRowHeight(int row) {
		YA r = m_rowInfo.get(row);
		return r.hidden ? 0 : r.size;
	}

	public int getColWidth(int col) {
		YA c = m_colInfo.get(col);
		return c.hidden ? 0 : c.size;
	}

	/**
	 * Sets row heights in twips; a negative height keeps the height and sets only the automatic
	 * flag.
	 */
	public void setRowHeight(int row1, int row2, int height, boolean automatic) {
		if (height < 0) {
			for (int i = row1; i <= row2; ) {
				YA r = m_rowInfo.get(i);
				int end = Math.min(r.B, row2);
				update(m_rowInfo, i, end, 0, r.size, automatic);
				i = end + 1;
			}
		} else
			update(m_rowInfo, row1, row2, 0, height, automatic);
		m_book.modified(true);
	}

	public void setColWidth(int col1, int col2, int width) {
		update(m_colInfo, col1, col2, 0, width, false);
		m_book.modified(true);
	}

	public boolean isRowHidden(int row) {
		return m_rowInfo.get(row).hidden;
	}

	public boolean isColHidden(int col) {
		return m_colInfo.get(col).hidden;
	}

	public void setRowHidden(int row1, int row2, boolean hidden) {
		update(m_rowInfo, row1, row2, 1, 0, hidden);
	}

	public void setColHidden(int col1, int col2, boolean hidden) {
		update(m_colInfo, col1, col2, 1, 0, hidden);
	}

	public boolean isRowHeightAutomatic(int row) {
		return m_rowInfo.get(row).autoSize;
	}

	public int getRowOutlineLevel(int row) {
		return m_rowInfo.get(row).level;
	}

	public int getColOutlineLevel(int col) {
		return m_colInfo.get(col).level;
	}

	public void setRowOutlineLevel(int row1, int row2, int level, boolean collapsed) {
		update(m_rowInfo, row1, row2, 2, level, collapsed);
	}

	public void setColOutlineLevel(int col1, int col2, int level, boolean collapsed) {
		update(m_colInfo, col1, col2, 2, level, collapsed);
	}

	public void setRowSummaryBeforeDetail(boolean before) {
		m_rowInfo.B = before;
	}

	public void setColSummaryBeforeDetail(boolean before) {
		m_colInfo.B = before;
	}

	public int getDefaultRowHeight() {
		return m_rowInfo.defSize;
	}

	public void setDefaultRowHeight(int height) {
		m_rowInfo.defSize = height;
	}

	public int getDefaultColWidth() {
		return m_colInfo.defSize;
	}

	public void setDefaultColumnWidth(int width) {
		m_colInfo.defSize = width;
	}

	public void setDefRowHeightAuto(boolean auto) {
		m_bDefRowHeightAuto = auto;
		m_rowInfo.defAuto = auto;
	}

	/**
	 * Fits the widths of columns col1..col2 to the longest text of rows row1..row2, counted in
	 * characters of the default font (1/256 units) plus one character of margin. With actual
	 * the formatted text is measured, else the value as entered.
	 */
	public void setColWidthAuto(int row1, int col1, int row2, int col2, boolean actual) {
		row2 = Math.min(row2, getRow2());
		for (int c = col1; c <= col2; c++) {
			int len = 0;
			for (int r = row1; r <= row2; r++)
				if (getCell(r, c) != null)
					len = Math.max(len, (actual ? getFormattedText(r, c) : getText(r, c)).length());
			if (len > 0)
				setColWidth(c, c, (len + 1) * 256);
		}
	}

	public int getHeaderHeight() {
		return m_rowInfo.defSize;
	}

	/**
	 * Width of the row headings in 1/256 of a character: the digits of the last row number plus
	 * one.
	 */
	public int getHeaderWidth() {
		return (Integer.toString(getLastRow() + 1).length() + 1) * 256;
	}

	public void setSizingInfo(int defWidth, int defFont, int defHeight) {
		m_nDefWidthPx = defWidth;
		m_nDefFontPx = defFont;
		m_nDefHeightPx = defHeight;
	}

	/** the row height in pixels */
	int getRowPixels(int row) {
		return getRowHeight(row) * m_nDefHeightPx / 1440;
	}

	/** the column width in pixels */
	int getColPixels(int col) {
		return getColWidth(col) * m_nDefWidthPx / 256;
	}

	/* ---------------------------------------------------------------- print and protection */

	public TA getPrintInfo() {
		return m_printInfo;
	}

	public void addRowPageBreak(int row) {
		m_printInfo.getRowBreaks().add(row);
	}

	public void addColPageBreak(int col) {
		m_printInfo.getColBreaks().add(col);
	}

	public RWSheetImpl getRWSheet() {
		return m_rwSheet;
	}

	public boolean isProtected() {
		return m_bProtected;
	}

	public void setEnableProtection(boolean enable) {
		m_bProtected = enable;
	}

	/**
	 * Protects (or unprotects) the sheet. options are the allowed actions (see
	 * WorkBook.sheetProtectionAllow*); unprotecting needs the password when one was set.
	 */
	public void setProtection(boolean protect, String password, int options) {
		if (!protect && m_bProtected && m_nPasswordHash != 0 && (password == null || TF.encryptPassword(password) != m_nPasswordHash))
			throw new Y.SF((short) 30);
		m_bProtected = protect;
		if (protect) {
			m_nAllowFlags = options;
			m_nPasswordHash = password == null || password.length() == 0 ? 0 : TF.encryptPassword(password);
		}
		m_book.modified(true);
	}

	int getPasswordHash() {
		return m_nPasswordHash;
	}

	/**
	 * Whether the action (an allow flag) may run: always on an unprotected sheet.
	 */
	public boolean isAllowed(int flag) {
		return !m_bProtected || (m_nAllowFlags & flag) != 0;
	}

	/* ---------------------------------------------------------------- validations, formats, links */

	public void addValidation(GD validation) {
		m_validations.add(validation);
	}

	/**
	 * Adds the validation over the areas, taking them away from the validations already there.
	 */
	public void addValidation(GD validation, CK[] areas) {
		for (int i = 0; i < areas.length; i++) {
			for (int j = m_validations.size(); j-- > 0; ) {
				GD v = m_validations.get(j);
				v.remove(areas[i].getRow1(), areas[i].getCol1(), areas[i].getRow2(), areas[i].getCol2());
				if (v.getAreaCount() == 0)
					m_validations.remove(j);
			}
		}
		ZG zg = new ZG();
		for (int i = 0; i < areas.length; i++)
			zg.add(areas[i]);
		validation.addAreas(zg);
		m_validations.add(validation);
	}

	/**
	 * The validation covering the cell, or null.
	 */
	public GD getValidation(int row, int col) {
		for (int i = m_validations.size(); i-- > 0; )
			if (m_validations.get(i).containsCell(row, col))
				return m_validations.get(i);
		return null;
	}

	public int getValidationCount() {
		return m_validations.size();
	}

	public GD getValidation(int index) {
		return m_validations.get(index);
	}

	public void setConditionalFormats(PB[] formats, ZK[] areas) {
		m_condFormats.add(new WB(formats, areas));
	}

	/**
	 * Replaces the conditional formats of the areas: blocks that lie inside them are dropped.
	 */
	public void setConditionalFormats(PB[] formats, CK[] areas) {
		for (int i = m_condFormats.size(); i-- > 0; ) {
			ZK[] ranges = m_condFormats.get(i).ranges;
			boolean inside = true;
			for (int j = 0; j < ranges.length && inside; j++) {
				inside = false;
				for (int k = 0; k < areas.length; k++)
					if (areas[k].contains(ranges[j]))
						inside = true;
			}
			if (inside)
				m_condFormats.remove(i);
		}
		if (formats.length > 0)
			m_condFormats.add(new WB(formats, areas));
	}

	/**
	 * The conditional formats of the blocks that meet one of the areas.
	 */
	public PB[] getConditionalFormats(CK[] areas) {
		ArrayList<PB> result = new ArrayList<PB>();
		for (int i = 0; i < m_condFormats.size(); i++) {
			WB block = m_condFormats.get(i);
			boolean meets = false;
			for (int j = 0; j < block.ranges.length && !meets; j++)
				for (int k = 0; k < areas.length && !meets; k++)
					meets = areas[k].intersects(block.ranges[j].getRow1(), block.ranges[j].getCol1(),
						block.ranges[j].getRow2(), block.ranges[j].getCol2());
			if (meets)
				for (int j = 0; j < block.getConditionalFormatCount(); j++)
					result.add(block.getConditionalFormat(j));
		}
		return result.toArray(new PB[result.size()]);
	}

	public int getConditionalFormatInfoCount() {
		return m_condFormats.size();
	}

	public WB getConditionalFormatInfo(int index) {
		return m_condFormats.get(index);
	}

	public void addHyperlink(int row1, int col1, int row2, int col2, String path, int type, String name) {
		m_hyperlinks.add(new R.E_2(this, row1, col1, row2, col2, path, type, name));
	}

	public PS[] getHyperlinks() {
		PS[] result = new PS[m_hyperlinks.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = m_hyperlinks.get(i).getAPI();
		return result;
	}

	/**
	 * The hyperlinks that meet the rectangle, or null when there are none.
	 */
	public R.G_2 getHyperlinks(int row1, int col1, int row2, int col2) {
		ArrayList<R.E_2> found = new ArrayList<R.E_2>();
		for (int i = 0; i < m_hyperlinks.size(); i++)
			if (m_hyperlinks.get(i).intersects(row1, col1, row2, col2))
				found.add(m_hyperlinks.get(i));
		return found.isEmpty() ? null : new R.G_2(found.toArray(new R.E_2[found.size()]));
	}

	public void removeHyperlink(R.E_2 hyperlink) {
		m_hyperlinks.remove(hyperlink);
	}

	/* ---------------------------------------------------------------- drawing, filters, pivots */

	public boolean hasDrawing() {
		return m_drawing != null;
	}

	/**
	 * The sheet's drawing, made on first use in the book's drawing group.
	 */
	public JF getDrawingImpl() {
		if (m_drawing == null)
			m_drawing = new JF(this, m_book.getDrawingGroupImpl());
		return m_drawing;
	}

	public FS addGRObject(short type, double x, double y, double width, double height) {
		return getDrawingImpl().addGRObject(type, x, y, width, height);
	}

	public FS getFirstGRObject() {
		return m_drawing == null ? null : m_drawing.getFirstGRObject();
	}

	public void removeGRObject(FS object) {
		getDrawingImpl().removeGRObject(object);
	}

	/**
	 * Removes the comments of the sheet's cells.
	 */
	public void clearAllComments() {
		if (m_drawing != null)
			m_drawing.clearComments();
	}

	/** the tables (list objects) of the sheet */
	public YS.ListObjects getListObjects() {
		return m_listObjects;
	}

	public Q.D_2 getDataFilter() {
		if (m_dataFilter == null)
			m_dataFilter = new Q.D_2(this);
		return m_dataFilter;
	}

	/**
	 * Lets the visitor check every anchor that meets the rectangle; stops at the first it refuses
	 * and returns false then.
	 */
	public boolean checkAnchors(CheckAnchorVisitor visitor, int row1, int col1, int row2, int col2) throws MD {
		N_2.Params params = new N_2.Params(row1, col1, row2, col2);
		for (int i = 0; i < m_anchors.items.size(); i++) {
			N.NZ.Item item = m_anchors.items.get(i);
			if (item instanceof N_2 && ((N_2) item).intersects(row1, col1, row2, col2)
				&& !visitor.I((N_2) item, params))
				return false;
		}
		return true;
	}

	public T.TF makePivotRange() {
		return new T.TF(m_book, this);
	}

	public void addPivotRange(T.TF range) {
		if (!m_pivotRanges.contains(range))
			m_pivotRanges.add(range);
	}

	public void removePivotRange(T.TF range) {
		m_pivotRanges.remove(range);
	}

	public int getPivotRangeCount() {
		return m_pivotRanges.size();
	}

	public T.TF getPivotRange(int index) {
		return m_pivotRanges.get(index);
	}

	/**
	 * A name for a new pivot range: the base name followed by the first number no range of the
	 * sheet uses yet.
	 */
	public Y.R_2 getPivotRangeDefaultName(Y.R_2 base) {
		String stem = base.toString().replaceAll("\\d+$", "");
		for (int n = 1; ; n++) {
			String name = stem + n;
			boolean used = false;
			for (int i = 0; i < m_pivotRanges.size() && !used; i++)
				used = name.equalsIgnoreCase(m_pivotRanges.get(i).getName().toString());
			if (!used)
				return new Y.R_2(name);
		}
	}

	/**
	 * Marks every row for a new computation of its automatic height; repaint tells the views.
	 */
	public void invalidateAll(boolean repaint, boolean heights) {
		if (heights) {
			B = 0;
			F = getRow2();
		}
		for (int i = 0; repaint && i < m_views.size(); i++)
			m_views.get(i).invalidateFixedRCs();
	}
}
