package com.selnotia.ss;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the book as an XLSX package, the form ML reads back: workbook.xml, one worksheet (or
 * chartsheet) part per sheet, styles.xml, sharedStrings.xml, the theme and the VBA project kept
 * from reading, and the relationships between them. Drawings, comments, VML and tables are written
 * by the drawing handler J (SL), which calls back SerializeFont and encodeXML.
 *
 * The cellXfs are the book's format table in order (a cell's s is its format's position), the
 * fonts the book's font table, the number formats its value format table: the built-in formats by
 * their number, the others as numFmts from 164 on. A format, font or value format that is no entry
 * of its table is written after the table's entries. Fills, borders, conditional format dxfs and
 * shared strings are gathered while the sheets are written, so styles.xml and sharedStrings.xml
 * come last.
 */
public class QL extends KL {
	/**
	 * Relations of the control images in the VML parts, keyed by sheet name plus rId; SL fills it.
	 */
	public HashMap S = new HashMap();

	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
	static final String NS = " xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
			+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
	static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
	static final String CT = "application/vnd.openxmlformats-officedocument.spreadsheetml.";

	static final String[] PANES = { "bottomRight", "topRight", "bottomLeft", "topLeft" };
	/** the sheet protection attributes, attribute i for allow flag 1 << i */
	static final String[] LOCKS = { "objects", "scenarios", "formatCells", "formatColumns", "formatRows",
			"insertColumns", "insertRows", "insertHyperlinks", "deleteColumns", "deleteRows", "selectLockedCells",
			"sort", "autoFilter", "pivotTables", "selectUnlockedCells" };
	static final String[] PATTERNS = { "none", "solid", "mediumGray", "darkGray", "lightGray", "darkHorizontal",
			"darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal", "lightVertical",
			"lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625" };
	static final String[] BORDERS = { "none", "thin", "medium", "dashed", "dotted", "thick", "double", "hair",
			"mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot" };
	static final String[] HALIGN = { "general", "left", "center", "right", "fill", "justify", "centerContinuous",
			"distributed" };
	static final String[] VALIGN = { "top", "center", "bottom", "justify", "distributed" };
	/** custom filter operators by AutoFilter operator code 1..6 */
	static final String[] FILTER_OPS = { null, "lessThan", "equal", "lessThanOrEqual", "greaterThan", "notEqual",
			"greaterThanOrEqual" };
	static final String[] VALID_TYPES = { "none", "whole", "decimal", "list", "date", "time", "textLength", "custom" };
	static final String[] VALID_OPS = { "between", "notBetween", "equal", "notEqual", "greaterThan", "lessThan",
			"greaterThanOrEqual", "lessThanOrEqual" };
	static final String[] ERROR_STYLES = { "stop", "warning", "information" };
	static final String[] CF_TYPES = { null, "cellIs", "expression", "dataBar", "iconSet", "colorScale" };
	static final String[] CF_OPS = { null, "between", "notBetween", "equal", "notEqual", "greaterThan", "lessThan",
			"greaterThanOrEqual", "lessThanOrEqual" };
	static final String[] CFVO_TYPES = { "num", "min", "max", "percent", "formula", "percentile" };
	static final String[] ICON_SETS = { "3Arrows", "3ArrowsGray", "3Flags", "3TrafficLights1", "3TrafficLights2",
			"3Signs", "3Symbols", "3Symbols2", "4Arrows", "4ArrowsGray", "4RedToBlack", "4Rating", "4TrafficLights",
			"5Arrows", "5ArrowsGray", "5Rating", "5Quarters" };
	/** defined names that Excel knows with the _xlnm. prefix, which ML drops */
	static final String[] BUILT_IN_NAMES = { "Print_Area", "Print_Titles", "_FilterDatabase", "Criteria", "Extract",
			"Database", "Consolidate_Area", "Sheet_Title" };

	private TI book;
	private Y.E_2 formulaInfo;
	/** the number of built-in value formats, which keep their number in the file */
	private int builtInFormats;

	/** the book's tables, the entries written after them, and the position of each entry */
	private Y.ND formatTable, fontTable, valFormatTable;
	private final ArrayList formatExtra = new ArrayList(), fontExtra = new ArrayList(), valFormatExtra = new ArrayList();
	private final IdentityHashMap formatIds = new IdentityHashMap(), fontIds = new IdentityHashMap(),
			valFormatIds = new IdentityHashMap();

	private final ArrayList fills = new ArrayList(), borders = new ArrayList(), dxfs = new ArrayList(),
			strings = new ArrayList();
	private final HashMap fillIds = new HashMap(), borderIds = new HashMap(), dxfIds = new HashMap(),
			stringIds = new HashMap();
	private final LinkedHashMap numFmts = new LinkedHashMap();
	private int stringCount;
	private int priority;

	/** the relationships of the part being written */
	private StringBuilder rels;
	private int relCount;

	public QL(CI.G_2 pkg, ZZ book) {
		super(pkg, book);
	}

	/**
	 * Writes every part of the package. The sheets come first because they gather the styles and
	 * shared strings; the workbook names the sheets, styles, strings, theme and VBA project.
	 */
	public void Construct() throws IOException, Y.SF {
		book = Z.bookImpl();
		// cached formula values go into the file: bring them up to date first
		if (book.isAutoRecalc())
			book.checkRecalc();
		Y.IC group = book.getGroup();
		formulaInfo = group.getBasicLocaleInfo(0x20000000);
		builtInFormats = group.getBasicLocaleInfo(0x40000000).m_valueFormats.length;
		formatTable = book.m_formats;
		fontTable = book.m_fonts;
		valFormatTable = book.m_valFormats;
		seed(formatTable, formatIds);
		seed(fontTable, fontIds);
		seed(valFormatTable, valFormatIds);
		N.SZ fg = new N.SZ(64), bg = new N.SZ(65);
		id(fills, fillIds, fill(0, fg, bg, 0, 0));
		id(fills, fillIds, fill(17, fg, bg, 0, 0));
		id(borders, borderIds, border(new N.E_2()));

		JZ view = Z.getBookViewInfo();
		int count = book.getSheetCount();
		StringBuilder sheets = new StringBuilder("<sheets>");
		String[] targets = new String[count];
		for (int i = 0; i < count; i++) {
			OH sh = book.getSheetImpl(i);
			String part = (sh.isChartSheet() ? "xl/chartsheets/sheet" : "xl/worksheets/sheet") + (i + 1) + ".xml";
			if (sh.isChartSheet())
				writeChartSheet(sh, sh.C(view), part);
			else
				writeSheet(sh, sh.C(view), part);
			targets[i] = part;
			sheets.append("<sheet name=\"").append(encodeXML(sh.getName())).append("\" sheetId=\"").append(i + 1)
					.append('"');
			if (sh.getHiddenState() != 0)
				a(sheets, "state", sh.getHiddenState() == 2 ? "veryHidden" : "hidden");
			a(sheets, "r:id", "rId" + (i + 1));
			sheets.append("/>");
		}
		sheets.append("</sheets>");
		writeStyles();
		writeSharedStrings();

		// workbook relationships: rId1.. are the sheets in order
		newRels();
		for (int i = 0; i < count; i++)
			rel(targets[i].startsWith("xl/chartsheets") ? "chartsheet" : "worksheet", targets[i].substring(3), false);
		rel("styles", "styles.xml", false);
		rel("sharedStrings", "sharedStrings.xml", false);
		String theme = book.getThemeContent();
		if (theme != null) {
			part("xl/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", theme);
			rel("theme", "theme/theme1.xml", false);
		}
		KL.ZipArchiveItem macros = book.getMacroZipItem();
		if (macros != null) {
			String name = macros.name.startsWith("/") ? macros.name.substring(1) : macros.name;
			I.CreatePart(name, "application/vnd.ms-office.vbaProject").write(macros.data);
			rels.append("<Relationship Id=\"rId").append(++relCount).append(
					"\" Type=\"http://schemas.microsoft.com/office/2006/relationships/vbaProject\" Target=\"/")
					.append(name).append("\"/>");
		}
		flushRels("xl/workbook.xml");

		StringBuilder b = new StringBuilder(HEAD).append("<workbook").append(NS).append('>');
		b.append("<workbookPr");
		if (book.getCodeName() != null)
			a(b, "codeName", encodeXML(book.getCodeName()));
		b.append("/>");
		if (book.isProtected()) {
			int flags = book.getProtectionFlags();
			b.append("<workbookProtection");
			a(b, "lockStructure", (flags & 0x80000000) != 0 ? 1 : 0);
			a(b, "lockWindows", (flags & 0x40000000) != 0 ? 1 : 0);
			b.append("/>");
		}
		b.append("<bookViews><workbookView");
		a(b, "activeTab", view.getActiveSheet().getSheetNumber());
		a(b, "firstSheet", view.getFirstTab());
		a(b, "tabRatio", Math.round(view.getTabRatio() * 1000));
		if (view.getShowTabs() == 0)
			a(b, "showSheetTabs", 0);
		b.append("/></bookViews>");
		b.append(sheets);
		writeDefinedNames(b);
		b.append("</workbook>");
		part("xl/workbook.xml", macros != null ? "application/vnd.ms-excel.sheet.macroEnabled.main+xml"
				: CT + "sheet.main+xml", b);

		newRels();
		rel("officeDocument", "xl/workbook.xml", false);
		flushRels("");
	}

	/* ---------------------------------------------------------------- workbook */

	/**
	 * The book's names with their formulas read at A1; the built-in ones get back their _xlnm.
	 * prefix and a sheet's own names their localSheetId.
	 */
	private void writeDefinedNames(StringBuilder b) {
		int n = book.getDefinedNameCount();
		if (n == 0)
			return;
		b.append("<definedNames>");
		for (int i = 0; i < n; i++) {
			QD d = book.getDefinedName(i);
			String name = d.getName();
			for (int k = 0; k < BUILT_IN_NAMES.length; k++)
				if (BUILT_IN_NAMES[k].equalsIgnoreCase(name))
					name = "_xlnm." + name;
			b.append("<definedName");
			a(b, "name", encodeXML(name));
			if (d.m_sheet != null)
				a(b, "localSheetId", d.m_sheet.getSheetNumber());
			if (d.isHidden())
				a(b, "hidden", 1);
			if (d.isFunction())
				a(b, "function", 1);
			if (d.getFunctionGroup() != 0)
				a(b, "functionGroupId", d.getFunctionGroup());
			if (d.isProc())
				a(b, "vbProcedure", 1);
			b.append('>').append(encodeXML(book.getCalcEngine().unparse(d.getFormula(), book, d.m_sheet, 0, 0,
					formulaInfo).toString())).append("</definedName>");
		}
		b.append("</definedNames>");
	}

	/* ---------------------------------------------------------------- sheets */

	private void writeSheet(OH sh, VH vh, String part) throws IOException, Y.SF {
		newRels();
		TA pi = sh.getPrintInfo();
		YA.Runs rowInfo = sh.m_rowInfo, colInfo = sh.m_colInfo;
		StringBuilder b = new StringBuilder(HEAD).append("<worksheet").append(NS).append('>');

		b.append("<sheetPr");
		if (sh.getCodeName() != null)
			a(b, "codeName", encodeXML(sh.getCodeName()));
		b.append('>');
		if (sh.getSheetTabColor() >= 0)
			b.append("<tabColor indexed=\"").append(sh.getSheetTabColor()).append("\"/>");
		b.append("<outlinePr summaryBelow=\"").append(rowInfo.B ? 0 : 1).append("\" summaryRight=\"")
				.append(colInfo.B ? 0 : 1).append("\"/>");
		if (pi.isFitToPage())
			b.append("<pageSetUpPr fitToPage=\"1\"/>");
		b.append("</sheetPr>");
		b.append("<dimension ref=\"").append(area(0, 0, sh.getLastRow(), sh.getLastCol())).append("\"/>");
		writeSheetView(b, vh, true);

		// row and column information that differs from the defaults
		YA rowDef = new YA(0, 0, rowInfo.defSize, rowInfo.defAuto), colDef = new YA(0, 0, colInfo.defSize, colInfo.defAuto);
		int lastRow = sh.getRow2(), rowLevel = 0, colLevel = 0;
		for (int i = 0; i < rowInfo.runs.size(); i++) {
			YA r = rowInfo.runs.get(i);
			if (!r.sameAs(rowDef) && r.C <= 1048575) {
				lastRow = Math.max(lastRow, Math.min(r.B, 1048575));
				rowLevel = Math.max(rowLevel, r.getLevel());
			}
		}
		StringBuilder cols = new StringBuilder();
		for (int i = 0; i < colInfo.runs.size(); i++) {
			YA c = colInfo.runs.get(i);
			if (c.sameAs(colDef) || c.C > 16383)
				continue;
			colLevel = Math.max(colLevel, c.getLevel());
			cols.append("<col min=\"").append(c.C + 1).append("\" max=\"").append(Math.min(c.B, 16383) + 1).append('"');
			a(cols, "width", num(c.getSize() / 256.0));
			if (c.getFormat() != null)
				a(cols, "style", formatId(c.getFormat()));
			if (c.getSize() != colInfo.defSize)
				a(cols, "customWidth", 1);
			info(cols, c);
			cols.append("/>");
		}
		b.append("<sheetFormatPr");
		a(b, "defaultColWidth", num(colInfo.defSize / 256.0));
		a(b, "defaultRowHeight", num(rowInfo.defSize / 20.0));
		if (!rowInfo.defAuto)
			a(b, "customHeight", 1);
		if (rowLevel > 0)
			a(b, "outlineLevelRow", rowLevel);
		if (colLevel > 0)
			a(b, "outlineLevelCol", colLevel);
		b.append("/>");
		if (cols.length() > 0)
			b.append("<cols>").append(cols).append("</cols>");

		b.append("<sheetData>");
		for (int r = 0; r <= lastRow; r++) {
			FG row = sh.getRow(r);
			YA info = rowInfo.get(r);
			boolean custom = !info.sameAs(rowDef);
			int firstCol = -1, lastCol = -1;
			for (int c = 0; row != null && c < row.getColCount(); c++) {
				if (written(row.getCell(c))) {
					if (firstCol < 0)
						firstCol = c;
					lastCol = c;
				}
			}
			if (!custom && firstCol < 0)
				continue;
			b.append("<row r=\"").append(r + 1).append('"');
			// ML sizes its array formula tracker by the span's last column
			if (firstCol >= 0)
				a(b, "spans", (firstCol + 1) + ":" + (lastCol + 1));
			if (custom) {
				if (info.getFormat() != null) {
					a(b, "s", formatId(info.getFormat()));
					a(b, "customFormat", 1);
				}
				if (info.getSize() != rowInfo.defSize || !info.isAutoSize())
					a(b, "ht", num(info.getSize() / 20.0));
				if (!info.isAutoSize())
					a(b, "customHeight", 1);
				info(b, info);
			}
			if (firstCol < 0) {
				b.append("/>");
				continue;
			}
			b.append('>');
			for (int c = firstCol; c <= lastCol; c++)
				if (written(row.getCell(c)))
					writeCell(b, sh, row.getCell(c), r, c);
			b.append("</row>");
		}
		b.append("</sheetData>");

		if (sh.isProtected()) {
			b.append("<sheetProtection");
			if (sh.getPasswordHash() != 0)
				a(b, "password", Integer.toHexString(sh.getPasswordHash()).toUpperCase());
			a(b, "sheet", 1);
			for (int i = 0; i < LOCKS.length; i++)
				a(b, LOCKS[i], sh.isAllowed(1 << i) ? 0 : 1);
			b.append("/>");
		}
		writeAutoFilter(b, sh);
		ZG merged = sh.getMergedAreas();
		if (merged.getAreaCount() > 0) {
			b.append("<mergeCells count=\"").append(merged.getAreaCount()).append("\">");
			for (int i = 0; i < merged.getAreaCount(); i++)
				b.append("<mergeCell ref=\"").append(area(merged.getArea(i))).append("\"/>");
			b.append("</mergeCells>");
		}
		for (int i = 0; i < sh.getConditionalFormatInfoCount(); i++)
			writeConditionalFormats(b, sh.getConditionalFormatInfo(i));
		writeValidations(b, sh);
		writeHyperlinks(b, sh);

		if (pi.isShowGridLines() || pi.isShowRowHeading() || pi.isHCenter() || pi.isVCenter()) {
			b.append("<printOptions");
			if (pi.isHCenter())
				a(b, "horizontalCentered", 1);
			if (pi.isVCenter())
				a(b, "verticalCentered", 1);
			if (pi.isShowRowHeading())
				a(b, "headings", 1);
			if (pi.isShowGridLines())
				a(b, "gridLines", 1);
			b.append("/>");
		}
		b.append("<pageMargins");
		a(b, "left", num(pi.getLeftMargin()));
		a(b, "right", num(pi.getRightMargin()));
		a(b, "top", num(pi.getTopMargin()));
		a(b, "bottom", num(pi.getBottomMargin()));
		a(b, "header", num(pi.getHeaderMargin()));
		a(b, "footer", num(pi.getFooterMargin()));
		b.append("/><pageSetup");
		// a custom paper size (0) has no code in the file
		if (pi.getPaperSize() > 0)
			a(b, "paperSize", pi.getPaperSize());
		a(b, "scale", pi.getScale());
		a(b, "firstPageNumber", pi.getStartPageNumber());
		a(b, "fitToWidth", pi.getFitWidth());
		a(b, "fitToHeight", pi.getFitHeight());
		a(b, "pageOrder", pi.isLeftToRight() ? "overThenDown" : "downThenOver");
		a(b, "orientation", pi.isLandscape() ? "landscape" : "portrait");
		if (pi.isNoColor())
			a(b, "blackAndWhite", 1);
		if (!pi.isAutoPageNumbering())
			a(b, "useFirstPageNumber", 1);
		a(b, "copies", pi.getNumCopies());
		b.append("/>");
		String header = pi.getHeader(), footer = pi.getFooter();
		if (header != null && header.length() > 0 || footer != null && footer.length() > 0) {
			b.append("<headerFooter>");
			if (header != null && header.length() > 0)
				b.append("<oddHeader>").append(encodeXML(header)).append("</oddHeader>");
			if (footer != null && footer.length() > 0)
				b.append("<oddFooter>").append(encodeXML(footer)).append("</oddFooter>");
			b.append("</headerFooter>");
		}
		breaks(b, "rowBreaks", pi.getRowBreaks().getBreaks(), 16383);
		breaks(b, "colBreaks", pi.getColBreaks().getBreaks(), 1048575);

		// comment notes and form controls go to the VML part, all other shapes to the drawing part
		boolean notes = false, vml = false, drawing = false;
		if (sh.hasDrawing()) {
			JF d = sh.getDrawingImpl();
			for (int i = 0; i < d.getShapeCount(); i++) {
				J.DB shape = d.getShapeImpl(i);
				if (shape.isTransient())
					continue;
				if (shape instanceof J.C_2 && shape.m_eShape == 4)
					notes = vml = true;
				else if (shape instanceof AJ)
					vml |= !((AJ) shape).isUsedByFilter();
				else
					drawing = true;
			}
		}
		if (drawing) {
			String name = J.GenerateDrawingsName();
			J.SerializeDrawings(I, Z, sh);
			b.append("<drawing r:id=\"").append(rel("drawing", "../" + name.substring(3), false)).append("\"/>");
		}
		if (vml) {
			String name = J.GenerateVmlDrawingsName();
			J.SerializeVmlDrawings(I, sh, name);
			b.append("<legacyDrawing r:id=\"").append(rel("vmlDrawing", "../" + name.substring(3), false))
					.append("\"/>");
		}
		if (notes) {
			String name = J.GenerateCommentsName();
			J.SerializeCommentNotes(I, sh, name, this);
			rel("comments", "../" + name.substring(3), false);
		}
		YS.ListObjects tables = sh.getListObjects();
		if (tables.getCount() > 0) {
			b.append("<tableParts count=\"").append(tables.getCount()).append("\">");
			for (int i = 0; i < tables.getCount(); i++) {
				String name = J.GeneratetablePartsName();
				J.SerializeTableParts(I, sh, tables.get(i), name);
				b.append("<tablePart r:id=\"").append(rel("table", "../" + name.substring(3), false)).append("\"/>");
			}
			b.append("</tableParts>");
		}
		b.append("</worksheet>");
		part(part, CT + "worksheet+xml", b);
		flushRels(part);
	}

	/**
	 * A chart sheet: its view and the drawing that holds its chart.
	 */
	private void writeChartSheet(OH sh, VH vh, String part) throws IOException, Y.SF {
		newRels();
		StringBuilder b = new StringBuilder(HEAD).append("<chartsheet").append(NS).append('>');
		writeSheetView(b, vh, false);
		String name = J.GenerateDrawingsName();
		J.SerializeChartSheetDrawings(I, Z, sh);
		b.append("<drawing r:id=\"").append(rel("drawing", "../" + name.substring(3), false)).append("\"/>");
		b.append("</chartsheet>");
		part(part, CT + "chartsheet+xml", b);
		flushRels(part);
	}

	/**
	 * The sheet's view in the book view: its flags, zoom, panes and selection. A chart sheet has
	 * only the tab selection.
	 */
	private void writeSheetView(StringBuilder b, VH vh, boolean cells) {
		b.append("<sheetViews><sheetView");
		if (vh.isSheetSelected())
			a(b, "tabSelected", 1);
		if (!cells) {
			b.append(" workbookViewId=\"0\"/></sheetViews>");
			return;
		}
		if (vh.isShowFormulas())
			a(b, "showFormulas", 1);
		if (!vh.isShowGridLines())
			a(b, "showGridLines", 0);
		if (!vh.isShowRowHeading())
			a(b, "showRowColHeaders", 0);
		if (!vh.isShowZeroValues())
			a(b, "showZeros", 0);
		if (vh.isRightToLeft())
			a(b, "rightToLeft", 1);
		if (!vh.isUseDefaultHdrRGB())
			a(b, "defaultGridColor", 0);
		int pageScale = vh.getPageScale();
		if (vh.isPageBreakPreview())
			a(b, "view", "pageBreakPreview");
		else if (vh.isPageLayoutView())
			a(b, "view", "pageLayout");
		else if (pageScale > 0 && pageScale != 100)
			a(b, "view", "normal");
		if (vh.getTopRowInUpperPane() != 0 || vh.getLeftColInLeftPane() != 0)
			a(b, "topLeftCell", cell(vh.getTopRowInUpperPane(), vh.getLeftColInLeftPane()));
		if (vh.getScale() > 0 && vh.getScale() != 100)
			a(b, "zoomScale", vh.getScale());
		if (pageScale > 0 && pageScale != 100)
			a(b, "zoomScalePageLayoutView", pageScale);
		a(b, "workbookViewId", 0);
		b.append('>');
		String pane = PANES[vh.getActivePane() & 3];
		if (vh.isSplit()) {
			b.append("<pane");
			if (vh.getSplitX() > 0)
				a(b, "xSplit", vh.getSplitX());
			if (vh.getSplitY() > 0)
				a(b, "ySplit", vh.getSplitY());
			BK topLeft = vh.getSplitTopLeftCell();
			a(b, "topLeftCell", cell(topLeft.getRow(), topLeft.getCol()));
			a(b, "activePane", pane);
			if (vh.isFrozenPanes())
				a(b, "state", vh.isFrozenWithoutSplit() ? "frozen" : "frozenSplit");
			b.append("/>");
		}
		KG sel = vh.getSelection();
		b.append("<selection");
		if (vh.isSplit())
			a(b, "pane", pane);
		a(b, "activeCell", cell(sel.getActiveRow(), sel.getActiveCol()));
		StringBuilder sqref = new StringBuilder();
		for (int i = 0; i < sel.getAreaCount(); i++)
			sqref.append(i > 0 ? " " : "").append(area(sel.getArea(i)));
		a(b, "sqref", sqref.length() > 0 ? sqref.toString() : cell(sel.getActiveRow(), sel.getActiveCol()));
		b.append("/></sheetView></sheetViews>");
	}

	/** the hidden, outline level and collapsed attributes of a row or column */
	private static void info(StringBuilder b, YA info) {
		if (info.isHidden())
			a(b, "hidden", 1);
		if (info.getLevel() > 0)
			a(b, "outlineLevel", info.getLevel());
		if (info.isCollapsed())
			a(b, "collapsed", 1);
	}

	/** a cell is written when it holds a value or formula, or a format other than the first */
	private boolean written(BC cell) {
		return cell != null && (!cell.isEmpty() || cell.isFormula() || formatId(cell.getFormat()) != 0);
	}

	/**
	 * A cell with its format, formula and value. Texts go to the shared strings; a formula's text
	 * result is written as str. An array formula is written once, in its top left cell, with the
	 * array's range; the other cells of the array keep only their values.
	 */
	private void writeCell(StringBuilder b, OH sh, BC cell, int r, int c) {
		b.append("<c r=\"").append(cell(r, c)).append('"');
		int s = formatId(cell.getFormat());
		if (s != 0)
			a(b, "s", s);
		String formula = null, ref = null;
		if (cell.isFormula()) {
			QZ f = cell.getFormula();
			if (!cell.isArrayFormula())
				formula = sh.getFormula(r, c, formulaInfo);
			else if (f.getArrayRow1() == r && f.getArrayCol1() == c) {
				formula = sh.getFormula(r, c, formulaInfo);
				ref = area(f.getArrayRow1(), f.getArrayCol1(), f.getArrayRow2(), f.getArrayCol2());
			}
		}
		String value = null;
		switch (cell.getType()) {
		case 1:
			value = num(cell.getNumber());
			break;
		case 2:
			if (cell.isFormula()) {
				a(b, "t", "str");
				value = encodeXML(cell.m_text.toString());
			} else {
				a(b, "t", "s");
				value = String.valueOf(sharedString(cell.m_text));
			}
			break;
		case 3:
			a(b, "t", "b");
			value = cell.getLogical() ? "1" : "0";
			break;
		case 4:
			a(b, "t", "e");
			Y.R_2 text = new Y.R_2();
			cell.getText(text, book.getGroup());
			value = encodeXML(text.toString());
			break;
		}
		if (formula == null && value == null) {
			b.append("/>");
			return;
		}
		b.append('>');
		if (formula != null) {
			b.append("<f");
			if (ref != null) {
				a(b, "t", "array");
				a(b, "ref", ref);
			}
			b.append('>').append(encodeXML(formula)).append("</f>");
		}
		if (value != null)
			b.append("<v>").append(value).append("</v>");
		b.append("</c>");
	}

	/**
	 * The auto filter range with a filterColumn for every column whose filter hides something: a
	 * top 10 filter, or its one or two criteria as custom filters.
	 */
	private void writeAutoFilter(StringBuilder b, OH sh) {
		Q.D_2 data = sh.getDataFilter();
		if (data.getAutoFilterCount() == 0)
			return;
		b.append("<autoFilter ref=\"").append(area(data.Z())).append("\">");
		for (int i = 0; i < data.getAutoFilterCount(); i++) {
			Q.AutoFilter f = data.getAutoFilter(i);
			if (f.isShowAll())
				continue;
			b.append("<filterColumn colId=\"").append(i).append("\">");
			if (f.isTopTenFilter()) {
				b.append("<top10");
				if (!f.isTop())
					a(b, "top", 0);
				if (f.isPercent())
					a(b, "percent", 1);
				a(b, "val", f.getTopValue());
				if (f.getFirstFilterValue() != null)
					a(b, "filterVal", encodeXML(f.getFirstFilterValue()));
				b.append("/>");
			} else {
				b.append("<customFilters");
				if (f.isAndOperation())
					a(b, "and", 1);
				b.append('>');
				customFilter(b, f.getFirstOperation(), f.getFirstFilterValue());
				customFilter(b, f.getSecondOperation(), f.getSecondFilterValue());
				b.append("</customFilters>");
			}
			b.append("</filterColumn>");
		}
		b.append("</autoFilter>");
	}

	private static void customFilter(StringBuilder b, int op, String value) {
		// operator 0: the filter has no such criterion
		if (op == 0)
			return;
		b.append("<customFilter");
		a(b, "operator", FILTER_OPS[op]);
		a(b, "val", value == null ? "" : encodeXML(value));
		b.append("/>");
	}

	/**
	 * One conditionalFormatting block. Rule formulas are written relative to the top left cell of
	 * the block's first range, as ML reads them.
	 */
	private void writeConditionalFormats(StringBuilder b, WB block) {
		ZK[] ranges = block.ranges;
		if (ranges.length == 0)
			return;
		StringBuilder sqref = new StringBuilder();
		for (int i = 0; i < ranges.length; i++)
			sqref.append(i > 0 ? " " : "").append(area(ranges[i]));
		b.append("<conditionalFormatting sqref=\"").append(sqref).append("\">");
		int row = ranges[0].getRow1(), col = ranges[0].getCol1();
		for (int i = 0; i < block.getConditionalFormatCount(); i++) {
			PB rule = block.getConditionalFormat(i);
			int type = rule.getType();
			b.append("<cfRule");
			a(b, "type", CF_TYPES[type]);
			if (type == 1 || type == 2)
				a(b, "dxfId", dxfId(rule));
			a(b, "priority", ++priority);
			if (type == 1)
				a(b, "operator", CF_OPS[rule.getOperator()]);
			b.append('>');
			String formula1 = rule.getFormula1(row, col), formula2 = rule.getFormula2(row, col);
			if (formula1 != null)
				b.append("<formula>").append(encodeXML(formula1)).append("</formula>");
			if (formula2 != null)
				b.append("<formula>").append(encodeXML(formula2)).append("</formula>");
			if (type == 3) {
				KD bar = rule.getDatabar();
				b.append("<dataBar");
				if (bar.getPercentMin() != 10)
					a(b, "minLength", bar.getPercentMin());
				if (bar.getPercentMax() != 90)
					a(b, "maxLength", bar.getPercentMax());
				if (!bar.isShowValue())
					a(b, "showValue", 0);
				b.append('>');
				cfvo(b, bar.getMinPoint());
				cfvo(b, bar.getMaxPoint());
				color(b, bar.getBarColor());
				b.append("</dataBar>");
			} else if (type == 4) {
				QS icons = rule.getIconSet();
				b.append("<iconSet");
				a(b, "iconSet", ICON_SETS[icons.getIconSet()]);
				if (!icons.isPercentileValues())
					a(b, "percent", 0);
				if (icons.isReverseOrder())
					a(b, "reverse", 1);
				if (icons.isShowIconOnly())
					a(b, "showValue", 0);
				b.append('>');
				MB[] criteria = icons.getIconCriteria();
				for (int k = 0; k < criteria.length; k++)
					cfvo(b, criteria[k]);
				b.append("</iconSet>");
			} else if (type == 5) {
				ArrayList criteria = rule.getColorScale().getCriteria();
				b.append("<colorScale>");
				for (int k = 0; k < criteria.size(); k++)
					cfvo(b, (MB) criteria.get(k));
				for (int k = 0; k < criteria.size(); k++)
					color(b, ((IB) criteria.get(k)).getFormatColorRGB());
				b.append("</colorScale>");
			}
			b.append("</cfRule>");
		}
		b.append("</conditionalFormatting>");
	}

	private static void cfvo(StringBuilder b, MB point) {
		if (point == null)
			return;
		b.append("<cfvo");
		a(b, "type", CFVO_TYPES[point.getType()]);
		if (point.getValue() != null)
			a(b, "val", encodeXML(point.getValue()));
		b.append("/>");
	}

	private static void color(StringBuilder b, Color color) {
		if (color != null)
			b.append("<color rgb=\"").append(String.format("%08X", color.getRGB())).append("\"/>");
	}

	/**
	 * The sheet's validations, last first: ML adds them in reverse file order, so the sheet gets
	 * them back in its own order. Formulas are written relative to A1, as ML reads them.
	 */
	private void writeValidations(StringBuilder b, OH sh) {
		int n = sh.getValidationCount();
		if (n == 0)
			return;
		b.append("<dataValidations count=\"").append(n).append("\">");
		for (int i = n; i-- > 0; ) {
			GD v = sh.getValidation(i);
			b.append("<dataValidation");
			if (v.getType() != GD.eAny)
				a(b, "type", VALID_TYPES[v.getType()]);
			if (v.getErrorStyle() != GD.eStop)
				a(b, "errorStyle", ERROR_STYLES[v.getErrorStyle()]);
			if (v.getOperator() != GD.eBetween)
				a(b, "operator", VALID_OPS[v.getOperator()]);
			a(b, "allowBlank", 1);
			a(b, "showInputMessage", 1);
			a(b, "showErrorMessage", 1);
			text(b, "errorTitle", v.getErrorBoxTitle());
			text(b, "error", v.getErrorBoxText());
			text(b, "promptTitle", v.getPromtBoxTitle());
			text(b, "prompt", v.getPromtBoxText());
			StringBuilder sqref = new StringBuilder();
			for (int k = 0; k < v.getAreaCount(); k++)
				sqref.append(k > 0 ? " " : "").append(area(v.getRange(k)));
			a(b, "sqref", sqref);
			b.append('>');
			String formula1 = v.getFormula1(0, 0), formula2 = v.getFormula2(0, 0);
			if (formula1 != null)
				b.append("<formula1>").append(encodeXML(formula1)).append("</formula1>");
			if (formula2 != null)
				b.append("<formula2>").append(encodeXML(formula2)).append("</formula2>");
			b.append("</dataValidation>");
		}
		b.append("</dataValidations>");
	}

	private static void text(StringBuilder b, String name, String value) {
		if (value != null && value.length() > 0)
			a(b, name, encodeXML(value));
	}

	/**
	 * Hyperlinks of type 0 point into the book (location); the others are external relationships,
	 * type 3 a local file written as a file:/// URL. Spaces are written as %20, which ML turns
	 * back into spaces.
	 */
	private void writeHyperlinks(StringBuilder b, OH sh) {
		R.G_2 links = sh.getHyperlinks(0, 0, 1073741823, 32767);
		if (links == null)
			return;
		b.append("<hyperlinks>");
		for (int i = 0; i < links.getHyperlinkCount(); i++) {
			R.E_2 link = links.getHyperlink(i);
			b.append("<hyperlink");
			a(b, "ref", area(link.getRow1(), link.getCol1(), link.getRow2(), link.getCol2()));
			String path = link.getPath();
			if (link.getType() == 0)
				a(b, "location", encodeXML(path));
			else
				a(b, "r:id", rel("hyperlink", encodeXML((link.getType() == 3 ? "file:///" : "") + path.replace(" ", "%20")), true));
			text(b, "tooltip", link.getName());
			b.append("/>");
		}
		b.append("</hyperlinks>");
	}

	private static void breaks(StringBuilder b, String name, int[] list, int max) {
		if (list.length == 0)
			return;
		b.append('<').append(name).append(" count=\"").append(list.length).append("\" manualBreakCount=\"")
				.append(list.length).append("\">");
		for (int i = 0; i < list.length; i++)
			b.append("<brk id=\"").append(list[i]).append("\" max=\"").append(max).append("\" man=\"1\"/>");
		b.append("</").append(name).append('>');
	}

	/* ---------------------------------------------------------------- styles */

	private void writeStyles() throws IOException {
		// the xfs first: they enter fonts, fills, borders and number formats
		StringBuilder xfs = new StringBuilder();
		int nxf = formatTable.getSize() + formatExtra.size();
		for (int i = 0; i < nxf; i++)
			xf(xfs, (ZS) entry(formatTable, formatExtra, i));
		StringBuilder b = new StringBuilder(HEAD).append("<styleSheet").append(NS).append('>');
		if (!numFmts.isEmpty()) {
			b.append("<numFmts count=\"").append(numFmts.size()).append("\">");
			for (Iterator it = numFmts.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry e = (Map.Entry) it.next();
				b.append("<numFmt numFmtId=\"").append(e.getKey()).append("\" formatCode=\"")
						.append(encodeXML((String) e.getValue())).append("\"/>");
			}
			b.append("</numFmts>");
		}
		int nfont = fontTable.getSize() + fontExtra.size();
		b.append("<fonts count=\"").append(nfont).append("\">");
		StringWriter fonts = new StringWriter();
		for (int i = 0; i < nfont; i++)
			SerializeFont(fonts, (N.T_2) entry(fontTable, fontExtra, i), "font");
		b.append(fonts.toString()).append("</fonts>");
		list(b, "fills", fills);
		list(b, "borders", borders);
		b.append("<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>");
		b.append("<cellXfs count=\"").append(nxf).append("\">").append(xfs).append("</cellXfs>");
		b.append("<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
		list(b, "dxfs", dxfs);
		// the palette is written when it differs from the default one
		N.UI palette = book.getPalette(), standard = new N.UI();
		boolean changed = false;
		for (int i = 0; i < 64; i++)
			changed |= palette.getRGB(i) != standard.getRGB(i);
		if (changed) {
			b.append("<colors><indexedColors>");
			for (int i = 0; i < 64; i++)
				b.append("<rgbColor rgb=\"").append(String.format("FF%06X", palette.getRGB(i))).append("\"/>");
			b.append("</indexedColors></colors>");
		}
		b.append("</styleSheet>");
		part("xl/styles.xml", CT + "styles+xml", b);
	}

	private static void list(StringBuilder b, String name, ArrayList items) {
		if (items.isEmpty())
			return;
		b.append('<').append(name).append(" count=\"").append(items.size()).append("\">");
		for (int i = 0; i < items.size(); i++)
			b.append((String) items.get(i));
		b.append("</").append(name).append('>');
	}

	/**
	 * One cellXfs entry. ML takes the border only with applyBorder and the alignment only with
	 * applyAlignment (or applyNumberFormat).
	 */
	private void xf(StringBuilder b, ZS z) {
		int numFmt = numFmtId(z.m_valueFormat), font = z.m_font == null ? 0 : index(fontTable, fontExtra, fontIds, z.m_font);
		int fill = id(fills, fillIds, fill(z.m_nFillPattern & 0xFF, z.m_nFGColor, z.m_nBGColor, z.gradientStyle, z.gradientVar));
		int border = id(borders, borderIds, border(z.m_border));
		b.append("<xf numFmtId=\"").append(numFmt).append("\" fontId=\"").append(font).append("\" fillId=\"")
				.append(fill).append("\" borderId=\"").append(border).append("\" xfId=\"0\"");
		if (numFmt != 0)
			a(b, "applyNumberFormat", 1);
		if (font != 0)
			a(b, "applyFont", 1);
		if (fill != 0)
			a(b, "applyFill", 1);
		if (border != 0)
			a(b, "applyBorder", 1);
		StringBuilder align = new StringBuilder();
		if (z.m_eHAlignment != 0)
			a(align, "horizontal", HALIGN[z.m_eHAlignment]);
		if (z.m_eVAlignment != 2)
			a(align, "vertical", VALIGN[z.m_eVAlignment]);
		if (z.m_eOrientation != 0)
			// ML's inverse: -1..-90 are 91..180 in the file and 91 (vertical text) is 255
			a(align, "textRotation", z.m_eOrientation == 91 ? 255 : z.m_eOrientation < 0 ? 90 - z.m_eOrientation : z.m_eOrientation);
		if (z.m_bWrap)
			a(align, "wrapText", 1);
		if (z.m_nIndent != 0)
			a(align, "indent", z.m_nIndent);
		if (z.m_eReadingOrder != 0)
			a(align, "readingOrder", z.m_eReadingOrder);
		boolean aligned = z.m_bUseAlignmentAndWrap || align.length() > 0, protect = !z.m_bLocked || z.m_bHidden;
		if (aligned)
			a(b, "applyAlignment", 1);
		if (protect)
			a(b, "applyProtection", 1);
		if (!aligned && !protect) {
			b.append("/>");
			return;
		}
		b.append('>');
		if (aligned)
			b.append("<alignment").append(align).append("/>");
		if (protect)
			b.append("<protection locked=\"").append(z.m_bLocked ? 1 : 0).append("\" hidden=\"")
					.append(z.m_bHidden ? 1 : 0).append("\"/>");
		b.append("</xf>");
	}

	/**
	 * The number of a value format: a built-in one keeps its number, any other is a numFmts entry
	 * numbered from 164 on, its code in the file syntax.
	 */
	private int numFmtId(Y.JS format) {
		if (format == null)
			return 0;
		int i = index(valFormatTable, valFormatExtra, valFormatIds, format);
		if (i < builtInFormats)
			return i;
		int id = 164 + i - builtInFormats;
		if (!numFmts.containsKey(id)) {
			Y.R_2 code = new Y.R_2();
			format.unparse(book.getGroup(), book.getGroup().getBasicLocaleInfo(0x40000001), code);
			numFmts.put(id, code.toString());
		}
		return id;
	}

	/**
	 * A fill as ML reads it: a pattern (0..18) with the colours that differ from the system
	 * foreground and background, or for pattern 51 a gradient. Gradient styles 1 horizontal, 2
	 * vertical, 3 diagonal up and 4 diagonal down are linear at 90, 0, 45 and 135 degrees (variant
	 * 2 turned by 180, variant 3 with three stops); 5 from corner and 7 from center are paths.
	 */
	private static String fill(int pattern, N.SZ fg, N.SZ bg, int style, int variant) {
		if (pattern != 51) {
			String colors = (fg.isIndexOnly() && fg.getIndex() == 64 ? "" : colorTag("fgColor", fg))
					+ (bg.isIndexOnly() && bg.getIndex() == 65 ? "" : colorTag("bgColor", bg));
			return "<fill><patternFill patternType=\"" + PATTERNS[pattern] + "\""
					+ (colors.length() == 0 ? "/>" : ">" + colors + "</patternFill>") + "</fill>";
		}
		String stops = "<stop position=\"0\">" + colorTag("color", fg) + "</stop>";
		if (style == 5 || style == 7) {
			double edge = style == 7 ? 0.5 : variant == 4 ? 1 : 0;
			double tb = style == 5 && variant == 3 ? 1 : edge, lr = style == 5 && variant == 2 ? 1 : edge;
			return "<fill><gradientFill type=\"path\" left=\"" + num(lr) + "\" right=\"" + num(lr) + "\" top=\""
					+ num(tb) + "\" bottom=\"" + num(tb) + "\">" + stops + "<stop position=\"1\">"
					+ colorTag("color", bg) + "</stop></gradientFill></fill>";
		}
		int degree = new int[] { 0, 90, 0, 45, 135, 0, 0, 0 }[style & 7] + (variant == 2 ? 180 : 0);
		stops += variant == 3 ? "<stop position=\"0.5\">" + colorTag("color", bg) + "</stop><stop position=\"1\">"
				+ colorTag("color", fg) + "</stop>" : "<stop position=\"1\">" + colorTag("color", bg) + "</stop>";
		return "<fill><gradientFill degree=\"" + degree + "\">" + stops + "</gradientFill></fill>";
	}

	/** a border's sides; ML reads only the indexed colour of a side */
	private static String border(N.E_2 e) {
		return "<border>" + side("left", e.m_nLeftStyle, e.m_nLeftColor) + side("right", e.m_nRightStyle, e.m_nRightColor)
				+ side("top", e.m_nTopStyle, e.m_nTopColor) + side("bottom", e.m_nBottomStyle, e.m_nBottomColor)
				+ "<diagonal/></border>";
	}

	private static String side(String name, int style, int color) {
		if (style == 0)
			return "<" + name + "/>";
		return "<" + name + " style=\"" + BORDERS[style] + "\"><color indexed=\"" + color + "\"/></" + name + ">";
	}

	/**
	 * The differential format of a conditional format as ML reads it: for a solid fill the cell
	 * colour goes into bgColor.
	 */
	private int dxfId(AD d) {
		StringBuilder b = new StringBuilder("<dxf>");
		if (d.isFontDefined()) {
			b.append("<font>");
			if (d.isFontBoldDefined() && d.isFontBold())
				b.append("<b/>");
			if (d.isFontItalicDefined() && d.isFontItalic())
				b.append("<i/>");
			if (d.isFontStrikeoutDefined() && d.isFontStrikeout())
				b.append("<strike/>");
			if (d.isFontUnderlineDefined() && d.getFontUnderline() != 0)
				b.append("<u/>");
			if (d.isFontColorDefined())
				b.append("<color indexed=\"").append(d.getFontColor()).append("\"/>");
			b.append("</font>");
		}
		if (d.isPatternDefined()) {
			b.append("<fill><patternFill patternType=\"").append(PATTERNS[d.getFillPattern()]).append("\">");
			if (d.getFillPattern() == 1) {
				if (d.isPatternFGDefined())
					b.append(colorTag("bgColor", d.getFGColor()));
			} else {
				if (d.isPatternFGDefined())
					b.append(colorTag("fgColor", d.getFGColor()));
				if (d.isPatternBGDefined())
					b.append(colorTag("bgColor", d.getBGColor()));
			}
			b.append("</patternFill></fill>");
		}
		if (d.isBorderDefined()) {
			N.E_2 e = d.getBorder();
			b.append("<border>");
			if (d.isLeftBorderDefined())
				b.append(side("left", e.m_nLeftStyle, e.m_nLeftColor));
			if (d.isRightBorderDefined())
				b.append(side("right", e.m_nRightStyle, e.m_nRightColor));
			if (d.isTopBorderDefined())
				b.append(side("top", e.m_nTopStyle, e.m_nTopColor));
			if (d.isBottomBorderDefined())
				b.append(side("bottom", e.m_nBottomStyle, e.m_nBottomColor));
			b.append("</border>");
		}
		b.append("</dxf>");
		return id(dxfs, dxfIds, b.toString());
	}

	/**
	 * A colour element: an exact RGB as ARGB hex (ML gives it its nearest palette index), else the
	 * palette index.
	 */
	private static String colorTag(String tag, N.SZ color) {
		return color.isIndexOnly() ? "<" + tag + " indexed=\"" + color.getIndex() + "\"/>"
				: "<" + tag + " rgb=\"" + String.format("%08X", color.getRGB()) + "\"/>";
	}

	/**
	 * Writes a font as a styles font (tag "font") or a text run's properties (tag "rPr", whose face
	 * is rFont). Heights are in twentieths of a point.
	 */
	public void SerializeFont(StringWriter w, N.T_2 font, String tag) {
		w.write("<" + tag + ">");
		if (font.m_bBold)
			w.write("<b/>");
		if (font.m_bItalic)
			w.write("<i/>");
		if (font.m_bStrikeout)
			w.write("<strike/>");
		if (font.m_bShadow)
			w.write("<shadow/>");
		if (font.m_bUnderline)
			w.write("<u/>");
		w.write("<sz val=\"" + num(font.m_nHeight / 20.0) + "\"/>");
		w.write(colorTag("color", font.getColor()));
		if (font.m_name != null)
			w.write("<" + (tag.equals("rPr") ? "rFont" : "name") + " val=\"" + encodeXML(font.m_name) + "\"/>");
		if (font.m_iCharSet != 0)
			w.write("<charset val=\"" + font.m_iCharSet + "\"/>");
		w.write("</" + tag + ">");
	}

	/* ---------------------------------------------------------------- shared strings */

	/**
	 * The index of a cell text in the shared strings. Equal plain texts share an entry; a rich
	 * text gets its own, one run per font with the run's font as rPr.
	 */
	private int sharedString(Y.R_2 text) {
		stringCount++;
		String s = text.toString();
		N.PI runs = text instanceof N.NI ? ((N.NI) text).m_textRuns : null;
		if (runs == null || runs.getNumFonts() == 0) {
			Integer id = (Integer) stringIds.get(s);
			if (id == null) {
				id = Integer.valueOf(strings.size());
				stringIds.put(s, id);
				strings.add("<si>" + t(s) + "</si>");
			}
			return id.intValue();
		}
		StringWriter w = new StringWriter();
		w.write("<si>");
		// text before the first run takes the default font
		if (runs.getFontPos(0) > 0)
			w.write("<r>" + t(s.substring(0, runs.getFontPos(0))) + "</r>");
		for (int i = 0; i < runs.getNumFonts(); i++) {
			int end = i + 1 < runs.getNumFonts() ? runs.getFontPos(i + 1) : s.length();
			w.write("<r>");
			SerializeFont(w, runs.getFont(i), "rPr");
			w.write(t(s.substring(runs.getFontPos(i), end)) + "</r>");
		}
		w.write("</si>");
		strings.add(w.toString());
		return strings.size() - 1;
	}

	/** a t element, keeping leading and trailing spaces */
	private static String t(String s) {
		boolean keep = s.length() > 0 && (Character.isWhitespace(s.charAt(0)) || Character.isWhitespace(s.charAt(s.length() - 1)));
		return (keep ? "<t xml:space=\"preserve\">" : "<t>") + encodeXML(s) + "</t>";
	}

	private void writeSharedStrings() throws IOException {
		StringBuilder b = new StringBuilder(HEAD).append("<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"");
		a(b, "count", stringCount);
		a(b, "uniqueCount", strings.size());
		b.append('>');
		for (int i = 0; i < strings.size(); i++)
			b.append((String) strings.get(i));
		b.append("</sst>");
		part("xl/sharedStrings.xml", CT + "sharedStrings+xml", b);
	}

	/* ---------------------------------------------------------------- helpers */

	/** the position of each entry of the table, by identity */
	private static void seed(Y.ND table, IdentityHashMap ids) {
		for (int i = 0; i < table.getSize(); i++)
			if (!ids.containsKey(table.getObject(i)))
				ids.put(table.getObject(i), Integer.valueOf(i));
	}

	/**
	 * The position of o in the table, or of the first entry equal to it; an object the table does
	 * not hold is added after the table's entries.
	 */
	private static int index(Y.ND table, ArrayList extra, IdentityHashMap ids, Object o) {
		Integer id = (Integer) ids.get(o);
		if (id == null) {
			for (int i = 0; i < table.getSize() && id == null; i++)
				if (((Y.X_2) o).equals((Y.X_2) table.getObject(i)))
					id = Integer.valueOf(i);
			if (id == null) {
				id = Integer.valueOf(table.getSize() + extra.size());
				extra.add(o);
			}
			ids.put(o, id);
		}
		return id.intValue();
	}

	private static Object entry(Y.ND table, ArrayList extra, int i) {
		return i < table.getSize() ? table.getObject(i) : extra.get(i - table.getSize());
	}

	/** the xf index of a cell, row or column format; no format is the first */
	private int formatId(Object format) {
		return format == null ? 0 : index(formatTable, formatExtra, formatIds, format);
	}

	/** the index of an XML item in a list that holds each item once */
	private static int id(ArrayList items, HashMap ids, String xml) {
		Integer id = (Integer) ids.get(xml);
		if (id == null) {
			id = Integer.valueOf(items.size());
			ids.put(xml, id);
			items.add(xml);
		}
		return id.intValue();
	}

	private void newRels() {
		rels = new StringBuilder();
		relCount = 0;
	}

	/**
	 * Adds a relationship of the given type (a name under the officeDocument relationships) to
	 * the part being written and returns its id.
	 */
	private String rel(String type, String target, boolean external) {
		String id = "rId" + (++relCount);
		rels.append("<Relationship Id=\"").append(id).append("\" Type=\"").append(REL).append(type)
				.append("\" Target=\"").append(target).append('"');
		if (external)
			rels.append(" TargetMode=\"External\"");
		rels.append("/>");
		return id;
	}

	/** writes the relationships of a part, "xl/a/b.xml" into "xl/a/_rels/b.xml.rels" */
	private void flushRels(String part) throws IOException {
		if (relCount == 0)
			return;
		int at = part.lastIndexOf('/') + 1;
		part(part.substring(0, at) + "_rels/" + part.substring(at) + ".rels", null, HEAD
				+ "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" + rels
				+ "</Relationships>");
	}

	/** writes a part in UTF-8; without a content type its extension's default applies */
	private void part(String name, String contentType, CharSequence xml) throws IOException {
		(contentType == null ? I.CreateNewEntry(name) : I.CreatePart(name, contentType)).write(xml.toString()
				.getBytes("UTF-8"));
	}

	private static void a(StringBuilder b, String name, Object value) {
		b.append(' ').append(name).append("=\"").append(value).append('"');
	}

	private static String cell(int row, int col) {
		Y.R_2 b = new Y.R_2();
		OS.formatRCNr(row, col, false, false, b);
		return b.toString();
	}

	private static String area(ZK z) {
		return area(z.getRow1(), z.getCol1(), z.getRow2(), z.getCol2());
	}

	private static String area(int row1, int col1, int row2, int col2) {
		Y.R_2 b = new Y.R_2();
		OS.formatArea(row1, col1, row2, col2, false, false, false, false, false, b);
		return b.toString();
	}

	/** a number in the shortest form: whole numbers without a decimal point */
	static String num(double d) {
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
	}

	/**
	 * Escapes text for XML content and attributes. Control characters that XML cannot hold are
	 * written as _xHHHH_, the form spreadsheet files use; null gives an empty text.
	 */
	public static String encodeXML(String s) {
		if (s == null)
			return "";
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				b.append("&amp;");
				break;
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '"':
				b.append("&quot;");
				break;
			case '\'':
				b.append("&apos;");
				break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
					b.append(String.format("_x%04X_", (int) c));
				else
					b.append(c);
			}
		}
		return b.toString();
	}
}
