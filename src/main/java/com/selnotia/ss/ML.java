/*
 * Reads an Office Open XML spreadsheet package, fetching each part by path through the inherited
 * I, and builds the workbook through the inherited Z. The theme, shared strings and styles are
 * read first, then the workbook relationships, workbook.xml and each worksheet part in turn. The
 * style readers fill fonts, fills, borders, cellFormats and differentialFormats, and each list
 * position is the id that xf elements, cells, rows, columns and cfRule elements refer to.
 * sharedStrings is indexed by cells of type s, so all these tables must be complete before any
 * sheet is read. Each part reader parses into currentDocument and clears it in a finally block,
 * and S catches its own exceptions, so a damaged sheet does not stop later sheets from being read.
 * The array formula tracker is reset for each sheet, and the shared-formula list is created anew
 * on each readSheetData call.
 */
package com.selnotia.ss;

import CI.D_2;

import N.NI;
import N.PI;

import T.IJ;
import T.ND;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Its tables are only appended to and never cleared, so during one Construct run each list
 * position stays equal to the id in styles.xml.
 */
public class ML extends KL {
	/**
	 * Border sets from the borders element, one per border child in document order, so the list
	 * position is the borderId that applyXf looks up.
	 */
	private ArrayList borders;
	/**
	 * Cell formats built from cellXfs, one per xf. They are indexed by the s attribute of cells,
	 * by s of customFormat rows and by the style attribute of col elements, and callers copy an
	 * entry through book.newFormat before using it.
	 */
	private ArrayList cellFormats;
	/**
	 * AD objects from the dxfs element in document order. readConditionalFormatting fetches one by
	 * the dxfId of a cfRule, so an id past the end throws IndexOutOfBoundsException inside that
	 * sheet's reader.
	 */
	private ArrayList differentialFormats;
	private ArrayList fills;
	/**
	 * Fonts in fontId order. applyXf passes the entry to book.newFont, and readFonts hands the
	 * name and height of entry 0 to Z.setDefaultFont.
	 */
	private ArrayList fonts;
	/**
	 * Number of sheet elements found in workbook.xml, set by readWorkbook once the sheet loop has
	 * counted them.
	 */
	int sheetCount;
	/**
	 * Maps numFmtId text to the format code written in numFmts. The keys stay strings, so applyXf
	 * must look them up with the raw attribute text, and "164" and "0164" would be different keys.
	 */
	private HashMap formatCodes;
	/**
	 * One entry per si element of sharedStrings.xml, so a cell of type s with v 3 reads position
	 * 3. Plain items are Y.R_2 values, and items made of runs are NI objects that carry their run
	 * list.
	 */
	private ArrayList sharedStrings;
	/**
	 * DOM of the part currently being parsed. Each reader assigns it and resets it to null in its
	 * finally block, so it holds a document only while a read is in progress.
	 */
	private Document currentDocument = null;
	/**
	 * Starts as an empty NL, and readTheme replaces it only once the theme part has parsed, so
	 * readColor always has an object to resolve theme numbers against.
	 */
	private NL theme = new NL();
	/**
	 * Zero-based tab from the first workbookView, or 0 when it is absent. readSheets selects this
	 * tab after all sheets are read, so the reading order does not decide which sheet ends up
	 * current.
	 */
	private int activeTab;
	/**
	 * Maps an external book number, as text such as "1", to the book name from its relationship
	 * target. readWorkbook fills it before defined names and sheets are read, because I(String)
	 * rewrites both kinds of formula with it.
	 */
	private Hashtable externalBookNames;
	/**
	 * Created in readWorkbook and given each pivot cache under its cacheId. Every IJ built in
	 * readPivotTables shares it, so a pivot table on any sheet can find caches declared in the
	 * workbook.
	 */
	private ND pivotCacheReader;
	/**
	 * For each column, the array formula whose range last covered it. S resets it to an empty
	 * array for each sheet, readSheetData grows it to a row's span, and readCellFormula grows it
	 * to an array's last column.
	 */
	private ArrayFormulaInfo[] arrayFormulasByColumn;

	/**
	 * Only prepares empty tables; nothing is read until Construct is called. externalBookNames,
	 * pivotCacheReader and arrayFormulasByColumn stay null until readWorkbook and S set them.
	 */
	public ML(CI.G_2 pkg, ZZ book) {
		super(pkg, book);
		this.sharedStrings = new ArrayList();
		this.fonts = new ArrayList();
		this.fills = new ArrayList();
		this.borders = new ArrayList();
		this.cellFormats = new ArrayList();
		this.differentialFormats = new ArrayList();
		this.formatCodes = new HashMap();
	}

	/**
	 * The parts are read in a fixed order. The theme comes first because readColor resolves theme
	 * colour numbers through it. Shared strings come next because cells of type s index that list.
	 * Styles come before sheets because cells, rows and columns look up fonts, fills, borders and
	 * cell formats by position. readTheme, readSharedStrings and readStyles catch their own exceptions, so
	 * only a failure while reading the workbook or its sheets ends loading here.
	 */
	public void Construct() {
		try {
			readTheme();
			readSharedStrings();
			readStyles();
			readSheets();
		} catch (Exception e) {
			// The exception is printed and not rethrown, so Construct returns normally whether
			// loading finished or stopped part way.
			e.printStackTrace();
		}
	}

	/**
	 * Loads /xl/theme/theme1.xml into a new NL, then writes the theme element back out as XML text
	 * for setThemeContent, so the theme is kept both parsed and as text.
	 */
	private void readTheme() {
		try {
			this.currentDocument = CI.J_2
					.parseXML(this.I.GetPart("/xl/theme/theme1.xml"));
			Element themeRoot = this.currentDocument
					.getDocumentElement();
			this.theme = new NL();
			this.theme.I(themeRoot);
			StringWriter themeWriter = new StringWriter();
			// Serialising has its own try. If the transformer fails, the parsed theme already
			// assigned at 86 stays in use and only the stored text is lost.
			try {
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.transform(new DOMSource(themeRoot),
						new StreamResult(themeWriter));
				String themeXml = themeWriter.toString();
				Z.bookImpl().setThemeContent(themeXml);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The return still runs the finally block, so currentDocument is cleared on both the
			// normal path and the failing path.
			return;
		} catch (Exception ignored) {
		} finally {
			this.currentDocument = null;
		}
	}

	/**
	 * Returns the NL loaded by readTheme, or the empty one from field initialisation if the theme
	 * part was never read.
	 */
	public NL getTheme() {
		return this.theme;
	}

	/**
	 * Each dxf becomes one AD in differentialFormats, so the list position equals the dxfId that cfRule
	 * elements use. The count attribute is not consulted; the number of dxf children decides.
	 */
	private void B(Element styleSheet) throws Y.SF {
		OH sheet = Z.sheetImpl();
		Element dxfs = CI.J_2.getChildNodeByTagName(styleSheet,
				"dxfs");
		// A stylesheet without dxfs leaves differentialFormats empty, and any cfRule that carries
		// a dxfId will then fail its lookup.
		if (dxfs == null) {
			return;
		}
		CI.J_2.getAttribute(dxfs, "count");
		NodeList dxfList = CI.J_2.getChildNodesByTagName(dxfs,
				"dxf");
		for (int i = 0; i < dxfList.getLength(); i++) {
			AD differentialFormat = new AD(sheet);
			Element dxf = (Element) dxfList.item(i);
			readDifferentialFormat(dxf, differentialFormat);
			this.differentialFormats.add(differentialFormat);
		}
	}

	/**
	 * Copies only what the dxf element contains into the AD and sets each part's defined flag
	 * together with its value. A dxf that holds only a fill leaves every font and border flag
	 * unset.
	 */
	private void readDifferentialFormat(Element dxf, AD differentialFormat)
			throws Y.SF {
		Element font = CI.J_2.getChildNodeByTagName(dxf,
				"font");
		Object attrValue;
		if (font != null) {
			differentialFormat.setIsFontDefined(true);
			// Presence alone counts: b, i and strike switch their style on without reading any val
			// attribute, so <b val="0"/> still sets bold.
			Object fontChild = CI.J_2.getChildNodeByTagName(font,
					"b");
			if (fontChild != null) {
				differentialFormat.setIsFontStyleDefined(true);
				differentialFormat.setIsFontBoldDefined(true);
				differentialFormat.setIsFontBold(true);
			}
			fontChild = CI.J_2.getChildNodeByTagName(font, "i");
			if (fontChild != null) {
				differentialFormat.setIsFontStyleDefined(true);
				differentialFormat.setIsFontItalicDefined(true);
				differentialFormat.setIsFontItalic(true);
			}
			fontChild = CI.J_2.getChildNodeByTagName(font, "u");
			if (fontChild != null) {
				// Every u element gives underline value 1, whatever kind of underline it names.
				differentialFormat.setIsFontUnderlineDefined(true);
				differentialFormat.setFontUnderline((short) 1);
			}
			fontChild = CI.J_2.getChildNodeByTagName(font, "strike");
			if (fontChild != null) {
				differentialFormat.setIsFontStrikeoutDefined(true);
				differentialFormat.setIsFontStrikeout(true);
			}
			fontChild = CI.J_2.getChildNodeByTagName(font, "color");
			// Only the indexed attribute is read. If the colour is given as rgb or theme instead,
			// parseInt(null) throws NumberFormatException, which is caught just below, so the
			// colour flag is set but no colour value is stored.
			if (fontChild != null) {
				differentialFormat.setIsFontColorDefined(true);
				attrValue = CI.J_2.getAttribute((Element) fontChild,
						"indexed");
				try {
					int fontColor = fixClr(Integer.parseInt((String) attrValue), 0);
					differentialFormat.setFontColor(fontColor);
				} catch (NumberFormatException ignored) {
				}
			}
		}
		Element fill = CI.J_2.getChildNodeByTagName(dxf,
				"fill");
		if (fill != null) {
			Element patternFill = CI.J_2.getChildNodeByTagName(fill,
					"patternFill");
			if (patternFill != null) {
				differentialFormat.setIsPatternDefined(true);
				differentialFormat.setIsFillPatternDefined(true);
				// A missing patternType gives pattern 1, the code fillPatternCode returns for
				// solid. A name outside fillPatternCode's table makes parseInt(null) throw
				// NumberFormatException here, and this method does not catch it.
				attrValue = CI.J_2.getAttribute(patternFill, "patternType");
				if (attrValue != null) {
					differentialFormat.setFillPattern((byte) fillPatternCode(
							(String) attrValue));
				} else {
					differentialFormat.setFillPattern((byte) 1);
				}
				Element patternColor = CI.J_2.getChildNodeByTagName(
						patternFill, "fgColor");
				if (patternColor != null) {
					try {
						differentialFormat.setIsPatternFGDefined(true);
						differentialFormat.setFGColor(readColor(patternColor));
					} catch (NumberFormatException ignored) {
					}
				}
				patternColor = CI.J_2.getChildNodeByTagName(patternFill,
						"bgColor");
				if (patternColor != null) {
					try {
						// When the pattern code is 1, bgColor is stored as the foreground colour
						// instead of the background. bgColor is read after fgColor, so it replaces
						// any fgColor already stored: fgColor indexed 10 followed by bgColor
						// indexed 12 leaves the foreground built from 12.
						if (differentialFormat.getFillPattern() == 1) {
							differentialFormat.setIsPatternFGDefined(true);
							differentialFormat.setFGColor(readColor(patternColor));
						} else {
							differentialFormat.setIsPatternBGDefined(true);
							differentialFormat.setBGColor(readColor(patternColor));
						}
					} catch (NumberFormatException ignored) {
					}
				}
			}
		}
		Element border = CI.J_2.getChildNodeByTagName(dxf,
				"border");
		if (border != null) {
			// Each of the four sides repeats the same steps. It marks the side defined, converts
			// the style through BorderStyle, where an absent style gives 0, and stores the palette
			// index that readColor reports.
			differentialFormat.setIsBorderDefined(true);
			Object sideElement = CI.J_2.getChildNodeByTagName(border,
					"left");
			int sideValue;
			Object sideChild;
			if (sideElement != null) {
				differentialFormat.setIsLeftBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				sideValue = BorderStyle((String) sideChild);
				differentialFormat.getBorder().m_nLeftStyle = (byte) sideValue;
				sideChild = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (sideChild != null) {
					try {
						sideValue = readColor(
								(Element) sideChild).getIndex();
						differentialFormat.getBorder().m_nLeftColor = sideValue;
					} catch (NumberFormatException ignored) {
					}
				}
			}
			sideElement = CI.J_2.getChildNodeByTagName(border, "right");
			if (sideElement != null) {
				differentialFormat.setIsRightBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				sideValue = BorderStyle((String) sideChild);
				differentialFormat.getBorder().m_nRightStyle = (byte) sideValue;
				sideChild = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (sideChild != null) {
					try {
						sideValue = readColor(
								(Element) sideChild).getIndex();
						differentialFormat.getBorder().m_nRightColor = sideValue;
					} catch (NumberFormatException ignored) {
					}
				}
			}
			sideElement = CI.J_2.getChildNodeByTagName(border, "top");
			if (sideElement != null) {
				differentialFormat.setIsTopBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				sideValue = BorderStyle((String) sideChild);
				differentialFormat.getBorder().m_nTopStyle = (byte) sideValue;
				sideChild = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (sideChild != null) {
					try {
						sideValue = readColor(
								(Element) sideChild).getIndex();
						differentialFormat.getBorder().m_nTopColor = sideValue;
					} catch (NumberFormatException ignored) {
					}
				}
			}
			sideElement = CI.J_2.getChildNodeByTagName(border, "bottom");
			if (sideElement != null) {
				differentialFormat.setIsBottomBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				sideValue = BorderStyle((String) sideChild);
				differentialFormat.getBorder().m_nBottomStyle = (byte) sideValue;
				Element bottomColor = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (bottomColor != null) {
					try {
						sideValue = readColor(bottomColor).getIndex();
						differentialFormat.getBorder().m_nBottomColor = sideValue;
					} catch (NumberFormatException ignored) {
					}
				}
			}
		}
	}

	/**
	 * Converts a border style name to its number by lowercasing it and looking it up, so
	 * "mediumDashDot" becomes "mediumdashdot" and returns 10. null and "none" return 0 before the
	 * table is built. A name missing from the table gives parseInt(null), which throws
	 * NumberFormatException to the caller.
	 */
	private static int BorderStyle(String styleName) {
		int i = 0;
		if ((styleName == null) || (styleName.equalsIgnoreCase("none"))) {
			return i;
		}
		HashMap codesByName = new HashMap();
		codesByName.put("none", "0");
		codesByName.put("thin", "1");
		codesByName.put("medium", "2");
		codesByName.put("dashed", "3");
		codesByName.put("dotted", "4");
		codesByName.put("thick", "5");
		codesByName.put("double", "6");
		codesByName.put("hair", "7");
		codesByName.put("mediumdashed", "8");
		codesByName.put("dashdot", "9");
		codesByName.put("mediumdashdot", "10");
		codesByName.put("dashdotdot", "11");
		codesByName.put("mediumdashdotdot", "12");
		codesByName.put("slantdashdot", "13");
		String code = (String) codesByName.get(styleName.toLowerCase());
		return Integer.parseInt(code);
	}

	/**
	 * Builds one ZS per xf of cellXfs, so the list position equals the s index that cells use.
	 * Each format starts from defaults: vertical alignment 2, plus the book's font, value format
	 * and validation rule at index 0. applyXf then overlays whatever the xf sets.
	 */
	private void readCellFormats(Element styleSheet) throws Y.SF {
		Element cellXfs = CI.J_2
				.getChildNodeByTagName(styleSheet, "cellXfs");
		NodeList xfList = CI.J_2.getChildNodesByTagName(cellXfs,
				"xf");
		TI book = Z.bookImpl();
		for (int i = 0; i < xfList.getLength(); i++) {
			ZS cellFormat = new ZS();
			cellFormat.m_eVAlignment = 2;
			cellFormat.setFont(book.getFont(0));
			cellFormat.I(book.getValueFormat(0));
			cellFormat.setValidationRule(book.getValidationRule(0));
			applyXf((Element) xfList.item(i), cellFormat);
			this.cellFormats.add(cellFormat);
		}
	}

	/**
	 * Reads one border side into slot slotIndex. Slots are 0 top, 1 bottom, 2 left, 3 right, 4
	 * diagonal; applyXf reads the same slots. A missing or "none" style leaves the
	 * slot unchanged, and only an indexed colour is taken.
	 */
	private static void readBorderSide(Element side,
			KL.BordersData bordersData, int slotIndex) {
		if (side == null) {
			return;
		}
		Element color = CI.J_2.getChildNodeByTagName(side,
				"color");
		String style = CI.J_2.getAttribute(side, "style");
		if ((style != null) && (!style.equalsIgnoreCase("none"))) {
			bordersData.BorderStyle[slotIndex] = BorderStyle(style);
		}
		if (color != null) {
			String indexed = CI.J_2.getAttribute(color, "indexed");
			try {
				int colorIndex = fixClr(Integer.parseInt(indexed), 0);
				bordersData.BorderColorIndex[slotIndex] = colorIndex;
			} catch (NumberFormatException ignored) {
			}
		}
	}

	/**
	 * Produces one BordersData per border element, even one with no sides, so positions stay
	 * aligned with borderId. A missing side element leaves its slot untouched, and applyXf treats
	 * that as no border because it copies only slots whose style is non-zero.
	 */
	private void readBorders(Element styleSheet) {
		Element borders = CI.J_2
				.getChildNodeByTagName(styleSheet, "borders");
		NodeList borderList = CI.J_2.getChildNodesByTagName(borders,
				"border");
		for (int i = 0; i < borderList.getLength(); i++) {
			KL.BordersData bordersData = new KL.BordersData();
			Element border = (Element) borderList.item(i);
			readBorderSide(CI.J_2.getChildNodeByTagName(border,
					"left"), bordersData, 2);
			readBorderSide(CI.J_2.getChildNodeByTagName(border,
					"right"), bordersData, 3);
			readBorderSide(
					CI.J_2.getChildNodeByTagName(border, "top"),
					bordersData, 0);
			readBorderSide(
					CI.J_2.getChildNodeByTagName(border, "bottom"),
					bordersData, 1);
			readBorderSide(CI.J_2.getChildNodeByTagName(border,
					"diagonal"), bordersData, 4);
			this.borders.add(bordersData);
		}
	}

	/**
	 * Produces one KL.FillPatternData per fill element, so positions match fillId. A fill may hold
	 * patternFill, gradientFill or both; the gradient is read second, so it overwrites the
	 * pattern's code and colours.
	 */
	private void readFills(Element styleSheet) {
		Element fills = CI.J_2
				.getChildNodeByTagName(styleSheet, "fills");
		NodeList fillList = CI.J_2.getChildNodesByTagName(fills,
				"fill");
		for (int i = 0; i < fillList.getLength(); i++) {
			KL.FillPatternData fillData = new KL.FillPatternData();
			Element fill = (Element) fillList.item(i);
			Element fillChild = CI.J_2.getChildNodeByTagName(fill,
					"patternFill");
			if (fillChild != null) {
				Object patternChild = CI.J_2.getAttribute(fillChild,
						"patternType");
				// A patternFill without patternType passes null to fillPatternCode, and its lookup
				// then calls parseInt(null). That NumberFormatException is not caught here, so
				// readStyles ends before borders, cellXfs and dxfs are read.
				fillData.I = fillPatternCode((String) patternChild);
				patternChild = CI.J_2.getChildNodeByTagName(fillChild,
						"fgColor");
				if (patternChild != null) {
					try {
						fillData.Z = readColor((Element) patternChild);
					} catch (NumberFormatException ignored) {
					}
				}
				patternChild = CI.J_2.getChildNodeByTagName(fillChild,
						"bgColor");
				if (patternChild != null) {
					try {
						fillData.C = readColor((Element) patternChild);
					} catch (NumberFormatException ignored) {
					}
				}
			}
			fillChild = CI.J_2.getChildNodeByTagName(fill,
					"gradientFill");
			if (fillChild != null) {
				String gradientType = CI.J_2.getAttribute(fillChild, "type");
				// Stop colours are collected in document order, with one readColor call per stop.
				ArrayList stopColors = new ArrayList();
				NodeList stopNodes = CI.J_2.getChildNodesByTagName(
						fillChild, "stop");
				for (int j = 0; j < stopNodes.getLength(); j++) {
					stopColors.add(readColor(CI.J_2
							.getChildNodeByTagName(
									(Element) stopNodes.item(j),
									"color")));
				}
				// For a path gradient, the four insets, each 0 when absent, pick the style. All
				// 0.5 gives From_Center variant 1, all 1 gives From_Corner variant 4, top and
				// bottom 1 gives variant 3, left and right 1 gives variant 2, and all 0 gives
				// variant 1. Any other mix, such as top 0.5 with the rest 0, leaves GradientStyle
				// and GradientVariant as constructed.
				if ((gradientType != null) && (gradientType.equalsIgnoreCase("path"))) {
					double top = 0.0D;
					if (CI.J_2
							.hasAttribute(fillChild, "top")) {
						top = CI.J_2.getAttributeAsDouble(
								fillChild, "top");
					}
					double bottom = 0.0D;
					if (CI.J_2
							.hasAttribute(fillChild, "bottom")) {
						bottom = CI.J_2.getAttributeAsDouble(
								fillChild, "bottom");
					}
					double left = 0.0D;
					if (CI.J_2
							.hasAttribute(fillChild, "left")) {
						left = CI.J_2.getAttributeAsDouble(
								fillChild, "left");
					}
					double right = 0.0D;
					if (CI.J_2.hasAttribute(fillChild,
							"right")) {
						right = CI.J_2.getAttributeAsDouble(
								fillChild, "right");
					}
					if ((top == 0.5D) && (bottom == 0.5D) && (left == 0.5D)
							&& (right == 0.5D)) {
						fillData.GradientStyle = StringToExcelGradientStyle("From_Center");
						fillData.GradientVariant = 1;
					} else if ((top == 1.0D) && (bottom == 1.0D) && (left == 1.0D)
							&& (right == 1.0D)) {
						fillData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						fillData.GradientVariant = 4;
					} else if ((top == 1.0D) && (bottom == 1.0D)) {
						fillData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						fillData.GradientVariant = 3;
					} else if ((left == 1.0D) && (right == 1.0D)) {
						fillData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						fillData.GradientVariant = 2;
					} else if ((top == 0.0D) && (bottom == 0.0D) && (left == 0.0D)
							&& (right == 0.0D)) {
						fillData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						fillData.GradientVariant = 1;
					}
				} else {
					double degree = CI.J_2.getAttributeAsDouble(
							fillChild, "degree");
					// A linear gradient with exactly three stops gets variant 3 and a style for
					// degree 0, 45, 90 or 135; any other degree leaves the style unset. Every
					// other stop count goes through D.
					if (stopNodes.getLength() == 3) {
						fillData.GradientVariant = 3;
						if (degree == 90.0D)
							fillData.GradientStyle = StringToExcelGradientStyle("Horizontal");
						if (degree == 135.0D)
							fillData.GradientStyle = StringToExcelGradientStyle("Diagonl_Down");
						if (degree == 0.0D)
							fillData.GradientStyle = StringToExcelGradientStyle("Vertical");
						if (degree == 45.0D)
							fillData.GradientStyle = StringToExcelGradientStyle("Diagonl_Up");
					} else {
						D(fillData, degree);
					}
				}
				// The first two stop colours become the foreground and the background, and the
				// code becomes 51, replacing any patternFill values. A gradient with fewer than
				// two stops makes get(1) throw IndexOutOfBoundsException, which ends readStyles.
				fillData.Z = ((N.SZ) stopColors.get(0));
				fillData.C = ((N.SZ) stopColors.get(1));
				fillData.I = 51;
			}
			this.fills.add(fillData);
		}
	}

	/**
	 * Maps a linear gradient angle to a style and variant by exact comparison. 0, 45, 90 and 135
	 * give variant 1. 180, 225, 270 and 315 give variant 2 with the style of the angle 180 below,
	 * so 270 gives Horizontal like 90. Any other angle, such as 30 or 89.5, returns with the fill
	 * unchanged.
	 */
	private void D(KL.FillPatternData fillData,
			double angle) {
		if (angle == 90.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Horizontal");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_1");
			return;
		}
		if (angle == 135.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Diagonl_Down");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_1");
			return;
		}
		if (angle == 0.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Vertical");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_1");
			return;
		}
		if (angle == 45.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Diagonl_Up");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_1");
			return;
		}
		if (angle == 180.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Vertical");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_2");
			return;
		}
		if (angle == 225.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Diagonl_Up");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_2");
			return;
		}
		if (angle == 270.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Horizontal");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_2");
			return;
		}
		if (angle == 315.0D) {
			fillData.GradientStyle = StringToExcelGradientStyle("Diagonl_Down");
			fillData.GradientVariant = gradientVariantCode("ShadingVariants_2");
			return;
		}
	}

	/**
	 * Resolves a colour element to an N.SZ holding a palette index and, where known, an RGB.
	 * indexed wins and returns at once. Otherwise rgb is read, a theme number then replaces it,
	 * and tint finally adjusts the result. Every palette index derived from an RGB comes from
	 * getNearestPaletteIndex.
	 */
	N.SZ readColor(Element colorElement) {
		int paletteIndex = 0;
		String indexedValue = CI.J_2.getAttribute(colorElement, "indexed");
		String rgbValue = CI.J_2.getAttribute(colorElement, "rgb");
		String themeValue = CI.J_2.getAttribute(colorElement, "theme");
		String tintValue = CI.J_2.getAttribute(colorElement, "tint");
		try {
			N.SZ result;
			if (indexedValue != null) {
				paletteIndex = fixClr(Integer.parseInt(indexedValue), 0);
				result = new N.SZ(paletteIndex);
				return result;
			}
			// -1 marks that no RGB has been found yet. rgb is parsed as hex and cut to int, so
			// "FFFF0000" becomes 0xFFFF0000, which is -65536. An rgb of "FFFFFFFF" also yields -1
			// and is then handled as if no RGB had been given.
			int rgb = -1;
			if (rgbValue != null) {
				rgb = (int) Long.parseLong(rgbValue, 16);
				paletteIndex = Z.getBook().getPalette().getNearestPaletteIndex(rgb,
						8);
			}
			// A theme number looks up that theme colour and replaces whatever rgb gave, so an
			// element carrying both uses the theme.
			if (themeValue != null) {
				int themeIndex = Integer.parseInt(themeValue);
				rgb = this.theme.getThemeColor(themeIndex).getRGB();
				paletteIndex = Z.getBook().getPalette().getNearestPaletteIndex(rgb,
						8);
			}
			// The tint starts from the palette entry at paletteIndex unless an RGB was found. With
			// neither rgb nor theme given, that is palette entry 0.
			if (tintValue != null) {
				double tint = Double.parseDouble(tintValue);

				Z.getBook().getPalette().getRed(paletteIndex);
				Z.getBook().getPalette().getGreen(paletteIndex);
				Z.getBook().getPalette().getBlue(paletteIndex);
				int baseRgb = Z.getBook().getPalette().getRGB(paletteIndex);
				int tintedRgb;
				// An RGB taken from rgb or theme is tinted in preference to the palette entry at
				// index paletteIndex.
				if (rgb != -1)
					baseRgb = rgb;
				new Color(baseRgb);
				Color tintedColor = ConvertColorByTint(new Color(baseRgb), tint);
				tintedRgb = tintedColor.getRGB();
				paletteIndex = Z.getBook().getPalette().getNearestPaletteIndex(tintedRgb,
						8);
				// A tinted colour keeps the exact tinted RGB together with the palette index
				// nearest to it.
				return new N.SZ(tintedRgb, paletteIndex);
			}
			result = new N.SZ(rgb, paletteIndex);
			return result;
		} catch (NumberFormatException e) {
			// A malformed number anywhere above is printed, and the result falls back to the
			// palette index reached so far, with no RGB.
			e.printStackTrace();
		}
		return new N.SZ(paletteIndex);
	}

	/**
	 * Tints on the 0–255 HLS scale used by ConvertRGBtoHLS and changes only the luminance. A
	 * negative tint scales it by 1 + tint, and a positive tint moves it toward 255 by the fraction
	 * tint. L 100 with tint -0.25 gives 75, and with tint 0.4 gives 100 × 0.6 + 255 × 0.4 = 162.
	 */
	public Color ConvertColorByTint(Color color, double tint) {
		GS hls = new GS();

		ConvertRGBtoHLS(color, hls);

		if (tint < 0.0D) {
			hls.dLuminance *= 1.0D + tint;
		}
		if (tint > 0.0D) {
			hls.dLuminance = hls.dLuminance * (1.0D - tint)
					+ (255.0D - 255.0D * (1.0D - tint));
		}

		Color tintedColor = ConvertHLSToRGB(hls.dHue, hls.dLuminance,
				hls.dSaturation);
		return tintedColor;
	}

	/**
	 * Converts a colour to hue, luminance and saturation, each on a 0–255 scale, where hue
	 * sextants are 42 wide and thirds 85 wide. For pure red (255, 0, 0) the sum is 255, so L is
	 * (255 × 255 + 255) / 510 = 128. With L above 127, S is (65025 + 127.5) / 255 = 255.5, clamped
	 * to 255. Red is the maximum and the blue and green distances are both 42.5, so hue is 0.
	 */
	public static void ConvertRGBtoHLS(Color color, GS hls) {
		hls.dHue = 0.0D;
		hls.dLuminance = 0.0D;
		hls.dSaturation = 0.0D;

		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		int min = Math.min(red, Math.min(green, blue));
		int max = Math.max(red, Math.max(green, blue));

		double range = max - min;
		double sum = max + min;
		// This equals (max + min) / 2 + 0.5; writing it over 510 keeps the result on the 0–255
		// scale and rounds up by half.
		hls.dLuminance = (sum * 255.0D + 255.0D) / 510.0D;

		// A grey has no hue, so saturation is 0 and hue gets the fixed value 170. ConvertHLSToRGB
		// never uses that hue, because it takes its grey branch whenever saturation is 0.
		if (max == min) {
			hls.dSaturation = 0.0D;
			hls.dHue = 170.0D;
		} else {
			// Saturation divides the range by the sum for darker colours and by 510 - sum for
			// lighter ones, scaled to 255, with half the divisor added for rounding.
			if (hls.dLuminance <= 127.0D) {
				hls.dSaturation = (range * 255.0D + sum / 2.0D) / sum;
			} else {
				hls.dSaturation = (range * 255.0D + (510.0D - sum) / 2.0D)
						/ (510.0D - sum);
			}

			// Each distance says how far a channel lies below the maximum, in 42nds of the range,
			// rounded. Hue then starts at 0, 85 or 170 for whichever channel is largest and is
			// corrected by the other two.
			double redDistance = ((max - red) * 42 + range / 2.0D) / range;
			double greenDistance = ((max - green) * 42 + range / 2.0D) / range;
			double blueDistance = ((max - blue) * 42 + range / 2.0D) / range;

			if (red == max) {
				hls.dHue = (blueDistance - greenDistance);
			} else if (green == max) {
				hls.dHue = (85.0D + redDistance - blueDistance);
			} else {
				hls.dHue = (170.0D + greenDistance - redDistance);
			}

			// Hue wraps back into 0–255, and the clamps below keep S and L in 0–255 as well.
			if (hls.dHue < 0.0D) {
				hls.dHue += 255.0D;
			}
			if (hls.dHue > 255.0D) {
				hls.dHue -= 255.0D;
			}
		}
		if (hls.dSaturation < 0.0D) {
			hls.dSaturation = 0.0D;
		}
		if (hls.dSaturation > 255.0D) {
			hls.dSaturation = 255.0D;
		}
		if (hls.dLuminance < 0.0D) {
			hls.dLuminance = 0.0D;
		}
		if (hls.dLuminance > 255.0D)
			hls.dLuminance = 255.0D;
	}

	/**
	 * Inverse of ConvertRGBtoHLS on the same 0–255 scale. With saturation 0, every channel equals
	 * the truncated luminance. Otherwise highBound and lowBound bracket the channels, and HueToRGB
	 * picks each channel from the hue offset by +85, 0 and -85. Red at L 128 and S 255 gives
	 * highBound about 254.5 and lowBound about 1.5, and the channels come to about 255, 2 and 1.
	 */
	public static Color ConvertHLSToRGB(double hue, double luminance,
			double saturation) {
		int i = 0;
		int j = 0;
		int k = 0;
		int blue;
		int red;
		int green;
		if (saturation == 0.0D) {
			blue = (int) (luminance * 255.0D / 255.0D);
			red = blue;
			green = blue;
		} else {
			double highBound;
			if (luminance <= 127.0D) {
				// highBound is the high bound and lowBound the low bound the channels move between. The +127
				// rounds before the division by 255.
				highBound = (luminance * (255.0D + saturation) + 127.0D) / 255.0D;
			} else {
				highBound = luminance + saturation - (luminance
						* saturation + 127.0D) / 255.0D;
			}

			double lowBound = 2.0D * luminance - highBound;

			// Adding 127 before dividing by 255 rounds to nearest; otherwise the multiplication
			// and division by 255 cancel.
			red = (int) ((HueToRGB(lowBound, highBound, hue + 85.0D) * 255.0D + 127.0D) / 255.0D);
			green = (int) ((HueToRGB(lowBound, highBound, hue) * 255.0D + 127.0D) / 255.0D);
			blue = (int) ((HueToRGB(lowBound, highBound, hue - 85.0D) * 255.0D + 127.0D) / 255.0D);
		}

		if (red < 0) {
			red = 0;
		}
		if (green < 0) {
			green = 0;
		}
		if (blue < 0) {
			blue = 0;
		}
		if (green > 255) {
			red = 255;
		}
		if (green > 255) {
			green = 255;
		}
		if (blue > 255) {
			blue = 255;
		}

		return new Color(red, green, blue);
	}

	/**
	 * Gives the level of one channel. Hue is first wrapped into 0–255, then rises from lowBound to
	 * highBound below 42, stays at highBound below 127, falls back between 127 and 170, and stays
	 * at lowBound from 170 on. The +21 rounds the division by 42: hue 21 with bounds 0 and 42
	 * gives (42 × 21 + 21) / 42 = 21.5.
	 */
	public static double HueToRGB(double lowBound, double highBound,
			double hue) {
		if (hue < 0.0D) {
			hue += 255.0D;
		}
		if (hue > 255.0D) {
			hue -= 255.0D;
		}
		if (hue < 42.0D) {
			return lowBound + ((highBound - lowBound)
					* hue + 21.0D) / 42.0D;
		}
		if (hue < 127.0D) {
			return highBound;
		}
		if (hue < 170.0D) {
			return lowBound + ((highBound - lowBound)
					* (170.0D - hue) + 21.0D)
					/ 42.0D;
		}
		return lowBound;
	}

	/**
	 * Creates one N.T_2 per font element in fontId order. Each starts with the name Arial, so a
	 * font without name or rFont keeps that name. With no font elements at all, the default font
	 * is not changed.
	 */
	private void readFonts(Element styleSheet) {
		Element fonts = CI.J_2.getChildNodeByTagName(styleSheet,
				"fonts");
		NodeList fontList = CI.J_2.getChildNodesByTagName(fonts,
				"font");
		for (int i = 0; i < fontList.getLength(); i++) {
			Element fontElement = (Element) fontList.item(i);
			N.T_2 font = new N.T_2((Y.IC) null);
			font.m_name = "Arial";
			I(fontElement, font);
			this.fonts.add(font);
		}
		if (this.fonts.size() >= 1) {
			N.T_2 firstFont = (N.T_2) this.fonts.get(0);
			Z.setDefaultFont(firstFont.m_name, firstFont.m_nHeight);
		}
	}

	/**
	 * Overlays a font element onto font. A null element returns at once, which leaves a run font
	 * in readSharedStrings exactly as copied from the default. Presence flags are only turned on,
	 * never off, and rFont is read after name, so a run's rFont replaces any name.
	 */
	protected void I(Element fontElement, N.T_2 font) {
		if (fontElement == null) {
			return;
		}
		Object child = CI.J_2.getChildNodeByTagName(fontElement, "b");
		if (child != null)
			font.m_bBold = true;
		child = CI.J_2.getChildNodeByTagName(fontElement, "i");
		if (child != null)
			font.m_bItalic = true;
		child = CI.J_2.getChildNodeByTagName(fontElement, "u");
		if (child != null)
			font.m_bUnderline = true;
		child = CI.J_2.getChildNodeByTagName(fontElement, "strike");
		if (child != null)
			font.m_bStrikeout = true;
		child = CI.J_2.getChildNodeByTagName(fontElement, "shadow");
		if (child != null)
			font.m_bShadow = true;
		child = CI.J_2.getChildNodeByTagName(fontElement, "sz");
		// The sz val is multiplied by 20 and truncated: sz 11 gives 220 and sz 10.5 gives 210. A
		// missing sz forces 200, which is why readSharedStrings puts the copied default height
		// back afterwards.
		if (child != null) {
			String sizeValue = CI.J_2.getAttribute((Element) child, "val");
			try {
				int height = (int) (Double.parseDouble(sizeValue) * 20.0D);
				font.m_nHeight = height;
			} catch (NumberFormatException ignored) {
			}
		} else {
			font.m_nHeight = 200;
		}
		child = CI.J_2.getChildNodeByTagName(fontElement, "name");
		if (child != null) {
			String fontName = CI.J_2.getAttribute((Element) child, "val");
			font.m_name = fontName;
		}
		child = CI.J_2.getChildNodeByTagName(fontElement, "rFont");
		if (child != null) {
			String runFontName = CI.J_2.getAttribute((Element) child, "val");
			font.m_name = runFontName;
		}
		child = CI.J_2.getChildNodeByTagName(fontElement, "charset");
		if (child != null) {
			String charsetValue = CI.J_2.getAttribute((Element) child, "val");
			try {
				int charset = Integer.parseInt(charsetValue);
				font.m_iCharSet = charset;
			} catch (NumberFormatException ignored) {
			}
		}
		// The colour goes through readColor, so rgb, theme and tint are all resolved here, whereas
		// dxf fonts take only an indexed colour.
		child = CI.J_2.getChildNodeByTagName(fontElement, "color");
		if (child != null)
			try {
				font.setColor(readColor((Element) child));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Overwrites palette entries from 0 upward with the rgbColor values, the n-th rgbColor going
	 * to entry n. An rgbColor without rgb leaves its entry alone but still uses up its position.
	 */
	private void readIndexedColors(Element styleSheet) {
		Element colors = CI.J_2.getChildNodeByTagName(styleSheet,
				"colors");
		if (colors == null) {
			return;
		}

		Element indexedColors = CI.J_2.getChildNodeByTagName(colors,
				"indexedColors");
		if (indexedColors == null) {
			return;
		}

		NodeList rgbColors = CI.J_2.getChildNodesByTagName(indexedColors,
				"rgbColor");
		for (int i = 0; i < rgbColors.getLength(); i++) {
			Element rgbColor = (Element) rgbColors.item(i);
			String rgbValue = CI.J_2.getAttribute(rgbColor, "rgb");
			if (rgbValue != null) {
				int rgb = -1;
				// Uses the same ARGB parsing as readColor. A malformed value throws and ends the styles
				// reader.
				rgb = (int) Long.parseLong(rgbValue, 16);
				Z.getBook().getPalette().setRGB(i, rgb);
			}
		}
	}

	/**
	 * A later numFmt with the same numFmtId replaces an earlier one, because put overwrites.
	 * Without numFmts the map stays empty, and applyXf treats every id as built-in.
	 */
	private void readNumberFormats(Element styleSheet) {
		Element numFmts = CI.J_2.getChildNodeByTagName(styleSheet,
				"numFmts");
		if (numFmts == null) {
			return;
		}
		NodeList numFmtList = CI.J_2.getChildNodesByTagName(numFmts,
				"numFmt");
		for (int i = 0; i < numFmtList.getLength(); i++) {
			Element numFmt = (Element) numFmtList.item(i);
			String numFmtId = CI.J_2.getAttribute(numFmt, "numFmtId");
			String formatCode = CI.J_2.getAttribute(numFmt, "formatCode");
			this.formatCodes.put(numFmtId, formatCode);
		}
	}

	/**
	 * Turns each si into one entry, so positions stay equal to the s indexes that cells use. An si
	 * with a t child becomes plain text; otherwise its r runs become an NI holding one run record
	 * per r.
	 */
	private void readSharedStrings() {
		try {
			this.currentDocument = CI.J_2
					.parseXML(this.I.GetPart("/xl/sharedStrings.xml"));
			NodeList siList = CI.J_2
					.getChildNodesByTagName(
							this.currentDocument
									.getDocumentElement(), "si");
			for (int i = 0; i < siList.getLength(); i++) {
				Element stringItem = (Element) siList.item(i);
				Element textElement = CI.J_2.getChildNodeByTagName(
						stringItem, "t");
				Object content;
				if (textElement != null) {
					content = CI.J_2.getValue(textElement);
					this.sharedStrings.add(new Y.R_2((String) content));
				} else {
					content = CI.J_2.getChildNodesByTagName(stringItem,
							"r");
					// Each run's font starts as a copy of the book's default font, then its rPr is
					// overlaid and the font is passed to book.I. m_iPos is the text length before
					// the run is appended, so runs "Ab" and "cde" get positions 0 and 2.
					NI richText = new NI();
					N.II_2[] runs = new N.II_2[((NodeList) content)
							.getLength()];
					for (int j = 0; j < ((NodeList) content).getLength(); j++) {
						runs[j] = new N.II_2();
						Element run = (Element) ((NodeList) content)
								.item(j);
						Element runProperties = CI.J_2.getChildNodeByTagName(
								run, "rPr");
						TI book = (TI) Z.getBook();

						N.T_2 runFont = new N.T_2((Y.IC) null);
						runFont.copy(book.getDefaultFont());

						int defaultHeight = runFont.m_nHeight;
						I(runProperties, runFont);
						if ((runProperties != null) && (CI.J_2.getChildNodeByTagName(
								runProperties, "sz") == null))
							runFont.m_nHeight = defaultHeight;
						book.I(runFont);
						runs[j].m_font = runFont;
						runs[j].m_iPos = richText.length();
						richText.append(CI.J_2.getValue(CI.J_2
								.getChildNodeByTagName(run, "t")));
					}
					richText.m_textRuns = new PI(runs);
					this.sharedStrings.add(richText);
				}
			}
		} catch (Exception ignored) {
		} finally {
			this.currentDocument = null;
		}
	}

	/**
	 * Keeps relationships of the worksheet, chartsheet, externalLink and pivotCacheDefinition
	 * types, keyed by Id, so readWorkbook can resolve r:id values. Every other type is dropped
	 * except vbaProject, whose part is loaded as bytes into the book's macro item.
	 */
	private Hashtable readWorkbookRelations() {
		Hashtable relationsById = new Hashtable();
		TI book = Z.bookImpl();
		// The macro item is cleared first, so a package without a vbaProject relationship ends up
		// with none.
		book.setMacroZipItem(null);
		try {
			this.currentDocument = CI.J_2
					.parseXML(this.I
							.GetPart("/xl/_rels/workbook.xml.rels"));
			NodeList relationshipNodes = CI.J_2
					.getChildNodesByTagName(
							this.currentDocument
									.getDocumentElement(), "Relationship");
			for (int i = 0; i < relationshipNodes.getLength(); i++) {
				Element relationship = (Element) relationshipNodes.item(i);
				String type = CI.J_2
						.getAttribute(relationship, "Type");
				CI.B_2 relation;
				if ((type
						.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet"))
						|| (type
								.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet"))
						|| (type
								.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink"))
						|| (type
								.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition"))) {
					String id = CI.J_2
							.getAttribute(relationship, "Id");
					String target = CI.J_2.getAttribute(relationship,
							"Target");
					relation = new CI.B_2(target, type);
					relationsById.put(id, relation);
				} else if (type
						.equalsIgnoreCase("http://schemas.microsoft.com/office/2006/relationships/vbaProject")) {
					CI.J_2.getAttribute(relationship, "Id");
					String vbaPath = CI.J_2.getAttribute(relationship,
							"Target");
					// A relative target is placed under /xl/, so "vbaProject.bin" becomes
					// "/xl/vbaProject.bin".
					if (!vbaPath.startsWith("/xl/")) {
						vbaPath = "/xl/" + vbaPath;
					}
					ZipEntry vbaZipEntry = this.I.GetZipEntry(vbaPath);
					InputStream vbaStream = this.I
							.GetPart(vbaPath);

					try {
					// The buffer is sized from available() on the part stream, and read repeats
					// until that many bytes have arrived or read returns 0 or less. The stream is
					// closed in finally either way.
					int size = vbaStream.available();
					byte[] vbaBytes = new byte[size];
					for (int offset = 0; offset < size;) {
						int bytesRead = vbaStream.read(vbaBytes, offset,
								size - offset);
						if (bytesRead <= 0)
							break;
						offset += bytesRead;
					}

					book.setMacroZipItem(new KL.ZipArchiveItem(
							vbaZipEntry.getName(), vbaBytes));
					} finally {
						vbaStream.close();
					}
				}
			}
		} catch (Exception e) {
			// A failure is printed, and the relationships gathered before it are returned.
			e.printStackTrace();
			return relationsById;
		} finally {
			this.currentDocument = null;
		}
		return relationsById;
	}

	/**
	 * Reads every Relationship of a .rels part into a D_2, without the type filter used by
	 * readWorkbookRelations. It returns null only when parseXML gives no document; a failure while
	 * reading returns the relations gathered so far.
	 */
	private D_2 readRelations(String partPath) {
		D_2 relations = new D_2();
		try {
			this.currentDocument = CI.J_2
					.parseXML(this.I.GetPart(partPath));
			if (this.currentDocument == null)
				return null;
			NodeList relationshipNodes = CI.J_2
					.getChildNodesByTagName(
							this.currentDocument
									.getDocumentElement(), "Relationship");
			for (int i = 0; i < relationshipNodes.getLength(); i++) {
				Element relationship = (Element) relationshipNodes.item(i);
				String type = CI.J_2
						.getAttribute(relationship, "Type");
				String id = CI.J_2.getAttribute(relationship,
						"Id");
				String target = CI.J_2.getAttribute(relationship,
						"Target");
				CI.B_2 relation = new CI.B_2(target, type);
				relations.Add(id, relation);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return relations;
		} finally {
			this.currentDocument = null;
		}
		return relations;
	}

	/**
	 * Reads workbook.xml in this order: sheet names, states and targets, the first book view,
	 * workbook properties and protection, external references, defined names and pivot caches. It
	 * returns the part path of each sheet in sheet order, or null if anything throws.
	 */
	private String[] readWorkbook(Hashtable relationsById) {
		// The arrays are sized by the number of relationships kept, which counts sheets plus
		// external links and pivot caches, so they are at least as long as the sheet list when
		// each sheet has its relationship.
		int relationCount = relationsById.size();
		int j = 0;
		String[] sheetNames = new String[relationCount];
		String[] sheetTargets = new String[relationCount];
		int[] hiddenStates = new int[relationCount];
		int[] chartSheetFlags = new int[relationCount];
		int i5 = 0;
		try {
			this.currentDocument = CI.J_2
					.parseXML(this.I.GetPart("/xl/workbook.xml"));
			Element workbookRoot = this.currentDocument
					.getDocumentElement();
			Element sheets = CI.J_2.getChildNodeByTagName(workbookRoot,
					"sheets");
			Object workbookNode = CI.J_2.getChildNodesByTagName(sheets,
					"sheet");
			// The loop header advances j, while k is advanced at the end of the body, so both end
			// equal to the number of sheet elements; j then serves as the sheet count below.
			for (int k = 0; k < ((NodeList) workbookNode).getLength(); j++) {
				Element sheetElement = (Element) ((NodeList) workbookNode)
						.item(k);
				String sheetName = CI.J_2.getAttribute(sheetElement, "name");
				String state = CI.J_2.getAttribute(sheetElement, "state");
				String sheetId = CI.J_2.getAttribute(sheetElement, "sheetId");
				String relationId = CI.J_2.getAttribute(sheetElement, "r:id");
				int zeroBasedSheetId = Integer.parseInt(sheetId) - 1;
				// sheetStateCode turns visible, hidden and veryHidden into 0, 1 and 2.
				hiddenStates[k] = sheetStateCode(state);
				sheetNames[k] = sheetName;
				// The sheet's r:id is looked up in the relations kept by readWorkbookRelations. A target of
				// worksheets/sheet1.xml becomes /xl/worksheets/sheet1.xml.
				CI.B_2 relation = (CI.B_2) relationsById.get(relationId);
				String target = relation.getTarget();
				sheetTargets[k] = ("/xl/" + target);
				// Chart sheets are flagged here so they can be set up as chart sheets once the
				// sheet objects exist.
				if (relation
						.getType()
						.equalsIgnoreCase(
								"http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet"))
					chartSheetFlags[k] = 1;
				k++;
			}

			this.activeTab = 0;
			workbookNode = CI.J_2
					.getChildNodeByTagName(workbookRoot, "bookViews");
			if (workbookNode != null) {
				Element workbookView = CI.J_2.getChildNodeByTagName(
						(Element) workbookNode, "workbookView");
				// Only the first workbookView is read, and each missing attribute keeps the
				// default set just below.
				if (workbookView != null) {
					this.activeTab = 0;
					int firstSheet = 0;
					boolean minimized = false;
					boolean showSheetTabs = true;
					int tabRatio = 600;
					int i3 = 0;
					int windowHeight = 100;
					int windowWidth = 100;
					int xWindow = 0;
					int yWindow = 0;
					if (CI.J_2.hasAttribute(workbookView,
							"activeTab"))
						this.activeTab = CI.J_2.getAttributeAsInt(workbookView,
								"activeTab");
					if (CI.J_2.hasAttribute(workbookView,
							"firstSheet"))
						firstSheet = CI.J_2.getAttributeAsInt(workbookView,
								"firstSheet");
					if (CI.J_2.hasAttribute(workbookView,
							"minimized")) {
						minimized = CI.J_2.getAttributeAsBoolean(
								workbookView, "minimized");
					}
					if (CI.J_2.hasAttribute(workbookView,
							"showSheetTabs")) {
						showSheetTabs = CI.J_2.getAttributeAsBoolean(
								workbookView, "showSheetTabs");
					}
					if (CI.J_2.hasAttribute(workbookView,
							"tabRatio"))
						tabRatio = CI.J_2.getAttributeAsInt(workbookView,
								"tabRatio");
					if (CI.J_2.hasAttribute(workbookView,
							"windowHeight"))
						windowHeight = CI.J_2.getAttributeAsInt(workbookView,
								"windowHeight");
					if (CI.J_2.hasAttribute(workbookView,
							"windowWidth")) {
						windowWidth = CI.J_2.getAttributeAsInt(workbookView,
								"windowWidth");
					}
					if (CI.J_2
							.hasAttribute(workbookView, "xWindow"))
						xWindow = CI.J_2.getAttributeAsInt(workbookView, "xWindow");
					if (CI.J_2
							.hasAttribute(workbookView, "yWindow")) {
						yWindow = CI.J_2.getAttributeAsInt(workbookView,
								"yWindow");
					}
					// Window bounds are passed as corners: xWindow 120, yWindow 45, windowWidth
					// 28800 and windowHeight 12300 give 120, 45, 28920, 12345. tabRatio is divided
					// by 1000, so the default 600 becomes 0.6.
					Z.getBookViewInfo().init(xWindow, yWindow, xWindow + windowWidth, yWindow + windowHeight, this.activeTab,
							firstSheet, tabRatio / 1000.0D, false, minimized, showSheetTabs ? (short) 1 : (short) 0);
				}
			}
			// The sheet count is set before any sheet is named, because getSheetImpl is then
			// called for each index up to j - 1.
			this.sheetCount = j;
			String[] sheetParts = new String[j];
			Z.setNumSheets(j);
			for (int sheetIndex = 0; sheetIndex < j; sheetIndex++) {
				OH sheetImpl = Z.bookImpl().getSheetImpl(sheetIndex);
				sheetImpl.I(
						sheetNames[sheetIndex], false, false);
				sheetImpl.setHiddenState((short) hiddenStates[sheetIndex]);
				sheetParts[sheetIndex] = sheetTargets[sheetIndex];
				if (chartSheetFlags[sheetIndex] == 1) {
					sheetImpl.initChartSheet();
				}
			}
			Z.setSheet(0);
			TI book = Z.bookImpl();
			workbookNode = CI.J_2.getChildNodeByTagName(workbookRoot,
					"workbookPr");
			if ((workbookNode != null) && (CI.J_2.hasAttribute(
					(Element) workbookNode, "codeName"))) {
				String codeName = CI.J_2.getAttribute((Element) workbookNode,
						"codeName");
				book.setCodeName(codeName);
			}
			workbookNode = CI.J_2.getChildNodeByTagName(workbookRoot,
					"workbookProtection");
			if (workbookNode != null) {
				boolean lockStructure = false;
				boolean lockWindows = false;
				int password = 0;
				if (CI.J_2.hasAttribute(
						(Element) workbookNode, "lockStructure")) {
					lockStructure = CI.J_2
							.getAttributeAsBoolean(
									(Element) workbookNode, "lockStructure");
				}
				if (CI.J_2.hasAttribute(
						(Element) workbookNode, "lockWindows")) {
					lockWindows = CI.J_2
							.getAttributeAsBoolean(
									(Element) workbookNode, "lockWindows");
				}
				// workbookPassword is read as a hex number.
				if (CI.J_2.hasAttribute(
						(Element) workbookNode, "workbookPassword")) {
					password = (int) Long.parseLong(
							CI.J_2.getAttribute(
									(Element) workbookNode, "workbookPassword"), 16);
				}
				// Protection is set only when at least one lock is on. lockStructure sets bit 31
				// and lockWindows bit 30, so both together give flags 0xC0000000.
				if ((lockStructure) || (lockWindows)) {
					book.setProtection(true, null,
							(lockStructure ? -2147483648 : 0) | (lockWindows ? 1073741824 : 0));
				}
			}
			// The pivot cache reader must exist before readPivotCaches runs at the end of this
			// method. The external book numbers must be ready before defined names, since their
			// formulas pass through I(String).
			this.pivotCacheReader = new ND(book);
			this.externalBookNames = readExternalReferences(workbookRoot, relationsById);
			workbookNode = CI.J_2.getChildNodeByTagName(workbookRoot,
					"definedNames");
			if (workbookNode != null) {
				workbookNode = CI.J_2.getChildNodesByTagName((Element) workbookNode, "definedName");
				// j is reused here; the sheet count was already copied to the field sheetCount.
				for (j = 0; j < ((NodeList) workbookNode).getLength(); j++) {
					Element definedNameElement = (Element) ((NodeList) workbookNode).item(j);
					String name = CI.J_2.getAttribute(definedNameElement, "name");
					// The _xlnm. prefix of built-in names is removed, so "_xlnm.Print_Area" is
					// stored as "Print_Area".
					if (name.startsWith("_xlnm.")) {
						name = name.substring(6);
					}
					String formula = CI.J_2.getValue(definedNameElement);
					formula = I(formula);
					try {
						// A formula containing #REF anywhere is stored as the single value
						// "#REF!", so "Sheet1!#REF!" and "#REF!+A1" both become "#REF!".
						if ((formula == null) || (formula.indexOf("#REF") != -1)) {
							formula = "#REF!";
						}
						if (name.equalsIgnoreCase("BoundsCheck.IPM.RAWR.LOAD.ON")) {
							i5++;
						}
						// A name with localSheetId belongs to that sheet; the others to the book.
						OH scope = CI.J_2.hasAttribute(definedNameElement, "localSheetId") ? book.getSheetImpl(
								CI.J_2.getAttributeAsInt(definedNameElement, "localSheetId")) : null;
						if (scope == null)
							Z.setDefinedName(name, formula);
						else
							book.setDefinedName(name, formula, scope, 0, 0, true, false, (short) 0);
						// The stored name is looked up again with the same scope, so the optional
						// hidden, function, functionGroupId and vbProcedure attributes land on it.
						QD definedName = book.findDefinedName(name, scope);

						if (CI.J_2.hasAttribute(definedNameElement, "hidden")) {
							definedName.setHidden(CI.J_2.getAttributeAsBoolean(definedNameElement, "hidden"));
						}
						if (CI.J_2.hasAttribute(definedNameElement, "function")) {
							definedName.setFunction(CI.J_2.getAttributeAsBoolean(definedNameElement, "function"));
						}
						if (CI.J_2.hasAttribute(definedNameElement, "functionGroupId")) {
							definedName
									.setFunctionGroup(CI.J_2.getAttributeAsInt(definedNameElement, "functionGroupId"));
						}
						if (CI.J_2.hasAttribute(definedNameElement, "vbProcedure"))
							definedName.setProc(CI.J_2.getAttributeAsBoolean(definedNameElement, "vbProcedure"));
					} catch (Y.SF e) {
						// A Y.SF from one name is printed, and the loop goes on with the next
						// name.
						e.printStackTrace();
					}
				}
			}
			workbookNode = CI.J_2.getChildNodeByTagName(workbookRoot,
					"pivotCaches");
			if (workbookNode != null)
				readPivotCaches(book,
						(Element) workbookNode, relationsById);
			return sheetParts;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.currentDocument = null;
		}
		return null;
	}

	/**
	 * A missing or unknown state counts as visible, 0.
	 */
	private int sheetStateCode(String state) {
		if (state != null) {
			if (state.equalsIgnoreCase("visible"))
				return 0;
			if (state.equalsIgnoreCase("hidden"))
				return 1;
			if (state.equalsIgnoreCase("veryHidden")) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Runs in two passes. The first creates a book pivot cache per pivotCache element, registers
	 * it under its cacheId and records its r:id at the cache's own index. The second reads each
	 * definition part in index order. An element lacking cacheId or r:id throws Y.OC, and
	 * readWorkbook's catch then makes it return null.
	 */
	private void readPivotCaches(TI book, Element pivotCaches,
			Hashtable relationsById) throws Exception {
		ArrayList relationIdsByIndex = new ArrayList();
		ArrayList cacheIds = new ArrayList();
		NodeList pivotCacheNodes = CI.J_2.getChildNodesByTagName(
				pivotCaches, "pivotCache");
		for (int i = 0; i < pivotCacheNodes.getLength(); i++) {
			Element pivotCacheElement = (Element) pivotCacheNodes.item(i);
			int cacheId = -1;
			String relationId = null;
			if (CI.J_2.hasAttribute(pivotCacheElement,
					"cacheId"))
				cacheId = CI.J_2.getAttributeAsInt(pivotCacheElement,
						"cacheId");
			if (CI.J_2.hasAttribute(pivotCacheElement,
					"r:id")) {
				relationId = CI.J_2.getAttribute(pivotCacheElement,
						"r:id");
			}
			if ((cacheId < 0) || (relationId == null)) {
				throw new Y.OC();
			}
			T.UZ pivotCache = book
					.makePivotCache();
			this.pivotCacheReader.add(cacheId, pivotCache);
			cacheIds.add(Integer.valueOf(cacheId));

			int cacheIndex = pivotCache.getIndex();
			// The list is padded with null up to the cache index, so a cache at index 2 on an
			// empty list leaves positions 0 and 1 null until their caches are recorded.
			while (relationIdsByIndex.size() <= cacheIndex) {
				relationIdsByIndex.add(null);
			}
			relationIdsByIndex.set(cacheIndex, relationId);
		}
		for (int i = 0; i < relationIdsByIndex.size(); i++) {
			T.UZ pivotCache = book.getPivotCache(i);
			String relationId = (String) relationIdsByIndex.get(i);
			CI.B_2 relation = (CI.B_2) relationsById.get(relationId);
			String target = relation.getTarget();
			// Targets are resolved against xl/: "pivotCache/pivotCacheDefinition1.xml" gives
			// "xl/pivotCache/pivotCacheDefinition1.xml", and its relations are at
			// "xl/pivotCache/_rels/pivotCacheDefinition1.xml.rels". The leading slash is added for
			// GetPart.
			String definitionPath = CombinePath("xl/",
					target);
			String relsPath = GetCorrespondingRelations(definitionPath);
			D_2 relations = readRelations("/" + relsPath);
			Element definition = CI.J_2.parseXML(
					this.I.GetPart("/" + definitionPath))
					.getDocumentElement();
			// When read returns null, the cache is removed from both the book and the reader, so
			// sheets never see a cache whose definition could not be read.
			if (this.pivotCacheReader.read(
					pivotCache, definition, relations, this.I,
					"/" + definitionPath) == null) {
				book.removePivotCache(pivotCache);
				this.pivotCacheReader
						.removeCache((Integer) cacheIds.get(i));
			}
		}
	}

	/**
	 * Joins a folder and a relationship target. A trailing slash on the folder is dropped, and
	 * each leading "../" removes one folder, so ("xl/pivotCache/",
	 * "../pivotTables/pivotTable1.xml") gives "xl/pivotTables/pivotTable1.xml". An absolute target
	 * "/xl/a.xml" is returned as "xl/a.xml", so neither result has a leading slash.
	 */
	public static String CombinePath(String basePath,
			String target) {
		if (basePath.charAt(basePath.length() - 1) == '/') {
			basePath = basePath.substring(0, basePath.length() - 1);
		}
		// The loop stops once the folder has no slash left, and any remaining "../" stays in the
		// target: ("xl", "../../a") gives "xl/../../a".
		while (target.startsWith("../")) {
			int lastSlash = basePath.lastIndexOf(47);
			if (lastSlash < 0)
				break;
			target = target.substring(3);
			basePath = basePath.substring(0, lastSlash);
		}
		if (!target.startsWith("/")) {
			return basePath + '/' + target;
		}
		return target.substring(1, target.length());
	}

	/**
	 * Returns the .rels path of a part by inserting _rels after its folder:
	 * "xl/worksheets/sheet1.xml" gives "xl/worksheets/_rels/sheet1.xml.rels", and a bare "a.xml"
	 * gives "_rels/a.xml.rels". 47 is the character code of '/'.
	 */
	public static String GetCorrespondingRelations(String partPath) {
		int lastSlash = partPath.lastIndexOf(47);
		String folder = "";
		if (lastSlash >= 0)
			folder = partPath.substring(0, lastSlash + 1);
		String fileName = partPath.substring(lastSlash + 1);
		return folder + "_rels" + '/' + fileName + ".rels";
	}

	/**
	 * Replaces a numeric external book reference with the name stored under that number in
	 * externalBookNames. With entry "1" = "Book2.xlsx", "[1]Sheet1!A1" becomes "[Book2.xlsx]Sheet1!A1".
	 * The loop ends at the first bracket pair whose content is not an integer, or when no pair is
	 * left, and returns the text as it stands then.
	 */
	String I(String formula) {
		String str1 = "";
		int searchFrom = 0;
		while (true) {
			int openBracket = formula.indexOf("[", searchFrom);
			int closeBracket = formula.indexOf("]", searchFrom);
			String bookKey = "";
			boolean isNumber = false;
			// The first "[" and the first "]" at or after searchFrom must form a pair in that
			// order. If "]" comes first, or either is missing, the text is returned as it stands.
			if ((openBracket != -1) && (closeBracket != -1) && (openBracket <= closeBracket)) {
				try {
					bookKey = formula.substring(openBracket + 1, closeBracket);
					int bookNumber = Integer.parseInt(bookKey);
					isNumber = true;
				} catch (NumberFormatException e) {
				}
			}
			if (!isNumber)
				return formula;
			String bookName = (String) this.externalBookNames.get(bookKey);
			formula = formula.substring(0, openBracket + 1) + bookName
					+ formula.substring(closeBracket);

			// Searching resumes past the inserted name. For "[1]A!B1+[2]C!D1" with 1 mapped to
			// "x.xlsx", the first pair spans 0 to 2 and the text becomes "[x.xlsx]A!B1+[2]C!D1".
			// searchFrom is then 2 + 6 = 8, after the new "]" at 7, so the next pair found is [2].
			searchFrom = closeBracket + bookName.length();
		}
	}

	/**
	 * Numbers external books from 1 across all externalReference parts in document order, one
	 * number per externalBook element, and maps each number to the target of that book's
	 * relationship. Without externalReferences it returns an empty table, so I(String) still has a
	 * table to consult.
	 */
	private Hashtable readExternalReferences(Element workbookRoot,
			Hashtable relationsById) throws Exception {
		Element externalReferences = CI.J_2.getChildNodeByTagName(workbookRoot,
				"externalReferences");
		if (externalReferences == null)
			return new Hashtable();
		TI book = Z.bookImpl();
		// The book is given the group name "NameGroup", which each external ZZ below copies.
		book.setGroupName("NameGroup");
		VZ bookReader = book.getCalcEngine().getReader(book,
				(short) 11, false);
		Hashtable bookNamesByNumber = new Hashtable();
		NodeList externalReferenceNodes = CI.J_2.getChildNodesByTagName(
				externalReferences, "externalReference");
		int bookNumber = 1;
		for (int j = 0; j < externalReferenceNodes.getLength(); j++) {
			Element externalReference = (Element) externalReferenceNodes.item(j);
			String relationId = CI.J_2.getAttribute(externalReference,
					"r:id");
			CI.B_2 relation = (CI.B_2) relationsById.get(relationId);
			String target = relation.getTarget();
			String linkPartPath = "/xl/" + target;

			// A link's relations sit in a _rels folder beside it, so
			// "externalLinks/externalLink1.xml" gives
			// "/xl/externalLinks/_rels/externalLink1.xml.rels".
			int lastSlash = target.lastIndexOf(47);
			String linkRelsPath = "/xl/" + target.substring(0, lastSlash) + "/_rels/"
					+ target.substring(lastSlash + 1) + ".rels";

			Document linkDocument = CI.J_2.parseXML(this.I
					.GetPart(linkPartPath));
			Element externalLink = linkDocument.getDocumentElement();

			NodeList externalBookNodes = CI.J_2.getChildNodesByTagName(
					externalLink, "externalBook");
			D_2 linkRelations = readRelations(linkRelsPath);

			for (int m = 0; m < externalBookNodes.getLength(); m++) {
				Element externalBook = (Element) externalBookNodes.item(m);
				String bookRelationId = CI.J_2.getAttribute(externalBook,
						"r:id");
				String bookName = linkRelations.getTarget(bookRelationId);
				// A separate ZZ stands for each external book; it is named by the relationship
				// target and given the book's sheet names, which also go to
				// bookReader.readSupBook.
				ZZ supBook = new ZZ();
				supBook.bookImpl().setName(bookName);
				Element sheetNamesElement = CI.J_2
						.getChildNodeByTagName(externalBook, "sheetNames");
				if (sheetNamesElement != null) {
					NodeList sheetNameNodes = CI.J_2
							.getChildNodesByTagName(sheetNamesElement, "sheetName");
					int sheetCount = sheetNameNodes.getLength();
					supBook.setNumSheets(sheetCount);
					String[] sheetNames = new String[sheetCount];
					for (int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++) {
						sheetNames[sheetIndex] = CI.J_2
								.getAttribute((Element) sheetNameNodes.item(sheetIndex),
										"val");
						supBook.setSheetName(sheetIndex, sheetNames[sheetIndex]);
					}
					supBook.bookImpl().setGroupName(
							book.getGroupName());
					bookReader.readSupBook(false, false, bookName,
							sheetNames);
				}
				Element definedNamesElement = CI.J_2
						.getChildNodeByTagName(externalBook, "definedNames");
				if (definedNamesElement != null) {
					NodeList definedNameNodes = CI.J_2
							.getChildNodesByTagName(definedNamesElement, "definedName");
					int nameCount = definedNameNodes.getLength();
					for (int nameIndex = 0; nameIndex < nameCount; nameIndex++) {
						Element definedName = (Element) definedNameNodes
								.item(nameIndex);
						String name = CI.J_2
								.getAttribute(definedName, "name");
						// Each defined name of the external book is recorded on its ZZ with the
						// formula "1"; only the names are kept, not what they refer to.
						supBook.setDefinedName(name, "1");
					}
				}
				bookNamesByNumber.put(String.valueOf(bookNumber), bookName);
				bookNumber++;
			}
		}
		return bookNamesByNumber;
	}

	private void readStyles() {
		try {
			this.currentDocument = CI.J_2
					.parseXML(this.I.GetPart("/xl/styles.xml"));
			Element styleSheet = this.currentDocument
					.getDocumentElement();
			// The indexedColors palette must be applied first, because fonts, fills and borders
			// map their colours onto palette indexes through readColor. numFmts must precede cellXfs,
			// which look custom codes up by id. fonts, fills and borders must also precede
			// cellXfs, which index those lists. dxfs come last and feed only conditional
			// formatting.
			readIndexedColors(styleSheet);
			readNumberFormats(styleSheet);
			readFonts(styleSheet);
			readFills(styleSheet);
			readBorders(styleSheet);
			readCellFormats(styleSheet);
			B(styleSheet);
		} catch (Exception e) {
			// Any failure stops the remaining style readers and keeps the lists filled so far.
			// Cells, rows or columns whose style id points past them then fail when their sheet is
			// read.
			e.printStackTrace();
		} finally {
			this.currentDocument = null;
		}
	}

	/**
	 * Gets the sheet part paths, then makes each sheet current by index before S reads it, because
	 * every section reader works on the sheet that Z returns. After the loop, the active tab is
	 * selected and Z.saveViewInfo is called.
	 */
	private void readSheets() throws Y.SF {
		// If readWorkbook failed, it returned null and the length check throws
		// NullPointerException, which Construct catches, so no sheet is read.
		String[] sheetPaths = readWorkbook(readWorkbookRelations());
		for (int i = 0; i < sheetPaths.length; i++) {
			Z.setSheet(i);
			S(sheetPaths[i]);
		}
		Z.setSheet(this.activeTab);
		Z.saveViewInfo();
	}

	/**
	 * Reads one worksheet part into the current sheet. Per-sheet state is reset first: the array
	 * formula tracker, the protection defaults that sheetProtection later overrides, and an empty
	 * header and footer that headerFooter may replace. Any exception is printed and ends this
	 * sheet only, and readSheets goes on with the next one.
	 */
	private void S(String sheetPath) {
		try {
			OH sheet = Z.sheetImpl();
			this.arrayFormulasByColumn = new ArrayFormulaInfo[0];
			applyDefaultProtection(sheet);
			sheet.getPrintInfo().setHeader("");
			sheet.getPrintInfo().setFooter("");
			// A sheet's relations sit beside it, so "/xl/worksheets/sheet1.xml" gives
			// "/xl/worksheets/_rels/sheet1.xml.rels".
			int lastSlash = sheetPath.lastIndexOf("/");
			String relsPath = sheetPath.substring(0, lastSlash) + "/_rels"
					+ sheetPath.substring(lastSlash) + ".rels";
			D_2 relations = readRelations(relsPath);
			this.currentDocument = CI.J_2
					.parseXML(this.I.GetPart(sheetPath));
			Element worksheet = this.currentDocument
					.getDocumentElement();
			Element section = CI.J_2.getChildNodeByTagName(worksheet,
					"sheetPr");
			// sheetFormatPr is read before sheetData because rows take their default height from
			// the sheet, and before cols, which start from the default column width.
			readSheetProperties(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"sheetFormatPr");
			readSheetFormatProperties(section);
			section = CI.J_2
					.getChildNodeByTagName(worksheet, "sheetData");
			readSheetData(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"autoFilter");
			readAutoFilter(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"printOptions");
			readPrintOptions(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"pageMargins");
			readPageMargins(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"pageSetup");
			readPageSetup(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"headerFooter");
			readHeaderFooter(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"rowBreaks");
			readRowBreaks(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"colBreaks");
			readColBreaks(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"hyperlinks");
			readHyperlinks(section, relations);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"cols");
			readColumns(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"mergeCells");
			readMergeCells(section);
			// Conditional formats look up differentialFormats, which were filled with the styles
			// before any sheet was read.
			readConditionalFormatting(worksheet);
			readDataValidations(worksheet);
			readLegacyDrawing(worksheet, relations);
			readLegacyDrawingHF(worksheet, relations);
			readDrawing(worksheet, relations);
			sheet.m_rowInfo.I();
			sheet.m_colInfo.I();
			readPivotTables(sheet, relations);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"sheetViews");
			readSheetViews(section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"sheetProtection");
			Z(sheet,
					section);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"controls");
			readControls(sheet, section, relations);
			section = CI.J_2.getChildNodeByTagName(worksheet,
					"tableParts");
			readTableParts(sheet,
					section, relations);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.currentDocument = null;
		}
	}

	/**
	 * Keeps the controls element on the sheet as XML text, with everything up to and including the
	 * "?>" of the declaration cut off. It then maps each control's r:id to its relation from the
	 * sheet's relations.
	 */
	private void readControls(OH sheet,
			Element controls, D_2 relations) {
		if (controls == null) {
			return;
		}
		StringWriter writer = new StringWriter();
		try {
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.transform(new DOMSource(controls),
					new StreamResult(writer));
		} catch (TransformerException e) {
		}
		String controlsXml = writer.toString();
		controlsXml = controlsXml.substring(controlsXml.indexOf("?>") + 2);

		sheet.setControlsContent(controlsXml);
		HashMap controlRels = new HashMap();
		NodeList children = controls.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Only control elements with an r:id enter the map; text nodes and other elements are
			// skipped.
			if (!(child instanceof Element))
				continue;
			Element control = (Element) child;
			if (!("control".equals(child.getNodeName())))
				continue;
			String relationId = CI.J_2.getAttribute(control,
					"r:id");
			if (relationId == null)
				continue;
			controlRels.put(relationId, relations.getRelation(relationId));
		}

		sheet.setControlsRels(controlRels);
	}

	/**
	 * Applies sheetProtection attributes on top of the defaults set by applyDefaultProtection(). When the sheet is
	 * locked but objects or scenarios are absent, those two are unlocked, overriding their locked
	 * defaults.
	 */
	private void Z(OH sheet, Element sheetProtection) {
		if (sheetProtection == null) {
			return;
		}
		OH.RWSheetImpl rwSheet = sheet.getRWSheet();
		// These flags record whether objects and scenarios were given at all, so an absent
		// attribute can be told apart from one that was set.
		int objectsPresent = 0;

		int scenariosPresent = 0;

		if (CI.J_2.hasAttribute(sheetProtection,
				"autoFilter"))
			rwSheet.setAutoFilterLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "autoFilter"));
		if (CI.J_2.hasAttribute(sheetProtection,
				"deleteColumns")) {
			rwSheet.setDeleteColumnsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "deleteColumns"));
		}
		if (CI.J_2.hasAttribute(sheetProtection,
				"deleteRows")) {
			rwSheet.setDeleteRowsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "deleteRows"));
		}
		if (CI
				.J_2.hasAttribute(sheetProtection, "formatCells")) {
			rwSheet.setFormatCellsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "formatCells"));
		}
		if (CI
				.J_2.hasAttribute(sheetProtection, "formatColumns")) {
			rwSheet.setFormatColumnsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "formatColumns"));
		}
		if (CI
				.J_2.hasAttribute(sheetProtection, "formatRows")) {
			rwSheet.setFormatRowsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "formatRows"));
		}
		if (CI
				.J_2.hasAttribute(sheetProtection, "insertColumns")) {
			rwSheet.setInsertColumnsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "insertColumns"));
		}
		if (CI
				.J_2.hasAttribute(sheetProtection, "insertHyperlinks")) {
			rwSheet.setInsertHyperlinksLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "insertHyperlinks"));
		}
		if (CI
				.J_2.hasAttribute(sheetProtection, "insertRows")) {
			rwSheet.setInsertRowsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "insertRows"));
		}
		if (CI.J_2.hasAttribute(sheetProtection,
				"objects")) {
			objectsPresent = 1;
			rwSheet.setObjectsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "objects"));
		}
		if (CI.J_2.hasAttribute(sheetProtection,
				"password")) {
			// The password is read as a hex short.
			rwSheet.setProtectionPassword(CI.J_2
					.getAttributeAsHexShort(sheetProtection, "password"));
		}
		if (CI
				.J_2.hasAttribute(sheetProtection, "pivotTables")) {
			rwSheet.setPivotTablesLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "pivotTables"));
		}
		if (CI.J_2.hasAttribute(sheetProtection,
				"scenarios")) {
			scenariosPresent = 1;
			rwSheet.setScenariosLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "scenarios"));
		}
		if (CI.J_2.hasAttribute(sheetProtection,
				"selectLockedCells")) {
			rwSheet.setSelectLockedCellsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "selectLockedCells"));
		}
		if (CI.J_2.hasAttribute(sheetProtection,
				"selectUnlockedCells")) {
			rwSheet.setSelectUnlockedCellsLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "selectUnlockedCells"));
		}
		if (CI.J_2.hasAttribute(sheetProtection,
				"sheet")) {
			rwSheet.setSheetLocked(CI.J_2
					.getAttributeAsBoolean(sheetProtection, "sheet"));
		}
		if (CI.J_2.hasAttribute(sheetProtection, "sort"))
			rwSheet.setSortLocked(CI.J_2.getAttributeAsBoolean(
					sheetProtection, "sort"));
		// With <sheetProtection sheet="1"/> alone, the sheet is locked, objects and scenarios end
		// up unlocked, and every other lock keeps the value applyDefaultProtection set.
		if (rwSheet.isSheetLocked()) {
			if (objectsPresent == 0) {
				rwSheet.setObjectsLocked(false);
			}
			if (scenariosPresent == 0)
				rwSheet.setScenariosLocked(false);
		}
	}

	/**
	 * Sets the baseline that Z overrides: every edit lock on, both selection locks off, and the
	 * sheet itself not locked. S calls it for each sheet, so a sheet without sheetProtection keeps
	 * exactly these values.
	 */
	private void applyDefaultProtection(OH sheet) {
		OH.RWSheetImpl rwSheet = sheet.getRWSheet();
		rwSheet.setObjectsLocked(true);
		rwSheet.setScenariosLocked(true);
		rwSheet.setAutoFilterLocked(true);
		rwSheet.setDeleteColumnsLocked(true);
		rwSheet.setDeleteRowsLocked(true);
		rwSheet.setFormatCellsLocked(true);
		rwSheet.setFormatColumnsLocked(true);
		rwSheet.setFormatRowsLocked(true);
		rwSheet.setInsertColumnsLocked(true);
		rwSheet.setInsertHyperlinksLocked(true);
		rwSheet.setInsertRowsLocked(true);
		rwSheet.setPivotTablesLocked(true);
		rwSheet.setSelectLockedCellsLocked(false);
		rwSheet.setSelectUnlockedCellsLocked(false);
		rwSheet.setSheetLocked(false);
		rwSheet.setSortLocked(true);
	}

	/**
	 * For each pivotTable relation of the sheet, builds a pivot range and lets a new IJ, sharing
	 * pivotCacheReader, read the pivot table part into it. Targets are resolved against
	 * xl/pivotCache/, so "../pivotTables/pivotTable1.xml" gives "xl/pivotTables/pivotTable1.xml".
	 * A sheet without relations is skipped.
	 */
	private void readPivotTables(OH sheet, D_2 relations)
			throws Exception {
		if (relations == null)
			return;
		ArrayList pivotTableTargets = relations
				.FindRelationByContentTypes("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
		Iterator targetIterator = pivotTableTargets.iterator();
		while (targetIterator.hasNext()) {
			String target = (String) targetIterator.next();
			T.TF pivotRange = sheet.makePivotRange();
			IJ pivotRangeHandler = new IJ(sheet,
					this.pivotCacheReader);
			String pivotTablePath = CombinePath("xl/pivotCache/", target);
			String relsPath = GetCorrespondingRelations(pivotTablePath);
			readRelations("/" + relsPath);
			Document document = CI.J_2
					.parseXML(this.I.GetPart("/" + pivotTablePath));
			Element pivotTableRoot = document
					.getDocumentElement();
			pivotRangeHandler.read(pivotRange, pivotTableRoot);
		}
	}

	/**
	 * Takes codeName, fitToPage, the outline summary positions and the tab colour from sheetPr.
	 * The tab colour is stored as the palette index that readColor reports, so an rgb or theme
	 * colour becomes its nearest palette entry.
	 */
	private void readSheetProperties(Element sheetProperties) throws Y.SF {
		if (sheetProperties == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		if (CI.J_2.hasAttribute(sheetProperties,
				"codeName")) {
			String codeName = CI.J_2.getAttribute(sheetProperties,
					"codeName");
			sheet.setCodeNameDirect(codeName);
		}
		Element pageSetUpProperties = CI.J_2.getChildNodeByTagName(sheetProperties, "pageSetUpPr");
		if (pageSetUpProperties != null && CI.J_2.hasAttribute(pageSetUpProperties, "fitToPage"))
			sheet.getPrintInfo().setFitToPage(CI.J_2.getAttributeAsBoolean(pageSetUpProperties, "fitToPage"));
		// summary rows below and columns right are the defaults
		Element outlineProperties = CI.J_2.getChildNodeByTagName(sheetProperties, "outlinePr");
		if (outlineProperties != null) {
			sheet.setRowSummaryBeforeDetail(CI.J_2.hasAttribute(outlineProperties, "summaryBelow") && !CI.J_2.getAttributeAsBoolean(outlineProperties, "summaryBelow"));
			sheet.setColSummaryBeforeDetail(CI.J_2.hasAttribute(outlineProperties, "summaryRight") && !CI.J_2.getAttributeAsBoolean(outlineProperties, "summaryRight"));
		}
		Element tabColor = CI.J_2.getChildNodeByTagName(sheetProperties,
				"tabColor");
		if (tabColor == null)
			return;
		N.SZ color = readColor(tabColor);

		int colorIndex = color.getIndex();
		sheet.setSheetTabColor(colorIndex);
	}

	/**
	 * Reads only the first sheetView. Display flags keep the defaults set below when absent, while
	 * topLeftCell, zoom, page layout, selection and pane are applied only when present.
	 */
	private void readSheetViews(Element sheetViews) throws Y.SF {
		if (sheetViews == null)
			return;
		OH sheet = Z.sheetImpl();
		Element sheetView = CI.J_2.getChildNodeByTagName(sheetViews,
				"sheetView");
		if (sheetView == null)
			return;
		boolean windowProtection = false;
		boolean showFormulas = false;
		boolean showGridLines = true;
		boolean showRowColHeaders = true;
		boolean showZeros = true;
		boolean rightToLeft = false;
		boolean tabSelected = false;
		boolean defaultGridColor = true;
		int topRow = 0;

		int leftCol = 0;

		int k = 100;
		if (CI.J_2.hasAttribute(sheetView,
				"windowProtection"))
			windowProtection = CI.J_2.getAttributeAsBoolean(
					sheetView, "windowProtection");
		if (CI.J_2.hasAttribute(sheetView,
				"showFormulas"))
			showFormulas = CI.J_2.getAttributeAsBoolean(
					sheetView, "showFormulas");
		if (CI.J_2.hasAttribute(sheetView,
				"showGridLines"))
			showGridLines = CI.J_2.getAttributeAsBoolean(
					sheetView, "showGridLines");
		if (CI.J_2.hasAttribute(sheetView,
				"showRowColHeaders"))
			showRowColHeaders = CI.J_2.getAttributeAsBoolean(
					sheetView, "showRowColHeaders");
		if (CI.J_2.hasAttribute(sheetView,
				"showZeros"))
			showZeros = CI.J_2.getAttributeAsBoolean(
					sheetView, "showZeros");
		if (CI.J_2.hasAttribute(sheetView,
				"defaultGridColor"))
			defaultGridColor = CI.J_2.getAttributeAsBoolean(
					sheetView, "defaultGridColor");
		if (CI.J_2.hasAttribute(sheetView,
				"rightToLeft"))
			rightToLeft = CI.J_2.getAttributeAsBoolean(
					sheetView, "rightToLeft");
		if (CI.J_2.hasAttribute(sheetView,
				"tabSelected"))
			tabSelected = CI.J_2.getAttributeAsBoolean(
					sheetView, "tabSelected");
		if (CI.J_2.hasAttribute(sheetView,
				"topLeftCell")) {
			String topLeftCell = CI.J_2.getAttribute(sheetView,
					"topLeftCell");
			// topLeftCell is split into row and column by Y.ZS.getCell.
			BK pos = new Y.ZS().getCell(topLeftCell);
			topRow = pos.getRow();
			leftCol = pos.getCol();
		}
		if (windowProtection) {
			sheet.setEnableProtection(true);
		}
		VH viewInfo = Z.getSheetViewInfo();

		viewInfo.setViewFlagsWithHeadings(showFormulas, showGridLines, showRowColHeaders, false,
				showZeros, defaultGridColor, rightToLeft, false, false, tabSelected, topRow,
				leftCol, null);
		int zoomScale;
		if (CI.J_2.hasAttribute(sheetView,
				"zoomScale")) {
			zoomScale = CI.J_2.getAttributeAsInt(sheetView,
					"zoomScale");
			viewInfo.setScaleDirect((short) zoomScale, (Y.TD) null);
		}
		if (CI.J_2.hasAttribute(sheetView,
				"view")) {
			String view = CI.J_2.getAttribute(sheetView,
					"view");
			boolean pageLayoutView = view.equalsIgnoreCase("pageLayout");
			boolean pageBreakPreview = view.equalsIgnoreCase("pageBreakPreview");
			int pageLayoutZoom = 100;
			if (CI.J_2.hasAttribute(sheetView,
					"zoomScalePageLayoutView")) {
				pageLayoutZoom = CI.J_2.getAttributeAsInt(sheetView,
						"zoomScalePageLayoutView");
			}
			if (pageBreakPreview) {
				viewInfo.setActiveColAndPageBreakPreview(true, pageBreakPreview);
			}
			// The page layout scale is set when the view is pageLayout or its zoom differs from
			// 100, so view="normal" with zoomScalePageLayoutView 80 still stores 80.
			if ((pageLayoutView) || (pageLayoutZoom != 100)) {
				viewInfo.setPageScaleAndPageLayoutView((short) pageLayoutZoom, pageLayoutView);
			}
		}
		Element selection = CI.J_2.getChildNodeByTagName(sheetView,
				"selection");
		if (selection != null) {
			BK activeCell = null;
			ZK area = null;
			String cellRef;
			if (CI.J_2.hasAttribute(selection,
					"activeCell")) {
				cellRef = CI.J_2.getAttribute(selection,
						"activeCell");
				activeCell = new Y.ZS().getCell(cellRef);
			}
			if (CI.J_2.hasAttribute(selection,
					"sqref")) {
				cellRef = CI.J_2.getAttribute(selection,
						"sqref");
				// Only the first range of a multi-range sqref is kept, so "A1 C3:D4" selects A1.
				String[] ranges = cellRef.split(" ");
				if (ranges.length > 1) {
					cellRef = ranges[0];
				}
				area = new Y.ZS().getArea(cellRef);
			}
			if (area != null) {
				viewInfo.getSelection().setSelection(area.getRow1(), area.getCol1(),
						area.getRow2(), area.getCol2());
			}
			if (activeCell != null)
				viewInfo.getSelection().setActive(activeCell.getRow(),
						activeCell.getCol());
		}
		Element pane = CI.J_2.getChildNodeByTagName(sheetView,
				"pane");
		if (pane != null) {
			int xSplit = 0;
			int ySplit = 0;
			int paneTopRow = 0;
			int paneLeftCol = 0;
			int activePane = 0;
			if (CI.J_2.hasAttribute(pane,
					"xSplit"))
				xSplit = CI.J_2.getAttributeAsInt(pane,
						"xSplit");
			if (CI.J_2.hasAttribute(pane,
					"ySplit"))
				ySplit = CI.J_2.getAttributeAsInt(pane,
						"ySplit");
			if (CI.J_2.hasAttribute(pane,
					"topLeftCell")) {
				String topLeftCell = CI.J_2.getAttribute(pane,
						"topLeftCell");
				BK pos = new Y.ZS().getCell(topLeftCell);
				paneTopRow = pos.getRow();
				paneLeftCol = pos.getCol();
			}
			String activePaneName = CI.J_2.getAttribute(pane,
					"activePane");
			if (activePaneName != null) {
				activePane = paneCode(activePaneName);
			}
			String state = CI.J_2.getAttribute(pane, "state");
			if (state == null) {
				state = "";
			}
			// frozen and frozenSplit both freeze the panes, and the second flag is true only for
			// frozen. Any other state, such as split or none, passes false for both.
			boolean frozen = (state.equalsIgnoreCase("frozen")) || (state.equalsIgnoreCase("frozenSplit"));
			boolean frozenWithoutSplit = state.equalsIgnoreCase("frozen");

			viewInfo.setPane(frozen, frozenWithoutSplit, xSplit, ySplit, paneTopRow, paneLeftCol,
					activePane);
		}
	}

	/**
	 * Unknown names fall back to 0, the same code as bottomRight.
	 */
	int paneCode(String paneName) {
		if (paneName.equalsIgnoreCase("bottomRight"))
			return 0;
		if (paneName.equalsIgnoreCase("topRight"))
			return 1;
		if (paneName.equalsIgnoreCase("bottomLeft"))
			return 2;
		if (paneName.equalsIgnoreCase("topLeft")) {
			return 3;
		}
		return 0;
	}

	/**
	 * Scales sheet defaults into the units the sheet stores: defaultColWidth 8.43 becomes (int)
	 * 2158.08 = 2158, and defaultRowHeight 15 becomes 300. customHeight is inverted into the
	 * automatic row height flag.
	 */
	private void readSheetFormatProperties(Element sheetFormatProperties) throws Y.SF {
		if (sheetFormatProperties == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		if (CI.J_2.hasAttribute(sheetFormatProperties,
				"customHeight")) {
			boolean customHeight = CI.J_2.getAttributeAsBoolean(
					sheetFormatProperties, "customHeight");
			sheet.setDefRowHeightAuto(!customHeight);
		}
		if (CI.J_2.hasAttribute(sheetFormatProperties,
				"defaultColWidth")) {
			double defaultColWidth = CI.J_2.getAttributeAsDouble(sheetFormatProperties,
					"defaultColWidth");
			sheet.setDefaultColumnWidth((int) (defaultColWidth * 256.0D));
		}
		if (CI.J_2.hasAttribute(sheetFormatProperties,
				"defaultRowHeight")) {
			double defaultRowHeight = CI.J_2.getAttributeAsDouble(sheetFormatProperties,
					"defaultRowHeight");
			sheet.setDefaultRowHeight((int) (defaultRowHeight * 20.0D));
		}
	}

	/**
	 * The single headings attribute sets both row and column headings. Absent attributes leave the
	 * print settings as they were.
	 */
	private void readPrintOptions(Element printOptions) throws Y.SF {
		if (printOptions == null) {
			return;
		}
		TA printInfo = Z.sheetImpl().getPrintInfo();
		boolean gridLines;
		boolean flag;
		if (CI.J_2.hasAttribute(printOptions,
				"gridLines")) {
			gridLines = CI.J_2.getAttributeAsBoolean(printOptions,
					"gridLines");
			printInfo.setShowGridLines(gridLines);
		}
		if (CI.J_2.hasAttribute(printOptions,
				"headings")) {
			flag = CI.J_2.getAttributeAsBoolean(printOptions,
					"headings");
			printInfo.setShowRowHeadings(flag);
			printInfo.setShowColHeadings(flag);
		}
		if (CI.J_2
				.hasAttribute(printOptions, "horizontalCentered")) {
			flag = CI.J_2.getAttributeAsBoolean(printOptions,
					"horizontalCentered");
			printInfo.setHorizontalCentered(flag);
		}
		if (CI
				.J_2.hasAttribute(printOptions, "verticalCentered")) {
			flag = CI.J_2.getAttributeAsBoolean(printOptions,
					"verticalCentered");
			printInfo.setVerticalCentered(flag);
		}
	}

	private void readRowBreaks(Element rowBreaks) throws Y.SF {
		if (rowBreaks == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		TA printInfo = sheet.getPrintInfo();
		GA pageBreaks = printInfo .getRowBreaks();
		readBreaks(pageBreaks, rowBreaks);
	}

	private void readColBreaks(Element colBreaks) throws Y.SF {
		if (colBreaks == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		TA printInfo = sheet.getPrintInfo();
		GA pageBreaks = printInfo .getColBreaks();
		readBreaks(pageBreaks, colBreaks);
	}

	/**
	 * Collects the id of each brk in document order and hands the whole array to setBreaks. An
	 * element with no brk children gives an empty array.
	 */
	private void readBreaks(GA pageBreaks,
			Element breaks) throws Y.SF {
		if (breaks == null) {
			return;
		}
		int count = 0;
		int manualBreakCount = 0;
		if (CI.J_2.hasAttribute(breaks, "count"))
			count = CI.J_2.getAttributeAsInt(breaks, "count");
		if (CI.J_2.hasAttribute(breaks,
				"manualBreakCount")) {
			manualBreakCount = CI.J_2.getAttributeAsInt(breaks,
					"manualBreakCount");
		}
		NodeList brkNodes = CI.J_2.getChildNodesByTagName(breaks,
				"brk");
		int[] breakIds = new int[brkNodes.getLength()];
		for (int k = 0; k < brkNodes.getLength(); k++) {
			Element brk = (Element) brkNodes.item(k);
			breakIds[k] = CI.J_2.getAttributeAsInt(brk, "id");
		}
		pageBreaks.setBreaks(breakIds);
	}

	/**
	 * Only oddHeader and oddFooter are read, and each one's full text is passed to
	 * setFullHeaderString or setFullFooterString.
	 */
	private void readHeaderFooter(Element headerFooter) throws Y.SF {
		if (headerFooter == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		TA printInfo = sheet.getPrintInfo();
		Element oddHeader = CI.J_2.getChildNodeByTagName(headerFooter,
				"oddHeader");
		String text;
		if (oddHeader != null) {
			text = CI.J_2.getValue(oddHeader);
			printInfo.setFullHeaderString(text);
		}
		Element oddFooter = CI.J_2.getChildNodeByTagName(headerFooter,
				"oddFooter");
		if (oddFooter != null) {
			text = CI.J_2.getValue(oddFooter);
			printInfo.setFullFooterString(text);
		}
	}

	/**
	 * Collects every attribute with its default first, then applies all settings together, so a
	 * pageSetup element, even an empty one, resets each print setting listed below. Paper sizes
	 * above 41, and 0 or below, become 1. pageOrder overThenDown sets left to right, and
	 * orientation landscape sets landscape.
	 */
	private void readPageSetup(Element pageSetup) throws Y.SF {
		if (pageSetup == null) {
			return;
		}
		int paperSize = 1;
		int scale = 100;
		int firstPageNumber = 1;
		int fitToWidth = 1;
		int fitToHeight = 1;
		int copies = 1;
		boolean blackAndWhite = false;
		String pageOrder = "";
		String orientation = "";
		OH sheet = Z.sheetImpl();
		TA printInfo = sheet.getPrintInfo();
		if (CI.J_2.hasAttribute(pageSetup,
				"paperSize")) {
			paperSize = CI.J_2.getAttributeAsInt(pageSetup,
					"paperSize");
			if (paperSize > 41)
				paperSize = 1;
		}
		if (CI.J_2.hasAttribute(pageSetup,
				"scale"))
			scale = CI.J_2.getAttributeAsInt(pageSetup,
					"scale");
		if (CI.J_2.hasAttribute(pageSetup,
				"firstPageNumber"))
			firstPageNumber = CI.J_2.getAttributeAsInt(pageSetup,
					"firstPageNumber");
		if (CI.J_2.hasAttribute(pageSetup,
				"fitToWidth"))
			fitToWidth = CI.J_2.getAttributeAsInt(pageSetup,
					"fitToWidth");
		if (CI.J_2.hasAttribute(pageSetup,
				"fitToHeight"))
			fitToHeight = CI.J_2.getAttributeAsInt(pageSetup,
					"fitToHeight");
		if (CI.J_2.hasAttribute(pageSetup,
				"blackAndWhite"))
			blackAndWhite = CI.J_2.getAttributeAsBoolean(pageSetup,
					"blackAndWhite");
		if (CI.J_2.hasAttribute(pageSetup,
				"copies"))
			copies = CI.J_2.getAttributeAsInt(pageSetup,
					"copies");
		if (CI
				.J_2.hasAttribute(pageSetup, "pageOrder"))
			pageOrder = CI.J_2.getAttribute(pageSetup,
					"pageOrder");
		if (CI.J_2.hasAttribute(pageSetup,
				"orientation"))
			orientation = CI.J_2.getAttribute(pageSetup,
					"orientation");
		printInfo.setPaperSize(paperSize <= 0 ? (short) 1 : (short) paperSize);
		printInfo.setScale(scale);
		printInfo.setFirstPageNumber(firstPageNumber);
		printInfo.setFitToWidth(fitToWidth);
		printInfo.setFitToHeight(fitToHeight);
		printInfo.setLeftToRight(pageOrder
				.equalsIgnoreCase("overThenDown"));
		printInfo.setLandscape(orientation
				.equalsIgnoreCase("landscape"));
		printInfo.setNoColor(blackAndWhite);
		printInfo.setNumberOfCopies(copies);
		// Automatic page numbering stays on unless useFirstPageNumber is present and true.
		printInfo.setAutoPageNumbering(!CI.J_2.hasAttribute(pageSetup, "useFirstPageNumber")
				|| !CI.J_2.getAttributeAsBoolean(pageSetup, "useFirstPageNumber"));
	}

	/**
	 * Each margin attribute present replaces the current value; absent ones are left alone, unlike
	 * pageSetup, which resets every setting.
	 */
	private void readPageMargins(Element pageMargins) throws Y.SF {
		if (pageMargins == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		TA printInfo = sheet.getPrintInfo();
		if (CI.J_2.hasAttribute(pageMargins, "bottom")) {
			double bottomMargin = CI.J_2
					.getAttributeAsDouble(pageMargins, "bottom");
			printInfo.setBottomPageMargin(bottomMargin);
		}
		if (CI.J_2.hasAttribute(pageMargins, "footer")) {
			double footerMargin = CI.J_2
					.getAttributeAsDouble(pageMargins, "footer");
			printInfo.setFooterPageMargin(footerMargin);
		}
		if (CI.J_2.hasAttribute(pageMargins, "header")) {
			double headerMargin = CI.J_2
					.getAttributeAsDouble(pageMargins, "header");
			printInfo.setHeaderPageMargin(headerMargin);
		}
		if (CI.J_2.hasAttribute(pageMargins, "left")) {
			double leftMargin = CI.J_2
					.getAttributeAsDouble(pageMargins, "left");
			printInfo.setLeftPageMargin(leftMargin);
		}
		if (CI.J_2.hasAttribute(pageMargins, "right")) {
			double rightMargin = CI.J_2
					.getAttributeAsDouble(pageMargins, "right");
			printInfo.setRightPageMargin(rightMargin);
		}
		if (CI.J_2.hasAttribute(pageMargins, "top")) {
			double topMargin = CI.J_2
					.getAttributeAsDouble(pageMargins, "top");
			printInfo.setTopPageMargin(topMargin);
		}
	}

	/**
	 * Starts an auto filter over the ref area and configures each filterColumn's filter by its
	 * colId. Each of the three criteria readers returns at once when its element is absent.
	 */
	private void readAutoFilter(Element autoFilter) throws Y.SF {
		if (autoFilter == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		String ref = CI.J_2.getAttribute(autoFilter, "ref");
		Q.D_2 dataFilter = sheet .getDataFilter();

		UE rangeRef = Z.formulaToRangeRef(ref);
		ZK filterArea = new ZK(rangeRef.getRow1(), rangeRef
				.getCol1(), rangeRef.getRow2(), rangeRef.getCol2());
		dataFilter.startAutoFilter(filterArea);
		NodeList filterColumns = CI.J_2.getChildNodesByTagName(autoFilter,
				"filterColumn");
		for (int i = 0; i < filterColumns.getLength(); i++) {
			Element filterColumn = (Element) filterColumns.item(i);
			Q.AutoFilter columnFilter = dataFilter
					.getAutoFilter(CI.J_2.getAttributeAsInt(filterColumn,
							"colId"));
			Element criteria = CI.J_2.getChildNodeByTagName(filterColumn,
					"customFilters");
			readCustomFilters(columnFilter, criteria);
			criteria = CI.J_2.getChildNodeByTagName(filterColumn,
					"filters");
			readFilters(columnFilter, criteria);
			criteria = CI.J_2.getChildNodeByTagName(filterColumn,
					"top10");
			readTop10(columnFilter, criteria);
		}
	}

	/**
	 * Feeds customFilter elements to initializeCustomFilter in pairs. Each code is
	 * customFilterOperatorCode plus 1, so greaterThan becomes 4 and a missing operator 2. A single
	 * filter leaves the second operator 0 and its value null.
	 */
	private void readCustomFilters(Q.AutoFilter columnFilter,
			Element customFilters) throws Y.SF {
		if (customFilters == null) {
			return;
		}
		boolean useAnd = CI.J_2
				.getAttributeAsBoolean(customFilters, "and");
		int[] operators = { 0, 0 };
		String[] values = { null, null };
		int slot = 0;
		NodeList filterNodes = CI.J_2.getChildNodesByTagName(customFilters,
				"customFilter");
		for (int j = 0; j < filterNodes.getLength(); j++) {
			Element customFilter = (Element) filterNodes.item(j);
			operators[slot] = customFilterOperatorCode(CI.J_2
					.getAttribute(customFilter, "operator")) + 1;
			values[slot] = CI.J_2
					.getAttribute(customFilter, "val");
			// A call is made after every second filter and after the last one.
			if ((++slot != 2) && (j != filterNodes.getLength() - 1))
				continue;
			columnFilter.initializeCustomFilter(operators[0],
					operators[1], values[0], values[1], useAnd);

			slot = 0;
		}
	}

	private int customFilterOperatorCode(String operator) {
		if (operator != null) {
			if (operator.equalsIgnoreCase("lessThan"))
				return 0;
			if (operator.equalsIgnoreCase("equal"))
				return 1;
			if (operator.equalsIgnoreCase("lessThanOrEqual"))
				return 2;
			if (operator.equalsIgnoreCase("greaterThan"))
				return 3;
			if (operator.equalsIgnoreCase("notEqual"))
				return 4;
			if (operator.equalsIgnoreCase("greaterThanOrEqual")) {
				return 5;
			}
		}
		// a customFilter without operator means equal
		return 1;
	}

	/**
	 * Passes filter values two at a time to initializeFilterCriteriaValues. blank reserves the
	 * first slot as null, so blank with one filter "x" gives (null, "x"). Blank with no filter
	 * elements makes no call.
	 */
	private void readFilters(Q.AutoFilter columnFilter,
			Element filters) throws Y.SF {
		if (filters == null) {
			return;
		}
		boolean blank = CI.J_2.getAttributeAsBoolean(filters,
				"blank");
		NodeList filterNodes = CI.J_2.getChildNodesByTagName(filters,
				"filter");
		int slot = 0;
		String[] values = new String[2];
		if (blank) {
			values[(slot++)] = null;
		}
		for (int j = 0; j < filterNodes.getLength(); j++) {
			Element filter = (Element) filterNodes.item(j);

			values[(slot++)] = CI.J_2
					.getAttribute(filter, "val");
			if ((slot != 2) && (j != filterNodes.getLength() - 1))
				continue;
			columnFilter.initializeFilterCriteriaValues(values[0],
					values[1]);

			slot = 0;
		}
	}

	/**
	 * filterVal is passed as text from String.valueOf, "0.0" when absent, and val is truncated to
	 * int, so 10.0 gives 10.
	 */
	private void readTop10(Q.AutoFilter columnFilter,
			Element top10) {
		if (top10 == null) {
			return;
		}
		double filterValue = 0.0D;
		if (CI.J_2.hasAttribute(top10, "filterVal")) {
			filterValue = CI.J_2.getAttributeAsDouble(top10,
					"filterVal");
		}
		boolean percent = false;
		if (CI.J_2.hasAttribute(top10, "percent")) {
			percent = CI.J_2.getAttributeAsBoolean(top10,
					"percent");
		}
		boolean top = true;
		if (CI.J_2.hasAttribute(top10, "top")) {
			top = CI.J_2.getAttributeAsBoolean(top10,
					"top");
		}
		double topN = 0.0D;
		if (CI.J_2.hasAttribute(top10, "val")) {
			topN = CI.J_2.getAttributeAsDouble(top10, "val");
		}
		columnFilter.initializeTop10Filter(String.valueOf(filterValue), top,
				percent, (int) topN);
	}

	/**
	 * Parses the VML part named by the legacyDrawing r:id, then the sheet's comments part if it
	 * has one; otherwise all comments are cleared from the sheet.
	 */
	private void readLegacyDrawing(Element worksheet,
			D_2 relations) throws Y.SF {
		Element legacyDrawing = CI.J_2.getChildNodeByTagName(worksheet,
				"legacyDrawing");
		if (legacyDrawing == null) {
			return;
		}

		OH sheet = Z.sheetImpl();

		String relationId = CI.J_2.getAttribute(legacyDrawing,
				"r:id");

		String vmlPart = relations.getTarget(relationId);

		J.ParseVmlShapes(this.I, Z, vmlPart);
		String commentsPart = relations
				.FindRelationByContentType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
		if (commentsPart != null)
			J.ParseComments(this.I, Z, commentsPart, this);
		else
			sheet.clearAllComments();
	}

	/**
	 * Header and footer VML goes through the same ParseVmlShapes call as the sheet's legacy
	 * drawing.
	 */
	private void readLegacyDrawingHF(Element worksheet,
			D_2 relations) throws Y.SF {
		Element legacyDrawingHF = CI.J_2.getChildNodeByTagName(worksheet,
				"legacyDrawingHF");
		if (legacyDrawingHF == null) {
			return;
		}
		String relationId = CI.J_2.getAttribute(legacyDrawingHF,
				"r:id");

		String vmlPart = relations.getTarget(relationId);

		J.ParseVmlShapes(this.I, Z, vmlPart);
	}

	/**
	 * The part named by the drawing r:id is passed whole to J.ParseDrawings.
	 */
	private void readDrawing(Element worksheet,
			D_2 relations) throws Y.SF {
		Element drawing = CI.J_2.getChildNodeByTagName(worksheet,
				"drawing");
		if (drawing == null) {
			return;
		}
		String relationId = CI.J_2.getAttribute(drawing,
				"r:id");

		String drawingPart = relations.getTarget(relationId);

		J.ParseDrawings(this.I, Z, drawingPart);
	}

	/**
	 * Builds one GD per dataValidation, walking the list from last to first, so validations are
	 * added to the sheet in reverse document order. Each GD covers every space-separated range of
	 * its sqref, and its formulas are set relative to 0, 0.
	 */
	private void readDataValidations(Element worksheet) throws Y.SF {
		Element dataValidations = CI.J_2.getChildNodeByTagName(worksheet,
				"dataValidations");
		if (dataValidations == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		HD validationSettings = new HD();
		String attributeValue = CI.J_2.getAttribute(dataValidations,
				"disablePrompts");
		if (attributeValue != null) {
			validationSettings
					.setPromtBoxVisible(attributeValue.equalsIgnoreCase("true"));
		}
		attributeValue = CI.J_2.getAttribute(dataValidations, "xWindow");
		if (attributeValue != null) {
			validationSettings.setPromtBoxHPos(Integer.parseInt(attributeValue));
		}
		attributeValue = CI.J_2.getAttribute(dataValidations, "yWindow");
		if (attributeValue != null) {
			validationSettings.setPromtBoxVPos(Integer.parseInt(attributeValue));
		}
		NodeList validationNodes = CI.J_2.getChildNodesByTagName(dataValidations,
				"dataValidation");
		for (int i = validationNodes.getLength(); i > 0; i--) {
			GD validation = new GD(sheet);
			Element dataValidation = (Element) validationNodes.item(i - 1);
			String sqref = CI.J_2.getAttribute(dataValidation,
					"sqref");
			String type = CI.J_2.getAttribute(dataValidation,
					"type");
			CI.J_2.getAttribute(dataValidation,
					"allowBlank");
			String error = CI.J_2.getAttribute(dataValidation,
					"error");
			String errorStyle = CI.J_2.getAttribute(dataValidation,
					"errorStyle");
			String errorTitle = CI.J_2.getAttribute(dataValidation,
					"errorTitle");
			String operator = CI.J_2.getAttribute(dataValidation,
					"operator");
			String prompt = CI.J_2.getAttribute(dataValidation,
					"prompt");
			String promptTitle = CI.J_2.getAttribute(dataValidation,
					"promptTitle");

			CI.J_2.getAttribute(dataValidation,
					"showDropDown");

			CI.J_2.getAttribute(dataValidation,
					"showErrorMessage");

			CI.J_2.getAttribute(dataValidation,
					"showInputMessage");

			Element formula1 = CI.J_2.getChildNodeByTagName(dataValidation,
					"formula1");
			Element formula2 = CI.J_2.getChildNodeByTagName(dataValidation,
					"formula2");
			// An sqref of "A1:A10 C1" gives two areas, each converted through Z.formulaToRangeRef.
			String[] ranges = sqref.split(" ");
			int rangeCount = ranges.length;
			ZG selection = new ZG();
			for (int k = 0; k < rangeCount; k++) {
				String range = ranges[k];
				UE rangeRef = Z.formulaToRangeRef(range);
				ZK area = new ZK(rangeRef.getRow1(),
						rangeRef.getCol1(), rangeRef.getRow2(),
						rangeRef.getCol2());
				selection.add(area);
			}
			String formula1Text = CI.J_2.getValue(formula1);

			String formula2Text = CI.J_2.getValue(formula2);

			validation.addAreas(selection);
			validation.setType(validationTypeCode(type));
			validation.setErrorBoxText(error);
			validation.setErrorBoxTitle(errorTitle);
			validation.setPromtBoxText(prompt);
			validation.setPromtBoxTitle(promptTitle);
			validation.setErrorStyle(errorStyleCode(errorStyle));
			validation.setOperator(validationOperatorCode(operator));
			if (formula1Text != null) {
				validation.setFormula1(formula1Text, 0, 0);
			}
			if (formula2Text != null)
				validation.setFormula2(formula2Text, 0, 0);
			sheet.addValidation(validation);
		}
	}

	/**
	 * A missing operator means between; an unknown one gives -1.
	 */
	private int validationOperatorCode(String operator) {
		if (operator == null) {
			return GD.eBetween;
		}
		if (operator.equalsIgnoreCase("between"))
			return GD.eBetween;
		if (operator.equalsIgnoreCase("notBetween"))
			return GD.eNotBetween;
		if (operator.equalsIgnoreCase("equal"))
			return GD.eEqual;
		if (operator.equalsIgnoreCase("notEqual"))
			return GD.eNotEqual;
		if (operator.equalsIgnoreCase("greaterThan"))
			return GD.eGreater;
		if (operator.equalsIgnoreCase("lessThan"))
			return GD.eLess;
		if (operator.equalsIgnoreCase("greaterThanOrEqual"))
			return GD.eGreaterOrEqual;
		if (operator.equalsIgnoreCase("lessThanOrEqual")) {
			return GD.eLessOrEqual;
		}
		return -1;
	}

	/**
	 * A missing style means stop; an unknown one gives -1.
	 */
	private int errorStyleCode(String errorStyle) {
		if (errorStyle == null) {
			return GD.eStop;
		}
		if (errorStyle.equalsIgnoreCase("stop"))
			return GD.eStop;
		if (errorStyle.equalsIgnoreCase("warning"))
			return GD.eWarning;
		if (errorStyle.equalsIgnoreCase("information"))
			return GD.eInfo;
		return -1;
	}

	/**
	 * list maps to GD.eUser and custom to GD.eFormula; a missing, none or unknown type gives
	 * GD.eAny.
	 */
	private int validationTypeCode(String type) {
		if (type == null) {
			return GD.eAny;
		}
		if (type.equalsIgnoreCase("none"))
			return GD.eAny;
		if (type.equalsIgnoreCase("whole")) {
			return GD.eInteger;
		}
		if (type.equalsIgnoreCase("decimal"))
			return GD.eDecimal;
		if (type.equalsIgnoreCase("list"))
			return GD.eUser;
		if (type.equalsIgnoreCase("date"))
			return GD.eDate;
		if (type.equalsIgnoreCase("time"))
			return GD.eTime;
		if (type.equalsIgnoreCase("textLength"))
			return GD.eTextLength;
		if (type.equalsIgnoreCase("custom")) {
			return GD.eFormula;
		}
		return GD.eAny;
	}

	/**
	 * Each conditionalFormatting block becomes one rule set over its ranges. Rule formulas are
	 * parsed relative to the top-left cell of the first range in sqref. A dxfId indexes
	 * differentialFormats, so dxfs must be read first.
	 */
	private void readConditionalFormatting(Element worksheet) throws Y.SF {
		if (worksheet == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		NodeList formattingNodes = CI.J_2.getChildNodesByTagName(worksheet,
				"conditionalFormatting");
		for (int i = 0; i < formattingNodes.getLength(); i++) {
			Element conditionalFormatting = (Element) formattingNodes.item(i);
			String sqref = CI.J_2.getAttribute(conditionalFormatting,
					"sqref");
			NodeList ruleNodes = CI.J_2.getChildNodesByTagName(
					conditionalFormatting, "cfRule");
			int ruleCount = ruleNodes.getLength();
			PB[] rules = new PB[ruleCount];
			int baseRow = 0;
			int baseCol = 0;
			// Every range of sqref becomes an area, and only the first sets the base cell, so
			// "B2:C5 E1" uses B2's row and column.
			String[] ranges = sqref.split(" ");
			int rangeCount = ranges.length;
			ZK[] areas = new ZK[rangeCount];
			for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
				String range = ranges[rangeIndex];

				UE rangeRef = Z.formulaToRangeRef(range);
				areas[rangeIndex] = new ZK(rangeRef.getRow1(), rangeRef
						.getCol1(), rangeRef.getRow2(), rangeRef
						.getCol2());
				if (rangeIndex == 0) {
					baseRow = rangeRef.getRow1();
					baseCol = rangeRef.getCol1();
				}
			}

			for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
				rules[ruleIndex] = new PB(sheet);
				Element cfRule = (Element) ruleNodes.item(ruleIndex);
				String type = CI.J_2
						.getAttribute(cfRule, "type");
				rules[ruleIndex]
						.setType(ruleTypeCode(type));
				String dxfId = CI.J_2.getAttribute(cfRule,
						"dxfId");
				// dxfId is an index into differentialFormats; an id past its end throws
				// IndexOutOfBoundsException, which ends this sheet in S.
				if (dxfId != null) {
					int dxfIndex = Integer.parseInt(dxfId);
					AD customFormat = (AD) this.differentialFormats.get(dxfIndex);
					rules[ruleIndex].setCustomFormat(customFormat);
				}
				String operator = CI.J_2
						.getAttribute(cfRule, "operator");
				if (operator != null) {
					short operatorCode = conditionOperatorCode(operator);
					rules[ruleIndex].setOperator(operatorCode);
				}
				NodeList children = cfRule.getChildNodes();
				int formulaCount = 0;

				Element child = null;
				Element localElement5 = null;
				// Child elements are handled in document order. The first two formula elements
				// become formula1 and formula2, later ones are ignored, and colorScale, dataBar
				// and iconSet fill the rule's own objects.
				for (int childIndex = 0; childIndex < children.getLength(); childIndex++) {
					Node node = children.item(childIndex);
					if (!(node instanceof Element))
						continue;
					child = (Element) node;

					if ("formula".equals(node.getNodeName())) {
						if (formulaCount == 0) {
							String formula = CI.J_2.getValue(child);
							rules[ruleIndex].setFormula1(formula, baseRow, baseCol);
							formulaCount++;
						} else if (formulaCount == 1) {
							String formula = CI.J_2.getValue(child);
							rules[ruleIndex].setFormula2(formula, baseRow, baseCol);
							formulaCount++;
						}
					} else if ("colorScale".equals(node.getNodeName())) {
						readColorScale(child, rules[ruleIndex].getColorScale());
					} else if ("dataBar".equals(node.getNodeName())) {
						readDataBar(child, rules[ruleIndex].getDatabar());
					} else if ("iconSet".equals(node.getNodeName())) {
						readIconSet(child,
								rules[ruleIndex].getIconSet());
					}
				}
			}
			// All rules of the block are applied over all its areas in one call.
			sheet.setConditionalFormats(rules, areas);
		}
	}

	/**
	 * Sets the icon set type and the percent and reverse flags when present, with showValue
	 * inverted into show-icon-only. Each cfvo is stored into the rule's criteria array by
	 * position, the first at 0.
	 */
	private void readIconSet(Element iconSetElement, QS iconSet) {
		if (CI.J_2.hasAttribute(iconSetElement,
				"iconSet")) {
			String iconSetName = CI.J_2.getAttribute(iconSetElement,
					"iconSet");
			int iconSetType = iconSetCode(iconSetName);
			iconSet.setIconSet(iconSetType);
		}
		if (CI.J_2.hasAttribute(iconSetElement,
				"percent")) {
			boolean percent = CI.J_2.getAttributeAsBoolean(iconSetElement,
					"percent");
			iconSet.setPercentileValues(percent);
		}
		if (CI.J_2.hasAttribute(iconSetElement,
				"reverse")) {
			boolean reverse = CI.J_2.getAttributeAsBoolean(iconSetElement,
					"reverse");
			iconSet.setReverseOrder(reverse);
		}
		if (CI.J_2.hasAttribute(iconSetElement,
				"showValue")) {
			boolean showValue = CI.J_2.getAttributeAsBoolean(
					iconSetElement, "showValue");
			iconSet.setShowIconOnly(!showValue);
		}
		MB[] criteria = iconSet.getIconCriteria();
		NodeList children = iconSetElement.getChildNodes();
		int criterionIndex = 0;
		for (int j = 0; j < children.getLength(); j++) {
			Node node = children.item(j);
			if (!(node instanceof Element))
				continue;
			Element cfvo = (Element) node;
			if (!("cfvo".equals(node.getNodeName())))
				continue;
			MB criterion = new MB();
			readCfvo(cfvo, criterion);
			criteria[criterionIndex] = criterion;
			criterionIndex++;
		}
	}

	/**
	 * The first cfvo becomes the minimum point and the second the maximum, and any later cfvo is
	 * parsed and then dropped. A color element sets the bar colour from its RGB, so the last one
	 * wins.
	 */
	private void readDataBar(Element dataBarElement, KD dataBar) {
		if (CI.J_2.hasAttribute(dataBarElement,
				"minLength")) {
			int minLength = CI.J_2.getAttributeAsInt(dataBarElement,
					"minLength");
			dataBar.setPercentMin(minLength);
		}
		if (CI.J_2.hasAttribute(dataBarElement,
				"maxLength")) {
			int maxLength = CI.J_2.getAttributeAsInt(dataBarElement,
					"maxLength");
			dataBar.setPercentMax(maxLength);
		}
		if (CI.J_2.hasAttribute(dataBarElement,
				"showValue")) {
			boolean showValue = CI.J_2.getAttributeAsBoolean(
					dataBarElement, "showValue");
			dataBar.setShowValue(showValue);
		}
		NodeList children = dataBarElement.getChildNodes();
		int cfvoIndex = 0;
		for (int j = 0; j < children.getLength(); j++) {
			Node child = children.item(j);
			if (!(child instanceof Element))
				continue;
			Element childElement = (Element) child;
			if ("cfvo".equals(child.getNodeName())) {
				MB criterion = new MB();
				readCfvo(childElement, criterion);

				switch (cfvoIndex) {
				case 0:
					dataBar.setMinPoint(criterion);
					break;
				case 1:
					dataBar.setMaxPoint(criterion);
				}

				cfvoIndex++;
			} else {
				if (!("color".equals(child.getNodeName())))
					continue;
				N.SZ color = readColor(childElement);

				dataBar.setBarColor(new Color(color.getRGB()));
			}
		}
	}

	/**
	 * Replaces the criteria with one IB per cfvo, then pairs each color with a criterion by
	 * position, the first color going to the first cfvo. The cfvo elements must come before the
	 * colors, since each color reads the criterion at its own index.
	 */
	private void readColorScale(Element colorScaleElement, ZB colorScale) {
		ArrayList criteria = colorScale.getCriteria();
		criteria.clear();
		NodeList children = colorScaleElement.getChildNodes();
		int colorIndex = 0;
		for (int j = 0; j < children.getLength(); j++) {
			Node child = children.item(j);
			if (!(child instanceof Element))
				continue;
			Element childElement = (Element) child;

			if ("cfvo".equals(child.getNodeName())) {
				IB colorScaleCriterion = new IB();
				readCfvo(childElement, colorScaleCriterion);
				
				criteria.add(colorScaleCriterion);
			} else {
				if (!("color".equals(child.getNodeName())))
					continue;
				N.SZ color = readColor(childElement);
				
				((IB) criteria.get(colorIndex))
						.setFormatColorRGB(new Color(color.getRGB()));
				colorIndex++;
			}
		}
	}

	/**
	 * type and val are each null when absent, and the type is converted with cfvoTypeCode.
	 */
	private void readCfvo(Element cfvo, MB criterion) {
		String type = null;
		String value = null;
		if (CI.J_2.hasAttribute(cfvo,
				"type")) {
			type = CI.J_2.getAttribute(cfvo,
					"type");
		}
		if (CI
				.J_2.hasAttribute(cfvo, "val")) {
			value = CI.J_2.getAttribute(cfvo,
					"val");
		}
		criterion.setType(cfvoTypeCode(type));
		criterion.setValue(value);
	}

	/**
	 * Names are compared ignoring case; an unknown name gives 0, the same code as 3Arrows.
	 */
	private int iconSetCode(String iconSetName) {
		if (iconSetName.equalsIgnoreCase("3Arrows"))
			return 0;
		if (iconSetName.equalsIgnoreCase("3ArrowsGray"))
			return 1;
		if (iconSetName.equalsIgnoreCase("3Flags"))
			return 2;
		if (iconSetName.equalsIgnoreCase("3TrafficLights1"))
			return 3;
		if (iconSetName.equalsIgnoreCase("3TrafficLights2"))
			return 4;
		if (iconSetName.equalsIgnoreCase("3Signs"))
			return 5;
		if (iconSetName.equalsIgnoreCase("3Symbols"))
			return 6;
		if (iconSetName.equalsIgnoreCase("3Symbols2"))
			return 7;
		if (iconSetName.equalsIgnoreCase("4Arrows"))
			return 8;
		if (iconSetName.equalsIgnoreCase("4ArrowsGray"))
			return 9;
		if (iconSetName.equalsIgnoreCase("4RedToBlack"))
			return 10;
		if (iconSetName.equalsIgnoreCase("4Rating"))
			return 11;
		if (iconSetName.equalsIgnoreCase("4TrafficLights"))
			return 12;
		if (iconSetName.equalsIgnoreCase("5Arrows"))
			return 13;
		if (iconSetName.equalsIgnoreCase("5ArrowsGray"))
			return 14;
		if (iconSetName.equalsIgnoreCase("5Rating"))
			return 15;
		if (iconSetName.equalsIgnoreCase("5Quarters")) {
			return 16;
		}
		return 0;
	}

	/**
	 * An unknown type gives 0, the same code as num.
	 */
	private int cfvoTypeCode(String type) {
		if (type.equalsIgnoreCase("num"))
			return 0;
		if (type.equalsIgnoreCase("min"))
			return 1;
		if (type.equalsIgnoreCase("max"))
			return 2;
		if (type.equalsIgnoreCase("percent"))
			return 3;
		if (type.equalsIgnoreCase("formula"))
			return 4;
		if (type.equalsIgnoreCase("percentile")) {
			return 5;
		}
		return 0;
	}

	/**
	 * An unknown operator gives 0, a code that no named operator uses.
	 */
	private short conditionOperatorCode(String operator) {
		if (operator.equalsIgnoreCase("between"))
			return 1;
		if (operator.equalsIgnoreCase("equal"))
			return 3;
		if (operator.equalsIgnoreCase("greaterThan"))
			return 5;
		if (operator.equalsIgnoreCase("greaterThanOrEqual"))
			return 7;
		if (operator.equalsIgnoreCase("lessThan"))
			return 6;
		if (operator.equalsIgnoreCase("lessThanOrEqual"))
			return 8;
		if (operator.equalsIgnoreCase("notBetween"))
			return 2;
		if (operator.equalsIgnoreCase("notEqual")) {
			return 4;
		}
		return 0;
	}

	/**
	 * Only five rule types are named; any other, such as top10 or containsText, gives 0.
	 */
	private short ruleTypeCode(String ruleType) {
		if (ruleType.equalsIgnoreCase("cellIs"))
			return 1;
		if (ruleType.equalsIgnoreCase("expression"))
			return 2;
		if (ruleType.equalsIgnoreCase("dataBar"))
			return 3;
		if (ruleType.equalsIgnoreCase("iconSet"))
			return 4;
		if (ruleType.equalsIgnoreCase("colorScale")) {
			return 5;
		}
		return 0;
	}

	/**
	 * Builds the rows and cells of the current sheet from sheetData. Shared formulas, kept by si
	 * in sharedFormulas, and array ranges, kept in arrayRanges, exist only for this call, so
	 * neither carries over to another sheet.
	 */
	private void readSheetData(Element sheetData) throws Y.SF {
		if (sheetData == null) {
			return;
		}
		OH sheet = Z.sheetImpl();
		TI book = Z.bookImpl();
		Y.ZS refParser = new Y.ZS();
		ArrayList sharedFormulas = new ArrayList();
		HashMap arrayRanges = new HashMap();
		NodeList rows = CI.J_2.getChildNodesByTagName(sheetData,
				"row");
		for (int i = 0; i < rows.getLength(); i++) {
			Element rowElement = (Element) rows.item(i);
			Object rowValue = null;
			int rowNumber = -1;
			int lastCol = 0;
			int m = 0;
			int n = 0;
			int i1 = 0;
			int i2 = 0;
			// Row height starts at the sheet default, and ht is multiplied by 20, so ht 15 gives
			// 300, the same units as defaultRowHeight.
			int rowHeight = sheet.getDefaultRowHeight();
			int outlineLevel = 0;
			int rowStyleIndex = 0;
			rowNumber = CI.J_2.getAttributeAsInt(rowElement, "r");

			boolean collapsed = CI.J_2
					.getAttributeAsBoolean(rowElement, "collapsed");

			boolean customFormat = CI.J_2.getAttributeAsBoolean(
					rowElement, "customFormat");

			boolean customHeight = CI.J_2.getAttributeAsBoolean(
					rowElement, "customHeight");

			boolean hidden = CI.J_2.getAttributeAsBoolean(
					rowElement, "hidden");

			if (CI.J_2.hasAttribute(rowElement, "ht"))
				rowHeight = (int) (CI.J_2.getAttributeAsDouble(
						rowElement, "ht") * 20.0D);
			if (CI.J_2.hasAttribute(rowElement,
					"outlineLevel")) {
				outlineLevel = CI.J_2.getAttributeAsInt(rowElement,
						"outlineLevel");
			}
			if (CI.J_2.hasAttribute(rowElement, "s")) {
				rowStyleIndex = CI.J_2.getAttributeAsInt(rowElement, "s");
			}

			// A negative r skips the row together with all its cells.
			if (rowNumber < 0)
				continue;
			// Only the first span group counts. Its upper bound, read through getArea and
			// transpose, becomes lastCol, and the row is sized for lastCol + 1 cells. A row
			// without spans starts with one cell slot and is grown for each cell.
			if (CI.J_2.hasAttribute(rowElement,
					"spans")) {
				String spans = CI.J_2.getAttribute(rowElement,
						"spans");
				if (spans.indexOf(' ') != -1)
					spans = spans.substring(0, spans.indexOf(' '));
				ZK spanRange = refParser.getArea(spans);
				spanRange.transpose();
				lastCol = spanRange.getCol2();
			}
			FG row = sheet.initRow(rowNumber - 1);
			row.setSize(lastCol + 1, false);

			// Row info is written only when the row differs from a plain row. Its format is
			// cellXfs[s] when customFormat is set and cellXfs[0] otherwise, and the flag passed
			// after !customHeight tells whether the height equals the sheet default.
			if ((customHeight) || (customFormat) || (hidden) || (collapsed) || (outlineLevel != 0)) {
				ZS rowFormat = null;
				rowFormat = book.newFormat((ZS) this.cellFormats
						.get(customFormat ? rowStyleIndex : 0));
				sheet.setRowInfo(rowNumber - 1, rowNumber - 1, !customHeight,
						sheet.getDefaultRowHeight() == rowHeight, rowHeight, rowFormat,
						outlineLevel, collapsed, hidden);
			}
			// The array formula tracker grows to cover the row's span and keeps the entries
			// already recorded.
			if (this.arrayFormulasByColumn.length <= lastCol) {
				this.arrayFormulasByColumn = ((ArrayFormulaInfo[]) makeNewArray(
						this.arrayFormulasByColumn, lastCol + 1));
			}
			NodeList cellNodes = CI.J_2.getChildNodesByTagName(rowElement, "c");
			for (int cellIndex = 0; cellIndex < cellNodes.getLength(); cellIndex++) {
				Element cell = (Element) cellNodes
						.item(cellIndex);
				String cellRef = CI.J_2
						.getAttribute(cell, "r");

				String cellType = CI.J_2
						.getAttribute(cell, "t");

				String styleText = CI.J_2.getAttribute(cell, "s");

				BK pos = refParser.getCell(cellRef);

				// A cell without t is numeric (3), and one without s uses cellXfs[0]. Each cell
				// gets its own format object from book.newFormat.
				int cellTypeCode = 3;
				if (cellType != null) {
					cellTypeCode = cellTypeCode(cellType);
				}

				int styleIndex = 0;
				if (styleText != null)
					styleIndex = Integer.parseInt(styleText);

				ZS cellFormat = book.newFormat((ZS) this.cellFormats
						.get(styleIndex));

				double numericValue = (0.0D / 0.0D);
				int hasValue = 0;
				BC calcCell = null;
				Y.R_2 textValue = new Y.R_2();
				if (cellRef.equalsIgnoreCase("C5")) {
					int i10 = 0;
				}
				Element formulaElement = CI.J_2.getChildNodeByTagName(
						cell, "f");
				// A formula that fails to parse is dropped silently, and the cell keeps only its
				// cached value.
				if (formulaElement != null)
					try {
						calcCell = readCellFormula(
								sheet, formulaElement, sharedFormulas, pos,
								arrayRanges);
					} catch (Exception ignored) {
					}
				Element inlineStringElement = CI.J_2.getChildNodeByTagName(
						cell, "is");
				if (inlineStringElement != null) {
					textValue = new Y.R_2(CI.J_2
							.getValue(inlineStringElement));
					hasValue = 1;
				}
				Element valueElement = CI.J_2.getChildNodeByTagName(
						cell, "v");
				// The v text is read according to the cell type: booleans and numbers as doubles,
				// str as text, errors through errorCode(String), and type s as an index into the
				// shared strings.
				if (valueElement != null) {
					hasValue = 1;
					switch (cellTypeCode) {
					case 0:
					case 2:
					case 3:
					case 4:
						numericValue = CI.J_2.getValueAsDouble(valueElement);
						break;
					case 5:
						textValue = new Y.R_2(CI.J_2.getValue(valueElement));

						break;
					case 1:
						numericValue = errorCode(CI.J_2.getValue(valueElement));
						break;
					default:
						hasValue = 0;
					}
				}

				ArrayFormulaInfo arrayInfo;
				// A cell without its own formula takes the array formula recorded for its column
				// when that array's range contains it; the first cell outside clears the column.
				// With an array over A1:B3, cells A2 and B3 get the formula, and A4 ends tracking
				// for column A.
				if (calcCell == null) {
					if (this.arrayFormulasByColumn.length > pos.getCol()) {
						arrayInfo = this.arrayFormulasByColumn[pos.getCol()];
						if (arrayInfo != null) {
							if (((ZK) arrayInfo).contains(pos))
								calcCell = newFormulaCell(sheet,
										pos.getRow(),
										pos.getCol(),
										arrayInfo.I);
							else
								this.arrayFormulasByColumn[pos.getCol()] = null;
						}
					}
				}

				if (hasValue != 0) {
					if (calcCell == null) {
						calcCell = new BC(sheet, cellFormat);
					}
					switch (cellTypeCode) {
					case 0:
						// A boolean is true for any non-zero value. A shared string is fetched by
						// the v index, so v 3 gives entry 3, and an NI entry goes in through
						// setMFCharBuffer so its runs are kept. An error stores the code from
						// errorCode.
						calcCell.setValue(numericValue != 0.0D);
						break;
					case 2:
					case 5:
						calcCell.setValue(textValue);
						break;
					case 3:
						calcCell.setValue(numericValue);
						break;
					case 4:
						Y.R_2 sharedString = (Y.R_2) this.sharedStrings.get((int) numericValue);
						if ((sharedString instanceof NI)) {
							calcCell.setMFCharBuffer((NI) sharedString);
						} else
							calcCell.setValue(sharedString);
						break;
					case 1:
						calcCell.setError((short) (int) numericValue);
					}

				}

				// Every c element becomes a cell, even one with no value or formula, so style-only
				// cells keep their format; a formula cell gets the format here as well.
				if (calcCell == null) {
					calcCell = new BC(sheet, cellFormat);
				} else {
					calcCell.setFormat(cellFormat);
				}
				// The row is grown to the cell's column before the cell is stored there.
				row.growCells(pos.getCol());
				row.I(pos.getCol(), calcCell);
			}
		}
	}

	/**
	 * Returns a new array of the same component type and the given length, with the old elements
	 * copied over. Growing from 3 to 6 keeps 0 to 2 and fills 3 to 5 with null; shrinking drops
	 * the tail.
	 */
	public static Object[] makeNewArray(Object[] array,
			int newLength) {
		Object[] newArray = (Object[])Array
				.newInstance(array.getClass().getComponentType(),
						newLength);
		System.arraycopy(array, 0, newArray, 0, Math.min(
				array.length, newLength));
		return newArray;
	}

	/**
	 * Parses an f element into a formula cell, or returns null when the cell should take its
	 * formula from elsewhere. Shared formulas are parsed once, at the first occurrence that
	 * carries text, and reused by si. Array formulas are recorded by range so later cells inside
	 * them can inherit the formula.
	 */
	private BC readCellFormula(OH sheet,
			Element formulaElement, ArrayList sharedFormulas, BK pos,
			Map arrayRanges) throws Y.OC, IOException, TS {
		ZK refRange = null;
		int sharedIndex = -1;
		int formulaType = 2;
		QZ parsedFormula = null;
		Y.ZS refParser = new Y.ZS();
		TI book = Z.bookImpl();
		String ref = CI.J_2.getAttribute(formulaElement, "ref");

		if (ref != null)
			refRange = refParser.getArea(ref);
		if (CI.J_2.hasAttribute(formulaElement,
				"si")) {
			sharedIndex = CI.J_2.getAttributeAsInt(formulaElement, "si");
		}
		if (CI.J_2.hasAttribute(formulaElement, "t")) {
			formulaType = formulaTypeCode(CI.J_2.getAttribute(formulaElement, "t"));
		}

		// A shared follower reuses the object already parsed for its si, so all cells of the group
		// hold the same I.EI. An si seen for the first time without text returns null, and an si
		// past the list's end falls through and is parsed like a master.
		if (formulaType == 3) {
			if (sharedIndex < sharedFormulas.size()) {
				Object sharedFormula = sharedFormulas.get(sharedIndex);
				if (sharedFormula != null) {
					return newFormulaCell(sheet, pos.getRow(),
							pos.getCol(), (I.EI) sharedFormula);
				}
				String sharedText = CI.J_2.getValue(formulaElement);
				if ((sharedText == null) || (sharedText.length() == 0))
					return null;
			}
		}
		String rawText = CI.J_2.getValue(formulaElement);

		String formulaText = rawText;
		boolean shouldParse = true;
		// A non-array formula whose cell lies inside a recorded array range is not parsed, and the
		// cell then takes the array formula in readSheetData. An array formula records its ref
		// range together with its text.
		if (formulaType != 0) {
			Iterator rangeIterator = arrayRanges.keySet().iterator();
			while (rangeIterator.hasNext()) {
				ZK arrayRange = (ZK) rangeIterator.next();
				if (arrayRange.contains(pos)) {
					shouldParse = false;
				}
			}
		} else {
			arrayRanges.put(new ZK(refRange), rawText);
		}
		if (!(shouldParse))
			return null;
		// External book numbers are replaced with names before parsing, and any #REF turns the
		// whole formula into "#REF!".
		formulaText = I(formulaText);
		if ((formulaText == null) || (formulaText.indexOf("#REF") != -1)) {
			formulaText = "#REF!";
		}
		if (formulaText.equalsIgnoreCase("+P40*0.485")) {
			int n = 0;
			n++;
		}

		Y.VJ stringParser = book.getGroup().getStringParser(formulaText);

		PZ calcEngine = book.getCalcEngine();
		try {
			// An array formula adds 16384 to the parse flags; the other flags are the same for
			// every formula.
			parsedFormula = calcEngine.parse(stringParser, book,
					sheet, pos.getRow(), pos.getCol(),
					0x3000 | (formulaType == 0 ? 16384 : 0) | 0x400000, null, book.getGroup()
							.getBasicLocaleInfo());
		} catch (TS parseException) {
			// A parse error is printed with its cell and text and then rethrown, and readSheetData
			// catches it and keeps the cell's value.
			System.err.println("Cell address:" + pos.toString()
					+ " Formula:" + formulaText);
			throw parseException;
		} finally {
			// The parser is released in finally, on success and on failure alike.
			book.getGroup().release(stringParser);
		}
		// The master's parsed formula is stored at its si, padding with null first, so si 2 on an
		// empty list gives null, null, formula.
		if (formulaType == 3) {
			while (sharedFormulas.size() <= sharedIndex) {
				sharedFormulas.add(null);
			}
			sharedFormulas.set(sharedIndex, parsedFormula);
		}

		// The array's range is stored on the formula itself, then each column of the range is
		// pointed at the array in the tracker.
		if (formulaType == 0) {
			((I.EI) parsedFormula).setArrayRange(calcEngine,
					refRange.getRow1(), refRange.getCol1(),
					refRange.getRow2(), refRange.getCol2());
			ArrayFormulaInfo arrayInfo = new ArrayFormulaInfo(
					(I.EI) parsedFormula, refRange);

			// Every column the array spans points at it, so cells further down without their own f
			// element take the array formula in readSheetData(). A row without spans has not grown the
			// tracker that far.
			if (this.arrayFormulasByColumn.length <= refRange.getCol2())
				this.arrayFormulasByColumn = ((ArrayFormulaInfo[]) makeNewArray(this.arrayFormulasByColumn,
						refRange.getCol2() + 1));
			for (int col = refRange.getCol1(); col <= refRange
					.getCol2(); col++)
				this.arrayFormulasByColumn[col] = arrayInfo;
		}
		return parsedFormula != null ? newFormulaCell(sheet, pos.getRow(),
				pos.getCol(), (I.EI) parsedFormula) : null;
	}

	/**
	 * Creates the calc cell through the sheet and attaches the formula; shared and array followers
	 * pass the same I.EI object here.
	 */
	private BC newFormulaCell(OH sheet, int row,
			int col, I.EI formula) {
		BC cell = sheet.newCalcCell(row,
				col, false, true, false);
		cell.setFormula(formula);
		return cell;
	}

	/**
	 * array gives 0, dataTable 1, normal 2 and shared 3; an unknown value gives 0 and is therefore
	 * treated as an array formula.
	 */
	int formulaTypeCode(String formulaType) {
		if (formulaType.equalsIgnoreCase("array"))
			return 0;
		if (formulaType.equalsIgnoreCase("dataTable"))
			return 1;
		if (formulaType.equalsIgnoreCase("normal"))
			return 2;
		if (formulaType.equalsIgnoreCase("shared"))
			return 3;
		return 0;
	}

	/**
	 * Error texts map to the error numbers of Y.DS, 1 #NULL! .. 7 #N/A. Anything unmatched gives
	 * 7, the same as #N/A.
	 */
	int errorCode(String errorText) {
		if (errorText.equalsIgnoreCase("#NULL!"))
			return 1;
		if (errorText.equalsIgnoreCase("#DIV/0!"))
			return 2;
		if (errorText.equalsIgnoreCase("#VALUE!"))
			return 3;
		if (errorText.equalsIgnoreCase("#REF!"))
			return 4;
		if (errorText.equalsIgnoreCase("#NAME?"))
			return 5;
		if (errorText.equalsIgnoreCase("#NUM!"))
			return 6;
		if (errorText.equalsIgnoreCase("#N/A"))
			return 7;
		return 7;
	}

	/**
	 * Any other type, such as d, gives 3 and its value is read as a number.
	 */
	int cellTypeCode(String cellType) {
		if (cellType.equalsIgnoreCase("b"))
			return 0;
		if (cellType.equalsIgnoreCase("e"))
			return 1;
		if (cellType.equalsIgnoreCase("inlineStr"))
			return 2;
		if (cellType.equalsIgnoreCase("n"))
			return 3;
		if (cellType.equalsIgnoreCase("s"))
			return 4;
		if (cellType.equalsIgnoreCase("str")) {
			return 5;
		}
		return 3;
	}

	private void readHyperlinks(Element hyperlinks,
			D_2 relations) throws Y.SF {
		if (hyperlinks == null) {
			return;
		}
		OH sheet = (OH) Z.sheet();
		NodeList hyperlinkNodes = CI.J_2.getChildNodesByTagName(hyperlinks,
				"hyperlink");
		for (int i = 0; i < hyperlinkNodes.getLength(); i++) {
			Element hyperlink = (Element) hyperlinkNodes
					.item(i);
			String ref = CI.J_2.getAttribute(hyperlink,
					"ref");
			String relId = CI.J_2.getAttribute(hyperlink,
					"r:id");
			String tooltip = CI.J_2.getAttribute(hyperlink,
					"tooltip");
			CI.J_2.getAttribute(hyperlink,
					"display");
			String address = CI.J_2.getAttribute(hyperlink,
					"location");
			char linkType = '\0';
			int j = -1;
			UE range = Z.formulaToRangeRef(ref);
			if (relId != null) {
				address = relations.getTarget(relId);
				if (address.startsWith("file:///")) {
					address = address.substring("file:///".length());
					linkType = '\003';
				} else if ((address.startsWith("mailto:")) || (address.indexOf("://") >= 0)) {
					linkType = '\001';
				} else {
					linkType = '\004';
				}
			}
			String decodedAddress = address.replaceAll("%20", " ");
			sheet.addHyperlink(
					range.getRow1(), range.getCol1(),
					range.getRow2(), range.getCol2(), decodedAddress, linkType,
					tooltip);
		}
	}

	/**
	 * Applies each col element to its column range. min and max are one-based and reduced by one,
	 * and elements with min or max of 0 or below are skipped. Width is multiplied by 256, so 9.14
	 * gives 2339; without width, the default is divided by 256 and multiplied back. outlineLevel
	 * is capped at 7.
	 */
	private void readColumns(Element cols) throws Y.SF {
		if (cols == null) {
			return;
		}
		OH sheet = (OH) Z.sheet();
		TI book = Z.bookImpl();
		NodeList colNodes = CI.J_2.getChildNodesByTagName(cols,
				"col");
		for (int i = 0; i < colNodes.getLength(); i++) {
			Element col = (Element) colNodes.item(i);
			int minCol = -1;
			int maxCol = -1;
			int m = 0;

			boolean hidden = false;
			boolean collapsed = false;
			int outlineLevel = 0;
			int styleIndex = 0;
			double width = sheet.getDefaultColWidth() / 256.0D;
			minCol = CI.J_2
					.getAttributeAsInt(col, "min");
			maxCol = CI.J_2
					.getAttributeAsInt(col, "max");
			hidden = CI.J_2.getAttributeAsBoolean(col,
					"hidden");
			CI.J_2.getAttributeAsBoolean(col,
					"bestFit");
			collapsed = CI.J_2.getAttributeAsBoolean(col,
					"collapsed");
			CI.J_2.getAttributeAsBoolean(col,
					"customWidth");
			if (CI.J_2.hasAttribute(col,
					"outlineLevel"))
				outlineLevel = CI.J_2.getAttributeAsInt(col,
						"outlineLevel");
			if (CI.J_2.hasAttribute(col, "style"))
				styleIndex = CI.J_2.getAttributeAsInt(col,
						"style");
			if (CI.J_2.hasAttribute(col, "width")) {
				width = CI.J_2.getAttributeAsDouble(col,
						"width");
			}
			if (outlineLevel > 7)
				outlineLevel = 7;
			if ((minCol <= 0) || (maxCol <= 0))
				continue;
			sheet.I(minCol - 1, maxCol - 1, false, (int) (width * 256.0D), book
					.newFormat((ZS) this.cellFormats
							.get(styleIndex)), outlineLevel, collapsed, hidden);
		}
	}

	/**
	 * Merges each ref area, skipping a mergeCell without ref. Any error is rethrown, so a bad ref
	 * ends the rest of that sheet in S.
	 */
	private void readMergeCells(Element mergeCells) throws Y.SF {
		if (mergeCells == null) {
			return;
		}
		OH sheet = (OH) Z.sheet();
		NodeList mergeCellNodes = CI.J_2.getChildNodesByTagName(mergeCells,
				"mergeCell");
		for (int i = 0; i < mergeCellNodes.getLength(); i++) {
			Element mergeCell = (Element) mergeCellNodes
					.item(i);
			String ref = CI.J_2.getAttribute(mergeCell,
					"ref");
			if (ref == null)
				continue;
			try {
				ZK range = new Y.ZS().getArea(ref);
				sheet.mergeCellsDirect(range.getRow1(), range.getCol1(),
						range.getRow2(), range.getCol2(), false);
			} catch (Throwable error) {
				throw error;
			}
		}
	}

	/**
	 * Any alignment element turns on m_bUseAlignmentAndWrap. Vertical and horizontal names are
	 * compared ignoring case, and an unknown name keeps the previous value. wrapText turns
	 * wrapping on whenever it is present, whatever its value.
	 */
	private void readAlignment(Element xf,
			ZS format) throws Y.SF {
		Element alignment = CI.J_2.getChildNodeByTagName(xf,
				"alignment");
		if (alignment == null) {
			return;
		}
		format.m_bUseAlignmentAndWrap = true;
		String vertical = CI.J_2.getAttribute(alignment,
				"vertical");
		String horizontal = CI.J_2.getAttribute(alignment,
				"horizontal");
		String indent = CI.J_2.getAttribute(alignment,
				"indent");
		String wrapText = CI.J_2.getAttribute(alignment,
				"wrapText");
		CI.J_2.getAttribute(alignment,
				"shrinkToFit");
		String textRotation = CI.J_2.getAttribute(alignment,
				"textRotation");
		String readingOrder = CI.J_2.getAttribute(alignment,
				"readingOrder");
		if (vertical != null) {
			if (vertical.equalsIgnoreCase("Top")) {
				format.m_eVAlignment = 0;
			} else if (vertical.equalsIgnoreCase("Center")) {
				format.m_eVAlignment = 1;
			} else if (vertical.equalsIgnoreCase("Bottom")) {
				format.m_eVAlignment = 2;
			} else if (vertical.equalsIgnoreCase("justify")) {
				format.m_eVAlignment = 3;
			} else if (vertical.equalsIgnoreCase("distributed"))
				format.m_eVAlignment = 4;
		}
		if (horizontal != null) {
			if (horizontal.equalsIgnoreCase("General"))
				format.setHorizontalAlignment((short) 0);
			else if (horizontal.equalsIgnoreCase("Left")) {
				format.setHorizontalAlignment((short) 1);
			} else if (horizontal.equalsIgnoreCase("Center"))
				format.setHorizontalAlignment((short) 2);
			else if (horizontal.equalsIgnoreCase("Right")) {
				format.setHorizontalAlignment((short) 3);
			} else if (horizontal.equalsIgnoreCase("Fill"))
				format.setHorizontalAlignment((short) 4);
			else if (horizontal.equalsIgnoreCase("Justify")) {
				format.setHorizontalAlignment((short) 5);
			} else if ((horizontal.equalsIgnoreCase("Across")) || (horizontal.equalsIgnoreCase("centerContinuous")))
				format.setHorizontalAlignment((short) 6);
			else if (horizontal.equalsIgnoreCase("distributed"))
				format.setHorizontalAlignment((short) 7);
		}
		if (wrapText != null)
			format.m_bWrap = true;
		// Rotation is converted by orientationFromRotation, and indent and readingOrder are taken
		// as integers.
		if (textRotation != null)
			format.m_eOrientation = (short) orientationFromRotation(
					Integer.parseInt(textRotation));
		if (indent != null)
			format.setIndent(Integer.parseInt(indent));
		if (readingOrder != null)
			format.m_eReadingOrder = (short) Integer.parseInt(readingOrder);
	}

	/**
	 * Values up to 90 pass through unchanged, and 91 to 180 become 90 minus the value, so 135
	 * gives -45. 255 gives 91, and any other value above 180 gives 0.
	 */
	private int orientationFromRotation(int rotation) {
		int orientation = rotation;
		if (rotation > 90) {
			if (rotation > 180) {
				if (rotation == 255)
					orientation = 91;
				else {
					orientation = 0;
				}
			}
			else orientation = 90 - rotation;
		}
		return orientation;
	}

	/**
	 * Completes a cell format from an xf: number format, font, fill, and the border only when
	 * applyBorder is true ("1" or "true"). A numFmtId of 0 or none keeps the default format. A
	 * code found in numFmts is parsed; otherwise the id is taken as a built-in format index.
	 */
	private ZS applyXf(Element xf,
			ZS format) throws Y.SF {
		TI book = Z.bookImpl();
		String numFmtId = CI.J_2.getAttribute(xf,
				"numFmtId");
		String fontId = CI.J_2.getAttribute(xf,
				"fontId");
		String fillId = CI.J_2.getAttribute(xf,
				"fillId");
		String borderId = CI.J_2.getAttribute(xf,
				"borderId");
		CI.J_2.getAttribute(xf,
				"xfId");
		String applyNumberFormat = CI.J_2.getAttribute(xf,
				"applyNumberFormat");
		CI.J_2.getAttribute(xf,
				"applyFont");
		CI.J_2.getAttribute(xf,
				"applyFill");
		String applyBorder = CI.J_2.getAttribute(xf,
				"applyBorder");
		String applyAlignment = CI.J_2.getAttribute(xf,
				"applyAlignment");
		if ((numFmtId != null) && (!numFmtId.equalsIgnoreCase("0"))) {
			format.m_bUseFormat = true;
			String formatCode = (String) this.formatCodes.get(numFmtId);
			if (formatCode != null) {
				// A custom code is parsed with a fresh Y.JS and locale info from the book's group,
				// then turned into a value format by book.newValueFormat.
				Y.JS formatInfo = new Y.JS(0, false);
				Y.E_2 localeInfo = book
						.getGroup().getBasicLocaleInfo(1073741825);

				Y.VJ codeParser = new Y.VJ(book
						.getGroup(), new Y.R_2(formatCode));

				formatInfo.parse(book
						.getGroup(), codeParser, null,
						localeInfo);
				format.I(book.newValueFormat(formatInfo));
			} else {
				// A built-in id is used directly as an index, so numFmtId 14 gives
				// getValueFormat(14).
				format.I(book
						.getValueFormat(Integer.parseInt(numFmtId)));
			}
		}
		if (fontId != null) {
			format.m_bUseFont = true;
			int fontIndex = Integer.parseInt(fontId);
			N.T_2 font = book.newFont((N.T_2) this.fonts
					.get(fontIndex));
			format.setFont(font);
			if (font.getColor().getIndex() == 4)
				format.m_font.setColor(new N.SZ(0));
		}
		if (fillId != null) {
			int fillIndex = Integer.parseInt(fillId);
			KL.FillPatternData fill = (KL.FillPatternData) this.fills
					.get(fillIndex);
			format.gradientStyle = fill.GradientStyle;
			format.gradientVar = fill.GradientVariant;
			// Fills need no apply flag: whenever fillId is present, the pattern code, both colours
			// and the gradient settings are taken from fills[fillId].
			format.setPattern(fill.I,
					fill.Z, fill.C);
			format.m_bUsePattern = true;
		}
		// Borders are applied only when applyBorder is set. Each of top, bottom, left and right is
		// copied only when its style is non-zero, and its colour passes through fixClr and is cut
		// to a byte.
		if ((applyBorder != null) && (applyBorder.matches("1|true")) && (borderId != null)) {
			format.m_bUseBorder = true;
			Z.bookImpl().getPalette();

			int borderIndex = Integer.parseInt(borderId);
			KL.BordersData borders = (KL.BordersData) this.borders.get(borderIndex);
			if (borders.BorderStyle[0] != 0) {
				format.m_border.m_nTopStyle = (byte) borders.BorderStyle[0];
				format.m_border.m_nTopColor = ((byte) fixClr(
						borders.BorderColorIndex[0], 0));
			}
			if (borders.BorderStyle[1] != 0) {
				format.m_border.m_nBottomStyle = (byte) borders.BorderStyle[1];
				format.m_border.m_nBottomColor = ((byte) fixClr(
						borders.BorderColorIndex[1], 0));
			}
			if (borders.BorderStyle[2] != 0) {
				format.m_border.m_nLeftStyle = (byte) borders.BorderStyle[2];
				format.m_border.m_nLeftColor = ((byte) fixClr(
						borders.BorderColorIndex[2], 0));
			}
			if (borders.BorderStyle[3] != 0) {
				format.m_border.m_nRightStyle = (byte) borders.BorderStyle[3];
				format.m_border.m_nRightColor = ((byte) fixClr(
						borders.BorderColorIndex[3], 0));
			}
		}
		// Alignment is read when either applyNumberFormat or applyAlignment is true.
		if ((applyNumberFormat != null) && (applyNumberFormat.matches("1|true"))) {
			readAlignment(xf, format);
			return format;
		}
		if ((applyAlignment != null) && (applyAlignment.matches("1|true"))) {
			readAlignment(xf, format);
			return format;
		}
		return format;
	}

	/**
	 * Looks the name up exactly, case included, unlike BorderStyle, so "gray125" gives 17 but
	 * "Gray125" is not found. A missing or unknown name leads to parseInt(null), which throws
	 * NumberFormatException.
	 */
	private static int fillPatternCode(String patternName) {
		HashMap patternCodes = new HashMap();
		patternCodes.put("none", "0");
		patternCodes.put("solid", "1");
		patternCodes.put("mediumGray", "2");
		patternCodes.put("darkGray", "3");
		patternCodes.put("lightGray", "4");
		patternCodes.put("darkHorizontal", "5");
		patternCodes.put("darkVertical", "6");
		patternCodes.put("darkDown", "7");
		patternCodes.put("darkUp", "8");
		patternCodes.put("darkGrid", "9");
		patternCodes.put("darkTrellis", "10");
		patternCodes.put("lightHorizontal", "11");
		patternCodes.put("lightVertical", "12");
		patternCodes.put("lightDown", "13");
		patternCodes.put("lightUp", "14");
		patternCodes.put("lightGrid", "15");
		patternCodes.put("lightTrellis", "16");
		patternCodes.put("gray125", "17");
		patternCodes.put("gray0625", "18");
		String code = (String) patternCodes.get(patternName);
		return Integer.parseInt(code);
	}

	/**
	 * Converts the four ShadingVariants_n names to n; D uses only 1 and 2.
	 */
	private static int gradientVariantCode(String shadingVariant) {
		HashMap variantCodes = new HashMap();
		variantCodes.put("ShadingVariants_1", "1");
		variantCodes.put("ShadingVariants_2", "2");
		variantCodes.put("ShadingVariants_3", "3");
		variantCodes.put("ShadingVariants_4", "4");

		String code = (String) variantCodes.get(shadingVariant);
		return Integer.parseInt(code);
	}

	/**
	 * Passes the target of each tablePart's relationship to J.ParseTableParts. Non-element
	 * children, other elements and tablePart elements without r:id are skipped.
	 */
	private void readTableParts(OH sheet,
			Element tableParts, D_2 relations) {
		if (tableParts == null) {
			return;
		}
		NodeList children = tableParts.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (!(child instanceof Element))
				continue;
			Element tablePart = (Element) child;
			if (!("tablePart".equals(child.getNodeName())))
				continue;
			String relId = CI.J_2.getAttribute(
					tablePart, "r:id");
			if (relId == null)
				continue;
			relations.getRelation(relId);
			String target = relations.getTarget(relId);
			J.ParseTableParts(this.I, Z, target);
		}
	}

	/**
	 * Pairs a parsed array formula with its range. As a ZK itself, it answers contains(pos)
	 * directly when readSheetData checks whether a cell lies inside the array.
	 */
	private static final class ArrayFormulaInfo extends ZK {
		/**
		 * The formula that every cell covered by the array receives.
		 */
		final I.EI I;

		ArrayFormulaInfo(I.EI formula, ZK range) {
			super(range);
			this.I = formula;
		}
	}
}
