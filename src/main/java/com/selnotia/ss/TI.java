package com.selnotia.ss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * How a book is stored:
 * - m_sheets: the sheets (OH) in order; OH.E is each sheet's index.
 * - tables of shared entries (ObjectList): m_formats (FormatList of ZS), m_fonts (N.T_2),
 *   m_valFormats (Y.JS, 0..49 the built-in formats), m_validationRules (ZS.ValidationRule) and S,
 *   the defined names (QD). Cells refer to entries by identity; newFormat/newFont/newValueFormat
 *   hand out the entry equal to a candidate. Writers use the tables' new-index maps.
 * - m_cache: the books that share a calc engine (PZ) and a change counter; a book joins the cache
 *   of its group name (setGroupName) or has its own. m_relatedBooks is the same object.
 * - m_group (Y.IC): locale objects and the lock (getLock/releaseLock nest; a release without a
 *   hold is ignored).
 * - m_views: the book views (JZ), told when sheets come and go.
 * - reading and writing of .xls and text files and the computing of formulas are handed to
 *   Apache POI by PoiBridge; .xlsx goes through ML and QL (see ZZ).
 */
public class TI implements Book, J.ZZ {
	/**
	 * Books that share a calc engine and a counter of changes.
	 */
	public static final class Cache {
		private final ArrayList<TI> books = new ArrayList<TI>();
		private PZ calcEngine;
		private int changeCount;
		final String name;

		Cache(String name) {
			this.name = name;
		}

		public int getBookCount() {
			return books.size();
		}

		public TI getBook(int index) {
			return books.get(index);
		}

		public synchronized PZ getCalcEngine() {
			if (calcEngine == null)
				calcEngine = new PZ();
			return calcEngine;
		}

		/** a new value of the counter, which stays within the 16 bits a cell keeps */
		public synchronized int getNewChangeCount() {
			changeCount = (changeCount + 1) & 0xFFFF;
			return changeCount;
		}
	}

	private static final HashMap<String, Cache> s_groups = new HashMap<String, Cache>();

	public Cache m_cache;
	public Cache m_relatedBooks;
	private final Y.IC m_group;

	private final ArrayList<OH> m_sheets = new ArrayList<OH>();
	public FormatList m_formats;
	public ObjectList m_fonts;
	public ObjectList m_valFormats;
	public ObjectList m_validationRules;
	/** the defined names */
	public ObjectList S;
	private N.UI m_palette = new N.UI();

	private final ArrayList<BookListener> m_listeners = new ArrayList<BookListener>();
	final ArrayList<JZ> m_views = new ArrayList<JZ>();
	private JZ m_headlessView;

	private String m_name;
	private String m_codeName;
	private String m_hyperlinkBase;
	private String m_workingFile;
	private String m_themeContent;
	private KL.ZipArchiveItem m_macroItem;
	private G.B_2 m_template;
	private XE m_readResults = new XE(this);
	private boolean m_bInited;
	private boolean m_bReading;
	private long m_nModifiedCount;
	private boolean m_bAutoRecalc = true;
	private boolean m_bIterationEnabled;
	private int m_nIterationMax = 100;
	private double m_dIterationMaxChange = 0.001;
	private boolean m_bPrecisionAsDisplayed;
	private boolean m_bRecalcNeeded;
	private boolean m_bProtected;
	private int m_nProtectionFlags;
	private int m_nPasswordHash;

	private J.X_2 m_drawingGroup;
	private T.AF m_pivotGroup;
	private final ArrayList<T.UZ> m_pivotCaches = new ArrayList<T.UZ>();
	private AutoFiller m_autoFiller;
	private Document m_document;

	/** screen resolution in pixels per inch, across and down */
	private int m_nDpiX = 96;
	private int m_nDpiY = 96;

	public TI(Y.IC group) {
		m_group = group != null ? group : new Y.IC();
		joinCache(new Cache(null));
		initBook();
	}

	private void joinCache(Cache cache) {
		if (m_cache != null)
			m_cache.books.remove(this);
		m_cache = m_relatedBooks = cache;
		cache.books.add(this);
	}

	/**
	 * Puts the book into its first state: one empty sheet and the default tables.
	 */
	public void initBook() {
		m_bInited = false;
		m_sheets.clear();
		m_fonts = new ObjectList(N.T_2.class);
		N.T_2 font = new N.T_2(m_group);
		font.m_name = "Arial";
		font.m_nHeight = 200;
		m_fonts.add(font);
		m_valFormats = new ObjectList(Y.JS.class);
		Y.E_2 info = m_group.getBasicLocaleInfo(0x40000000);
		Y.VJ parser = new Y.VJ(m_group);
		for (int i = 0; i < info.m_valueFormats.length; i++) {
			Y.JS f = new Y.JS(i, true);
			parser.init(info.m_valueFormats[i]);
			f.parse(m_group, parser, null, info);
			m_valFormats.add(f);
		}
		m_validationRules = new ObjectList(ZS.ValidationRule.class);
		m_validationRules.add(new ZS.ValidationRule());
		m_formats = new FormatList(this);
		ZS format = new ZS();
		format.m_font = font;
		format.m_valueFormat = (Y.JS) m_valFormats.getObject(0);
		format.m_validationRule = (ZS.ValidationRule) m_validationRules.getObject(0);
		m_formats.add(format);
		S = new ObjectList(QD.class);
		m_palette = new N.UI();
		m_pivotCaches.clear();
		m_pivotGroup = null;
		m_drawingGroup = null;
		m_readResults = new XE(this);
		m_bProtected = false;
		m_nProtectionFlags = 0;
		m_nPasswordHash = 0;
		insertSheets(0, 1);
		for (int i = 0; i < m_views.size(); i++)
			m_views.get(i).reset();
		m_nModifiedCount = 0;
		m_bInited = true;
		for (int i = 0; i < m_listeners.size(); i++)
			m_listeners.get(i).bookInited();
	}

	/** the book is in use (initBook has run) */
	public boolean isInited() {
		return m_bInited;
	}

	/** a file is being read into the book, so views are not told of changes */
	public boolean M() {
		return m_bReading;
	}

	/**
	 * Finishes reading a file: formulas are computed and the book counts as unchanged.
	 */
	public void I() {
		m_bReading = false;
		if (m_bAutoRecalc)
			recalc();
		m_nModifiedCount = 0;
	}

	/* ---------------------------------------------------------------- lock, group, listeners */

	public Y.IC getGroup() {
		return m_group;
	}

	public void getLock() {
		m_group.getLock();
	}

	public void releaseLock() {
		m_group.releaseLock();
	}

	public String getGroupName() {
		return m_cache.name;
	}

	/**
	 * Joins the books of the named group, which then share a calc engine.
	 */
	public void setGroupName(String name) {
		synchronized (s_groups) {
			Cache cache = s_groups.get(name);
			if (cache == null)
				s_groups.put(name, cache = new Cache(name));
			joinCache(cache);
		}
	}

	/**
	 * Leaves the group; the book gets a calc engine of its own.
	 */
	public void quitGroup() {
		synchronized (s_groups) {
			Cache old = m_cache;
			joinCache(new Cache(null));
			if (old.name != null && old.books.isEmpty())
				s_groups.remove(old.name);
		}
	}

	public Book findBook(String name) {
		for (int i = 0; i < m_cache.getBookCount(); i++)
			if (name.equalsIgnoreCase(m_cache.getBook(i).getName()))
				return m_cache.getBook(i);
		return null;
	}

	public PZ getCalcEngine() {
		return m_cache.getCalcEngine();
	}

	public void addBookListener(BookListener listener) {
		m_listeners.add(listener);
	}

	public void removeBookListener(BookListener listener) {
		m_listeners.remove(listener);
	}

	public int getBookListenerCount() {
		return m_listeners.size();
	}

	public BookListener getBookListener(int index) {
		return m_listeners.get(index);
	}

	/**
	 * Counts a change; listeners are told unless a file is being read.
	 */
	public void modified(boolean changed) {
		if (!changed)
			return;
		m_nModifiedCount++;
		m_bRecalcNeeded = true;
		if (!m_bReading)
			for (int i = 0; i < m_listeners.size(); i++)
				m_listeners.get(i).modified();
	}

	/**
	 * Tells the listeners which cells changed (see BookListener.modified with eight arguments).
	 */
	public void notifyModified(int rw, int col, int rHead, int rTail, int cHead, int rAnchor, int cAnchor, int selCount) {
		if (!m_bReading)
			for (int i = 0; i < m_listeners.size(); i++)
				m_listeners.get(i).modified(rw, col, rHead, rTail, cHead, rAnchor, cAnchor, selCount);
	}

	public long getModifiedCount() {
		return m_nModifiedCount;
	}

	public void setModifiedCount(long count) {
		m_nModifiedCount = count;
	}

	/* ---------------------------------------------------------------- sheets */

	public int getSheetCount() {
		return m_sheets.size();
	}

	public OH getSheet(int at) {
		return m_sheets.get(at);
	}

	public OH getSheetImpl(int at) {
		return m_sheets.get(at);
	}

	private void renumber() {
		for (int i = 0; i < m_sheets.size(); i++)
			m_sheets.get(i).E = i;
	}

	/** "Sheet" with the first number no sheet uses */
	private String newSheetName() {
		for (int n = 1; ; n++)
			if (findSheet("Sheet" + n) == null)
				return "Sheet" + n;
	}

	public void insertSheets(int at, int count) {
		if (at < 0 || at > m_sheets.size() || count < 0)
			throw new Y.MC();
		for (int i = 0; i < count; i++) {
			OH sheet = new OH(this, at + i);
			sheet.I(newSheetName(), false, false);
			m_sheets.add(at + i, sheet);
		}
		renumber();
		modified(true);
	}

	/**
	 * Deletes count sheets from at; a book keeps at least one sheet.
	 */
	public void deleteSheets(int at, int count) {
		if (at < 0 || count <= 0 || at + count > m_sheets.size())
			throw new Y.MC();
		if (count >= m_sheets.size())
			throw new SheetStructureException((short) 30);
		// the names of the sheets' own (print area, titles) go with them
		for (int i = S.getSize(); i-- > 0; ) {
			OH scope = ((QD) S.getObject(i)).m_sheet;
			if (scope != null && scope.E >= at && scope.E < at + count)
				removeName(i);
		}
		for (int i = 0; i < count; i++)
			m_sheets.remove(at);
		renumber();
		for (int i = 0; i < m_views.size(); i++)
			m_views.get(i).sheetsDeleted(at, count);
		modified(true);
	}

	public void setNumSheets(int numSheets) {
		if (numSheets < 1)
			throw new Y.MC();
		if (numSheets > m_sheets.size())
			insertSheets(m_sheets.size(), numSheets - m_sheets.size());
		else if (numSheets < m_sheets.size())
			deleteSheets(numSheets, m_sheets.size() - numSheets);
	}

	public void insertSheet(SheetSelection source) {
		insertSheets(source.getActiveSheet().getSheetNumber(), 1);
	}

	public void deleteSheet(SheetSelection sel) {
		deleteSheets(sel.getActiveSheet().getSheetNumber(), 1);
	}

	public void deleteSheet(SheetRef sel) {
		deleteSheets(sel.getSheet().getSheetNumber(), 1);
	}

	/**
	 * Moves the selection's active sheet to position to.
	 */
	public void moveSheet(int to, SheetSelection sel) {
		moveSheetTo(to, (OH) sel.getActiveSheet());
	}

	public void moveSheet(int to, SheetRef ref) {
		moveSheetTo(to, (OH) ref.getSheet());
	}

	private void moveSheetTo(int to, OH sheet) {
		if (to < 0 || to >= m_sheets.size())
			throw new Y.MC();
		checkProhibited(Integer.MIN_VALUE);
		m_sheets.remove(sheet);
		m_sheets.add(to, sheet);
		renumber();
		modified(true);
	}

	/**
	 * Inserts a copy of the selection's active sheet at position to.
	 */
	public void copySheet(int to, SheetSelection sel) {
		copySheetTo(to, (OH) sel.getActiveSheet());
	}

	public void copySheet(int to, SheetRef ref) {
		copySheetTo(to, (OH) ref.getSheet());
	}

	private void copySheetTo(int to, OH src) {
		if (to < 0 || to > m_sheets.size())
			throw new Y.MC();
		checkProhibited(Integer.MIN_VALUE);
		insertSheets(to, 1);
		OH dst = m_sheets.get(to);
		dst.copy(src, new SD(dst, src));
		String base = src.getName().replaceAll(" \\(\\d+\\)$", "");
		for (int n = 2; ; n++) {
			String suffix = " (" + n + ")";
			String name = base.substring(0, Math.min(base.length(), 31 - suffix.length())) + suffix;
			if (findSheet(name) == null && name.length() <= 31) {
				dst.I(name, false, true);
				break;
			}
		}
	}

	OH findSheet(String name) {
		for (int i = 0; i < m_sheets.size(); i++)
			if (m_sheets.get(i).getName().equalsIgnoreCase(name))
				return m_sheets.get(i);
		return null;
	}

	/**
	 * Replaces the content of this book by a copy of the other book's sheets, tables and names.
	 */
	public void copyAll(Book inputbook) {
		TI src = (TI) inputbook;
		setNumSheets(src.getSheetCount());
		for (int i = 0; i < src.getSheetCount(); i++) {
			OH dst = getSheetImpl(i);
			dst.copy(src.getSheetImpl(i), new SD(dst, src.getSheetImpl(i)));
			dst.I(src.getSheetImpl(i).getName(), false, true);
		}
		for (int i = 0; i < 64; i++)
			m_palette.setRGB(i, src.m_palette.getRGB(i));
		S.setSize(0, true);
		for (int i = 0; i < src.S.getSize(); i++) {
			QD name = (QD) src.S.getObject(i);
			S.add(new QD(name.getName(), name.m_sheet == null ? null : getSheetImpl(name.m_sheet.E), name.getFormula()));
		}
	}

	/* ---------------------------------------------------------------- tables */

	public ZS getDefaultFormat() {
		return m_formats.getFormat(0);
	}

	/**
	 * The entry equal to format (whose font and value format become entries as well).
	 */
	public ZS newFormat(ZS format) {
		if (format.m_font != null)
			format.m_font = newFont(format.m_font);
		if (format.m_valueFormat != null)
			format.m_valueFormat = newValueFormat(format.m_valueFormat);
		return (ZS) m_formats.makeNew(format);
	}

	public N.T_2 getFont(int index) {
		return (N.T_2) m_fonts.getObject(index);
	}

	public N.T_2 newFont(N.T_2 font) {
		return (N.T_2) m_fonts.makeNew(font);
	}

	/** enters the font into the font table */
	public void I(N.T_2 font) {
		m_fonts.makeNew(font);
	}

	public N.T_2 getDefaultFont() {
		return getFont(0);
	}

	/**
	 * Changes the default font (entry 0 of the font table, and the font of the default format).
	 * height is in twips; displayFont is kept for views that show a different font.
	 */
	public void setDefaultFont(String name, int height, int displayFont) {
		N.T_2 font = (N.T_2) getDefaultFont().clone(getNullCopyInfo());
		font.m_name = name;
		font.m_nHeight = height;
		m_fonts.setObject(0, font);
		getDefaultFormat().m_font = font;
		modified(true);
	}

	public Y.JS getValueFormat(int index) {
		return (Y.JS) m_valFormats.getObject(index);
	}

	public Y.JS getDefaultValueFormat() {
		return getValueFormat(0);
	}

	public Y.JS newValueFormat(Y.JS format) {
		return (Y.JS) m_valFormats.makeNew(format);
	}

	public int getValueFormatCount() {
		return m_valFormats.getSize();
	}

	public ZS.ValidationRule getValidationRule(int index) {
		return (ZS.ValidationRule) m_validationRules.getObject(index);
	}

	/**
	 * The codes of the value formats, written for the locale of context.
	 */
	public String[] getValueFormats(int sheet, Y.E_2 context) {
		String[] codes = new String[m_valFormats.getSize()];
		Y.R_2 buf = new Y.R_2();
		for (int i = 0; i < codes.length; i++) {
			buf.clear();
			getValueFormat(i).unparse(m_group, context, buf);
			codes[i] = buf.toString();
		}
		return codes;
	}

	public String[] getValueFormats(int sheet, int flags) {
		return getValueFormats(sheet, m_group.getBasicLocaleInfo(flags));
	}

	public SD getNullCopyInfo() {
		return new SD(this, this);
	}

	public N.UI getPalette() {
		return m_palette;
	}

	/** index counts as in ZZ.getPaletteRGB: 0 is palette entry 8, the first workbook colour */
	public void setPaletteEntry(int index, int r, int g, int b) {
		m_palette.setRGB(8 + index, (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
		modified(true);
	}

	/**
	 * Marks as used the formats, fonts and value formats that cells, rows and columns refer to.
	 */
	public void O() {
		for (int i = 0; i < m_formats.getSize(); i++)
			m_formats.getFormat(i).clearUsed();
		getDefaultFormat().setUsed();
		for (int s = 0; s < m_sheets.size(); s++) {
			OH sheet = m_sheets.get(s);
			for (int r = sheet.getRow2(); r >= 0; r--) {
				FG row = sheet.getRow(r);
				for (int c = 0; row != null && c < row.getColCount(); c++)
					if (row.m_cells[c] != null)
						row.m_cells[c].setUsed();
			}
			for (YA info : sheet.m_rowInfo.runs)
				if (info.format != null)
					info.format.setUsed();
			for (YA info : sheet.m_colInfo.runs)
				if (info.format != null)
					info.format.setUsed();
		}
	}

	/**
	 * Drops the formats no cell uses (after O); the default format stays.
	 */
	public void A() {
		m_formats.compact(1);
	}

	public void gc(boolean force, boolean throwworthy) {
		O();
		A();
	}

	/* ---------------------------------------------------------------- defined names */

	public QD findDefinedName(String name) {
		for (int i = 0; i < S.getSize(); i++)
			if (((QD) S.getObject(i)).getName().equalsIgnoreCase(name))
				return (QD) S.getObject(i);
		return null;
	}

	public QD findDefinedName(String name, OH sheet) {
		for (int i = 0; i < S.getSize(); i++) {
			QD d = (QD) S.getObject(i);
			if (d.m_sheet == sheet && d.getName().equalsIgnoreCase(name))
				return d;
		}
		return null;
	}

	public QD getDefinedName(int index) {
		return (QD) S.getObject(index);
	}

	public int getDefinedNameCount() {
		return S.getSize();
	}

	/**
	 * The text of the defined name's formula, read at row, col; null when there is no such name.
	 */
	public String getDefinedName(String name, int row, int col) {
		QD d = findDefinedName(name);
		return d == null ? null : getCalcEngine().unparse(d.getFormula(), this, d.m_sheet, row, col,
			m_group.getBasicLocaleInfo(0x20000000)).toString();
	}

	/**
	 * Defines (or redefines) the name as the formula value read at firstRow, firstCol of sheet
	 * (null: the first sheet); scope is the sheet it belongs to, null for the whole book.
	 */
	private QD defineName(String name, String value, OH sheet, OH scope, int firstRow, int firstCol) {
		if (value.startsWith("="))
			value = value.substring(1);
		QZ formula = getCalcEngine().parse(value, this, sheet != null ? sheet : getSheetImpl(0), firstRow, firstCol,
			0x3000, null, m_group.getBasicLocaleInfo(0x20000000));
		QD d = findDefinedName(name, scope);
		if (d == null) {
			d = new QD(name, scope, formula);
			S.add(d);
		} else
			d.m_formula = formula;
		modified(true);
		return d;
	}

	public void setDefinedName(String definedName, String value, int firstRow, int firstCol) {
		defineName(definedName, value, null, null, firstRow, firstCol);
	}

	public void setDefinedName(String definedName, String value, int firstRow, int firstCol, short flags) {
		defineName(definedName, value, null, null, firstRow, firstCol).setHidden((flags & 1) != 0);
	}

	public void setDefinedName(String definedName, String value, int firstRow, int firstCol, boolean isVisible,
			boolean isWorkbook, short outlineOrFunction) {
		QD d = defineName(definedName, value, null, null, firstRow, firstCol);
		d.setHidden(!isVisible);
		d.setFunctionGroup(outlineOrFunction);
	}

	public void setDefinedName(String definedName, String refersTo, Sheet sheet, int firstRow, int firstCol) {
		defineName(definedName, refersTo, (OH) sheet, null, firstRow, firstCol);
	}

	public void setDefinedName(String definedName, String refersTo, Sheet sheet, int firstRow, int firstCol, short flags) {
		defineName(definedName, refersTo, (OH) sheet, null, firstRow, firstCol).setHidden((flags & 1) != 0);
	}

	public void setDefinedName(String definedName, String refersTo, Sheet sheet, int firstRow, int firstCol,
			boolean isVisible, boolean isWorkbook, short outlineOrFunction) {
		QD d = defineName(definedName, refersTo, (OH) sheet, isWorkbook ? null : (OH) sheet, firstRow, firstCol);
		d.setHidden(!isVisible);
		d.setFunctionGroup(outlineOrFunction);
	}

	public void deleteDefinedName(String aName) {
		for (int i = S.getSize(); i-- > 0; )
			if (((QD) S.getObject(i)).getName().equalsIgnoreCase(aName)) {
				removeName(i);
				modified(true);
				return;
			}
		throw new Y.MC();
	}

	/** drops the i-th defined name; the last name takes its place */
	private void removeName(int i) {
		S.setObject(i, S.getObject(S.getSize() - 1));
		S.setSize(S.getSize() - 1, true);
	}

	private String getSheetName(OH sheet, String name, Y.E_2 info) {
		QD d = findDefinedName(name, sheet);
		return d == null ? null : getCalcEngine().unparse(d.getFormula(), this, sheet, 0, 0, info).toString();
	}

	private void setSheetName(OH sheet, String name, String value) {
		if (value == null || value.length() == 0) {
			QD d = findDefinedName(name, sheet);
			for (int i = S.getSize(); d != null && i-- > 0; )
				if (S.getObject(i) == d)
					removeName(i);
		} else
			defineName(name, value, sheet, sheet, 0, 0);
	}

	public String getPrintArea(OH sheet, Y.E_2 info) {
		return getSheetName(sheet, "Print_Area", info);
	}

	public void setPrintArea(OH sheet, String areas, Object info) {
		setSheetName(sheet, "Print_Area", areas);
	}

	public String getPrintTitles(OH sheet, Object info) {
		return getSheetName(sheet, "Print_Titles", (Y.E_2) info);
	}

	public void setPrintTitles(OH sheet, String titles, Object info) {
		setSheetName(sheet, "Print_Titles", titles);
	}

	/**
	 * The range the address (a reference or a name) stands for, read at row, col of sheet.
	 */
	public Region getRegion(String address, int sheet, int row, int col, Y.E_2 p) {
		XZ value = getCalcEngine().evaluate(address, getSheetImpl(sheet), row, col, false, p);
		UE ref = value == null ? null : value.getRangeRef();
		if (ref == null)
			throw new Y.SF((short) 7);
		return new Region(ref);
	}

	public String formatRCNr(int row, int col, boolean rowAbs, boolean colAbs) {
		Y.R_2 buf = new Y.R_2();
		OS.formatRCNr(row, col, rowAbs, colAbs, buf);
		return buf.toString();
	}

	/* ---------------------------------------------------------------- recalculation */

	public boolean isAutoRecalc() {
		return m_bAutoRecalc;
	}

	public void setAutoRecalc(boolean flag) {
		m_bAutoRecalc = flag;
	}

	/**
	 * Computes the formulas again when something changed since the last computation.
	 */
	public void checkRecalc() {
		if (m_bRecalcNeeded)
			recalc();
	}

	public void forceRecalc() {
		recalc();
	}

	/**
	 * Computes every formula of the book (through PoiBridge) and keeps the results in the cells.
	 */
	public void recalc() {
		for (int i = 0; i < m_listeners.size(); i++)
			m_listeners.get(i).startRecalc();
		PoiBridge.recalc(this);
		m_bRecalcNeeded = false;
		for (int i = 0; i < m_listeners.size(); i++)
			m_listeners.get(i).endRecalc(true);
	}

	public boolean isIterationEnabled() {
		return m_bIterationEnabled;
	}

	public void setIterationEnabled(boolean iterationEnabled) {
		m_bIterationEnabled = iterationEnabled;
	}

	public int getIterationMax() {
		return m_nIterationMax;
	}

	public void setIterationMax(int val) {
		m_nIterationMax = val;
	}

	public double getIterationMaxChange() {
		return m_dIterationMaxChange;
	}

	public void setIterationMaxChange(double val) {
		m_dIterationMaxChange = val;
	}

	public boolean isPrecisionAsDisplayed() {
		return m_bPrecisionAsDisplayed;
	}

	public void setPrecisionAsDisplayed(boolean asDisplayed) {
		m_bPrecisionAsDisplayed = asDisplayed;
	}

	/* ---------------------------------------------------------------- names, properties */

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getCodeName() {
		return m_codeName;
	}

	public void setCodeName(String codeName) {
		m_codeName = codeName;
	}

	public String getHyperlinkBase() {
		return m_hyperlinkBase;
	}

	public void setHyperlinkBase(String hyperlinkBase) {
		m_hyperlinkBase = hyperlinkBase;
	}

	public void setWorkingFile(String fileName) {
		m_workingFile = fileName;
	}

	public String getWorkingFile() {
		return m_workingFile;
	}

	public void setThemeContent(String xml) {
		m_themeContent = xml;
	}

	public String getThemeContent() {
		return m_themeContent;
	}

	public void setMacroZipItem(KL.ZipArchiveItem item) {
		m_macroItem = item;
	}

	public KL.ZipArchiveItem getMacroZipItem() {
		return m_macroItem;
	}

	/**
	 * The template the book was read from; with flag the template is dropped afterwards.
	 */
	public G.B_2 getExcelTemplate(boolean flag) {
		G.B_2 template = m_template;
		if (flag)
			m_template = null;
		return template;
	}

	public void setExcelTemplate(G.B_2 template) {
		m_template = template;
	}

	public XE getReadResults() {
		return m_readResults;
	}

	public short getColWidthUnits() {
		return 0;
	}

	public boolean isColWidthInTwips() {
		return false;
	}

	/**
	 * Column widths are kept in the units of the files (1/256 of a character), so the
	 * conversion in either direction leaves the width as it is.
	 */
	public int convertColWidth(int cw, boolean bBiff) {
		return cw;
	}

	/** pixels per inch across the screen */
	public int G() {
		return m_nDpiX;
	}

	/** pixels per inch down the screen */
	public int H() {
		return m_nDpiY;
	}

	public JZ getHeadlessBookViewInfo() {
		if (m_headlessView == null)
			m_headlessView = new JZ(this);
		return m_headlessView;
	}

	public void setHeadlessBookViewInfo(JZ viewInfo) {
		m_headlessView = viewInfo;
	}

	public HC getCellFormat(int sheet1, int row1, int col1, int sheet2, int row2, int col2) {
		HC format = new HC(this);
		for (int s = sheet1; s <= sheet2; s++)
			format.addCells(getSheetImpl(s), row1, col1, row2, col2);
		return format;
	}

	/* ---------------------------------------------------------------- protection */

	public void setProtection(boolean enable, String password, int flags) {
		if (!enable && m_bProtected && m_nPasswordHash != 0 && (password == null || TF.encryptPassword(password) != m_nPasswordHash))
			throw new ProhibitedException((short) 30);
		m_bProtected = enable;
		m_nProtectionFlags = enable ? flags : 0;
		if (enable)
			m_nPasswordHash = password == null || password.length() == 0 ? 0 : TF.encryptPassword(password);
	}

	public boolean isProtected() {
		return m_bProtected;
	}

	public boolean isPasswordProtected() {
		return m_bProtected && m_nPasswordHash != 0;
	}

	public int getProtectionFlags() {
		return m_nProtectionFlags;
	}

	/**
	 * A feature (a protection flag such as WorkBook.bookProtectStructure) is prohibited while the
	 * book is protected with that flag.
	 */
	public boolean isProhibited(int feature) {
		return m_bProtected && (m_nProtectionFlags & feature) != 0;
	}

	public void checkProhibited(int feature) {
		if (isProhibited(feature))
			throw new ProhibitedException((short) 30);
	}

	/* ---------------------------------------------------------------- drawings, pivots, others */

	public J.X_2 getDrawingGroupImpl() {
		if (m_drawingGroup == null)
			m_drawingGroup = new J.X_2(this);
		return m_drawingGroup;
	}

	public J.X_2 getDrawingGroup() {
		return getDrawingGroupImpl();
	}

	public boolean hasDrawingGroup() {
		return m_drawingGroup != null;
	}

	/** the undo client that records the change of a shape */
	public HK getUndoClient(J.PB change) {
		return new HK(this, change);
	}

	public T.AF getPivotGroupImpl() {
		if (m_pivotGroup == null)
			m_pivotGroup = new T.AF(this);
		return m_pivotGroup;
	}

	public T.AF getPivotGroup() {
		return getPivotGroupImpl();
	}

	public boolean hasPivotGroup() {
		return m_pivotGroup != null;
	}

	public T.UZ makePivotCache() {
		T.UZ cache = new T.UZ(this, m_pivotCaches.size());
		m_pivotCaches.add(cache);
		return cache;
	}

	public T.UZ getPivotCache(int index) {
		return m_pivotCaches.get(index);
	}

	public int getPivotCacheCount() {
		return m_pivotCaches.size();
	}

	public void removePivotCache(T.UZ cache) {
		m_pivotCaches.remove(cache);
	}

	public Database createDatabase() {
		return new Database(this);
	}

	public AutoFiller getAutoFiller() {
		if (m_autoFiller == null)
			m_autoFiller = new AutoFiller(this);
		return m_autoFiller;
	}

	public Document getDocument() {
		if (m_document == null)
			m_document = new Document(this);
		return m_document;
	}

	/* ---------------------------------------------------------------- reading */

	/**
	 * Reads a workbook (.xls, or .xlsx through POI as well) into the book, replacing its
	 * content. The options give the password of an encrypted file.
	 */
	public XE read(InputStream st, G.B_2 template, WE options) throws IOException {
		IF opts = options.createOptions();
		m_bReading = true;
		try {
			XE result = new XE(this);
			result.codePage = opts.getCodePage();
			result.openPassword = opts.getOpenPassword();
			result.readOnly = opts.I();
			result.fileType = PoiBridge.read(this, st, opts.getOpenPassword());
			m_readResults = result;
			m_template = template;
			I();
			return result;
		} finally {
			m_bReading = false;
		}
	}

	public XE read(InputStream st, WE options) throws IOException {
		G.B_2 template = G.B_2.getARL(st);
		return read(template.getJavaInputStream(), template, options);
	}

	public short read(InputStream st) throws IOException {
		return read(st, new WE()).getFileType();
	}

	/**
	 * Reads the stream, which must hold a file of fileType (see FileFormat).
	 */
	public short read(InputStream st, short fileType) throws IOException {
		short found = read(st);
		if (found != fileType)
			throw new Y.MC();
		return found;
	}

	public short read(byte[] bytes) {
		return read(bytes, new WE()).getFileType();
	}

	public XE read(byte[] bytes, WE options) {
		try {
			return read(new ByteArrayInputStream(bytes), options);
		} catch (IOException e) {
			throw new Y.SF(e);
		}
	}

	public short readFromBlob(byte[] bytes) {
		return read(bytes);
	}

	public XE readFromBlob(byte[] bytes, WE options) {
		return read(bytes, options);
	}

	public short read(String fileName) throws IOException {
		return read(fileName, new WE()).getFileType();
	}

	public XE read(String fileName, WE options) throws IOException {
		InputStream in = new FileInputStream(fileName);
		try {
			XE result = read(in, G.B_2.getARL(fileName), options);
			m_workingFile = fileName;
			return result;
		} finally {
			in.close();
		}
	}

	/* ---------------------------------------------------------------- writing */

	/**
	 * Writes the book (or, for text formats, the sheet) in the options' file type.
	 */
	public boolean write(Sheet sheet, OutputStream out, AL options) throws IOException {
		PoiBridge.write(this, (OH) sheet, out, options);
		return true;
	}

	public boolean write(Sheet sheet, OutputStream out, short fileType) throws IOException {
		return write(sheet, out, new AL(fileType));
	}

	public boolean write(Sheet sheet, OutputStream out, short fileType, short flags) throws IOException {
		return write(sheet, out, new AL(fileType));
	}

	public boolean write(Sheet sheet, String fileName, AL options) throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			return write(sheet, out, options);
		} finally {
			out.close();
		}
	}

	public boolean write(Sheet sheet, String fileName, short fileType) throws IOException {
		return write(sheet, fileName, new AL(fileType));
	}

	public byte[] write(Sheet sheet, AL options) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			write(sheet, out, options);
		} catch (IOException e) {
			throw new Y.SF(e);
		}
		return out.toByteArray();
	}

	public byte[] write(Sheet sheet, short fileType) {
		return write(sheet, new AL(fileType));
	}

	public byte[] writeToBlob(Sheet sheet, AL options) {
		return write(sheet, options);
	}

	public byte[] writeToBlob() {
		return write(getSheetImpl(0), new AL((short) 11));
	}
}
