/*
 * Copies spreadsheet data between the book model and Apache POI in three ways. read opens a
 * workbook with WorkbookFactory, empties the book and fills it through a Reader. write either
 * builds an HSSFWorkbook through a Builder or streams one sheet as tab separated text. recalc
 * builds a value-and-formula HSSF copy with a Builder, lets POI's evaluator compute its formula
 * cells, stores each result back and iterates circular cells when the book allows. Formula text
 * crosses sides through the book's calc engine with the locale info from fileSyntax, and
 * everything past the .xls limits is cut off on the way out.
 */
package com.selnotia.ss;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.model.InternalSheet;
import org.apache.poi.hssf.record.AutoFilterInfoRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SCLRecord;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFBorderFormatting;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFConditionalFormattingRule;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFFontFormatting;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPatternFormatting;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFSheetConditionalFormatting;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderFormatting;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.ConditionType;
import org.apache.poi.ss.usermodel.ConditionalFormatting;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FontFormatting;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Header;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.PatternFormatting;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.formula.WorkbookEvaluator;
import org.apache.poi.ss.formula.eval.ErrorEval;
import org.apache.poi.ss.formula.eval.NumericValueEval;
import org.apache.poi.ss.formula.eval.ValueEval;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.ss.util.PaneInformation;
import org.apache.poi.util.LittleEndian;

/**
 * The part of the engine that Apache POI does: reading workbooks (.xls with passwords, and
 * .xlsx), writing .xls and tab separated text, computing formulas, and the password hash of
 * protection. The book's model is copied into a POI workbook and back; formula text goes through
 * the book's calc engine (PZ) on the model side.
 */
final class PoiBridge {
	/** the largest row and column an .xls file holds */
	private static final int XLS_ROWS = 65535, XLS_COLS = 255;

	/**
	 * No instances are made; every entry point is a static method.
	 */
	private PoiBridge() {
	}

	/**
	 * The locale info used whenever formula text goes to POI (unparse, getFormula) or comes from
	 * it (parse), so both directions share one syntax.
	 */
	private static Y.E_2 fileSyntax(TI book) {
		return book.getGroup().getBasicLocaleInfo(0x20000000);
	}

	/* ---------------------------------------------------------------- reading */

	/**
	 * Reads the workbook in the stream into the (fresh) book and returns its file type: 11 for
	 * .xls, 15 for .xlsx.
	 */
	static short read(TI book, InputStream in, String password) throws IOException {
		// WorkbookFactory chooses HSSF or XSSF from the stream's content; the instanceof test
		// below maps that choice back to a file type.
		Workbook wb = WorkbookFactory.create(in, password);
		try {
			// the book is emptied only once the file has opened (a wrong password keeps it)
			book.initBook();
			new Reader(book, wb).read();
			return wb instanceof HSSFWorkbook ? (short) 11 : (short) 15;
		} finally {
			// Closed even when copying throws, because by then everything needed has been copied
			// into the book or the read has failed.
			wb.close();
		}
	}

	/**
	 * One-shot copier of a POI workbook into the book; its cache makes each distinct POI cell
	 * style one model format, however many cells, rows or columns use it.
	 */
	private static final class Reader {
		final TI book;
		final Workbook wb;
		/**
		 * Keyed by CellStyle.getIndex(), the workbook-wide style index that cell, row and column
		 * styles share.
		 */
		final HashMap<Short, ZS> formats = new HashMap<Short, ZS>();

		Reader(TI book, Workbook wb) {
			this.book = book;
			this.wb = wb;
		}

		/**
		 * All sheets are named before any is filled, because a cell formula on one sheet may refer
		 * to a later sheet by name and is parsed while its sheet is read.
		 */
		void read() {
			if (wb instanceof HSSFWorkbook) {
				HSSFPalette palette = ((HSSFWorkbook) wb).getCustomPalette();
				// Indexes 8 to 63 are the 56 palette entries an .xls file can redefine; an .xlsx
				// workbook has no such palette, so only HSSF is read here.
				for (int i = 8; i < 64; i++) {
					HSSFColor c = palette.getColor(i);
					if (c != null) {
						short[] t = c.getTriplet();
						// Packs the triplet as 0xRRGGBB: (255, 128, 0) gives 0xFF8000, which
						// Builder.build unpacks with the same shifts.
						book.getPalette().setRGB(i, t[0] << 16 | t[1] << 8 | t[2]);
					}
				}
			}
			int n = wb.getNumberOfSheets();
			// The book keeps at least one sheet even for a file without any; the loops still run
			// over the file's own count.
			book.setNumSheets(Math.max(n, 1));
			for (int s = 0; s < n; s++) {
				OH sheet = book.getSheetImpl(s);
				sheet.I(wb.getSheetName(s), false, false);
				// Very hidden is tested first and maps to 2, hidden to 1, visible to 0.
				sheet.setHiddenState((short) (wb.isSheetVeryHidden(s) ? 2 : wb.isSheetHidden(s) ? 1 : 0));
			}
			// Second pass: only now can every cross-sheet reference in a formula resolve to a
			// named sheet.
			for (int s = 0; s < n; s++)
				readSheet(wb.getSheetAt(s), book.getSheetImpl(s));
			for (Name name : wb.getAllNames()) {
				// Function (macro) names are skipped.
				if (name.isFunctionName())
					continue;
				String text = name.getNameName();
				// An .xlsx file stores built-in names with the "_xlnm." prefix; removing its six
				// characters turns "_xlnm.Print_Area" into "Print_Area", the form Builder.build
				// compares against.
				if (text.startsWith("_xlnm."))
					text = text.substring(6);
				String formula = name.getRefersToFormula();
				// A missing formula, or one holding any #REF, is replaced whole by "#REF!", so the
				// name is still defined with an error value.
				if (formula == null || formula.indexOf("#REF") >= 0)
					formula = "#REF!";
				// getSheetIndex is -1 for a workbook-wide name; sheet 0 is then passed as the
				// sheet argument, and whether the index was negative goes in a separate argument.
				int si = name.getSheetIndex();
				try {
					book.setDefinedName(text, formula, book.getSheetImpl(Math.max(si, 0)), 0, 0, !name.isHidden(), si < 0, (short) 0);
				} catch (RuntimeException e) {
					// a name the calc engine cannot read is left out
				}
			}
			JZ view = book.getHeadlessBookViewInfo();
			view.init(0, 0, 0, 0, wb.getActiveSheetIndex(), wb.getFirstVisibleTab(), 0.6, false, false, (short) 1);
		}

		/**
		 * Builds the model format for a POI style field by field, hands it to book.newFormat, and
		 * caches and returns the object that newFormat gives back rather than f.
		 */
		ZS format(CellStyle style) {
			ZS f = formats.get(style.getIndex());
			if (f != null)
				return f;
			f = new ZS();
			Font font = wb.getFontAt(style.getFontIndex());
			N.T_2 t = new N.T_2(book.getGroup());
			t.m_name = font.getFontName();
			t.m_nHeight = font.getFontHeight();
			t.m_bBold = font.getBold();
			t.m_bItalic = font.getItalic();
			t.m_bUnderline = font.getUnderline() != Font.U_NONE;
			t.m_bStrikeout = font.getStrikeout();
			t.m_iCharSet = font.getCharSet();
			// POI's automatic font colour COLOR_NORMAL becomes index 0; Builder.font turns 0 back
			// into COLOR_NORMAL, so the automatic colour survives a read and a write.
			t.setColor(new N.SZ(font.getColor() == Font.COLOR_NORMAL ? 0 : font.getColor()));
			f.m_font = t;
			short vf = style.getDataFormat();
			// A format index below 50 that the book's own table holds is taken from the book; any
			// other, such as a custom index 164, is parsed from the style's format string.
			if (vf < 50 && vf < book.m_valFormats.getSize()) {
				f.m_valueFormat = book.getValueFormat(vf);
			} else {
				Y.JS js = new Y.JS(vf, false);
				// The parser is borrowed from the group and given back in the finally block even
				// when the format string fails to parse.
				Y.VJ parser = book.getGroup().getStringParser(style.getDataFormatString());
				try {
					js.parse(book.getGroup(), parser, null, book.getGroup().getBasicLocaleInfo(0x40000000));
				} finally {
					book.getGroup().release(parser);
				}
				f.m_valueFormat = js;
			}
			f.m_validationRule = book.getValidationRule(0);
			f.m_eHAlignment = style.getAlignment().getCode();
			f.m_eVAlignment = style.getVerticalAlignment().getCode();
			f.m_bWrap = style.getWrapText();
			f.m_eOrientation = style.getRotation();
			f.m_nIndent = style.getIndention();
			f.m_bLocked = style.getLocked();
			f.m_bHidden = style.getHidden();
			f.m_nFillPattern = (byte) style.getFillPattern().getCode();
			f.m_nFGColor = new N.SZ(style.getFillForegroundColor());
			f.m_nBGColor = new N.SZ(style.getFillBackgroundColor());
			N.E_2 b = f.m_border;
			b.m_nTopStyle = (byte) style.getBorderTop().getCode();
			b.m_nBottomStyle = (byte) style.getBorderBottom().getCode();
			b.m_nLeftStyle = (byte) style.getBorderLeft().getCode();
			b.m_nRightStyle = (byte) style.getBorderRight().getCode();
			b.m_nTopColor = style.getTopBorderColor();
			b.m_nBottomColor = style.getBottomBorderColor();
			b.m_nLeftColor = style.getLeftBorderColor();
			b.m_nRightColor = style.getRightBorderColor();
			// A POI style sets every attribute, so every part of the format is marked as used.
			f.m_bUseFont = f.m_bUseFormat = f.m_bUsePattern = f.m_bUseBorder = f.m_bUseAlignmentAndWrap = f.m_bUseProtection = true;
			f = book.newFormat(f);
			formats.put(style.getIndex(), f);
			return f;
		}

		void readSheet(org.apache.poi.ss.usermodel.Sheet src, OH sheet) {
			sheet.setDefaultRowHeight(src.getDefaultRowHeight());
			// POI gives the default width in characters, the model keeps 1/256 of a character: 8
			// becomes 2048, and Builder.writeSheet divides by 256 again.
			sheet.setDefaultColumnWidth(src.getDefaultColumnWidth() * 256);
			// POI's flags say whether summaries sit below or to the right; the model's flags say
			// the opposite, hence the negations, which writeSheet undoes.
			sheet.setRowSummaryBeforeDetail(!src.getRowSumsBelow());
			sheet.setColSummaryBeforeDetail(!src.getRowSumsRight());
			int lastCol = 0;
			for (Row row : src) {
				int r = row.getRowNum();
				ZS rowFormat = row.isFormatted() ? format(row.getRowStyle()) : null;
				// A row gets explicit row info only when something differs from the defaults:
				// height, hidden, style or outline level.
				boolean custom = row.getHeight() != src.getDefaultRowHeight();
				if (custom || row.getZeroHeight() || rowFormat != null || row.getOutlineLevel() != 0)
					sheet.setRowInfo(r, r, !custom, !custom, row.getHeight(), rowFormat, row.getOutlineLevel(), false, row.getZeroHeight());
				for (Cell cell : row) {
					lastCol = Math.max(lastCol, cell.getColumnIndex());
					readCell(cell, sheet);
				}
			}
			// The two bounds together make the loop cover exactly columns 0 to 255, whatever
			// lastCol is, so no column info is read past an .xls sheet's last column.
			for (int c = 0; c <= Math.max(lastCol, 255) && c <= XLS_COLS; c++) {
				int width = src.getColumnWidth(c);
				CellStyle style = src.getColumnStyle(c);
				// getColumnWidth is in 1/256 of a character, the same unit as the default width
				// set from this file above.
				if (width != sheet.getDefaultColWidth() || src.isColumnHidden(c) || style != null || src.getColumnOutlineLevel(c) != 0)
					sheet.I(c, c, false, width, style != null ? format(style) : null, src.getColumnOutlineLevel(c), false, src.isColumnHidden(c));
			}
			for (CellRangeAddress m : src.getMergedRegions())
				sheet.mergeCellsDirect(m.getFirstRow(), m.getFirstColumn(), m.getLastRow(), m.getLastColumn(), false);
			TA print = sheet.getPrintInfo();
			PrintSetup ps = src.getPrintSetup();
			print.setLandscape(ps.getLandscape());
			print.setPaperSize(ps.getPaperSize());
			print.setScale(ps.getScale());
			print.setFitToWidth(ps.getFitWidth());
			print.setFitToHeight(ps.getFitHeight());
			print.setNumberOfCopies(ps.getCopies());
			print.setNoColor(ps.getNoColor());
			print.setLeftToRight(ps.getLeftToRight());
			print.setFirstPageNumber(ps.getPageStart());
			// POI's "use page" flag means the start number is used, so automatic numbering is its
			// inverse; writeSheet applies the same inversion.
			print.setAutoPageNumbering(!ps.getUsePage());
			print.setFitToPage(src.getFitToPage());
			print.setLeftMargin(src.getMargin(org.apache.poi.ss.usermodel.Sheet.LeftMargin));
			print.setRightMargin(src.getMargin(org.apache.poi.ss.usermodel.Sheet.RightMargin));
			print.setTopMargin(src.getMargin(org.apache.poi.ss.usermodel.Sheet.TopMargin));
			print.setBottomMargin(src.getMargin(org.apache.poi.ss.usermodel.Sheet.BottomMargin));
			print.setHeaderMargin(src.getMargin(org.apache.poi.ss.usermodel.Sheet.HeaderMargin));
			print.setFooterMargin(src.getMargin(org.apache.poi.ss.usermodel.Sheet.FooterMargin));
			Header h = src.getHeader();
			// Rejoins the three parts as "&L..&C..&R.."; setSections splits such text again on
			// writing.
			print.setFullHeaderString(sections(h.getLeft(), h.getCenter(), h.getRight()));
			Footer ft = src.getFooter();
			print.setFullFooterString(sections(ft.getLeft(), ft.getCenter(), ft.getRight()));
			print.setShowGridLines(src.isPrintGridlines());
			print.setShowRowHeadings(src.isPrintRowAndColumnHeadings());
			// POI keeps one flag for both row and column headings, so it sets both.
			print.setShowColHeadings(src.isPrintRowAndColumnHeadings());
			print.setHorizontalCentered(src.getHorizontallyCenter());
			print.setVerticalCentered(src.getVerticallyCenter());
			print.getRowBreaks().setBreaks(src.getRowBreaks());
			print.getColBreaks().setBreaks(src.getColumnBreaks());
			if (src.getProtect()) {
				sheet.setEnableProtection(true);
				if (src instanceof HSSFSheet)
					sheet.getRWSheet().setProtectionPassword(((HSSFSheet) src).getPassword() & 0xFFFF);
			}
			for (Hyperlink link : src.getHyperlinkList()) {
				int type;
				// FILE maps to 3, DOCUMENT to 0, URL, email and any other type to 1;
				// writeHyperlinks maps 0 to DOCUMENT, 1 to URL and anything else to FILE.
				switch (link.getType()) {
					case FILE: type = 3; break;
					case DOCUMENT: type = 0; break;
					default: type = 1;
				}
				sheet.addHyperlink(link.getFirstRow(), link.getFirstColumn(), link.getLastRow(), link.getLastColumn(),
					link.getAddress(), type, link.getLabel());
			}
			VH view = sheet.C(book.getHeadlessBookViewInfo());
			PaneInformation pane = src.getPaneInformation();
			// Only frozen panes are copied; a split without freezing leaves the view unchanged.
			if (pane != null && pane.isFreezePane())
				view.setPane(true, true, pane.getVerticalSplitPosition(),
					pane.getHorizontalSplitPosition(), pane.getHorizontalSplitTopRow(), pane.getVerticalSplitLeftColumn(),
					pane.getActivePaneType().ordinal());
			view.setShowGridLines(src.isDisplayGridlines());
			view.setShowZeroValues(src.isDisplayZeros());
			readValidations(src, sheet);
			readConditionalFormats(src, sheet);
			// The zoom, autofilter and drawings below are read from HSSF records only.
			if (!(src instanceof HSSFSheet))
				return;
			InternalSheet records = ((HSSFSheet) src).getSheet();
			// POI reads the zoom (SCL) as a record it does not know: numerator and denominator
			// follow its header
			Record zoom = records.findFirstRecordBySid(SCLRecord.sid);
			if (zoom != null) {
				// serialize yields the 4-byte record header (id, length) and then the body, so the
				// numerator sits at offset 4 and the denominator at 6: 3 over 2 gives a scale of
				// 150.
				byte[] b = zoom.serialize();
				view.setScaleDirect((short) (LittleEndian.getShort(b, 4) * 100 / LittleEndian.getShort(b, 6)), null);
			}
			// the autofilter's range is the sheet's built-in name _FilterDatabase
			if (records.findFirstRecordBySid(AutoFilterInfoRecord.sid) != null)
				for (Name name : wb.getNames("_FilterDatabase"))
					if (name.getSheetIndex() == wb.getSheetIndex(src))
						sheet.getDataFilter().startAutoFilter(
							area(CellRangeAddress.valueOf(name.getRefersToFormula().replaceAll(".*!", ""))));
			readShapes(((HSSFSheet) src).getDrawingPatriarch(), sheet);
		}

		/**
		 * The model's range takes row1, col1, row2, col2, while CellRangeAddress's constructor
		 * takes firstRow, lastRow, firstCol, lastCol, as range() shows.
		 */
		static ZK area(CellRangeAddress a) {
			return new ZK(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn());
		}

		/** comment notes and pictures, put on the sheet's drawing as the .xlsx reader puts them */
		static void readShapes(HSSFPatriarch patriarch, OH sheet) {
			// A sheet without a drawing has nothing to read.
			if (patriarch == null)
				return;
			for (HSSFShape shape : patriarch.getChildren()) {
				// Other shapes, such as lines or text boxes, are skipped.
				if (!(shape instanceof HSSFComment || shape instanceof HSSFPicture))
					continue;
				// offsets in 1/1024 of the column and 1/256 of the row, in the file as in the model
				ClientAnchor a = (ClientAnchor) shape.getAnchor();
				TC anchor = new TC();
				anchor.setRow1(a.getRow1());
				anchor.setCol1(a.getCol1());
				anchor.setRow2(a.getRow2());
				anchor.setCol2(a.getCol2());
				anchor.m_nC1 = (short) a.getDx1();
				anchor.m_nR1 = (short) a.getDy1();
				anchor.m_nC2 = (short) a.getDx2();
				anchor.m_nR2 = (short) a.getDy2();
				if (shape instanceof HSSFComment) {
					HSSFComment c = (HSSFComment) shape;
					// Shape type 4 is the same value writeShapes checks to recognise a note when
					// writing.
					J.C_2 note = (J.C_2) sheet.getDrawingImpl().addAutoShape((short) 4, anchor);
					note.setRow((short) c.getRow());
					note.setCol((short) c.getColumn());
					note.setAuthor(c.getAuthor());
					// Only the plain text is kept; rich text runs are dropped.
					note.setText(c.getString().getString());
				} else {
					// The picture is created with a unit rectangle and then given the cell anchor
					// built above.
					FS picture = sheet.addGRObject((short) 7, 0.0, 0.0, 1.0, 1.0);
					picture.setImage(((HSSFPicture) shape).getPictureData().getData());
					picture.getShapeImpl().setClientAnchor(anchor);
				}
			}
		}

		/** the validations, last first as the .xlsx reader adds them, with their formulas at A1 */
		static void readValidations(org.apache.poi.ss.usermodel.Sheet src, OH sheet) {
			java.util.List<? extends DataValidation> list = src.getDataValidations();
			// i-- > 0 visits size-1 down to 0; an empty list runs no iteration.
			for (int i = list.size(); i-- > 0; ) {
				DataValidation dv = list.get(i);
				DataValidationConstraint c = dv.getValidationConstraint();
				GD v = new GD(sheet);
				ZG areas = new ZG();
				for (CellRangeAddress a : dv.getRegions().getCellRangeAddresses())
					areas.add(area(a));
				v.addAreas(areas);
				v.setType(c.getValidationType());
				v.setOperator(c.getOperator());
				v.setErrorStyle(dv.getErrorStyle());
				v.setErrorBoxTitle(dv.getErrorBoxTitle());
				v.setErrorBoxText(dv.getErrorBoxText());
				v.setPromtBoxTitle(dv.getPromptBoxTitle());
				v.setPromtBoxText(dv.getPromptBoxText());
				// an explicit list is one text of its items, as in an .xlsx file
				String[] items = c.getExplicitListValues();
				// HSSF hands a plain number bound as a value, not as a formula
				DVConstraint n = c instanceof DVConstraint ? (DVConstraint) c : null;
				// When HSSF leaves formula text empty but holds a numeric bound, that value is
				// converted to text and used in its place.
				String f1 = c.getFormula1() == null && n != null && n.getValue1() != null ? QL.num(n.getValue1()) : c.getFormula1();
				String f2 = c.getFormula2() == null && n != null && n.getValue2() != null ? QL.num(n.getValue2()) : c.getFormula2();
				// An explicit list is stored as one quoted text: items Yes and No give
				// "\"Yes,No\"", which writeValidations splits on commas again.
				v.setFormula1(items != null ? "\"" + String.join(",", items) + "\"" : f1, 0, 0);
				v.setFormula2(f2, 0, 0);
				sheet.addValidation(v);
			}
		}

		/**
		 * The conditional formats of cell value and formula rules, with their formats; formulas are
		 * relative to the top left cell of the block's first range.
		 */
		static void readConditionalFormats(org.apache.poi.ss.usermodel.Sheet src, OH sheet) {
			SheetConditionalFormatting cf = src.getSheetConditionalFormatting();
			for (int i = 0; i < cf.getNumConditionalFormattings(); i++) {
				ConditionalFormatting block = cf.getConditionalFormattingAt(i);
				CellRangeAddress[] ranges = block.getFormattingRanges();
				ZK[] areas = new ZK[ranges.length];
				for (int k = 0; k < ranges.length; k++)
					areas[k] = area(ranges[k]);
				ArrayList<PB> rules = new ArrayList<PB>();
				for (int k = 0; k < block.getNumberOfRules(); k++) {
					ConditionalFormattingRule r = block.getRule(k);
					// Only cell-value and formula rules are copied; colour scales, data bars and
					// other rule kinds are skipped.
					if (r.getConditionType() != ConditionType.CELL_VALUE_IS && r.getConditionType() != ConditionType.FORMULA)
						continue;
					PB p = new PB(sheet);
					// ConditionType ids are 1 for a cell-value rule and 2 for a formula rule, the
					// two values writeConditionalFormats tests.
					p.setType((short) r.getConditionType().id);
					p.setOperator(r.getComparisonOperation());
					p.setFormula1(r.getFormula1(), areas[0].getRow1(), areas[0].getCol1());
					p.setFormula2(r.getFormula2(), areas[0].getRow1(), areas[0].getCol1());
					readFormat(r, p);
					rules.add(p);
				}
				// A block whose rules were all skipped adds nothing.
				if (!rules.isEmpty())
					sheet.setConditionalFormats(rules.toArray(new PB[rules.size()]), areas);
			}
		}

		/** a rule's font, fill and borders; a solid fill's colour is its background, as in a dxf */
		static void readFormat(ConditionalFormattingRule r, AD d) {
			FontFormatting f = r.getFontFormatting();
			if (f != null) {
				d.setIsFontDefined(true);
				// The font style counts as defined only when bold or italic is on; a font
				// formatting with neither leaves it undefined.
				d.setIsFontStyleDefined(f.isBold() || f.isItalic());
				if (f.isBold())
					d.setIsFontBold(true);
				if (f.isItalic())
					d.setIsFontItalic(true);
				d.setIsFontUnderlineDefined(f.getUnderlineType() != Font.U_NONE);
				d.setFontUnderline(f.getUnderlineType());
				d.setIsFontStrikeoutDefined(f.isStruckout());
				d.setIsFontStrikeout(f.isStruckout());
				// Only a non-negative colour index counts as a defined font colour.
				d.setIsFontColorDefined(f.getFontColorIndex() >= 0);
				d.setFontColor(f.getFontColorIndex());
			}
			PatternFormatting p = r.getPatternFormatting();
			if (p != null) {
				// A solid fill keeps its colour in the background field, so for a solid red rule
				// the model's foreground gets that red and its background is marked undefined;
				// writeFormat puts it back into the background.
				boolean solid = p.getFillPattern() == PatternFormatting.SOLID_FOREGROUND;
				d.setIsPatternDefined(true);
				d.setIsFillPatternDefined(true);
				d.setFillPattern((byte) p.getFillPattern());
				d.setIsPatternFGDefined(true);
				d.setFGColor(new N.SZ(solid ? p.getFillBackgroundColor() : p.getFillForegroundColor()));
				d.setIsPatternBGDefined(!solid);
				d.setBGColor(new N.SZ(p.getFillBackgroundColor()));
			}
			BorderFormatting b = r.getBorderFormatting();
			if (b != null) {
				d.setIsBorderDefined(true);
				// A side counts as defined only when its style is not NONE.
				d.setIsLeftBorderDefined(b.getBorderLeft() != BorderStyle.NONE);
				d.setIsTopBorderDefined(b.getBorderTop() != BorderStyle.NONE);
				d.setIsRightBorderDefined(b.getBorderRight() != BorderStyle.NONE);
				d.setIsBottomBorderDefined(b.getBorderBottom() != BorderStyle.NONE);
				d.getBorder().set(b.getBorderLeft().getCode(), b.getBorderTop().getCode(), b.getBorderRight().getCode(),
					b.getBorderBottom().getCode(), (short) 0, b.getLeftBorderColor(), b.getTopBorderColor(),
					b.getRightBorderColor(), b.getBottomBorderColor(), 0, false, false);
			}
		}

		/**
		 * Empty or null parts are left out: left "Page" and right "Date" give "&LPage&RDate", and
		 * three empty parts give "".
		 */
		static String sections(String left, String center, String right) {
			StringBuilder b = new StringBuilder();
			if (left != null && left.length() > 0)
				b.append("&L").append(left);
			if (center != null && center.length() > 0)
				b.append("&C").append(center);
			if (right != null && right.length() > 0)
				b.append("&R").append(right);
			return b.toString();
		}

		void readCell(Cell cell, OH sheet) {
			int r = cell.getRowIndex(), c = cell.getColumnIndex();
			CellType type = cell.getCellType();
			BC bc;
			if (type == CellType.FORMULA) {
				// A formula cell is created as a calc cell; if parsing fails below, the cell still
				// gets the cached value.
				bc = sheet.newCalcCell(r, c, false, true, false);
				try {
					bc.setFormula(book.getCalcEngine().parse(cell.getCellFormula(), book, sheet, r, c, 0x3000, null, fileSyntax(book)));
				} catch (RuntimeException e) {
					// a formula the calc engine cannot read leaves its last value
				}
				// The cached result type, not FORMULA, chooses the value branch, so a formula cell
				// shows its last computed result.
				type = cell.getCachedFormulaResultType();
			} else {
				bc = sheet.newCell(r, c, false, true, false);
			}
			switch (type) {
				case NUMERIC:
					bc.setValue(cell.getNumericCellValue());
					break;
				case STRING:
					bc.setValue(new Y.R_2(cell.getStringCellValue()));
					break;
				case BOOLEAN:
					bc.setValue(cell.getBooleanCellValue());
					break;
				case ERROR:
					bc.setExcelError(cell.getErrorCellValue());
					break;
				// Blank cells get no value but still receive their format below.
				default:
					break;
			}
			// Every cell, blank ones included, gets the format of its POI style, shared through
			// the cache.
			bc.setFormat(format(cell.getCellStyle()));
		}
	}

	/* ---------------------------------------------------------------- writing */

	/**
	 * Writes the book as .xls (file type 11, with the options' password as encryption), or the
	 * sheet as tab separated text: 3 and 6 in the options' code page, 15 and 16 as Unicode;
	 * 3 and 15 write formulas, 6 and 16 the values only.
	 */
	static void write(TI book, OH sheet, OutputStream out, AL options) throws IOException {
		// Recalculates first, so the values cached in an .xls file or shown in text are current.
		if (book.isAutoRecalc())
			book.checkRecalc();
		switch (options.getFileType()) {
			case 11: {
				HSSFWorkbook wb = new Builder(book, true).build();
				String password = options.getOpenPassword();
				try {
					// Biff8EncryptionKey keeps the password per thread, and HSSFWorkbook.write
					// encrypts while one is set; the finally block clears it so later writes on
					// this thread are not encrypted with it.
					if (password != null)
						Biff8EncryptionKey.setCurrentUserPassword(password);
					wb.write(out);
				} finally {
					if (password != null)
						Biff8EncryptionKey.setCurrentUserPassword(null);
					wb.close();
				}
				break;
			}
			case 3:
			case 6:
				// A positive code page selects a "windows-" charset, 1252 giving "windows-1252";
				// otherwise the JVM's default charset is used, and an unknown name makes
				// Charset.forName throw.
				writeText(sheet, out, options.codePage > 0 ? Charset.forName("windows-" + options.codePage) : Charset.defaultCharset(),
					options.getFileType() == 3);
				break;
			case 15:
			case 16:
				// FF FE is the little-endian byte order mark, written by hand because the UTF-16LE
				// charset writes none.
				out.write(0xFF);
				out.write(0xFE);
				writeText(sheet, out, Charset.forName("UTF-16LE"), options.getFileType() == 15);
				break;
			default:
				// Any other file type is rejected with an exception.
				throw new Y.MC();
		}
	}

	/**
	 * Writes the rectangle from A1 to the sheet's last row and column, one line per row ending in
	 * CR LF.
	 */
	private static void writeText(OH sheet, OutputStream out, Charset charset, boolean formulas) throws IOException {
		Writer w = new OutputStreamWriter(out, charset);
		int lastRow = sheet.getLastRow(), lastCol = sheet.getLastCol();
		Y.E_2 info = sheet.m_book.getGroup().getBasicLocaleInfo();
		for (int r = 0; r <= lastRow; r++) {
			for (int c = 0; c <= lastCol; c++) {
				// The tab goes before each column after the first even for empty cells, so columns
				// stay aligned: a row with "a" in A and "c" in C gives "a\t\tc".
				if (c > 0)
					w.write('\t');
				BC cell = sheet.getCell(r, c);
				if (cell == null)
					continue;
				if (formulas && cell.isFormula())
					w.write("=" + sheet.getFormula(r, c, info));
				else
					w.write(sheet.getFormattedText(r, c));
			}
			w.write("\r\n");
		}
		// Flushed but not closed, so the caller's stream stays open while the writer's buffered
		// characters still reach it.
		w.flush();
	}

	/**
	 * Builds a fresh HSSFWorkbook from the book; with styles false it holds only names, values and
	 * formulas, which is what recalc needs.
	 */
	private static final class Builder {
		final TI book;
		final boolean styles;
		final HSSFWorkbook wb = new HSSFWorkbook();
		/**
		 * Identity maps: one model format or font object gets exactly one POI style or font, even
		 * if another object compares equal to it.
		 */
		final IdentityHashMap<ZS, CellStyle> cellStyles = new IdentityHashMap<ZS, CellStyle>();
		final IdentityHashMap<N.T_2, Font> fonts = new IdentityHashMap<N.T_2, Font>();

		Builder(TI book, boolean styles) {
			this.book = book;
			this.styles = styles;
		}

		/**
		 * Order: palette, sheets, names, cells and layout, then the active and first tab.
		 */
		HSSFWorkbook build() {
			if (styles) {
				HSSFPalette palette = wb.getCustomPalette();
				for (int i = 8; i < 64; i++) {
					int rgb = book.getPalette().getRGB(i);
					// Each byte cast keeps the low 8 bits of the shift: 0xFF8000 gives 0xFF, 0x80
					// and 0x00.
					palette.setColorAtIndex((short) i, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb);
				}
			}
			// Every sheet exists before names and cells are written, so formulas can refer to any
			// sheet by name.
			for (int s = 0; s < book.getSheetCount(); s++)
				wb.createSheet(book.getSheetImpl(s).getName());
			// names first, so the formulas of the cells can use them
			Y.E_2 info = fileSyntax(book);
			// print titles first: once a print area is set, POI fails to add the second part of a
			// sheet's titles (rows after columns)
			for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < book.getDefinedNameCount(); i++) {
				QD d = book.getDefinedName(i);
				// Pass 0 lets through only Print_Titles, pass 1 only the other names; names
				// without a formula are skipped on both passes.
				if (d.getFormula() == null || d.getName().equalsIgnoreCase("Print_Titles") != (pass == 0))
					continue;
				// an autofilter's _FilterDatabase is written with the autofilter (see writeSheet)
				if (d.getName().equalsIgnoreCase("_FilterDatabase") && d.m_sheet != null
						&& d.m_sheet.getDataFilter().getAutoFilterCount() > 0)
					continue;
				// Names are unparsed at row 0, column 0 of their own sheet.
				String formula = book.getCalcEngine().unparse(d.getFormula(), book, d.m_sheet, 0, 0, info).toString();
				try {
					if (d.getName().equalsIgnoreCase("Print_Area") && d.m_sheet != null) {
						// Each part loses its sheet prefix, because setPrintArea gets the sheet
						// index separately: "Sheet1!$A$1:$C$9,Sheet1!$E$1:$F$9" becomes
						// "$A$1:$C$9,$E$1:$F$9".
						wb.setPrintArea(d.m_sheet.E, formula.replaceAll("[^,!]*!", ""));
					} else if (d.getName().equalsIgnoreCase("Print_Titles") && d.m_sheet != null) {
						// "Sheet1!$A:$B,Sheet1!$1:$2" sets columns A:B to repeat and then rows
						// 1:2, since only a full column range counts as columns.
						for (String part : formula.split(",")) {
							CellRangeAddress a = CellRangeAddress.valueOf(part.substring(part.indexOf('!') + 1));
							if (a.isFullColumnRange())
								wb.getSheetAt(d.m_sheet.E).setRepeatingColumns(a);
							else
								wb.getSheetAt(d.m_sheet.E).setRepeatingRows(a);
						}
					} else {
						Name name = wb.createName();
						if (d.m_sheet != null)
							name.setSheetIndex(d.m_sheet.E);
						name.setNameName(d.getName());
						name.setRefersToFormula(formula);
					}
				} catch (RuntimeException e) {
					// a name POI does not accept stays out of the file
				}
			}
			// Cells are written after names so their formulas can use them.
			for (int s = 0; s < book.getSheetCount(); s++)
				writeSheet(book.getSheetImpl(s), wb.getSheetAt(s));
			if (styles && book.getSheetCount() > 0) {
				JZ view = book.getHeadlessBookViewInfo();
				wb.setActiveSheet(view.getActiveSheet().E);
				// The first visible tab is clamped to the last sheet: 5 in a book of 3 sheets
				// gives 2.
				wb.setFirstVisibleTab(Math.min(view.getFirstTab(), book.getSheetCount() - 1));
			}
			return wb;
		}

		/**
		 * The model keeps the height in the unit read from getFontHeight, so passing it to
		 * setFontHeight restores the same size.
		 */
		Font font(N.T_2 t) {
			Font f = fonts.get(t);
			if (f == null) {
				f = wb.createFont();
				f.setFontName(t.m_name);
				f.setFontHeight((short) t.m_nHeight);
				f.setBold(t.m_bBold);
				f.setItalic(t.m_bItalic);
				f.setUnderline(t.m_bUnderline ? Font.U_SINGLE : Font.U_NONE);
				f.setStrikeout(t.m_bStrikeout);
				f.setCharSet(t.m_iCharSet);
				int color = t.getColor().getIndex();
				// Index 0 goes back to COLOR_NORMAL, undoing the mapping in Reader.format.
				f.setColor(color == 0 ? Font.COLOR_NORMAL : (short) color);
				fonts.put(t, f);
			}
			return f;
		}

		CellStyle style(ZS f) {
			CellStyle s = cellStyles.get(f);
			if (s == null) {
				s = wb.createCellStyle();
				s.setFont(font(f.m_font));
				Y.R_2 code = new Y.R_2();
				// The value format is turned back into format code text with the same locale info
				// used to parse it on reading.
				f.m_valueFormat.unparse(book.getGroup(), book.getGroup().getBasicLocaleInfo(0x40000000), code);
				// getFormat returns the index of a code already in the workbook's table and adds
				// the code otherwise.
				s.setDataFormat(wb.createDataFormat().getFormat(code.toString()));
				s.setAlignment(HorizontalAlignment.forInt(f.m_eHAlignment));
				s.setVerticalAlignment(VerticalAlignment.forInt(f.m_eVAlignment));
				s.setWrapText(f.m_bWrap);
				s.setRotation(f.m_eOrientation);
				s.setIndention((short) f.m_nIndent);
				s.setLocked(f.m_bLocked);
				s.setHidden(f.m_bHidden);
				s.setFillPattern(FillPatternType.forInt(f.m_nFillPattern));
				s.setFillForegroundColor((short) f.m_nFGColor.getIndex());
				s.setFillBackgroundColor((short) f.m_nBGColor.getIndex());
				N.E_2 b = f.m_border;
				// BorderStyle.valueOf turns back the codes that Reader.format took with getCode.
				s.setBorderTop(BorderStyle.valueOf(b.m_nTopStyle));
				s.setBorderBottom(BorderStyle.valueOf(b.m_nBottomStyle));
				s.setBorderLeft(BorderStyle.valueOf(b.m_nLeftStyle));
				s.setBorderRight(BorderStyle.valueOf(b.m_nRightStyle));
				s.setTopBorderColor((short) b.m_nTopColor);
				s.setBottomBorderColor((short) b.m_nBottomColor);
				s.setLeftBorderColor((short) b.m_nLeftColor);
				s.setRightBorderColor((short) b.m_nRightColor);
				cellStyles.put(f, s);
			}
			return s;
		}

		void writeSheet(OH sheet, HSSFSheet dst) {
			Y.E_2 info = fileSyntax(book);
			// Rows past 65535 are dropped.
			int lastRow = Math.min(sheet.getRow2(), XLS_ROWS);
			for (int r = 0; r <= lastRow; r++) {
				FG row = sheet.getRow(r);
				if (row == null)
					continue;
				Row prow = dst.createRow(r);
				// Cells past column 255 are dropped.
				for (int c = 0; c < row.getColCount() && c <= XLS_COLS; c++) {
					BC cell = row.m_cells[c];
					if (cell == null)
						continue;
					Cell pcell = prow.createCell(c);
					if (cell.isFormula()) {
						try {
							// The formula is set before the value: on a formula cell POI's
							// setCellValue stores the cached result and keeps the formula. If the
							// formula is refused, the cell holds only the value.
							pcell.setCellFormula(sheet.getFormula(r, c, info));
						} catch (RuntimeException e) {
							// a formula POI cannot read is written as its last value
						}
					}
					if (cell.isNumber())
						pcell.setCellValue(cell.getNumber());
					else if (cell.isText())
						pcell.setCellValue(cell.m_text.toString());
					else if (cell.isLogical())
						pcell.setCellValue(cell.getLogical());
					else if (cell.isError())
						pcell.setCellErrorValue((byte) cell.getExcelError());
					// Without styles every cell keeps POI's default style.
					if (styles)
						pcell.setCellStyle(style(cell.getFormat()));
				}
			}
			// Everything below is layout and is skipped in the form built for recalc.
			if (!styles)
				return;
			dst.setDefaultRowHeight((short) sheet.getDefaultRowHeight());
			// Back to whole characters with integer division: 2304 gives 9.
			dst.setDefaultColumnWidth(sheet.getDefaultColWidth() / 256);
			// Each run covers a span of rows with one size, format, level and hidden flag; runs
			// matching all defaults are skipped.
			for (YA info2 : sheet.m_rowInfo.runs) {
				if (info2.getSize() == sheet.getDefaultRowHeight() && !info2.isHidden() && info2.getFormat() == null
						&& info2.getLevel() == 0)
					continue;
				for (int r = info2.C; r <= Math.min(info2.B, XLS_ROWS); r++) {
					// A row created above for its cells is reused; otherwise it is created so its
					// height and style can be set.
					Row prow = dst.getRow(r) != null ? dst.getRow(r) : dst.createRow(r);
					prow.setHeight((short) info2.getSize());
					prow.setZeroHeight(info2.isHidden());
					if (info2.getFormat() != null)
						prow.setRowStyle(style(info2.getFormat()));
				}
				// groupRow is called once per outline level, so a level 2 run is grouped twice and
				// nests; runs starting past the limit are not grouped.
				for (int l = 0; l < info2.getLevel() && info2.C <= XLS_ROWS; l++)
					dst.groupRow(info2.C, Math.min(info2.B, XLS_ROWS));
			}
			for (YA info2 : sheet.m_colInfo.runs) {
				if (info2.getSize() == sheet.getDefaultColWidth() && !info2.isHidden() && info2.getFormat() == null
						&& info2.getLevel() == 0)
					continue;
				for (int c = info2.C; c <= Math.min(info2.B, XLS_COLS); c++) {
					// Width is capped at 255 characters (65280 units), the largest POI accepts for
					// a column.
					dst.setColumnWidth(c, Math.min(info2.getSize(), 255 * 256));
					dst.setColumnHidden(c, info2.isHidden());
					if (info2.getFormat() != null)
						dst.setDefaultColumnStyle(c, style(info2.getFormat()));
				}
				for (int l = 0; l < info2.getLevel() && info2.C <= XLS_COLS; l++)
					dst.groupColumn(info2.C, Math.min(info2.B, XLS_COLS));
			}
			// Inverse of Reader.readSheet's negation.
			dst.setRowSumsBelow(!sheet.m_rowInfo.B);
			dst.setRowSumsRight(!sheet.m_colInfo.B);
			ZG merged = sheet.getMergedAreas();
			for (int i = 0; i < merged.getAreaCount(); i++) {
				ZK a = merged.getArea(i);
				// A merge reaching past the .xls limits is dropped whole rather than cut.
				if (a.getRow2() <= XLS_ROWS && a.getCol2() <= XLS_COLS)
					dst.addMergedRegion(new CellRangeAddress(a.getRow1(), a.getRow2(), a.getCol1(), a.getCol2()));
			}
			TA print = sheet.getPrintInfo();
			PrintSetup ps = dst.getPrintSetup();
			ps.setLandscape(print.isLandscape());
			ps.setPaperSize(print.getPaperSize());
			ps.setScale((short) print.getScale());
			ps.setFitWidth((short) print.getFitWidth());
			ps.setFitHeight((short) print.getFitHeight());
			ps.setCopies((short) print.getNumCopies());
			ps.setNoColor(print.isNoColor());
			ps.setLeftToRight(print.isLeftToRight());
			ps.setPageStart((short) print.getStartPageNumber());
			ps.setUsePage(!print.isAutoPageNumbering());
			dst.setFitToPage(print.isFitToPage());
			dst.setMargin(org.apache.poi.ss.usermodel.Sheet.LeftMargin, print.getLeftMargin());
			dst.setMargin(org.apache.poi.ss.usermodel.Sheet.RightMargin, print.getRightMargin());
			dst.setMargin(org.apache.poi.ss.usermodel.Sheet.TopMargin, print.getTopMargin());
			dst.setMargin(org.apache.poi.ss.usermodel.Sheet.BottomMargin, print.getBottomMargin());
			dst.setMargin(org.apache.poi.ss.usermodel.Sheet.HeaderMargin, print.getHeaderMargin());
			dst.setMargin(org.apache.poi.ss.usermodel.Sheet.FooterMargin, print.getFooterMargin());
			setSections(dst.getHeader(), print.getHeader());
			setSections(dst.getFooter(), print.getFooter());
			dst.setPrintGridlines(print.isShowGridLines());
			dst.setPrintRowAndColumnHeadings(print.isShowRowHeading());
			dst.setHorizontallyCenter(print.isHCenter());
			dst.setVerticallyCenter(print.isVCenter());
			for (int r : print.getRowBreaks().getBreaks())
				if (r <= XLS_ROWS)
					dst.setRowBreak(r);
			for (int c : print.getColBreaks().getBreaks())
				if (c <= XLS_COLS)
					dst.setColumnBreak(c);
			if (sheet.isProtected()) {
				// Protection is set with an empty password, then the record's hash is overwritten
				// with the model's stored hash, so the file gets the sheet's own password without
				// its plain text.
				dst.protectSheet("");
				dst.getSheet().getProtectionBlock().getPasswordRecord().setPassword(sheet.getPasswordHash());
			}
			VH view = sheet.C(book.getHeadlessBookViewInfo());
			if (view.isFrozenPanes())
				dst.createFreezePane(view.getSplitX(), view.getSplitY(), view.getLeftColInRightPane(), view.getTopRowInLowerPane());
			dst.setDisplayGridlines(view.isShowGridLines());
			dst.setDisplayZeros(view.isShowZeroValues());
			dst.setSelected(view.isSheetSelected());
			// A zoom is written only when set and other than 100.
			if (view.getScale() > 0 && view.getScale() != 100)
				dst.setZoom(view.getScale());
			if (sheet.getDataFilter().getAutoFilterCount() > 0)
				dst.setAutoFilter(range(sheet.getDataFilter().Z()));
			// Hyperlinks, shapes, validations and conditional formats come last, after cells and
			// layout.
			writeHyperlinks(sheet, dst);
			writeShapes(sheet, dst);
			writeValidations(sheet, dst);
			writeConditionalFormats(sheet, dst);
		}

		/** a range of the model cut to the rows and columns of an .xls file */
		static CellRangeAddress range(ZK a) {
			// Each bound is clamped on its own: A65000:A70000 becomes rows 64999 to 65535, and a
			// range wholly past the limit collapses onto the last row or column instead of being
			// dropped.
			return new CellRangeAddress(Math.min(a.getRow1(), XLS_ROWS), Math.min(a.getRow2(), XLS_ROWS),
				Math.min(a.getCol1(), XLS_COLS), Math.min(a.getCol2(), XLS_COLS));
		}

		/**
		 * The hyperlinks, each set on its first cell and then stretched over its range; the tip goes
		 * into the link's label, the one text HSSF keeps beside the target.
		 */
		void writeHyperlinks(OH sheet, HSSFSheet dst) {
			// The lookup is bounded by the .xls limits and may return null, which the loop
			// condition handles.
			R.G_2 links = sheet.getHyperlinks(0, 0, XLS_ROWS, XLS_COLS);
			for (int i = 0; links != null && i < links.getHyperlinkCount(); i++) {
				R.E_2 link = links.getHyperlink(i);
				// type 0 points into the book, 1 to a URL, the others to files
				Hyperlink h = wb.getCreationHelper().createHyperlink(link.getType() == 0 ? HyperlinkType.DOCUMENT
					: link.getType() == 1 ? HyperlinkType.URL : HyperlinkType.FILE);
				h.setAddress(link.getPath());
				// CellUtil creates the row and cell if missing; setHyperlink fixes the link's
				// first row and column at that cell before its last row and column are stretched.
				CellUtil.getCell(CellUtil.getRow(link.getRow1(), dst), link.getCol1()).setHyperlink(h);
				h.setLastRow(Math.min(link.getRow2(), XLS_ROWS));
				h.setLastColumn(Math.min(link.getCol2(), XLS_COLS));
				// A link without a name gets an empty label.
				h.setLabel(link.getName() != null ? link.getName() : "");
			}
		}

		/**
		 * Comment notes and pictures at their anchors, whose offsets are in 1/1024 of the column and
		 * 1/256 of the row in the model as in the file. A picture of a type or place an .xls file
		 * cannot hold stays out of it.
		 */
		void writeShapes(OH sheet, HSSFSheet dst) {
			// hasDrawing is part of the loop condition, so a sheet without a drawing runs no
			// iteration.
			for (int i = 0; sheet.hasDrawing() && i < sheet.getDrawingImpl().getShapeCount(); i++) {
				J.DB shape = sheet.getDrawingImpl().getShapeImpl(i);
				// A note is recognised by its class and the shape type 4 that Reader.readShapes
				// gives notes.
				boolean note = shape instanceof J.C_2 && shape.m_eShape == 4;
				if (!note && !(shape instanceof J.JC))
					continue;
				TC a = (TC) shape.getClientAnchorReadOnly();
				try {
					// HSSFClientAnchor takes the four offsets first, then column and row of each
					// corner, hence the reordering of the model's fields.
					HSSFClientAnchor anchor = new HSSFClientAnchor(a.m_nC1, a.m_nR1, a.m_nC2, a.m_nR2, (short) a.getCol1(),
						a.getRow1(), (short) a.getCol2(), a.getRow2());
					if (note) {
						HSSFComment c = dst.createDrawingPatriarch().createCellComment(anchor);
						c.setString(new HSSFRichTextString(shape.getText()));
						c.setAuthor(((J.C_2) shape).getAuthor());
						// Ties the note to its cell.
						c.setAddress(((J.C_2) shape).getRow(), ((J.C_2) shape).getCol());
					} else {
						byte[] data = ((J.JC) shape).getImage();
						// addPicture returns the picture's index in the workbook, which
						// createPicture takes.
						dst.createDrawingPatriarch().createPicture(anchor, wb.addPicture(data, A.I_2.getFormat(data, 0)));
					}
				} catch (IOException | RuntimeException e) {
					// left out of the file
				}
			}
		}

		/** the validations, last first as the .xlsx writer puts them, with their formulas at A1 */
		void writeValidations(OH sheet, HSSFSheet dst) {
			// i-- > 0 visits the last validation first and the first one last.
			for (int i = sheet.getValidationCount(); i-- > 0; ) {
				GD v = sheet.getValidation(i);
				String f1 = v.getFormula1(0, 0), f2 = v.getFormula2(0, 0);
				// The "=" prefix makes DVConstraint treat the text as a formula instead of a
				// literal value for the date, time and numeric constraints; list and custom
				// constraints take f1 as it is.
				String e1 = f1 != null ? "=" + f1 : null, e2 = f2 != null ? "=" + f2 : null;
				DVConstraint c;
				// the types: any, whole, decimal, list, date, time, text length, custom
				switch (v.getType()) {
					case 3:
						// Undoes Reader.readValidations: "\"Yes,No\"" has its quotes removed and
						// is split into Yes and No.
						c = f1.startsWith("\"")
							? DVConstraint.createExplicitListConstraint(f1.substring(1, f1.length() - 1).split(","))
							: DVConstraint.createFormulaListConstraint(f1);
						break;
					case 4: c = DVConstraint.createDateConstraint(v.getOperator(), e1, e2, null); break;
					case 5: c = DVConstraint.createTimeConstraint(v.getOperator(), e1, e2); break;
					case 7: c = DVConstraint.createCustomFormulaConstraint(f1); break;
					// The remaining types 0, 1, 2 and 6 share POI's numbering of validation types,
					// so getType goes in unchanged.
					default: c = DVConstraint.createNumericConstraint(v.getType(), v.getOperator(), e1, e2);
				}
				CellRangeAddressList regions = new CellRangeAddressList();
				for (int k = 0; k < v.getAreaCount(); k++)
					regions.addCellRangeAddress(range(v.getRange(k)));
				HSSFDataValidation dv = new HSSFDataValidation(regions, c);
				dv.setErrorStyle(v.getErrorStyle());
				dv.createErrorBox(v.getErrorBoxTitle(), v.getErrorBoxText());
				dv.createPromptBox(v.getPromtBoxTitle(), v.getPromtBoxText());
				dst.addValidationData(dv);
			}
		}

		/**
		 * The conditional formats of cell value and formula rules, the first three of a block (an .xls
		 * range holds three), with their formats; formulas at the top left cell of the first range.
		 */
		void writeConditionalFormats(OH sheet, HSSFSheet dst) {
			HSSFSheetConditionalFormatting cf = dst.getSheetConditionalFormatting();
			for (int i = 0; i < sheet.getConditionalFormatInfoCount(); i++) {
				WB block = sheet.getConditionalFormatInfo(i);
				CellRangeAddress[] ranges = new CellRangeAddress[block.ranges.length];
				for (int k = 0; k < ranges.length; k++)
					ranges[k] = range(block.ranges[k]);
				// Formulas are given relative to the top left cell of the first range as the model
				// holds it, before clamping.
				int row = block.ranges[0].getRow1(), col = block.ranges[0].getCol1();
				ArrayList<HSSFConditionalFormattingRule> rules = new ArrayList<HSSFConditionalFormattingRule>();
				// Skipped rule types do not count toward the three, since only added rules are
				// counted.
				for (int k = 0; k < block.getConditionalFormatCount() && rules.size() < 3; k++) {
					PB p = block.getConditionalFormat(k);
					// Type 1 is a cell-value rule with an operator and two formulas, type 2 a
					// formula rule; others are skipped.
					if (p.getType() == 1)
						rules.add(cf.createConditionalFormattingRule((byte) p.getOperator(), p.getFormula1(row, col),
							p.getFormula2(row, col)));
					else if (p.getType() == 2)
						rules.add(cf.createConditionalFormattingRule(p.getFormula1(row, col)));
					else
						continue;
					// Formats the rule just added; the continue above keeps skipped types from
					// reaching this line.
					writeFormat(p, rules.get(rules.size() - 1));
				}
				if (!rules.isEmpty())
					cf.addConditionalFormatting(ranges, rules.toArray(new HSSFConditionalFormattingRule[rules.size()]));
			}
		}

		/** a rule's font, fill and borders; a solid fill's colour is its background, as in a dxf */
		static void writeFormat(AD d, HSSFConditionalFormattingRule r) {
			if (d.isFontDefined()) {
				HSSFFontFormatting f = r.createFontFormatting();
				// setFontStyle takes italic first and bold second; each is on only when both
				// defined and set.
				if (d.isFontStyleDefined())
					f.setFontStyle(d.isFontItalicDefined() && d.isFontItalic(), d.isFontBoldDefined() && d.isFontBold());
				if (d.isFontUnderlineDefined())
					f.setUnderlineType(d.getFontUnderline());
				if (d.isFontStrikeoutDefined())
					f.setStrikeout(d.isFontStrikeout());
				if (d.isFontColorDefined())
					f.setFontColorIndex((short) d.getFontColor());
			}
			if (d.isPatternDefined()) {
				HSSFPatternFormatting p = r.createPatternFormatting();
				// Mirror of Reader.readFormat: for a solid fill the model's foreground colour goes
				// into the background field and the model's background is not written.
				boolean solid = d.getFillPattern() == PatternFormatting.SOLID_FOREGROUND;
				p.setFillPattern(d.getFillPattern());
				if (d.isPatternFGDefined() && solid)
					p.setFillBackgroundColor((short) d.getFGColor().getIndex());
				else if (d.isPatternFGDefined())
					p.setFillForegroundColor((short) d.getFGColor().getIndex());
				if (d.isPatternBGDefined() && !solid)
					p.setFillBackgroundColor((short) d.getBGColor().getIndex());
			}
			if (d.isBorderDefined()) {
				HSSFBorderFormatting b = r.createBorderFormatting();
				N.E_2 e = d.getBorder();
				// Only defined sides get a style and colour; the others keep POI's default.
				if (d.isLeftBorderDefined()) {
					b.setBorderLeft(BorderStyle.valueOf(e.m_nLeftStyle));
					b.setLeftBorderColor((short) e.m_nLeftColor);
				}
				if (d.isTopBorderDefined()) {
					b.setBorderTop(BorderStyle.valueOf(e.m_nTopStyle));
					b.setTopBorderColor((short) e.m_nTopColor);
				}
				if (d.isRightBorderDefined()) {
					b.setBorderRight(BorderStyle.valueOf(e.m_nRightStyle));
					b.setRightBorderColor((short) e.m_nRightColor);
				}
				if (d.isBottomBorderDefined()) {
					b.setBorderBottom(BorderStyle.valueOf(e.m_nBottomStyle));
					b.setBottomBorderColor((short) e.m_nBottomColor);
				}
			}
		}

		/** puts "&L..&C..&R.." sections (a text without codes is centred) into a header or footer */
		static void setSections(org.apache.poi.ss.usermodel.HeaderFooter hf, String text) {
			if (text == null || text.length() == 0)
				return;
			// Text that starts with no section code goes wholly into the centre: "Page 1" sets the
			// centre to "Page 1".
			if (!text.startsWith("&L") && !text.startsWith("&C") && !text.startsWith("&R")) {
				hf.setCenter(text);
				return;
			}
			// The lookahead split keeps each code at the start of its part: "&LA&CB&RC" gives
			// "&LA", "&CB" and "&RC"; a part whose second character is not L, C or R is ignored.
			String[] parts = text.split("(?=&[LCR])");
			for (String p : parts) {
				if (p.length() < 2)
					continue;
				switch (p.charAt(1)) {
					case 'L': hf.setLeft(p.substring(2)); break;
					case 'C': hf.setCenter(p.substring(2)); break;
					case 'R': hf.setRight(p.substring(2)); break;
				}
			}
		}
	}

	/* ---------------------------------------------------------------- computing */

	/**
	 * Computes every formula of the book with POI's evaluator on a copy of the values and formulas,
	 * and keeps each result in its cell. A formula POI cannot read gives #NAME?, one it cannot
	 * compute #VALUE!. With iteration on, the cells of circular references are iterated (see
	 * iterate).
	 */
	static void recalc(TI book) {
		// A first scan stops at the first formula cell and returns early when the book has none,
		// so no workbook is built for nothing.
		boolean any = false;
		for (int s = 0; s < book.getSheetCount() && !any; s++) {
			OH sheet = book.getSheetImpl(s);
			for (int r = sheet.getRow2(); r >= 0 && !any; r--) {
				FG row = sheet.getRow(r);
				for (int c = 0; row != null && c < row.getColCount() && !any; c++)
					any = row.m_cells[c] != null && row.m_cells[c].isFormula();
			}
		}
		if (!any)
			return;
		// The Builder without styles gives sheets, names, values and formulas, all the evaluator
		// reads.
		HSSFWorkbook wb = new Builder(book, false).build();
		try {
			FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			ArrayList<Cell> cycle = new ArrayList<Cell>();
			ArrayList<BC> cycleCells = new ArrayList<BC>();
			for (int s = 0; s < book.getSheetCount(); s++) {
				OH sheet = book.getSheetImpl(s);
				HSSFSheet dst = wb.getSheetAt(s);
				// Only cells inside the .xls limits are evaluated; formula cells beyond them keep
				// their values.
				for (int r = Math.min(sheet.getRow2(), XLS_ROWS); r >= 0; r--) {
					FG row = sheet.getRow(r);
					for (int c = 0; row != null && c < row.getColCount() && c <= XLS_COLS; c++) {
						BC cell = row.m_cells[c];
						if (cell == null || !cell.isFormula())
							continue;
						// The row exists because writeSheet created one for every model row
						// holding a cell inside the limits.
						Cell pcell = dst.getRow(r).getCell(c);
						// When writeSheet could not set the formula, the POI cell holds a plain
						// value, so the model cell is marked #NAME?.
						if (pcell.getCellType() != CellType.FORMULA) {
							cell.setExcelError(FormulaError.NAME.getCode());
							continue;
						}
						try {
							// The evaluator caches results of referenced cells, so each formula is
							// computed once however many others use it, in whatever order cells
							// are visited.
							CellValue v = evaluator.evaluate(pcell);
							// With iteration on, a circular reference is set aside for iterate
							// instead of being stored as an error; with it off, the CIRCULAR_REF
							// error is stored like any other.
							if (book.isIterationEnabled() && v.getCellType() == CellType.ERROR
									&& v.getErrorValue() == FormulaError.CIRCULAR_REF.getCode()) {
								cycle.add(pcell);
								cycleCells.add(cell);
								continue;
							}
							switch (v.getCellType()) {
								case NUMERIC: cell.setValue(v.getNumberValue()); break;
								case STRING: cell.setValue(new Y.R_2(v.getStringValue())); break;
								case BOOLEAN: cell.setValue(v.getBooleanValue()); break;
								case ERROR: cell.setExcelError(v.getErrorValue()); break;
								// A blank result empties the cell.
								default: cell.setEmpty();
							}
						} catch (RuntimeException e) {
							// Any failure inside POI's evaluation becomes #VALUE!.
							cell.setExcelError(FormulaError.VALUE.getCode());
						}
					}
				}
			}
			if (!cycle.isEmpty())
				iterate(book, ((HSSFFormulaEvaluator) evaluator)._getWorkbookEvaluator(), cycle, cycleCells);
		} finally {
			try {
				// An IOException from close is ignored.
				wb.close();
			} catch (IOException e) {
				// an in-memory workbook has nothing to close
			}
		}
	}

	/**
	 * Computes the cells of circular references again and again, each formula from the last values
	 * of the others (at first the values the cells hold, 0 for no number), until no value changes by more than the book's maximum change or
	 * the book's count of iterations is done. A result that is no number counts as 0, an error
	 * stays an error.
	 */
	private static void iterate(TI book, WorkbookEvaluator evaluator, ArrayList<Cell> cells, ArrayList<BC> targets) {
		String[] formulas = new String[cells.size()];
		ValueEval[] values = new ValueEval[cells.size()];
		for (int k = 0; k < formulas.length; k++) {
			formulas[k] = cells.get(k).getCellFormula();
			// The formula is removed and the cell made a constant, so evaluating another circular
			// formula reads this cell's current value instead of entering the cycle again.
			cells.get(k).removeFormula();
			cells.get(k).setCellValue(targets.get(k).isNumber() ? targets.get(k).getNumber() : 0);
		}
		// Starting at Double.MAX_VALUE makes the first pass run whenever the count allows one.
		double change = Double.MAX_VALUE;
		// Each pass writes results at once, so later formulas see them: with A1 = B1+1 and B1 =
		// A1/2 from 0, pass 1 gives 1 and 0.5, pass 2 gives 1.5 and 0.75 with a largest change of
		// 0.5.
		for (int n = 0; n < book.getIterationMax() && change > book.getIterationMaxChange(); n++) {
			change = 0;
			for (int k = 0; k < formulas.length; k++) {
				Cell c = cells.get(k);
				// The cache is cleared before each formula so it sees the values written earlier
				// in this pass.
				evaluator.clearAllCachedResultValues();
				// dereferenceResult turns a reference result, such as a range, into a single value
				// as seen from this cell.
				values[k] = WorkbookEvaluator.dereferenceResult(evaluator.evaluate(formulas[k], new CellReference(c)),
					c.getRowIndex(), c.getColumnIndex());
				// Text, logical and error results count as 0 in the cell, while values[k] keeps
				// the error for the end.
				double d = values[k] instanceof NumericValueEval ? ((NumericValueEval) values[k]).getNumberValue() : 0;
				change = Math.max(change, Math.abs(d - c.getNumericCellValue()));
				c.setCellValue(d);
			}
		}
		// With a count of zero no pass runs, values stays empty, and each cell gets its start
		// value back.
		for (int k = 0; k < formulas.length; k++)
			if (values[k] instanceof ErrorEval)
				targets.get(k).setExcelError(((ErrorEval) values[k]).getErrorCode());
			else
				targets.get(k).setValue(cells.get(k).getNumericCellValue());
	}
}
