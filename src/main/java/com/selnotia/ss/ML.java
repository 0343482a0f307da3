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

public class ML extends KL {
	private ArrayList Add;
	private ArrayList BorderColorIndex;
	private ArrayList BorderStyle;
	private ArrayList CombinePath;
	private ArrayList ConvertColorByTint;
	int ConvertHLSToRGB;
	private HashMap ConvertRGBtoHLS;
	private ArrayList FindRelationByContentType;
	private Document FindRelationByContentTypes = null;
	private NL GetCorrespondingRelations = new NL();
	private int GetPart;
	private Hashtable GetZipEntry;
	private ND GradientStyle;
	private ArrayFormulaInfo[] GradientVariant;

	public ML(CI.G_2 paramI, ZZ paramBook) {
		super(paramI, paramBook);
		this.FindRelationByContentType = new ArrayList();
		this.ConvertColorByTint = new ArrayList();
		this.CombinePath = new ArrayList();
		this.Add = new ArrayList();
		this.BorderColorIndex = new ArrayList();
		this.BorderStyle = new ArrayList();
		this.ConvertRGBtoHLS = new HashMap();
	}

	/**
	 * The parts are read in a fixed order. The theme comes first because EYFN resolves theme
	 * colour numbers through it. Shared strings come next because cells of type s index that list.
	 * Styles come before sheets because cells, rows and columns look up fonts, fills, borders and
	 * cell formats by position. Add, GetPart and ParseTableParts catch their own exceptions, so
	 * only a failure while reading the workbook or its sheets ends loading here.
	 */
	public void Construct() {
		try {
			Add();
			GetPart();
			ParseTableParts();
			ParseVmlShapes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the theme part, keeps it for colour lookups, and stores its serialized XML on the
	 * book. Any failure, including a workbook without a theme part, is ignored and leaves the
	 * theme field as it was when the failure happened.
	 */
	private void Add() {
		try {
			this.FindRelationByContentTypes = CI.J_2
					.parseXML(this.I.GetPart("/xl/theme/theme1.xml"));
			Element localElement1 = this.FindRelationByContentTypes
					.getDocumentElement();
			this.GetCorrespondingRelations = new NL();
			this.GetCorrespondingRelations.I(localElement1);
			StringWriter localStringWriter = new StringWriter();
			try {
				Transformer localTransformer = TransformerFactory.newInstance()
						.newTransformer();
				localTransformer.transform(new DOMSource(localElement1),
						new StreamResult(localStringWriter));
				String str = localStringWriter.toString();
				Z.bookImpl().setThemeContent(str);
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}

			return;
		} catch (Exception localException2) {
		} finally {
			this.FindRelationByContentTypes = null;
		}
	}

	public NL getTheme() {
		return this.GetCorrespondingRelations;
	}

	/**
	 * Each dxf becomes one AD in BorderStyle, so the list position equals the dxfId that cfRule
	 * elements use. The count attribute is not consulted; the number of dxf children decides.
	 */
	private void B(Element paramElement) throws Y.SF {
		OH localOH = Z.sheetImpl();
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"dxfs");
		if (localElement == null) {
			return;
		}
		CI.J_2.getAttribute(localElement, "count");
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement,
				"dxf");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			AD localAD = new AD(localOH);
			Element localElement1 = (Element) localNodeList.item(i);
			BorderColorIndex(localElement1, localAD);
			this.BorderStyle.add(localAD);
		}
	}

	/**
	 * Fills an AD from one dxf. Each part sets its matching Defined flag, so only the properties
	 * present in the dxf override the cell's own format.
	 */
	private void BorderColorIndex(Element paramElement, AD paramAD)
			throws Y.SF {
		Element localElement1 = CI.J_2.getChildNodeByTagName(paramElement,
				"font");
		Object attrValue;
		if (localElement1 != null) {
			paramAD.setIsFontDefined(true);
			Object fontChild = CI.J_2.getChildNodeByTagName(localElement1,
					"b");
			if (fontChild != null) {
				paramAD.setIsFontStyleDefined(true);
				paramAD.setIsFontBoldDefined(true);
				paramAD.setIsFontBold(true);
			}
			fontChild = CI.J_2.getChildNodeByTagName(localElement1, "i");
			if (fontChild != null) {
				paramAD.setIsFontStyleDefined(true);
				paramAD.setIsFontItalicDefined(true);
				paramAD.setIsFontItalic(true);
			}
			fontChild = CI.J_2.getChildNodeByTagName(localElement1, "u");
			if (fontChild != null) {
				paramAD.setIsFontUnderlineDefined(true);
				paramAD.setFontUnderline((short) 1);
			}
			fontChild = CI.J_2.getChildNodeByTagName(localElement1, "strike");
			if (fontChild != null) {
				paramAD.setIsFontStrikeoutDefined(true);
				paramAD.setIsFontStrikeout(true);
			}
			fontChild = CI.J_2.getChildNodeByTagName(localElement1, "color");
			// Only an indexed font colour is read. Without indexed, Integer.parseInt fails and the
			// colour stays unset.
			if (fontChild != null) {
				paramAD.setIsFontColorDefined(true);
				attrValue = CI.J_2.getAttribute((Element) fontChild,
						"indexed");
				try {
					int j = fixClr(Integer.parseInt((String) attrValue), 0);
					paramAD.setFontColor(j);
				} catch (NumberFormatException localNumberFormatException1) {
				}
			}
		}
		Element localElement2 = CI.J_2.getChildNodeByTagName(paramElement,
				"fill");
		if (localElement2 != null) {
			Element localElement3 = CI.J_2.getChildNodeByTagName(localElement2,
					"patternFill");
			if (localElement3 != null) {
				paramAD.setIsPatternDefined(true);
				paramAD.setIsFillPatternDefined(true);
				attrValue = CI.J_2.getAttribute(localElement3, "patternType");
				if (attrValue != null) {
					paramAD.setFillPattern((byte) getAttributeAsInt(
							(String) attrValue));
				} else {
					// A patternFill without patternType counts as solid (1).
					paramAD.setFillPattern((byte) 1);
				}
				Element localElement4 = CI.J_2.getChildNodeByTagName(
						localElement3, "fgColor");
				if (localElement4 != null) {
					try {
						paramAD.setIsPatternFGDefined(true);
						paramAD.setFGColor(EYFN(localElement4));
					} catch (NumberFormatException localNumberFormatException2) {
					}
				}
				localElement4 = CI.J_2.getChildNodeByTagName(localElement3,
						"bgColor");
				if (localElement4 != null) {
					try {
						// For a solid differential fill the cell colour comes in bgColor, so it is
						// stored as the foreground. This relies on the pattern being set above
						// first.
						if (paramAD.getFillPattern() == 1) {
							paramAD.setIsPatternFGDefined(true);
							paramAD.setFGColor(EYFN(localElement4));
						} else {
							paramAD.setIsPatternBGDefined(true);
							paramAD.setBGColor(EYFN(localElement4));
						}
					} catch (NumberFormatException localNumberFormatException3) {
					}
				}
			}
		}
		Element localElement5 = CI.J_2.getChildNodeByTagName(paramElement,
				"border");
		if (localElement5 != null) {
			paramAD.setIsBorderDefined(true);
			Object sideElement = CI.J_2.getChildNodeByTagName(localElement5,
					"left");
			int i1;
			Object sideChild;
			if (sideElement != null) {
				paramAD.setIsLeftBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				// A side without a style attribute gets style 0 but is still marked as defined.
				i1 = BorderStyle((String) sideChild);
				paramAD.getBorder().m_nLeftStyle = (byte) i1;
				sideChild = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (sideChild != null) {
					try {
						i1 = EYFN(
								(Element) sideChild).getIndex();
						paramAD.getBorder().m_nLeftColor = i1;
					} catch (NumberFormatException localNumberFormatException4) {
					}
				}
			}
			sideElement = CI.J_2.getChildNodeByTagName(localElement5, "right");
			if (sideElement != null) {
				paramAD.setIsRightBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				i1 = BorderStyle((String) sideChild);
				paramAD.getBorder().m_nRightStyle = (byte) i1;
				sideChild = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (sideChild != null) {
					try {
						i1 = EYFN(
								(Element) sideChild).getIndex();
						paramAD.getBorder().m_nRightColor = i1;
					} catch (NumberFormatException localNumberFormatException5) {
					}
				}
			}
			sideElement = CI.J_2.getChildNodeByTagName(localElement5, "top");
			if (sideElement != null) {
				paramAD.setIsTopBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				i1 = BorderStyle((String) sideChild);
				paramAD.getBorder().m_nTopStyle = (byte) i1;
				sideChild = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (sideChild != null) {
					try {
						i1 = EYFN(
								(Element) sideChild).getIndex();
						paramAD.getBorder().m_nTopColor = i1;
					} catch (NumberFormatException localNumberFormatException6) {
					}
				}
			}
			sideElement = CI.J_2.getChildNodeByTagName(localElement5, "bottom");
			if (sideElement != null) {
				paramAD.setIsBottomBorderDefined(true);
				sideChild = CI.J_2.getAttribute((Element) sideElement,
						"style");
				i1 = BorderStyle((String) sideChild);
				paramAD.getBorder().m_nBottomStyle = (byte) i1;
				Element localElement6 = CI.J_2.getChildNodeByTagName(
						(Element) sideElement, "color");
				if (localElement6 != null) {
					try {
						i1 = EYFN(localElement6).getIndex();
						paramAD.getBorder().m_nBottomColor = i1;
					} catch (NumberFormatException localNumberFormatException7) {
					}
				}
			}
		}
	}

	/**
	 * Maps a border style name to its code. The name is lowercased before lookup, so
	 * "mediumDashed" gives 8. Null and "none" give 0. A name not in the table makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private static int BorderStyle(String paramString) {
		int i = 0;
		if ((paramString == null) || (paramString.equalsIgnoreCase("none"))) {
			return i;
		}
		HashMap localHashMap = new HashMap();
		localHashMap.put("none", "0");
		localHashMap.put("thin", "1");
		localHashMap.put("medium", "2");
		localHashMap.put("dashed", "3");
		localHashMap.put("dotted", "4");
		localHashMap.put("thick", "5");
		localHashMap.put("double", "6");
		localHashMap.put("hair", "7");
		localHashMap.put("mediumdashed", "8");
		localHashMap.put("dashdot", "9");
		localHashMap.put("mediumdashdot", "10");
		localHashMap.put("dashdotdot", "11");
		localHashMap.put("mediumdashdotdot", "12");
		localHashMap.put("slantdashdot", "13");
		String str = (String) localHashMap.get(paramString.toLowerCase());
		return Integer.parseInt(str);
	}

	/**
	 * Builds one format per cellXfs xf, in order, so the list index matches the s attribute of
	 * cells, rows and columns.
	 */
	private void CombinePath(Element paramElement) throws Y.SF {
		Element localElement1 = CI.J_2
				.getChildNodeByTagName(paramElement, "cellXfs");
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement1,
				"xf");
		TI localTI = Z.bookImpl();
		for (int i = 0; i < localNodeList.getLength(); i++) {
			ZS localZS = new ZS();
			// 2 is the value the alignment reader gives Bottom, so an xf without an alignment
			// element is bottom-aligned. Font, value format and validation rule start from the
			// book's entry 0 before the xf overrides them.
			localZS.m_eVAlignment = 2;
			localZS.setFont(localTI.getFont(0));
			localZS.I(localTI.getValueFormat(0));
			localZS.setValidationRule(localTI.getValidationRule(0));
			getAttributeAsHexShort((Element) localNodeList.item(i), localZS);
			this.BorderColorIndex.add(localZS);
		}
	}

	/**
	 * Reads one border side into slot paramInt. Slots are 0 top, 1 bottom, 2 left, 3 right, 4
	 * diagonal; getAttributeAsHexShort reads the same slots. A missing or "none" style leaves the
	 * slot unchanged, and only an indexed colour is taken.
	 */
	private static void ConvertColorByTint(Element paramElement,
			KL.BordersData paramBordersData, int paramInt) {
		if (paramElement == null) {
			return;
		}
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"color");
		String str1 = CI.J_2.getAttribute(paramElement, "style");
		if ((str1 != null) && (!str1.equalsIgnoreCase("none"))) {
			paramBordersData.BorderStyle[paramInt] = BorderStyle(str1);
		}
		if (localElement != null) {
			String str2 = CI.J_2.getAttribute(localElement, "indexed");
			try {
				int i = fixClr(Integer.parseInt(str2), 0);
				paramBordersData.BorderColorIndex[paramInt] = i;
			} catch (NumberFormatException localNumberFormatException) {
			}
		}
	}

	private void ConvertHLSToRGB(Element paramElement) {
		Element localElement1 = CI.J_2
				.getChildNodeByTagName(paramElement, "borders");
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement1,
				"border");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			KL.BordersData localBordersData = new KL.BordersData();
			Element localElement2 = (Element) localNodeList.item(i);
			ConvertColorByTint(CI.J_2.getChildNodeByTagName(localElement2,
					"left"), localBordersData, 2);
			ConvertColorByTint(CI.J_2.getChildNodeByTagName(localElement2,
					"right"), localBordersData, 3);
			ConvertColorByTint(
					CI.J_2.getChildNodeByTagName(localElement2, "top"),
					localBordersData, 0);
			ConvertColorByTint(
					CI.J_2.getChildNodeByTagName(localElement2, "bottom"),
					localBordersData, 1);
			ConvertColorByTint(CI.J_2.getChildNodeByTagName(localElement2,
					"diagonal"), localBordersData, 4);
			this.Add.add(localBordersData);
		}
	}

	/**
	 * Builds one entry per fill, in fillId order. A gradient fill overwrites the pattern with 51
	 * and takes its first two stop colours as foreground and background, so it needs at least two
	 * stops.
	 */
	private void ConvertRGBtoHLS(Element paramElement) {
		Element localElement1 = CI.J_2
				.getChildNodeByTagName(paramElement, "fills");
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement1,
				"fill");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			KL.FillPatternData localFillPatternData = new KL.FillPatternData();
			Element localElement2 = (Element) localNodeList.item(i);
			Element localElement3 = CI.J_2.getChildNodeByTagName(localElement2,
					"patternFill");
			if (localElement3 != null) {
				Object patternChild = CI.J_2.getAttribute(localElement3,
						"patternType");
				// Pattern names are matched case-sensitively. A missing or unknown patternType
				// throws NumberFormatException out of the styles reader.
				localFillPatternData.I = getAttributeAsInt((String) patternChild);
				patternChild = CI.J_2.getChildNodeByTagName(localElement3,
						"fgColor");
				if (patternChild != null) {
					try {
						localFillPatternData.Z = EYFN((Element) patternChild);
					} catch (NumberFormatException localNumberFormatException1) {
					}
				}
				patternChild = CI.J_2.getChildNodeByTagName(localElement3,
						"bgColor");
				if (patternChild != null) {
					try {
						localFillPatternData.C = EYFN((Element) patternChild);
					} catch (NumberFormatException localNumberFormatException2) {
					}
				}
			}
			localElement3 = CI.J_2.getChildNodeByTagName(localElement2,
					"gradientFill");
			if (localElement3 != null) {
				String str = CI.J_2.getAttribute(localElement3, "type");
				ArrayList localArrayList = new ArrayList();
				NodeList stopNodes = CI.J_2.getChildNodesByTagName(
						localElement3, "stop");
				for (int j = 0; j < stopNodes.getLength(); j++) {
					localArrayList.add(EYFN(CI.J_2
							.getChildNodeByTagName(
									(Element) stopNodes.item(j),
									"color")));
				}
				if ((str != null) && (str.equalsIgnoreCase("path"))) {
					double d1 = 0.0D;
					if (CI.J_2
							.hasAttribute(localElement3, "top")) {
						d1 = CI.J_2.getAttributeAsDouble(
								localElement3, "top");
					}
					double d2 = 0.0D;
					if (CI.J_2
							.hasAttribute(localElement3, "bottom")) {
						d2 = CI.J_2.getAttributeAsDouble(
								localElement3, "bottom");
					}
					double d3 = 0.0D;
					if (CI.J_2
							.hasAttribute(localElement3, "left")) {
						d3 = CI.J_2.getAttributeAsDouble(
								localElement3, "left");
					}
					double d4 = 0.0D;
					if (CI.J_2.hasAttribute(localElement3,
							"right")) {
						d4 = CI.J_2.getAttributeAsDouble(
								localElement3, "right");
					}
					// Path gradients are classified by their four edge positions. All 0.5 is
					// From_Center; all 1 is From_Corner variant 4; top and bottom 1 is variant 3;
					// left and right 1 is variant 2; all 0 is variant 1. Any other combination
					// leaves the style unset. The comparisons are exact.
					if ((d1 == 0.5D) && (d2 == 0.5D) && (d3 == 0.5D)
							&& (d4 == 0.5D)) {
						localFillPatternData.GradientStyle = StringToExcelGradientStyle("From_Center");
						localFillPatternData.GradientVariant = 1;
					} else if ((d1 == 1.0D) && (d2 == 1.0D) && (d3 == 1.0D)
							&& (d4 == 1.0D)) {
						localFillPatternData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						localFillPatternData.GradientVariant = 4;
					} else if ((d1 == 1.0D) && (d2 == 1.0D)) {
						localFillPatternData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						localFillPatternData.GradientVariant = 3;
					} else if ((d3 == 1.0D) && (d4 == 1.0D)) {
						localFillPatternData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						localFillPatternData.GradientVariant = 2;
					} else if ((d1 == 0.0D) && (d2 == 0.0D) && (d3 == 0.0D)
							&& (d4 == 0.0D)) {
						localFillPatternData.GradientStyle = StringToExcelGradientStyle("From_Corner");
						localFillPatternData.GradientVariant = 1;
					}
				} else {
					double d5 = CI.J_2.getAttributeAsDouble(
							localElement3, "degree");
					// A linear gradient with three stops uses variant 3. Angles other than 0, 45,
					// 90 and 135 leave its style unset.
					if (stopNodes.getLength() == 3) {
						localFillPatternData.GradientVariant = 3;
						if (d5 == 90.0D)
							localFillPatternData.GradientStyle = StringToExcelGradientStyle("Horizontal");
						if (d5 == 135.0D)
							localFillPatternData.GradientStyle = StringToExcelGradientStyle("Diagonl_Down");
						if (d5 == 0.0D)
							localFillPatternData.GradientStyle = StringToExcelGradientStyle("Vertical");
						if (d5 == 45.0D)
							localFillPatternData.GradientStyle = StringToExcelGradientStyle("Diagonl_Up");
					} else {
						D(localFillPatternData, d5);
					}
				}
				localFillPatternData.Z = ((N.SZ) localArrayList.get(0));
				localFillPatternData.C = ((N.SZ) localArrayList.get(1));
				localFillPatternData.I = 51;
			}
			this.CombinePath.add(localFillPatternData);
		}
	}

	/**
	 * Maps a linear gradient angle to a style and variant. Angles 180 to 315 reuse the style of
	 * the opposite angle with variant 2 instead of 1: 270 gives Horizontal variant 2, just as 90
	 * gives Horizontal variant 1. Any other angle leaves the fill unchanged.
	 */
	private void D(KL.FillPatternData paramFillPatternData,
			double paramDouble) {
		if (paramDouble == 90.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Horizontal");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_1");
			return;
		}
		if (paramDouble == 135.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Diagonl_Down");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_1");
			return;
		}
		if (paramDouble == 0.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Vertical");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_1");
			return;
		}
		if (paramDouble == 45.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Diagonl_Up");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_1");
			return;
		}
		if (paramDouble == 180.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Vertical");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_2");
			return;
		}
		if (paramDouble == 225.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Diagonl_Up");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_2");
			return;
		}
		if (paramDouble == 270.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Horizontal");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_2");
			return;
		}
		if (paramDouble == 315.0D) {
			paramFillPatternData.GradientStyle = StringToExcelGradientStyle("Diagonl_Down");
			paramFillPatternData.GradientVariant = getAutoFilter("ShadingVariants_2");
			return;
		}
	}

	/**
	 * Resolves a colour element to an N.SZ holding an optional RGB and a palette index. indexed
	 * wins and returns at once. Otherwise theme overrides rgb, and tint is applied last to
	 * whichever RGB was found, or else to the palette colour at the current index. With no
	 * attribute at all the result carries RGB -1 and index 0. A malformed number is printed, and
	 * the index reached so far is returned.
	 */
	N.SZ EYFN(Element paramElement) {
		int i = 0;
		String str1 = CI.J_2.getAttribute(paramElement, "indexed");
		String str2 = CI.J_2.getAttribute(paramElement, "rgb");
		String str3 = CI.J_2.getAttribute(paramElement, "theme");
		String str4 = CI.J_2.getAttribute(paramElement, "tint");
		try {
			N.SZ result;
			if (str1 != null) {
				i = fixClr(Integer.parseInt(str1), 0);
				result = new N.SZ(i);
				return result;
			}
			int j = -1;
			if (str2 != null) {
				// rgb is ARGB hex. Parsing it as a long and casting keeps the low 32 bits, so
				// "FFFF0000" becomes 0xFFFF0000, which is -65536 as an int.
				j = (int) Long.parseLong(str2, 16);
				i = Z.getBook().getPalette().getNearestPaletteIndex(j,
						8);
			}
			if (str3 != null) {
				int k = Integer.parseInt(str3);
				// A theme colour replaces any rgb read above. Both are reduced to the nearest of
				// the palette's colours for the index.
				j = this.GetCorrespondingRelations.getThemeColor(k).getRGB();
				i = Z.getBook().getPalette().getNearestPaletteIndex(j,
						8);
			}
			if (str4 != null) {
				double d = Double.parseDouble(str4);

				Z.getBook().getPalette().getRed(i);
				Z.getBook().getPalette().getGreen(i);
				Z.getBook().getPalette().getBlue(i);
				int i2 = Z.getBook().getPalette().getRGB(i);
				int i3;
				// An RGB taken from rgb or theme is tinted in preference to the palette entry at
				// index i.
				if (j != -1)
					i2 = j;
				new Color(i2);
				Color localColor2 = ConvertColorByTint(new Color(i2), d);
				i3 = localColor2.getRGB();
				i = Z.getBook().getPalette().getNearestPaletteIndex(i3,
						8);
				// The tinted colour keeps its exact RGB as well as its nearest palette index.
				return new N.SZ(i3, i);
			}
			result = new N.SZ(j, i);
			return result;
		} catch (NumberFormatException localNumberFormatException) {
			localNumberFormatException.printStackTrace();
		}
		return new N.SZ(i);
	}

	/**
	 * Applies an OOXML tint on the 0..255 luminance scale used by ConvertRGBtoHLS. A negative tint
	 * darkens: L' = L * (1 + t), so L 100 with t -0.25 gives 75. A positive tint lightens towards
	 * 255: L' = L * (1 - t) + 255 * t, so L 100 with t 0.4 gives 60 + 102 = 162. A tint of 0
	 * changes nothing except the rounding of the round trip.
	 */
	public Color ConvertColorByTint(Color paramColor, double paramDouble) {
		GS localHLS = new GS();

		ConvertRGBtoHLS(paramColor, localHLS);

		if (paramDouble < 0.0D) {
			localHLS.dLuminance *= 1.0D + paramDouble;
		}
		if (paramDouble > 0.0D) {
			localHLS.dLuminance = localHLS.dLuminance * (1.0D - paramDouble)
					+ (255.0D - 255.0D * (1.0D - paramDouble));
		}

		Color localColor = ConvertHLSToRGB(localHLS.dHue, localHLS.dLuminance,
				localHLS.dSaturation);
		return localColor;
	}

	/**
	 * Converts RGB to hue, luminance and saturation, each on a 0..255 scale where the full hue
	 * circle is 255. On that scale 85 is a third of the circle and 42 about a sixth. Pure red
	 * (255,0,0) gives luminance (255*255+255)/510 = 128, saturation 255 after clamping, and hue 0.
	 */
	public static void ConvertRGBtoHLS(Color paramColor, GS paramHLS) {
		paramHLS.dHue = 0.0D;
		paramHLS.dLuminance = 0.0D;
		paramHLS.dSaturation = 0.0D;

		int i = paramColor.getRed();
		int j = paramColor.getGreen();
		int k = paramColor.getBlue();

		int m = Math.min(i, Math.min(j, k));
		int n = Math.max(i, Math.max(j, k));

		double d1 = n - m;
		double d2 = n + m;
		// Luminance is (max + min) / 2 rescaled, and the extra 255/510 rounds it. Gray
		// (100,100,100) gives 100.5.
		paramHLS.dLuminance = (d2 * 255.0D + 255.0D) / 510.0D;

		if (n == m) {
			paramHLS.dSaturation = 0.0D;
			// A gray has no hue, so 170 is stored to keep the value defined. Saturation 0 makes
			// ConvertHLSToRGB ignore it.
			paramHLS.dHue = 170.0D;
		} else {
			if (paramHLS.dLuminance <= 127.0D) {
				paramHLS.dSaturation = (d1 * 255.0D + d2 / 2.0D) / d2;
			} else {
				paramHLS.dSaturation = (d1 * 255.0D + (510.0D - d2) / 2.0D)
						/ (510.0D - d2);
			}

			// Each channel's distance from the maximum is scaled to a sixth of the circle, plus
			// half the divisor for rounding.
			double d3 = ((n - i) * 42 + d1 / 2.0D) / d1;
			double d4 = ((n - j) * 42 + d1 / 2.0D) / d1;
			double d5 = ((n - k) * 42 + d1 / 2.0D) / d1;

			if (i == n) {
				paramHLS.dHue = (d5 - d4);
			} else if (j == n) {
				paramHLS.dHue = (85.0D + d3 - d5);
			} else {
				paramHLS.dHue = (170.0D + d4 - d3);
			}

			// Wraps the hue back into 0..255, because the red case can go negative.
			if (paramHLS.dHue < 0.0D) {
				paramHLS.dHue += 255.0D;
			}
			if (paramHLS.dHue > 255.0D) {
				paramHLS.dHue -= 255.0D;
			}
		}
		if (paramHLS.dSaturation < 0.0D) {
			paramHLS.dSaturation = 0.0D;
		}
		if (paramHLS.dSaturation > 255.0D) {
			paramHLS.dSaturation = 255.0D;
		}
		if (paramHLS.dLuminance < 0.0D) {
			paramHLS.dLuminance = 0.0D;
		}
		if (paramHLS.dLuminance > 255.0D)
			paramHLS.dLuminance = 255.0D;
	}

	/**
	 * Inverse of ConvertRGBtoHLS on the same 0..255 scales. Red, green and blue sample the hue
	 * shifted by +85, 0 and -85, a third of the circle apart. With saturation 0 every channel is
	 * the truncated luminance, so luminance 128 gives (128,128,128).
	 */
	public static Color ConvertHLSToRGB(double paramDouble1, double paramDouble2,
			double paramDouble3) {
		int i = 0;
		int j = 0;
		int k = 0;
		int m;
		int n;
		int i1;
		if (paramDouble3 == 0.0D) {
			m = (int) (paramDouble2 * 255.0D / 255.0D);
			n = m;
			i1 = m;
		} else {
			double d1;
			if (paramDouble2 <= 127.0D) {
				// d1 is the high bound and d2 the low bound the channels move between. The +127
				// rounds before the division by 255.
				d1 = (paramDouble2 * (255.0D + paramDouble3) + 127.0D) / 255.0D;
			} else {
				d1 = paramDouble2 + paramDouble3 - (paramDouble2
						* paramDouble3 + 127.0D) / 255.0D;
			}

			double d2 = 2.0D * paramDouble2 - d1;

			// Adding 127 before dividing by 255 makes the int cast round to the nearest value
			// instead of truncating.
			n = (int) ((HueToRGB(d2, d1, paramDouble1 + 85.0D) * 255.0D + 127.0D) / 255.0D);
			i1 = (int) ((HueToRGB(d2, d1, paramDouble1) * 255.0D + 127.0D) / 255.0D);
			m = (int) ((HueToRGB(d2, d1, paramDouble1 - 85.0D) * 255.0D + 127.0D) / 255.0D);
		}

		if (n < 0) {
			n = 0;
		}
		if (i1 < 0) {
			i1 = 0;
		}
		if (m < 0) {
			m = 0;
		}
		if (i1 > 255) {
			n = 255;
		}
		if (i1 > 255) {
			i1 = 255;
		}
		if (m > 255) {
			m = 255;
		}

		return new Color(n, i1, m);
	}

	/**
	 * Gives the channel value for a hue on the 0..255 circle. It rises from the low bound to the
	 * high bound below 42, stays high up to 127, falls until 170, and is low above that. The hue
	 * is wrapped only once, which covers the range -255..510 that the ±85 offsets can produce.
	 */
	public static double HueToRGB(double paramDouble1, double paramDouble2,
			double paramDouble3) {
		if (paramDouble3 < 0.0D) {
			paramDouble3 += 255.0D;
		}
		if (paramDouble3 > 255.0D) {
			paramDouble3 -= 255.0D;
		}
		if (paramDouble3 < 42.0D) {
			return paramDouble1 + ((paramDouble2 - paramDouble1)
					* paramDouble3 + 21.0D) / 42.0D;
		}
		if (paramDouble3 < 127.0D) {
			return paramDouble2;
		}
		if (paramDouble3 < 170.0D) {
			return paramDouble1 + ((paramDouble2 - paramDouble1)
					* (170.0D - paramDouble3) + 21.0D)
					/ 42.0D;
		}
		return paramDouble1;
	}

	/**
	 * Each font starts as Arial before its children override it, and the list order is the fontId
	 * order. The first font also sets the workbook's default name and height.
	 */
	private void FindRelationByContentType(Element paramElement) {
		Element localElement1 = CI.J_2.getChildNodeByTagName(paramElement,
				"fonts");
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement1,
				"font");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			Element localElement2 = (Element) localNodeList.item(i);
			N.T_2 localFont = new N.T_2((Y.IC) null);
			localFont.m_name = "Arial";
			I(localElement2, localFont);
			this.ConvertColorByTint.add(localFont);
		}
		if (this.ConvertColorByTint.size() >= 1) {
			N.T_2 localFont = (N.T_2) this.ConvertColorByTint.get(0);
			Z.setDefaultFont(localFont.m_name, localFont.m_nHeight);
		}
	}

	/**
	 * Applies a font or rPr element. A null element leaves the font untouched, which runs without
	 * rPr rely on. The presence of b, i, u, strike or shadow sets the flag whatever its val.
	 */
	protected void I(Element paramElement, N.T_2 paramFont) {
		if (paramElement == null) {
			return;
		}
		Object child = CI.J_2.getChildNodeByTagName(paramElement, "b");
		if (child != null)
			paramFont.m_bBold = true;
		child = CI.J_2.getChildNodeByTagName(paramElement, "i");
		if (child != null)
			paramFont.m_bItalic = true;
		child = CI.J_2.getChildNodeByTagName(paramElement, "u");
		if (child != null)
			paramFont.m_bUnderline = true;
		child = CI.J_2.getChildNodeByTagName(paramElement, "strike");
		if (child != null)
			paramFont.m_bStrikeout = true;
		child = CI.J_2.getChildNodeByTagName(paramElement, "shadow");
		if (child != null)
			paramFont.m_bShadow = true;
		child = CI.J_2.getChildNodeByTagName(paramElement, "sz");
		if (child != null) {
			String str1 = CI.J_2.getAttribute((Element) child, "val");
			try {
				// Size is stored in twentieths of a point, so sz 11 gives 220. Without sz the
				// height is 200, which is 10 points. An unparseable sz leaves the height as it
				// was.
				int i = (int) (Double.parseDouble(str1) * 20.0D);
				paramFont.m_nHeight = i;
			} catch (NumberFormatException localNumberFormatException1) {
			}
		} else {
			paramFont.m_nHeight = 200;
		}
		child = CI.J_2.getChildNodeByTagName(paramElement, "name");
		if (child != null) {
			String str2 = CI.J_2.getAttribute((Element) child, "val");
			paramFont.m_name = str2;
		}
		// rFont, the run font name, overrides name when both are present.
		child = CI.J_2.getChildNodeByTagName(paramElement, "rFont");
		if (child != null) {
			String str3 = CI.J_2.getAttribute((Element) child, "val");
			paramFont.m_name = str3;
		}
		child = CI.J_2.getChildNodeByTagName(paramElement, "charset");
		if (child != null) {
			String str4 = CI.J_2.getAttribute((Element) child, "val");
			try {
				int j = Integer.parseInt(str4);
				paramFont.m_iCharSet = j;
			} catch (NumberFormatException localNumberFormatException2) {
			}
		}
		child = CI.J_2.getChildNodeByTagName(paramElement, "color");
		if (child != null)
			try {
				paramFont.setColor(EYFN((Element) child));
			} catch (NumberFormatException localNumberFormatException3) {
				localNumberFormatException3.printStackTrace();
			}
	}

	/**
	 * Replaces palette entries by position, so the i-th rgbColor becomes palette index i.
	 */
	private void FindRelationByContentTypes(Element paramElement) {
		Element localElement1 = CI.J_2.getChildNodeByTagName(paramElement,
				"colors");
		if (localElement1 == null) {
			return;
		}

		Element localElement2 = CI.J_2.getChildNodeByTagName(localElement1,
				"indexedColors");
		if (localElement2 == null) {
			return;
		}

		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement2,
				"rgbColor");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			Element localElement3 = (Element) localNodeList.item(i);
			String str = CI.J_2.getAttribute(localElement3, "rgb");
			if (str != null) {
				int j = -1;
				// Uses the same ARGB parsing as EYFN. A malformed value throws and ends the styles
				// reader.
				j = (int) Long.parseLong(str, 16);
				Z.getBook().getPalette().setRGB(i, j);
			}
		}
	}

	/**
	 * A repeated numFmtId keeps the last formatCode.
	 */
	private void GetCorrespondingRelations(Element paramElement) {
		Element localElement1 = CI.J_2.getChildNodeByTagName(paramElement,
				"numFmts");
		if (localElement1 == null) {
			return;
		}
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement1,
				"numFmt");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			Element localElement2 = (Element) localNodeList.item(i);
			String str1 = CI.J_2.getAttribute(localElement2, "numFmtId");
			String str2 = CI.J_2.getAttribute(localElement2, "formatCode");
			this.ConvertRGBtoHLS.put(str1, str2);
		}
	}

	/**
	 * Builds the shared string list in sharedStrings.xml order, which is the index cells of type s
	 * refer to. An si with a t child becomes a plain string. Otherwise its r runs are joined, and
	 * each run keeps its start offset and font. Any failure, including a missing part, is ignored
	 * and leaves the list as far as it got.
	 */
	private void GetPart() {
		try {
			this.FindRelationByContentTypes = CI.J_2
					.parseXML(this.I.GetPart("/xl/sharedStrings.xml"));
			NodeList localNodeList1 = CI.J_2
					.getChildNodesByTagName(
							this.FindRelationByContentTypes
									.getDocumentElement(), "si");
			for (int i = 0; i < localNodeList1.getLength(); i++) {
				Element localElement1 = (Element) localNodeList1.item(i);
				Element localElement2 = CI.J_2.getChildNodeByTagName(
						localElement1, "t");
				Object content;
				if (localElement2 != null) {
					content = CI.J_2.getValue(localElement2);
					this.FindRelationByContentType.add(new Y.R_2((String) content));
				} else {
					content = CI.J_2.getChildNodesByTagName(localElement1,
							"r");
					NI localNI = new NI();
					N.II_2[] arrayOfII_2 = new N.II_2[((NodeList) content)
							.getLength()];
					for (int j = 0; j < ((NodeList) content).getLength(); j++) {
						arrayOfII_2[j] = new N.II_2();
						Element localElement3 = (Element) ((NodeList) content)
								.item(j);
						Element localElement4 = CI.J_2.getChildNodeByTagName(
								localElement3, "rPr");
						TI book = (TI) Z.getBook();

						N.T_2 localFont = new N.T_2((Y.IC) null);
						// Each run starts as a copy of the book's default font, so rPr only has to
						// list the differences.
						localFont.copy(book.getDefaultFont());

						int defaultHeight = localFont.m_nHeight;
						I(localElement4, localFont);
						if ((localElement4 != null) && (CI.J_2.getChildNodeByTagName(
								localElement4, "sz") == null))
							localFont.m_nHeight = defaultHeight;
						book.I(localFont);
						arrayOfII_2[j].m_font = localFont;
						// Start of the run within the joined text: runs "ab" and "cde" start at 0
						// and 2.
						arrayOfII_2[j].m_iPos = localNI.length();
						localNI.append(CI.J_2.getValue(CI.J_2
								.getChildNodeByTagName(localElement3, "t")));
					}
					localNI.m_textRuns = new PI(arrayOfII_2);
					this.FindRelationByContentType.add(localNI);
				}
			}
		} catch (Exception localException2) {
		} finally {
			this.FindRelationByContentTypes = null;
		}
	}

	/**
	 * Reads workbook relationships into a table keyed by relationship Id. It keeps only worksheet,
	 * chartsheet, external link and pivot cache definition targets. A VBA project part is loaded
	 * whole into the book's macro item. That item is reset to null first, so a workbook without
	 * one carries none. After an exception the entries read so far are returned.
	 */
	private Hashtable GetZipEntry() {
		Hashtable localHashtable = new Hashtable();
		TI book = Z.bookImpl();
		book.setMacroZipItem(null);
		try {
			this.FindRelationByContentTypes = CI.J_2
					.parseXML(this.I
							.GetPart("/xl/_rels/workbook.xml.rels"));
			NodeList localNodeList1 = CI.J_2
					.getChildNodesByTagName(
							this.FindRelationByContentTypes
									.getDocumentElement(), "Relationship");
			for (int i = 0; i < localNodeList1.getLength(); i++) {
				Element localElement1 = (Element) localNodeList1.item(i);
				String str1 = CI.J_2
						.getAttribute(localElement1, "Type");
				CI.B_2 relation;
				if ((str1
						.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet"))
						|| (str1
								.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet"))
						|| (str1
								.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink"))
						|| (str1
								.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition"))) {
					String str2 = CI.J_2
							.getAttribute(localElement1, "Id");
					String str3 = CI.J_2.getAttribute(localElement1,
							"Target");
					relation = new CI.B_2(str3, str1);
					localHashtable.put(str2, relation);
				} else if (str1
						.equalsIgnoreCase("http://schemas.microsoft.com/office/2006/relationships/vbaProject")) {
					CI.J_2.getAttribute(localElement1, "Id");
					String str4 = CI.J_2.getAttribute(localElement1,
							"Target");
					// A VBA target without the /xl/ prefix is made absolute under /xl/.
					if (!str4.startsWith("/xl/")) {
						str4 = "/xl/" + str4;
					}
					ZipEntry localZipEntry = this.I.GetZipEntry(str4);
					InputStream localInputStream = this.I
							.GetPart(str4);

					try {
					// The buffer is sized by available(). The loop reads until the buffer is full
					// or read reports no more bytes.
					int k = localInputStream.available();
					byte[] arrayOfByte = new byte[k];
					for (int i1 = 0; i1 < k;) {
						int i2 = localInputStream.read(arrayOfByte, i1,
								k - i1);
						if (i2 <= 0)
							break;
						i1 += i2;
					}

					book.setMacroZipItem(new KL.ZipArchiveItem(
							localZipEntry.getName(), arrayOfByte));
					} finally {
						localInputStream.close();
					}
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
			return localHashtable;
		} finally {
			this.FindRelationByContentTypes = null;
		}
		return localHashtable;
	}

	/**
	 * Loads a relationships part into a D_2. Null is returned only when the parser returns null.
	 * After an exception the relations read so far, possibly none, are returned.
	 */
	private D_2 GradientStyle(String paramString) {
		D_2 localRelation = new D_2();
		try {
			this.FindRelationByContentTypes = CI.J_2
					.parseXML(this.I.GetPart(paramString));
			if (this.FindRelationByContentTypes == null)
				return null;
			NodeList localNodeList1 = CI.J_2
					.getChildNodesByTagName(
							this.FindRelationByContentTypes
									.getDocumentElement(), "Relationship");
			for (int i = 0; i < localNodeList1.getLength(); i++) {
				Element localElement1 = (Element) localNodeList1.item(i);
				String str1 = CI.J_2
						.getAttribute(localElement1, "Type");
				String str2 = CI.J_2.getAttribute(localElement1,
						"Id");
				String str3 = CI.J_2.getAttribute(localElement1,
						"Target");
				CI.B_2 localB = new CI.B_2(str3, str1);
				localRelation.Add(str2, localB);
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
			return localRelation;
		} finally {
			this.FindRelationByContentTypes = null;
		}
		return localRelation;
	}

	/**
	 * Reads workbook.xml: sheet names, visibility and targets, the workbook view, code name,
	 * protection, external references, defined names and pivot caches. Returns each sheet's part
	 * path in workbook order, or null after an exception.
	 */
	private String[] GradientVariant(Hashtable paramHashtable) {
		int i = paramHashtable.size();
		int j = 0;
		String[] arrayOfString1 = new String[i];
		String[] arrayOfString2 = new String[i];
		int[] arrayOfInt1 = new int[i];
		int[] arrayOfInt2 = new int[i];
		int i5 = 0;
		try {
			this.FindRelationByContentTypes = CI.J_2
					.parseXML(this.I.GetPart("/xl/workbook.xml"));
			Element localElement1 = this.FindRelationByContentTypes
					.getDocumentElement();
			Element localElement2 = CI.J_2.getChildNodeByTagName(localElement1,
					"sheets");
			Object workbookNode = CI.J_2.getChildNodesByTagName(localElement2,
					"sheet");
			// k indexes the sheet nodes and is advanced at the end of the body. j advances with it
			// in the loop header, so after the loop j is the number of sheets.
			for (int k = 0; k < ((NodeList) workbookNode).getLength(); j++) {
				Element localElement3 = (Element) ((NodeList) workbookNode)
						.item(k);
				String str1 = CI.J_2.getAttribute(localElement3, "name");
				String str2 = CI.J_2.getAttribute(localElement3, "state");
				String str3 = CI.J_2.getAttribute(localElement3, "sheetId");
				String str4 = CI.J_2.getAttribute(localElement3, "r:id");
				int i7 = Integer.parseInt(str3) - 1;
				arrayOfInt1[k] = HueToRGB(str2);
				arrayOfString1[k] = str1;
				// The sheet's r:id is looked up in the relations kept by GetZipEntry. A target of
				// worksheets/sheet1.xml becomes /xl/worksheets/sheet1.xml.
				CI.B_2 localB = (CI.B_2) paramHashtable.get(str4);
				String str5 = localB.getTarget();
				arrayOfString2[k] = ("/xl/" + str5);
				if (localB
						.getType()
						.equalsIgnoreCase(
								"http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet"))
					arrayOfInt2[k] = 1;
				k++;
			}

			this.GetPart = 0;
			workbookNode = CI.J_2
					.getChildNodeByTagName(localElement1, "bookViews");
			if (workbookNode != null) {
				Element localElement4 = CI.J_2.getChildNodeByTagName(
						(Element) workbookNode, "workbookView");
				if (localElement4 != null) {
					this.GetPart = 0;
					int i1 = 0;
					boolean bool1 = false;
					boolean bool2 = true;
					// These defaults apply when workbookView omits an attribute. tabRatio is in
					// thousandths, so 600 becomes 0.6.
					int i2 = 600;
					int i3 = 0;
					int i4 = 100;
					int m = 100;
					int n = 0;
					int i6 = 0;
					if (CI.J_2.hasAttribute(localElement4,
							"activeTab"))
						this.GetPart = CI.J_2.getAttributeAsInt(localElement4,
								"activeTab");
					if (CI.J_2.hasAttribute(localElement4,
							"firstSheet"))
						i1 = CI.J_2.getAttributeAsInt(localElement4,
								"firstSheet");
					if (CI.J_2.hasAttribute(localElement4,
							"minimized")) {
						bool1 = CI.J_2.getAttributeAsBoolean(
								localElement4, "minimized");
					}
					if (CI.J_2.hasAttribute(localElement4,
							"showSheetTabs")) {
						bool2 = CI.J_2.getAttributeAsBoolean(
								localElement4, "showSheetTabs");
					}
					if (CI.J_2.hasAttribute(localElement4,
							"tabRatio"))
						i2 = CI.J_2.getAttributeAsInt(localElement4,
								"tabRatio");
					if (CI.J_2.hasAttribute(localElement4,
							"windowHeight"))
						i4 = CI.J_2.getAttributeAsInt(localElement4,
								"windowHeight");
					if (CI.J_2.hasAttribute(localElement4,
							"windowWidth")) {
						m = CI.J_2.getAttributeAsInt(localElement4,
								"windowWidth");
					}
					if (CI.J_2
							.hasAttribute(localElement4, "xWindow"))
						n = CI.J_2.getAttributeAsInt(localElement4, "xWindow");
					if (CI.J_2
							.hasAttribute(localElement4, "yWindow")) {
						i6 = CI.J_2.getAttributeAsInt(localElement4,
								"yWindow");
					}
					// The third and fourth values passed are position plus size: xWindow 10 with
					// windowWidth 500 gives 510.
					Z.getBookViewInfo().init(n, i6, n + m, i6 + i4, this.GetPart,
							i1, i2 / 1000.0D, false, bool1, bool2 ? (short) 1 : (short) 0);
				}
			}
			this.ConvertHLSToRGB = j;
			String[] arrayOfString3 = new String[j];
			// The sheet count is set before the loop addresses sheets by index.
			Z.setNumSheets(j);
			for (int i2 = 0; i2 < j; i2++) {
				OH localSheetImpl = Z.bookImpl().getSheetImpl(i2);
				localSheetImpl.I(
						arrayOfString1[i2], false, false);
				localSheetImpl.setHiddenState((short) arrayOfInt1[i2]);
				arrayOfString3[i2] = arrayOfString2[i2];
				if (arrayOfInt2[i2] == 1) {
					localSheetImpl.initChartSheet();
				}
			}
			Z.setSheet(0);
			TI localTI = Z.bookImpl();
			workbookNode = CI.J_2.getChildNodeByTagName(localElement1,
					"workbookPr");
			if ((workbookNode != null) && (CI.J_2.hasAttribute(
					(Element) workbookNode, "codeName"))) {
				String str6 = CI.J_2.getAttribute((Element) workbookNode,
						"codeName");
				localTI.setCodeName(str6);
			}
			workbookNode = CI.J_2.getChildNodeByTagName(localElement1,
					"workbookProtection");
			if (workbookNode != null) {
				boolean bool3 = false;
				boolean bool4 = false;
				int i2 = 0;
				if (CI.J_2.hasAttribute(
						(Element) workbookNode, "lockStructure")) {
					bool3 = CI.J_2
							.getAttributeAsBoolean(
									(Element) workbookNode, "lockStructure");
				}
				if (CI.J_2.hasAttribute(
						(Element) workbookNode, "lockWindows")) {
					bool4 = CI.J_2
							.getAttributeAsBoolean(
									(Element) workbookNode, "lockWindows");
				}
				if (CI.J_2.hasAttribute(
						(Element) workbookNode, "workbookPassword")) {
					i2 = (int) Long.parseLong(
							CI.J_2.getAttribute(
									(Element) workbookNode, "workbookPassword"), 16);
				}
				// lockStructure sets the top bit (0x80000000) of the protection flags and
				// lockWindows sets 0x40000000. Protection is turned on only when at least one of
				// the two is set.
				if ((bool3) || (bool4)) {
					localTI.setProtection(true, null,
							(bool3 ? -2147483648 : 0) | (bool4 ? 1073741824 : 0));
				}
			}
			this.GradientStyle = new ND(localTI);
			// The external book table must exist before the defined names below and before any
			// sheet formula is parsed. I(String) substitutes its entries into bracketed book
			// numbers.
			this.GetZipEntry = ParseDrawings(localElement1, paramHashtable);
			workbookNode = CI.J_2.getChildNodeByTagName(localElement1,
					"definedNames");
			if (workbookNode != null) {
				workbookNode = CI.J_2.getChildNodesByTagName((Element) workbookNode, "definedName");
				// j is reused here; the sheet count was already copied to ConvertHLSToRGB.
				for (j = 0; j < ((NodeList) workbookNode).getLength(); j++) {
					Element localElement5 = (Element) ((NodeList) workbookNode).item(j);
					String str8 = CI.J_2.getAttribute(localElement5, "name");
					// Built-in names drop their prefix, so "_xlnm.Print_Area" is stored as
					// "Print_Area".
					if (str8.startsWith("_xlnm.")) {
						str8 = str8.substring(6);
					}
					String str7 = CI.J_2.getValue(localElement5);
					str7 = I(str7);
					try {
						// A definition that still contains #REF after book substitution is stored
						// as the plain error #REF!.
						if ((str7 == null) || (str7.indexOf("#REF") != -1)) {
							str7 = "#REF!";
						}
						if (str8.equalsIgnoreCase("BoundsCheck.IPM.RAWR.LOAD.ON")) {
							i5++;
						}
						// A name with localSheetId belongs to that sheet; the others to the book.
						OH scope = CI.J_2.hasAttribute(localElement5, "localSheetId") ? localTI.getSheetImpl(
								CI.J_2.getAttributeAsInt(localElement5, "localSheetId")) : null;
						if (scope == null)
							Z.setDefinedName(str8, str7);
						else
							localTI.setDefinedName(str8, str7, scope, 0, 0, true, false, (short) 0);
						QD localQD = localTI.findDefinedName(str8, scope);

						if (CI.J_2.hasAttribute(localElement5, "hidden")) {
							localQD.setHidden(CI.J_2.getAttributeAsBoolean(localElement5, "hidden"));
						}
						if (CI.J_2.hasAttribute(localElement5, "function")) {
							localQD.setFunction(CI.J_2.getAttributeAsBoolean(localElement5, "function"));
						}
						if (CI.J_2.hasAttribute(localElement5, "functionGroupId")) {
							localQD
									.setFunctionGroup(CI.J_2.getAttributeAsInt(localElement5, "functionGroupId"));
						}
						if (CI.J_2.hasAttribute(localElement5, "vbProcedure"))
							localQD.setProc(CI.J_2.getAttributeAsBoolean(localElement5, "vbProcedure"));
					} catch (Y.SF localSFException) {
						localSFException.printStackTrace();
					}
				}
			}
			workbookNode = CI.J_2.getChildNodeByTagName(localElement1,
					"pivotCaches");
			if (workbookNode != null)
				ParseComments(localTI,
						(Element) workbookNode, paramHashtable);
			return arrayOfString3;
		} catch (Exception localException1) {
			localException1.printStackTrace();
		} finally {
			this.FindRelationByContentTypes = null;
		}
		return null;
	}

	/**
	 * Sheet state codes: visible or missing is 0, hidden is 1, veryHidden is 2.
	 */
	private int HueToRGB(String paramString) {
		if (paramString != null) {
			if (paramString.equalsIgnoreCase("visible"))
				return 0;
			if (paramString.equalsIgnoreCase("hidden"))
				return 1;
			if (paramString.equalsIgnoreCase("veryHidden")) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Registers each pivot cache under its cacheId, then reads each definition. A pivotCache
	 * without cacheId or r:id throws. The r:id is stored at the cache's own index, padding with
	 * nulls, so the second loop can walk the caches by index. A cache whose definition cannot be
	 * read is removed again.
	 */
	private void ParseComments(TI paramBook, Element paramElement,
			Hashtable paramHashtable) throws Exception {
		ArrayList localArrayList1 = new ArrayList();
		ArrayList localArrayList2 = new ArrayList();
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(
				paramElement, "pivotCache");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			Element localElement = (Element) localNodeList.item(i);
			int j = -1;
			String str1 = null;
			if (CI.J_2.hasAttribute(localElement,
					"cacheId"))
				j = CI.J_2.getAttributeAsInt(localElement,
						"cacheId");
			if (CI.J_2.hasAttribute(localElement,
					"r:id")) {
				str1 = CI.J_2.getAttribute(localElement,
						"r:id");
			}
			if ((j < 0) || (str1 == null)) {
				throw new Y.OC();
			}
			T.UZ localPivotCache = paramBook
					.makePivotCache();
			this.GradientStyle.add(j, localPivotCache);
			localArrayList2.add(Integer.valueOf(j));

			int k = localPivotCache.getIndex();
			while (localArrayList1.size() <= k) {
				localArrayList1.add(null);
			}
			localArrayList1.set(k, str1);
		}
		for (int i = 0; i < localArrayList1.size(); i++) {
			T.UZ localPivotCache = paramBook.getPivotCache(i);
			String str2 = (String) localArrayList1.get(i);
			CI.B_2 localB1 = (CI.B_2) paramHashtable.get(str2);
			String str3 = localB1.getTarget();
			// Targets are relative to xl/. pivotCache/pivotCacheDefinition1.xml becomes
			// xl/pivotCache/pivotCacheDefinition1.xml, and its relations are in
			// xl/pivotCache/_rels/pivotCacheDefinition1.xml.rels.
			String str4 = CombinePath("xl/",
					str3);
			String str5 = GetCorrespondingRelations(str4);
			D_2 localRelation = GradientStyle("/" + str5);
			Element localElement = CI.J_2.parseXML(
					this.I.GetPart("/" + str4))
					.getDocumentElement();
			if (this.GradientStyle.read(
					localPivotCache, localElement, localRelation, this.I,
					"/" + str4) == null) {
				paramBook.removePivotCache(localPivotCache);
				this.GradientStyle
						.removeCache((Integer) localArrayList2.get(i));
			}
		}
	}

	/**
	 * Resolves a relationship target against a base folder. Each leading "../" removes one folder
	 * from the base while one is left, so ("xl/worksheets", "../drawings/d1.xml") gives
	 * "xl/drawings/d1.xml". A target starting with / ignores the base and loses that slash, so
	 * "/xl/a.xml" gives "xl/a.xml". The result has no leading slash; callers prepend one. The base
	 * must not be empty.
	 */
	public static String CombinePath(String paramString1,
			String paramString2) {
		if (paramString1.charAt(paramString1.length() - 1) == '/') {
			paramString1 = paramString1.substring(0, paramString1.length() - 1);
		}
		while (paramString2.startsWith("../")) {
			int i = paramString1.lastIndexOf(47);
			if (i < 0)
				break;
			paramString2 = paramString2.substring(3);
			paramString1 = paramString1.substring(0, i);
		}
		if (!paramString2.startsWith("/")) {
			return paramString1 + '/' + paramString2;
		}
		return paramString2.substring(1, paramString2.length());
	}

	/**
	 * Path of a part's relationships part. "xl/pivotCache/p1.xml" gives
	 * "xl/pivotCache/_rels/p1.xml.rels", and a name without a folder gives "_rels/p1.xml.rels".
	 */
	public static String GetCorrespondingRelations(String paramString) {
		int i = paramString.lastIndexOf(47);
		String str1 = "";
		if (i >= 0)
			str1 = paramString.substring(0, i + 1);
		String str2 = paramString.substring(i + 1);
		return str1 + "_rels" + '/' + str2 + ".rels";
	}

	/**
	 * Replaces a numeric external book reference with the name stored under that number in
	 * GetZipEntry. With entry "1" = "Book2.xlsx", "[1]Sheet1!A1" becomes "[Book2.xlsx]Sheet1!A1".
	 * The loop ends at the first bracket pair whose content is not an integer, or when no pair is
	 * left, and returns the text as it stands then.
	 */
	String I(String paramString) {
		String str1 = "";
		int i = 0;
		while (true) {
			int j = paramString.indexOf("[", i);
			int k = paramString.indexOf("]", i);
			String str2 = "";
			boolean bool = false;
			if ((j != -1) && (k != -1) && (j <= k)) {
				try {
					str2 = paramString.substring(j + 1, k);
					int m = Integer.parseInt(str2);
					bool = true;
				} catch (NumberFormatException localNumberFormatException) {
				}
			}
			if (!bool)
				return paramString;
			String str3 = (String) this.GetZipEntry.get(str2);
			paramString = paramString.substring(0, j + 1) + str3
					+ paramString.substring(k);

			// Scanning resumes after the inserted name, so a name that itself contains brackets is
			// not rescanned.
			i = k + str3.length();
		}
	}

	/**
	 * Reads externalReferences. Each externalBook becomes a supporting book with its sheet names
	 * and the names of its defined names. The returned table maps a running number, starting at 1
	 * and counting across all references, to the book's target name; that is the number formulas
	 * write in brackets. Without externalReferences the table is empty.
	 */
	private Hashtable ParseDrawings(Element paramElement,
			Hashtable paramHashtable) throws Exception {
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"externalReferences");
		if (localElement == null)
			return new Hashtable();
		TI localTI = Z.bookImpl();
		localTI.setGroupName("NameGroup");
		VZ localBookReader = localTI.getCalcEngine().getReader(localTI,
				(short) 11, false);
		Hashtable localHashtable = new Hashtable();
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(
				localElement, "externalReference");
		int i = 1;
		for (int j = 0; j < localNodeList.getLength(); j++) {
			Element localElement2 = (Element) localNodeList.item(j);
			String str1 = CI.J_2.getAttribute(localElement2,
					"r:id");
			CI.B_2 localB1 = (CI.B_2) paramHashtable.get(str1);
			String str2 = localB1.getTarget();
			String strPart = "/xl/" + str2;

			// The external link's relations sit beside it. "externalLinks/externalLink1.xml" gives
			// "/xl/externalLinks/_rels/externalLink1.xml.rels", so the target must contain a
			// slash.
			int k = str2.lastIndexOf(47);
			String str3 = "/xl/" + str2.substring(0, k) + "/_rels/"
					+ str2.substring(k + 1) + ".rels";

			Document localDocument = CI.J_2.parseXML(this.I
					.GetPart(strPart));
			Element localElement3 = localDocument.getDocumentElement();

			NodeList localNodeList2 = CI.J_2.getChildNodesByTagName(
					localElement3, "externalBook");
			D_2 localRelation = GradientStyle(str3);

			for (int m = 0; m < localNodeList2.getLength(); m++) {
				Element localElement4 = (Element) localNodeList2.item(m);
				String str4 = CI.J_2.getAttribute(localElement4,
						"r:id");
				String str5 = localRelation.getTarget(str4);
				ZZ localSupBook = new ZZ();
				localSupBook.bookImpl().setName(str5);
				Element localElement5 = CI.J_2
						.getChildNodeByTagName(localElement4, "sheetNames");
				if (localElement5 != null) {
					NodeList localNodeList3 = CI.J_2
							.getChildNodesByTagName(localElement5, "sheetName");
					int n = localNodeList3.getLength();
					localSupBook.setNumSheets(n);
					String[] arrayOfString = new String[n];
					for (int i1 = 0; i1 < n; i1++) {
						arrayOfString[i1] = CI.J_2
								.getAttribute((Element) localNodeList3.item(i1),
										"val");
						localSupBook.setSheetName(i1, arrayOfString[i1]);
					}
					localSupBook.bookImpl().setGroupName(
							localTI.getGroupName());
					localBookReader.readSupBook(false, false, str5,
							arrayOfString);
				}
				Element localElement6 = CI.J_2
						.getChildNodeByTagName(localElement4, "definedNames");
				if (localElement6 != null) {
					NodeList localNodeList4 = CI.J_2
							.getChildNodesByTagName(localElement6, "definedName");
					int i2 = localNodeList4.getLength();
					for (int i3 = 0; i3 < i2; i3++) {
						Element localElement7 = (Element) localNodeList4
								.item(i3);
						String str6 = CI.J_2
								.getAttribute(localElement7, "name");
						localSupBook.setDefinedName(str6, "1");
					}
				}
				localHashtable.put(String.valueOf(i), str5);
				i++;
			}
		}
		return localHashtable;
	}

	private void ParseTableParts() {
		try {
			this.FindRelationByContentTypes = CI.J_2
					.parseXML(this.I.GetPart("/xl/styles.xml"));
			Element localElement = this.FindRelationByContentTypes
					.getDocumentElement();
			// The indexedColors palette must be applied first, because fonts, fills and borders
			// map their colours onto palette indexes through EYFN. numFmts must precede cellXfs,
			// which look custom codes up by id. fonts, fills and borders must also precede
			// cellXfs, which index those lists. dxfs come last and feed only conditional
			// formatting.
			FindRelationByContentTypes(localElement);
			GetCorrespondingRelations(localElement);
			FindRelationByContentType(localElement);
			ConvertRGBtoHLS(localElement);
			ConvertHLSToRGB(localElement);
			CombinePath(localElement);
			B(localElement);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		} finally {
			this.FindRelationByContentTypes = null;
		}
	}

	/**
	 * Z.setSheet(i) is called before S for each sheet because the section readers fetch their
	 * sheet through Z.sheetImpl(). Afterwards the active tab from workbookView is restored.
	 */
	private void ParseVmlShapes() throws Y.SF {
		String[] arrayOfString = GradientVariant(GetZipEntry());
		for (int i = 0; i < arrayOfString.length; i++) {
			Z.setSheet(i);
			S(arrayOfString[i]);
		}
		Z.setSheet(this.GetPart);
		Z.saveViewInfo();
	}

	/**
	 * Reads one worksheet part. Protection flags are reset and the header and footer cleared
	 * first, so nothing from an earlier state remains when the part omits them. The array-formula
	 * tracker starts empty for each sheet.
	 */
	private void S(String paramString) {
		try {
			OH localOH = Z.sheetImpl();
			this.GradientVariant = new ArrayFormulaInfo[0];
			add(localOH);
			localOH.getPrintInfo().setHeader("");
			localOH.getPrintInfo().setFooter("");
			// Relations path of the sheet: "/xl/worksheets/sheet1.xml" gives
			// "/xl/worksheets/_rels/sheet1.xml.rels".
			int i = paramString.lastIndexOf("/");
			String str1 = paramString.substring(0, i) + "/_rels"
					+ paramString.substring(i) + ".rels";
			D_2 localRelation = GradientStyle(str1);
			this.FindRelationByContentTypes = CI.J_2
					.parseXML(this.I.GetPart(paramString));
			Element localElement1 = this.FindRelationByContentTypes
					.getDocumentElement();
			Element section = CI.J_2.getChildNodeByTagName(localElement1,
					"sheetPr");
			addValidation(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"sheetFormatPr");
			// sheetFormatPr is read before sheetData and cols, which fall back to the default row
			// height and column width.
			available(section);
			section = CI.J_2
					.getChildNodeByTagName(localElement1, "sheetData");
			equals(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"autoFilter");
			dLuminance(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"printOptions");
			bookImpl(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"pageMargins");
			dHue(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"pageSetup");
			copy(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"headerFooter");
			contains(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"rowBreaks");
			charAt(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"colBreaks");
			clear(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"hyperlinks");
			get(section, localRelation);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"cols");
			getArea(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"mergeCells");
			getAttribute(section);
			eLess(localElement1);
			eGreater(localElement1);
			eDecimal(localElement1, localRelation);
			eEqual(localElement1, localRelation);
			eFormula(localElement1, localRelation);
			localOH.m_rowInfo.I();
			localOH.m_colInfo.I();
			addHyperlink(localOH, localRelation);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"sheetViews");
			append(section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"sheetProtection");
			Z(localOH,
					section);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"controls");
			StringToExcelGradientStyle(localOH, section, localRelation);
			section = CI.J_2.getChildNodeByTagName(localElement1,
					"tableParts");
			getBasicLocaleInfo(localOH,
					section, localRelation);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		} finally {
			this.FindRelationByContentTypes = null;
		}
	}

	/**
	 * Stores the controls element as XML text without the leading declaration the transformer
	 * writes. It also stores a map from each control's r:id to its relation.
	 */
	private void StringToExcelGradientStyle(OH paramSheetImpl,
			Element paramElement, D_2 paramRelation) {
		if (paramElement == null) {
			return;
		}
		StringWriter localStringWriter = new StringWriter();
		try {
			Transformer localTransformer = TransformerFactory.newInstance()
					.newTransformer();
			localTransformer.transform(new DOMSource(paramElement),
					new StreamResult(localStringWriter));
		} catch (TransformerException localTransformerException) {
		}
		String str1 = localStringWriter.toString();
		str1 = str1.substring(str1.indexOf("?>") + 2);

		paramSheetImpl.setControlsContent(str1);
		HashMap localHashMap = new HashMap();
		NodeList localNodeList = paramElement.getChildNodes();
		for (int i = 0; i < localNodeList.getLength(); i++) {
			Node localNode = localNodeList.item(i);
			if (!(localNode instanceof Element))
				continue;
			Element localElement = (Element) localNode;
			if (!("control".equals(localNode.getNodeName())))
				continue;
			String str2 = CI.J_2.getAttribute(localElement,
					"r:id");
			if (str2 == null)
				continue;
			localHashMap.put(str2, paramRelation.getRelation(str2));
		}

		paramSheetImpl.setControlsRels(localHashMap);
	}

	/**
	 * Applies sheetProtection attributes on top of the defaults set by add(). When the sheet is
	 * locked but objects or scenarios are absent, those two are unlocked, overriding their locked
	 * defaults.
	 */
	private void Z(OH paramSheetImpl, Element paramElement) {
		if (paramElement == null) {
			return;
		}
		OH.RWSheetImpl localRWSheetImpl = paramSheetImpl.getRWSheet();
		int i = 0;

		int j = 0;

		if (CI.J_2.hasAttribute(paramElement,
				"autoFilter"))
			localRWSheetImpl.setAutoFilterLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "autoFilter"));
		if (CI.J_2.hasAttribute(paramElement,
				"deleteColumns")) {
			localRWSheetImpl.setDeleteColumnsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "deleteColumns"));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"deleteRows")) {
			localRWSheetImpl.setDeleteRowsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "deleteRows"));
		}
		if (CI
				.J_2.hasAttribute(paramElement, "formatCells")) {
			localRWSheetImpl.setFormatCellsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "formatCells"));
		}
		if (CI
				.J_2.hasAttribute(paramElement, "formatColumns")) {
			localRWSheetImpl.setFormatColumnsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "formatColumns"));
		}
		if (CI
				.J_2.hasAttribute(paramElement, "formatRows")) {
			localRWSheetImpl.setFormatRowsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "formatRows"));
		}
		if (CI
				.J_2.hasAttribute(paramElement, "insertColumns")) {
			localRWSheetImpl.setInsertColumnsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "insertColumns"));
		}
		if (CI
				.J_2.hasAttribute(paramElement, "insertHyperlinks")) {
			localRWSheetImpl.setInsertHyperlinksLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "insertHyperlinks"));
		}
		if (CI
				.J_2.hasAttribute(paramElement, "insertRows")) {
			localRWSheetImpl.setInsertRowsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "insertRows"));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"objects")) {
			i = 1;
			localRWSheetImpl.setObjectsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "objects"));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"password")) {
			localRWSheetImpl.setProtectionPassword(CI.J_2
					.getAttributeAsHexShort(paramElement, "password"));
		}
		if (CI
				.J_2.hasAttribute(paramElement, "pivotTables")) {
			localRWSheetImpl.setPivotTablesLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "pivotTables"));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"scenarios")) {
			j = 1;
			localRWSheetImpl.setScenariosLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "scenarios"));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"selectLockedCells")) {
			localRWSheetImpl.setSelectLockedCellsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "selectLockedCells"));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"selectUnlockedCells")) {
			localRWSheetImpl.setSelectUnlockedCellsLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "selectUnlockedCells"));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"sheet")) {
			localRWSheetImpl.setSheetLocked(CI.J_2
					.getAttributeAsBoolean(paramElement, "sheet"));
		}
		if (CI.J_2.hasAttribute(paramElement, "sort"))
			localRWSheetImpl.setSortLocked(CI.J_2.getAttributeAsBoolean(
					paramElement, "sort"));
		if (localRWSheetImpl.isSheetLocked()) {
			if (i == 0) {
				localRWSheetImpl.setObjectsLocked(false);
			}
			if (j == 0)
				localRWSheetImpl.setScenariosLocked(false);
		}
	}

	/**
	 * Default protection applied before every sheet. Most actions are locked, selecting cells is
	 * not, and the sheet itself is unlocked. Z() overrides only the attributes present in
	 * sheetProtection.
	 */
	private void add(OH paramSheetImpl) {
		OH.RWSheetImpl localRWSheetImpl = paramSheetImpl.getRWSheet();
		localRWSheetImpl.setObjectsLocked(true);
		localRWSheetImpl.setScenariosLocked(true);
		localRWSheetImpl.setAutoFilterLocked(true);
		localRWSheetImpl.setDeleteColumnsLocked(true);
		localRWSheetImpl.setDeleteRowsLocked(true);
		localRWSheetImpl.setFormatCellsLocked(true);
		localRWSheetImpl.setFormatColumnsLocked(true);
		localRWSheetImpl.setFormatRowsLocked(true);
		localRWSheetImpl.setInsertColumnsLocked(true);
		localRWSheetImpl.setInsertHyperlinksLocked(true);
		localRWSheetImpl.setInsertRowsLocked(true);
		localRWSheetImpl.setPivotTablesLocked(true);
		localRWSheetImpl.setSelectLockedCellsLocked(false);
		localRWSheetImpl.setSelectUnlockedCellsLocked(false);
		localRWSheetImpl.setSheetLocked(false);
		localRWSheetImpl.setSortLocked(true);
	}

	/**
	 * Reads every pivot table related to the sheet into a new pivot range, resolving targets
	 * against xl/pivotCache/. Without relations nothing is read.
	 */
	private void addHyperlink(OH paramSheetImpl, D_2 paramRelation)
			throws Exception {
		if (paramRelation == null)
			return;
		ArrayList localArrayList = paramRelation
				.FindRelationByContentTypes("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext()) {
			String str1 = (String) localIterator.next();
			T.TF localPivotRange = paramSheetImpl.makePivotRange();
			IJ localPivotRangeHandler = new IJ(paramSheetImpl,
					this.GradientStyle);
			String str3 = CombinePath("xl/pivotCache/", str1);
			String str4 = GetCorrespondingRelations(str3);
			GradientStyle("/" + str4);
			Document localDocument = CI.J_2
					.parseXML(this.I.GetPart("/" + str3));
			Element localElement = localDocument
					.getDocumentElement();
			localPivotRangeHandler.read(localPivotRange, localElement);
		}
	}

	private void addValidation(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		if (CI.J_2.hasAttribute(paramElement,
				"codeName")) {
			String str = CI.J_2.getAttribute(paramElement,
					"codeName");
			localOH.setCodeNameDirect(str);
		}
		Element fit = CI.J_2.getChildNodeByTagName(paramElement, "pageSetUpPr");
		if (fit != null && CI.J_2.hasAttribute(fit, "fitToPage"))
			localOH.getPrintInfo().setFitToPage(CI.J_2.getAttributeAsBoolean(fit, "fitToPage"));
		// summary rows below and columns right are the defaults
		Element outline = CI.J_2.getChildNodeByTagName(paramElement, "outlinePr");
		if (outline != null) {
			localOH.setRowSummaryBeforeDetail(CI.J_2.hasAttribute(outline, "summaryBelow") && !CI.J_2.getAttributeAsBoolean(outline, "summaryBelow"));
			localOH.setColSummaryBeforeDetail(CI.J_2.hasAttribute(outline, "summaryRight") && !CI.J_2.getAttributeAsBoolean(outline, "summaryRight"));
		}
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"tabColor");
		if (localElement == null)
			return;
		N.SZ localColor = EYFN(localElement);

		int i = localColor.getIndex();
		localOH.setSheetTabColor(i);
	}

	/**
	 * Only the first sheetView is read. Grid lines, headers, zeros and the default grid colour
	 * start on.
	 */
	private void append(Element paramElement) throws Y.SF {
		if (paramElement == null)
			return;
		OH localOH = Z.sheetImpl();
		Element localElement1 = CI.J_2.getChildNodeByTagName(paramElement,
				"sheetView");
		if (localElement1 == null)
			return;
		boolean bool1 = false;
		boolean bool2 = false;
		boolean bool3 = true;
		boolean bool4 = true;
		boolean bool5 = true;
		boolean bool6 = false;
		boolean bool7 = false;
		boolean bool8 = true;
		int i = 0;

		int j = 0;

		int k = 100;
		if (CI.J_2.hasAttribute(localElement1,
				"windowProtection"))
			bool1 = CI.J_2.getAttributeAsBoolean(
					localElement1, "windowProtection");
		if (CI.J_2.hasAttribute(localElement1,
				"showFormulas"))
			bool2 = CI.J_2.getAttributeAsBoolean(
					localElement1, "showFormulas");
		if (CI.J_2.hasAttribute(localElement1,
				"showGridLines"))
			bool3 = CI.J_2.getAttributeAsBoolean(
					localElement1, "showGridLines");
		if (CI.J_2.hasAttribute(localElement1,
				"showRowColHeaders"))
			bool4 = CI.J_2.getAttributeAsBoolean(
					localElement1, "showRowColHeaders");
		if (CI.J_2.hasAttribute(localElement1,
				"showZeros"))
			bool5 = CI.J_2.getAttributeAsBoolean(
					localElement1, "showZeros");
		if (CI.J_2.hasAttribute(localElement1,
				"defaultGridColor"))
			bool8 = CI.J_2.getAttributeAsBoolean(
					localElement1, "defaultGridColor");
		if (CI.J_2.hasAttribute(localElement1,
				"rightToLeft"))
			bool6 = CI.J_2.getAttributeAsBoolean(
					localElement1, "rightToLeft");
		if (CI.J_2.hasAttribute(localElement1,
				"tabSelected"))
			bool7 = CI.J_2.getAttributeAsBoolean(
					localElement1, "tabSelected");
		if (CI.J_2.hasAttribute(localElement1,
				"topLeftCell")) {
			String str = CI.J_2.getAttribute(localElement1,
					"topLeftCell");
			BK pos = new Y.ZS().getCell(str);
			i = pos.getRow();
			j = pos.getCol();
		}
		if (bool1) {
			localOH.setEnableProtection(true);
		}
		VH localSheetViewInfo = Z.getSheetViewInfo();

		localSheetViewInfo.setViewFlagsWithHeadings(bool2, bool3, bool4, false,
				bool5, bool8, bool6, false, false, bool7, i,
				j, null);
		int m;
		if (CI.J_2.hasAttribute(localElement1,
				"zoomScale")) {
			m = CI.J_2.getAttributeAsInt(localElement1,
					"zoomScale");
			localSheetViewInfo.setScaleDirect((short) m, (Y.TD) null);
		}
		if (CI.J_2.hasAttribute(localElement1,
				"view")) {
			String str = CI.J_2.getAttribute(localElement1,
					"view");
			boolean bool9 = str.equalsIgnoreCase("pageLayout");
			boolean bool10 = str.equalsIgnoreCase("pageBreakPreview");
			int n = 100;
			if (CI.J_2.hasAttribute(localElement1,
					"zoomScalePageLayoutView")) {
				n = CI.J_2.getAttributeAsInt(localElement1,
						"zoomScalePageLayoutView");
			}
			if (bool10) {
				localSheetViewInfo.setActiveColAndPane(true, bool10);
			}
			// The page layout zoom is applied only in page layout view or when it differs from
			// 100.
			if ((bool9) || (n != 100)) {
				localSheetViewInfo.setPageScaleAndActiveRow((short) n, bool9);
			}
		}
		Element localElement2 = CI.J_2.getChildNodeByTagName(localElement1,
				"selection");
		if (localElement2 != null) {
			BK activeCell = null;
			ZK area = null;
			String cellRef;
			if (CI.J_2.hasAttribute(localElement2,
					"activeCell")) {
				cellRef = CI.J_2.getAttribute(localElement2,
						"activeCell");
				activeCell = new Y.ZS().getCell(cellRef);
			}
			if (CI.J_2.hasAttribute(localElement2,
					"sqref")) {
				cellRef = CI.J_2.getAttribute(localElement2,
						"sqref");
				// Only the first range of a multi-range sqref becomes the selection, so "A1 C3:D4"
				// selects A1.
				String[] arrayOfString = cellRef.split(" ");
				if (arrayOfString.length > 1) {
					cellRef = arrayOfString[0];
				}
				area = new Y.ZS().getArea(cellRef);
			}
			if (area != null) {
				localSheetViewInfo.getSelection().setSelection(area.getRow1(), area.getCol1(),
						area.getRow2(), area.getCol2());
			}
			if (activeCell != null)
				localSheetViewInfo.getSelection().setActive(activeCell.getRow(),
						activeCell.getCol());
		}
		Element localElement3 = CI.J_2.getChildNodeByTagName(localElement1,
				"pane");
		if (localElement3 != null) {
			int n = 0;
			int i1 = 0;
			int i2 = 0;
			int i3 = 0;
			int i4 = 0;
			if (CI.J_2.hasAttribute(localElement3,
					"xSplit"))
				n = CI.J_2.getAttributeAsInt(localElement3,
						"xSplit");
			if (CI.J_2.hasAttribute(localElement3,
					"ySplit"))
				i1 = CI.J_2.getAttributeAsInt(localElement3,
						"ySplit");
			if (CI.J_2.hasAttribute(localElement3,
					"topLeftCell")) {
				String str = CI.J_2.getAttribute(localElement3,
						"topLeftCell");
				BK pos = new Y.ZS().getCell(str);
				i2 = pos.getRow();
				i3 = pos.getCol();
			}
			String str = CI.J_2.getAttribute(localElement3,
					"activePane");
			if (str != null) {
				i4 = arraycopy(str);
			}
			String str2 = CI.J_2.getAttribute(localElement3, "state");
			if (str2 == null) {
				str2 = "";
			}
			// frozenSplit also counts as frozen panes; the second flag is true only for frozen.
			boolean bool11 = (str2.equalsIgnoreCase("frozen")) || (str2.equalsIgnoreCase("frozenSplit"));
			boolean bool12 = str2.equalsIgnoreCase("frozen");

			localSheetViewInfo.setPane(bool11, bool12, n, i1, i2, i3,
					i4);
		}
	}

	/**
	 * Pane codes: bottomRight 0, topRight 1, bottomLeft 2, topLeft 3. An unknown name gives 0.
	 */
	int arraycopy(String paramString) {
		if (paramString.equalsIgnoreCase("bottomRight"))
			return 0;
		if (paramString.equalsIgnoreCase("topRight"))
			return 1;
		if (paramString.equalsIgnoreCase("bottomLeft"))
			return 2;
		if (paramString.equalsIgnoreCase("topLeft")) {
			return 3;
		}
		return 0;
	}

	/**
	 * customHeight true means the default row height is fixed rather than automatic. Widths are
	 * stored in 1/256 of a character and heights in twentieths of a point, so 8.43 gives 2158 and
	 * 15 gives 300.
	 */
	private void available(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		if (CI.J_2.hasAttribute(paramElement,
				"customHeight")) {
			boolean bool = CI.J_2.getAttributeAsBoolean(
					paramElement, "customHeight");
			localOH.setDefRowHeightAuto(!bool);
		}
		if (CI.J_2.hasAttribute(paramElement,
				"defaultColWidth")) {
			double d = CI.J_2.getAttributeAsDouble(paramElement,
					"defaultColWidth");
			localOH.setDefaultColumnWidth((int) (d * 256.0D));
		}
		if (CI.J_2.hasAttribute(paramElement,
				"defaultRowHeight")) {
			double d = CI.J_2.getAttributeAsDouble(paramElement,
					"defaultRowHeight");
			localOH.setDefaultRowHeight((int) (d * 20.0D));
		}
	}

	private void bookImpl(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		TA localPrintInfo = Z.sheetImpl().getPrintInfo();
		boolean bool1;
		boolean bool2;
		if (CI.J_2.hasAttribute(paramElement,
				"gridLines")) {
			bool1 = CI.J_2.getAttributeAsBoolean(paramElement,
					"gridLines");
			localPrintInfo.setShowGridLines(bool1);
		}
		if (CI.J_2.hasAttribute(paramElement,
				"headings")) {
			bool2 = CI.J_2.getAttributeAsBoolean(paramElement,
					"headings");
			// The single headings attribute sets both row and column headings.
			localPrintInfo.setShowRowHeadings(bool2);
			localPrintInfo.setShowColHeadings(bool2);
		}
		if (CI.J_2
				.hasAttribute(paramElement, "horizontalCentered")) {
			bool2 = CI.J_2.getAttributeAsBoolean(paramElement,
					"horizontalCentered");
			localPrintInfo.setHorizontalCentered(bool2);
		}
		if (CI
				.J_2.hasAttribute(paramElement, "verticalCentered")) {
			bool2 = CI.J_2.getAttributeAsBoolean(paramElement,
					"verticalCentered");
			localPrintInfo.setVerticalCentered(bool2);
		}
	}

	private void charAt(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		TA localPrintInfo = localOH.getPrintInfo();
		GA localPageBreaks = localPrintInfo .getRowBreaks();
		clearAllComments(localPageBreaks, paramElement);
	}

	private void clear(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		TA localPrintInfo = localOH.getPrintInfo();
		GA localPageBreaks = localPrintInfo .getColBreaks();
		clearAllComments(localPageBreaks, paramElement);
	}

	/**
	 * Breaks are taken from each brk's id in document order. The number of brk elements decides,
	 * not count.
	 */
	private void clearAllComments(GA paramPageBreaks,
			Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		int i = 0;
		int j = 0;
		if (CI.J_2.hasAttribute(paramElement, "count"))
			i = CI.J_2.getAttributeAsInt(paramElement, "count");
		if (CI.J_2.hasAttribute(paramElement,
				"manualBreakCount")) {
			j = CI.J_2.getAttributeAsInt(paramElement,
					"manualBreakCount");
		}
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(paramElement,
				"brk");
		int[] arrayOfInt = new int[localNodeList.getLength()];
		for (int k = 0; k < localNodeList.getLength(); k++) {
			Element localElement = (Element) localNodeList.item(k);
			arrayOfInt[k] = CI.J_2.getAttributeAsInt(localElement, "id");
		}
		paramPageBreaks.setBreaks(arrayOfInt);
	}

	private void contains(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		TA localPrintInfo = localOH.getPrintInfo();
		Element localElement1 = CI.J_2.getChildNodeByTagName(paramElement,
				"oddHeader");
		String str1;
		if (localElement1 != null) {
			str1 = CI.J_2.getValue(localElement1);
			localPrintInfo.setFullHeaderString(str1);
		}
		Element localElement2 = CI.J_2.getChildNodeByTagName(paramElement,
				"oddFooter");
		if (localElement2 != null) {
			str1 = CI.J_2.getValue(localElement2);
			localPrintInfo.setFullFooterString(str1);
		}
	}

	/**
	 * Every value is written, so absent attributes reset to paper 1, scale 100, first page 1, fit
	 * 1 by 1, one copy, portrait, and down-then-over order. A paperSize above 41 or at most 0
	 * becomes 1.
	 */
	private void copy(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		int i = 1;
		int j = 100;
		int k = 1;
		int m = 1;
		int n = 1;
		int i1 = 1;
		boolean bool = false;
		String str1 = "";
		String str2 = "";
		OH localOH = Z.sheetImpl();
		TA localPrintInfo = localOH.getPrintInfo();
		if (CI.J_2.hasAttribute(paramElement,
				"paperSize")) {
			i = CI.J_2.getAttributeAsInt(paramElement,
					"paperSize");
			if (i > 41)
				i = 1;
		}
		if (CI.J_2.hasAttribute(paramElement,
				"scale"))
			j = CI.J_2.getAttributeAsInt(paramElement,
					"scale");
		if (CI.J_2.hasAttribute(paramElement,
				"firstPageNumber"))
			k = CI.J_2.getAttributeAsInt(paramElement,
					"firstPageNumber");
		if (CI.J_2.hasAttribute(paramElement,
				"fitToWidth"))
			m = CI.J_2.getAttributeAsInt(paramElement,
					"fitToWidth");
		if (CI.J_2.hasAttribute(paramElement,
				"fitToHeight"))
			n = CI.J_2.getAttributeAsInt(paramElement,
					"fitToHeight");
		if (CI.J_2.hasAttribute(paramElement,
				"blackAndWhite"))
			bool = CI.J_2.getAttributeAsBoolean(paramElement,
					"blackAndWhite");
		if (CI.J_2.hasAttribute(paramElement,
				"copies"))
			i1 = CI.J_2.getAttributeAsInt(paramElement,
					"copies");
		if (CI
				.J_2.hasAttribute(paramElement, "pageOrder"))
			str1 = CI.J_2.getAttribute(paramElement,
					"pageOrder");
		if (CI.J_2.hasAttribute(paramElement,
				"orientation"))
			str2 = CI.J_2.getAttribute(paramElement,
					"orientation");
		localPrintInfo.setPaperSize(i <= 0 ? (short) 1 : (short) i);
		localPrintInfo.setScale(j);
		localPrintInfo.setFirstPageNumber(k);
		localPrintInfo.setFitToWidth(m);
		localPrintInfo.setFitToHeight(n);
		localPrintInfo.setLeftToRight(str1
				.equalsIgnoreCase("overThenDown"));
		localPrintInfo.setLandscape(str2
				.equalsIgnoreCase("landscape"));
		localPrintInfo.setNoColor(bool);
		localPrintInfo.setNumberOfCopies(i1);
		localPrintInfo.setAutoPageNumbering(!CI.J_2.hasAttribute(paramElement, "useFirstPageNumber")
				|| !CI.J_2.getAttributeAsBoolean(paramElement, "useFirstPageNumber"));
	}

	private void dHue(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		TA localPrintInfo = localOH.getPrintInfo();
		if (CI.J_2.hasAttribute(paramElement, "bottom")) {
			double d = CI.J_2
					.getAttributeAsDouble(paramElement, "bottom");
			localPrintInfo.setBottomPageMargin(d);
		}
		if (CI.J_2.hasAttribute(paramElement, "footer")) {
			double d = CI.J_2
					.getAttributeAsDouble(paramElement, "footer");
			localPrintInfo.setFooterPageMargin(d);
		}
		if (CI.J_2.hasAttribute(paramElement, "header")) {
			double d = CI.J_2
					.getAttributeAsDouble(paramElement, "header");
			localPrintInfo.setHeaderPageMargin(d);
		}
		if (CI.J_2.hasAttribute(paramElement, "left")) {
			double d = CI.J_2
					.getAttributeAsDouble(paramElement, "left");
			localPrintInfo.setLeftPageMargin(d);
		}
		if (CI.J_2.hasAttribute(paramElement, "right")) {
			double d = CI.J_2
					.getAttributeAsDouble(paramElement, "right");
			localPrintInfo.setRightPageMargin(d);
		}
		if (CI.J_2.hasAttribute(paramElement, "top")) {
			double d = CI.J_2
					.getAttributeAsDouble(paramElement, "top");
			localPrintInfo.setTopPageMargin(d);
		}
	}

	/**
	 * Starts an autofilter over ref, then configures each filterColumn by its colId as written.
	 */
	private void dLuminance(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		String str1 = CI.J_2.getAttribute(paramElement, "ref");
		Q.D_2 localDataFilter = localOH .getDataFilter();

		UE localRangeRef = Z.formulaToRangeRef(str1);
		ZK localZKRectangle = new ZK(localRangeRef.getRow1(), localRangeRef
				.getCol1(), localRangeRef.getRow2(), localRangeRef.getCol2());
		localDataFilter.startAutoFilter(localZKRectangle);
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(paramElement,
				"filterColumn");
		for (int i = 0; i < localNodeList.getLength(); i++) {
			Element localElement1 = (Element) localNodeList.item(i);
			Q.AutoFilter localAutoFilter = localDataFilter
					.getAutoFilter(CI.J_2.getAttributeAsInt(localElement1,
							"colId"));
			Element localElement2 = CI.J_2.getChildNodeByTagName(localElement1,
					"customFilters");
			dSaturation(localAutoFilter, localElement2);
			localElement2 = CI.J_2.getChildNodeByTagName(localElement1,
					"filters");
			eBetween(localAutoFilter, localElement2);
			localElement2 = CI.J_2.getChildNodeByTagName(localElement1,
					"top10");
			eDate(localAutoFilter, localElement2);
		}
	}

	/**
	 * Custom filters are passed on in pairs. Every second condition, and the last one, triggers
	 * initializeCustomFilter with both slots. Operator codes are shifted up by one.
	 */
	private void dSaturation(Q.AutoFilter paramAutoFilter,
			Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		boolean bool = CI.J_2
				.getAttributeAsBoolean(paramElement, "and");
		int[] arrayOfInt = { 0, 0 };
		String[] arrayOfString = { null, null };
		int i = 0;
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(paramElement,
				"customFilter");
		for (int j = 0; j < localNodeList.getLength(); j++) {
			Element localElement1 = (Element) localNodeList.item(j);
			arrayOfInt[i] = eAny(CI.J_2
					.getAttribute(localElement1, "operator")) + 1;
			arrayOfString[i] = CI.J_2
					.getAttribute(localElement1, "val");
			if ((++i != 2) && (j != localNodeList.getLength() - 1))
				continue;
			paramAutoFilter.initializeCustomFilter(arrayOfInt[0],
					arrayOfInt[1], arrayOfString[0], arrayOfString[1], bool);

			i = 0;
		}
	}

	private int eAny(String paramString) {
		if (paramString != null) {
			if (paramString.equalsIgnoreCase("lessThan"))
				return 0;
			if (paramString.equalsIgnoreCase("equal"))
				return 1;
			if (paramString.equalsIgnoreCase("lessThanOrEqual"))
				return 2;
			if (paramString.equalsIgnoreCase("greaterThan"))
				return 3;
			if (paramString.equalsIgnoreCase("notEqual"))
				return 4;
			if (paramString.equalsIgnoreCase("greaterThanOrEqual")) {
				return 5;
			}
		}
		// a customFilter without operator means equal
		return 1;
	}

	/**
	 * Filter values are passed two at a time. A true blank attribute takes the first slot as null.
	 */
	private void eBetween(Q.AutoFilter paramAutoFilter,
			Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		boolean bool = CI.J_2.getAttributeAsBoolean(paramElement,
				"blank");
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(paramElement,
				"filter");
		int i = 0;
		String[] arrayOfString = new String[2];
		if (bool) {
			arrayOfString[(i++)] = null;
		}
		for (int j = 0; j < localNodeList.getLength(); j++) {
			Element localElement = (Element) localNodeList.item(j);

			arrayOfString[(i++)] = CI.J_2
					.getAttribute(localElement, "val");
			if ((i != 2) && (j != localNodeList.getLength() - 1))
				continue;
			paramAutoFilter.initializeFilterCriteriaValues(arrayOfString[0],
					arrayOfString[1]);

			i = 0;
		}
	}

	/**
	 * filterVal is passed as its string form, e.g. 5.0, and val is truncated to an int. top
	 * defaults to true and percent to false.
	 */
	private void eDate(Q.AutoFilter paramAutoFilter,
			Element paramElement) {
		if (paramElement == null) {
			return;
		}
		double d1 = 0.0D;
		if (CI.J_2.hasAttribute(paramElement, "filterVal")) {
			d1 = CI.J_2.getAttributeAsDouble(paramElement,
					"filterVal");
		}
		boolean bool1 = false;
		if (CI.J_2.hasAttribute(paramElement, "percent")) {
			bool1 = CI.J_2.getAttributeAsBoolean(paramElement,
					"percent");
		}
		boolean bool2 = true;
		if (CI.J_2.hasAttribute(paramElement, "top")) {
			bool2 = CI.J_2.getAttributeAsBoolean(paramElement,
					"top");
		}
		double d2 = 0.0D;
		if (CI.J_2.hasAttribute(paramElement, "val")) {
			d2 = CI.J_2.getAttributeAsDouble(paramElement, "val");
		}
		paramAutoFilter.initializeTop10Filter(String.valueOf(d1), bool2,
				bool1, (int) d2);
	}

	/**
	 * Reads the sheet's legacy VML drawing. Comments come from the sheet's comments relation;
	 * without one, the sheet's comments are cleared.
	 */
	private void eDecimal(Element paramElement,
			D_2 paramRelation) throws Y.SF {
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"legacyDrawing");
		if (localElement == null) {
			return;
		}

		OH localOH = Z.sheetImpl();

		String str1 = CI.J_2.getAttribute(localElement,
				"r:id");

		String str2 = paramRelation.getTarget(str1);

		J.ParseVmlShapes(this.I, Z, str2);
		String str3 = paramRelation
				.FindRelationByContentType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
		if (str3 != null)
			J.ParseComments(this.I, Z, str3, this);
		else
			localOH.clearAllComments();
	}

	private void eEqual(Element paramElement,
			D_2 paramRelation) throws Y.SF {
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"legacyDrawingHF");
		if (localElement == null) {
			return;
		}
		String str1 = CI.J_2.getAttribute(localElement,
				"r:id");

		String str2 = paramRelation.getTarget(str1);

		J.ParseVmlShapes(this.I, Z, str2);
	}

	private void eFormula(Element paramElement,
			D_2 paramRelation) throws Y.SF {
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"drawing");
		if (localElement == null) {
			return;
		}
		String str1 = CI.J_2.getAttribute(localElement,
				"r:id");

		String str2 = paramRelation.getTarget(str1);

		J.ParseDrawings(this.I, Z, str2);
	}

	private void eGreater(Element paramElement) throws Y.SF {
		Element localElement = CI.J_2.getChildNodeByTagName(paramElement,
				"dataValidations");
		if (localElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		HD localDataValidationSetting = new HD();
		String str1 = CI.J_2.getAttribute(localElement,
				"disablePrompts");
		if (str1 != null) {
			localDataValidationSetting
					.setPromtBoxVisible(str1.equalsIgnoreCase("true"));
		}
		str1 = CI.J_2.getAttribute(localElement, "xWindow");
		if (str1 != null) {
			localDataValidationSetting.setPromtBoxHPos(Integer.parseInt(str1));
		}
		str1 = CI.J_2.getAttribute(localElement, "yWindow");
		if (str1 != null) {
			localDataValidationSetting.setPromtBoxVPos(Integer.parseInt(str1));
		}
		NodeList localNodeList = CI.J_2.getChildNodesByTagName(localElement,
				"dataValidation");
		// Validations are read and added from last to first.
		for (int i = localNodeList.getLength(); i > 0; i--) {
			GD localDataValidation = new GD(localOH);
			Element localElement2 = (Element) localNodeList.item(i - 1);
			String str2 = CI.J_2.getAttribute(localElement2,
					"sqref");
			String str3 = CI.J_2.getAttribute(localElement2,
					"type");
			CI.J_2.getAttribute(localElement2,
					"allowBlank");
			String str5 = CI.J_2.getAttribute(localElement2,
					"error");
			String str6 = CI.J_2.getAttribute(localElement2,
					"errorStyle");
			String str7 = CI.J_2.getAttribute(localElement2,
					"errorTitle");
			String str8 = CI.J_2.getAttribute(localElement2,
					"operator");
			String str9 = CI.J_2.getAttribute(localElement2,
					"prompt");
			String str10 = CI.J_2.getAttribute(localElement2,
					"promptTitle");

			CI.J_2.getAttribute(localElement2,
					"showDropDown");

			CI.J_2.getAttribute(localElement2,
					"showErrorMessage");

			CI.J_2.getAttribute(localElement2,
					"showInputMessage");

			Element localElement3 = CI.J_2.getChildNodeByTagName(localElement2,
					"formula1");
			Element localElement4 = CI.J_2.getChildNodeByTagName(localElement2,
					"formula2");
			// sqref may list several ranges separated by spaces, and all of them join one
			// selection.
			String[] arrayOfString1 = str2.split(" ");
			int j = arrayOfString1.length;
			ZG localSelection = new ZG();
			for (int k = 0; k < j; k++) {
				String str11 = arrayOfString1[k];
				UE localRangeRef = Z.formulaToRangeRef(str11);
				ZK localZKRectangle = new ZK(localRangeRef.getRow1(),
						localRangeRef.getCol1(), localRangeRef.getRow2(),
						localRangeRef.getCol2());
				localSelection.add(localZKRectangle);
			}
			String str12 = CI.J_2.getValue(localElement3);

			String str13 = CI.J_2.getValue(localElement4);

			localDataValidation.addAreas(localSelection);
			localDataValidation.setType(eInteger(str3));
			localDataValidation.setErrorBoxText(str5);
			localDataValidation.setErrorBoxTitle(str7);
			localDataValidation.setPromtBoxText(str9);
			localDataValidation.setPromtBoxTitle(str10);
			localDataValidation.setErrorStyle(eInfo(str6));
			localDataValidation.setOperator(eGreaterOrEqual(str8));
			if (str12 != null) {
				localDataValidation.setFormula1(str12, 0, 0);
			}
			if (str13 != null)
				localDataValidation.setFormula2(str13, 0, 0);
			localOH.addValidation(localDataValidation);
		}
	}

	/**
	 * A missing operator means between, the OOXML default; an unknown one gives -1.
	 */
	private int eGreaterOrEqual(String paramString) {
		if (paramString == null) {
			return GD.eBetween;
		}
		if (paramString.equalsIgnoreCase("between"))
			return GD.eBetween;
		if (paramString.equalsIgnoreCase("notBetween"))
			return GD.eNotBetween;
		if (paramString.equalsIgnoreCase("equal"))
			return GD.eEqual;
		if (paramString.equalsIgnoreCase("notEqual"))
			return GD.eNotEqual;
		if (paramString.equalsIgnoreCase("greaterThan"))
			return GD.eGreater;
		if (paramString.equalsIgnoreCase("lessThan"))
			return GD.eLess;
		if (paramString.equalsIgnoreCase("greaterThanOrEqual"))
			return GD.eGreaterOrEqual;
		if (paramString.equalsIgnoreCase("lessThanOrEqual")) {
			return GD.eLessOrEqual;
		}
		return -1;
	}

	/**
	 * A missing errorStyle means stop; an unknown one gives -1.
	 */
	private int eInfo(String paramString) {
		if (paramString == null) {
			return GD.eStop;
		}
		if (paramString.equalsIgnoreCase("stop"))
			return GD.eStop;
		if (paramString.equalsIgnoreCase("warning"))
			return GD.eWarning;
		if (paramString.equalsIgnoreCase("information"))
			return GD.eInfo;
		return -1;
	}

	/**
	 * list maps to eUser and custom to eFormula. A missing or unknown type gives eAny.
	 */
	private int eInteger(String paramString) {
		if (paramString == null) {
			return GD.eAny;
		}
		if (paramString.equalsIgnoreCase("none"))
			return GD.eAny;
		if (paramString.equalsIgnoreCase("whole")) {
			return GD.eInteger;
		}
		if (paramString.equalsIgnoreCase("decimal"))
			return GD.eDecimal;
		if (paramString.equalsIgnoreCase("list"))
			return GD.eUser;
		if (paramString.equalsIgnoreCase("date"))
			return GD.eDate;
		if (paramString.equalsIgnoreCase("time"))
			return GD.eTime;
		if (paramString.equalsIgnoreCase("textLength"))
			return GD.eTextLength;
		if (paramString.equalsIgnoreCase("custom")) {
			return GD.eFormula;
		}
		return GD.eAny;
	}

	/**
	 * Each conditionalFormatting block becomes one rule set over its ranges. Rule formulas are
	 * parsed relative to the top-left cell of the first range in sqref. A dxfId indexes
	 * BorderStyle, so dxfs must be read first.
	 */
	private void eLess(Element paramElement) throws Y.SF {
		if (paramElement == null) {
			return;
		}
		OH localOH = Z.sheetImpl();
		NodeList localNodeList1 = CI.J_2.getChildNodesByTagName(paramElement,
				"conditionalFormatting");
		for (int i = 0; i < localNodeList1.getLength(); i++) {
			Element localElement1 = (Element) localNodeList1.item(i);
			String str1 = CI.J_2.getAttribute(localElement1,
					"sqref");
			NodeList localNodeList2 = CI.J_2.getChildNodesByTagName(
					localElement1, "cfRule");
			int j = localNodeList2.getLength();
			PB[] arrayOfPB = new PB[j];
			int k = 0;
			int m = 0;
			String[] arrayOfString1 = str1.split(" ");
			int i1 = arrayOfString1.length;
			ZK[] arrayOfZK = new ZK[i1];
			for (int i2 = 0; i2 < i1; i2++) {
				String str2 = arrayOfString1[i2];

				UE localRangeRef = Z.formulaToRangeRef(str2);
				arrayOfZK[i2] = new ZK(localRangeRef.getRow1(), localRangeRef
						.getCol1(), localRangeRef.getRow2(), localRangeRef
						.getCol2());
				if (i2 == 0) {
					k = localRangeRef.getRow1();
					m = localRangeRef.getCol1();
				}
			}

			for (int i2 = 0; i2 < j; i2++) {
				arrayOfPB[i2] = new PB(localOH);
				Element localElement2 = (Element) localNodeList2.item(i2);
				String str3 = CI.J_2
						.getAttribute(localElement2, "type");
				arrayOfPB[i2]
						.setType(eWarning(str3));
				String str4 = CI.J_2.getAttribute(localElement2,
						"dxfId");
				if (str4 != null) {
					int i3 = Integer.parseInt(str4);
					AD localAD = (AD) this.BorderStyle.get(i3);
					arrayOfPB[i2].setCustomFormat(localAD);
				}
				String str5 = CI.J_2
						.getAttribute(localElement2, "operator");
				if (str5 != null) {
					short i4 = eUser(str5);
					arrayOfPB[i2].setOperator(i4);
				}
				NodeList localNodeList3 = localElement2.getChildNodes();
				int i5 = 0;

				Element localElement4 = null;
				Element localElement5 = null;
				for (int i6 = 0; i6 < localNodeList3.getLength(); i6++) {
					Node localNode = localNodeList3.item(i6);
					if (!(localNode instanceof Element))
						continue;
					localElement4 = (Element) localNode;

					// Only the first two formula children are used, as formula1 and formula2.
					if ("formula".equals(localNode.getNodeName())) {
						if (i5 == 0) {
							String str6 = CI.J_2.getValue(localElement4);
							arrayOfPB[i2].setFormula1(str6, k, m);
							i5++;
						} else if (i5 == 1) {
							String str6 = CI.J_2.getValue(localElement4);
							arrayOfPB[i2].setFormula2(str6, k, m);
							i5++;
						}
					} else if ("colorScale".equals(localNode.getNodeName())) {
						eNotEqual(localElement4, arrayOfPB[i2].getColorScale());
					} else if ("dataBar".equals(localNode.getNodeName())) {
						eNotBetween(localElement4, arrayOfPB[i2].getDatabar());
					} else if ("iconSet".equals(localNode.getNodeName())) {
						eLessOrEqual(localElement4,
								arrayOfPB[i2].getIconSet());
					}
				}
			}
			localOH.setConditionalFormats(arrayOfPB, arrayOfZK);
		}
	}

	/**
	 * cfvo thresholds fill the icon set's criteria array in order, so their number must not exceed
	 * that array's length.
	 */
	private void eLessOrEqual(Element paramElement, QS paramIconSet) {
		if (CI.J_2.hasAttribute(paramElement,
				"iconSet")) {
			String str = CI.J_2.getAttribute(paramElement,
					"iconSet");
			int i = eTextLength(str);
			paramIconSet.setIconSet(i);
		}
		if (CI.J_2.hasAttribute(paramElement,
				"percent")) {
			boolean bool = CI.J_2.getAttributeAsBoolean(paramElement,
					"percent");
			paramIconSet.setPercentileValues(bool);
		}
		if (CI.J_2.hasAttribute(paramElement,
				"reverse")) {
			boolean bool = CI.J_2.getAttributeAsBoolean(paramElement,
					"reverse");
			paramIconSet.setReverseOrder(bool);
		}
		if (CI.J_2.hasAttribute(paramElement,
				"showValue")) {
			boolean bool = CI.J_2.getAttributeAsBoolean(
					paramElement, "showValue");
			paramIconSet.setShowIconOnly(!bool);
		}
		MB[] arrayOfMB = paramIconSet.getIconCriteria();
		NodeList localNodeList = paramElement.getChildNodes();
		int i = 0;
		for (int j = 0; j < localNodeList.getLength(); j++) {
			Node localNode = localNodeList.item(j);
			if (!(localNode instanceof Element))
				continue;
			Element localElement = (Element) localNode;
			if (!("cfvo".equals(localNode.getNodeName())))
				continue;
			MB localIconCriterion = new MB();
			eStop(localElement, localIconCriterion);
			arrayOfMB[i] = localIconCriterion;
			i++;
		}
	}

	/**
	 * The first cfvo is the minimum and the second the maximum; later ones are ignored. The last
	 * color element wins.
	 */
	private void eNotBetween(Element dataBarElement, KD dataBar) {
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
				eStop(childElement, criterion);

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
				N.SZ color = EYFN(childElement);

				dataBar.setBarColor(new Color(color.getRGB()));
			}
		}
	}

	/**
	 * The criteria are rebuilt from the cfvo elements. Each color then goes to the criterion at
	 * the same position, so cfvo elements must precede the colours.
	 */
	private void eNotEqual(Element colorScaleElement, ZB colorScale) {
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
				eStop(childElement, colorScaleCriterion);
				
				criteria.add(colorScaleCriterion);
			} else {
				if (!("color".equals(child.getNodeName())))
					continue;
				N.SZ color = EYFN(childElement);
				
				((IB) criteria.get(colorIndex))
						.setFormatColorRGB(new Color(color.getRGB()));
				colorIndex++;
			}
		}
	}

	private void eStop(Element cfvo, MB criterion) {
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
		criterion.setType(eTime(type));
		criterion.setValue(value);
	}

	/**
	 * Icon set names map to 0..16 in this order. An unknown name gives 0, the same as 3Arrows.
	 */
	private int eTextLength(String iconSetName) {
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
	 * Threshold types map to 0..5. An unknown type gives 0, the same as num.
	 */
	private int eTime(String type) {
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
	 * Conditional operators map to 1..8. An unknown one gives 0.
	 */
	private short eUser(String operator) {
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
	 * Rule types map to 1..5. An unknown one gives 0.
	 */
	private short eWarning(String ruleType) {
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
	 * Reads sheetData. Row and column numbers in the file are 1-based and are stored 0-based. Rows
	 * whose r is negative are skipped.
	 */
	private void equals(Element sheetData) throws Y.SF {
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

			if (rowNumber < 0)
				continue;
			if (CI.J_2.hasAttribute(rowElement,
					"spans")) {
				String spans = CI.J_2.getAttribute(rowElement,
						"spans");
				// Only the first span group before a space is used. It is read as a row range and
				// transposed, so its upper bound gives the last column that sizes the row.
				if (spans.indexOf(' ') != -1)
					spans = spans.substring(0, spans.indexOf(' '));
				ZK spanRange = refParser.getArea(spans);
				spanRange.transpose();
				lastCol = spanRange.getCol2();
			}
			FG row = sheet.initRow(rowNumber - 1);
			row.setSize(lastCol + 1, false);

			// Row info is written only when some row attribute departs from the defaults. The
			// row's s is used only with customFormat; otherwise format 0 is used.
			if ((customHeight) || (customFormat) || (hidden) || (collapsed) || (outlineLevel != 0)) {
				ZS rowFormat = null;
				rowFormat = book.newFormat((ZS) this.BorderColorIndex
						.get(customFormat ? rowStyleIndex : 0));
				sheet.setRowInfo(rowNumber - 1, rowNumber - 1, !customHeight,
						sheet.getDefaultRowHeight() == rowHeight, rowHeight, rowFormat,
						outlineLevel, collapsed, hidden);
			}
			// The array tracker is grown so that it covers every column the row's span reaches.
			if (this.GradientVariant.length <= lastCol) {
				this.GradientVariant = ((ArrayFormulaInfo[]) makeNewArray(
						this.GradientVariant, lastCol + 1));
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

				// A cell without t is a number (3).
				int cellTypeCode = 3;
				if (cellType != null) {
					cellTypeCode = formulaToRangeRef(cellType);
				}

				int styleIndex = 0;
				if (styleText != null)
					styleIndex = Integer.parseInt(styleText);

				ZS cellFormat = book.newFormat((ZS) this.BorderColorIndex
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
				if (formulaElement != null)
					try {
						calcCell = equalsIgnoreCase(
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
				// str as text, errors through fixClr(String), and type s as an index into the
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
						numericValue = fixClr(CI.J_2.getValue(valueElement));
						break;
					default:
						hasValue = 0;
					}
				}

				ArrayFormulaInfo arrayInfo;
				// A cell with no formula of its own that lies inside the array recorded for its
				// column gets that array formula. The first cell of the column outside the range
				// clears the column's entry.
				if (calcCell == null) {
					if (this.GradientVariant.length > pos.getCol()) {
						arrayInfo = this.GradientVariant[pos.getCol()];
						if (arrayInfo != null) {
							if (((ZK) arrayInfo).contains(pos))
								calcCell = err(sheet,
										pos.getRow(),
										pos.getCol(),
										arrayInfo.I);
							else
								this.GradientVariant[pos.getCol()] = null;
						}
					}
				}

				if (hasValue != 0) {
					if (calcCell == null) {
						calcCell = new BC(sheet, cellFormat);
					}
					switch (cellTypeCode) {
					case 0:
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
						// A rich shared string is attached together with its runs, and a plain one
						// as a value. The index must lie within the shared string list.
						Y.R_2 sharedString = (Y.R_2) this.FindRelationByContentType.get((int) numericValue);
						if ((sharedString instanceof NI)) {
							calcCell.setMFCharBuffer((NI) sharedString);
						} else
							calcCell.setValue(sharedString);
						break;
					case 1:
						calcCell.setError((short) (int) numericValue);
					}

				}

				// Every c element becomes a cell even without a value, so formatted empty cells
				// keep their format.
				if (calcCell == null) {
					calcCell = new BC(sheet, cellFormat);
				} else {
					calcCell.setFormat(cellFormat);
				}
				row.growCells(pos.getCol());
				row.I(pos.getCol(), calcCell);
			}
		}
	}

	/**
	 * Copies into a new array of the same component type. A longer length pads with null and a
	 * shorter one truncates, so resizing a length-3 array to 5 leaves slots 3 and 4 null.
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
	 * Parses a cell's formula and returns a formula cell, or null when the cell keeps only its
	 * value. t defaults to normal (2). A shared (3) cell reuses the formula parsed for the group
	 * with the same si. An array (0) formula records its range for the rest of the sheet.
	 */
	private BC equalsIgnoreCase(OH sheet,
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
			formulaType = findDefinedName(CI.J_2.getAttribute(formulaElement, "t"));
		}

		// Later cells of a shared group carry no formula text and take the group's formula from
		// the list by si. If that index has not been filled yet, the text is parsed and becomes
		// the group's formula.
		if (formulaType == 3) {
			if (sharedIndex < sharedFormulas.size()) {
				Object sharedFormula = sharedFormulas.get(sharedIndex);
				if (sharedFormula != null) {
					return err(sheet, pos.getRow(),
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
		// A non-array formula inside a recorded array range belongs to that array and is not
		// parsed. Only the array's own element records the range.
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
		// External book numbers are replaced by names before parsing, and any #REF turns the whole
		// formula into #REF!.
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
			// Array formulas add 16384 to the parse flags.
			parsedFormula = calcEngine.parse(stringParser, book,
					sheet, pos.getRow(), pos.getCol(),
					0x3000 | (formulaType == 0 ? 16384 : 0) | 0x400000, null, book.getGroup()
							.getBasicLocaleInfo());
		} catch (TS parseException) {
			// The failing cell and text are printed, then the exception is passed on to the
			// caller, which drops it.
			System.err.println("Cell address:" + pos.toString()
					+ " Formula:" + formulaText);
			throw parseException;
		} finally {
			// The string parser is released on both success and failure.
			book.getGroup().release(stringParser);
		}
		if (formulaType == 3) {
			while (sharedFormulas.size() <= sharedIndex) {
				sharedFormulas.add(null);
			}
			sharedFormulas.set(sharedIndex, parsedFormula);
		}

		if (formulaType == 0) {
			((I.EI) parsedFormula).setArrayRange(calcEngine,
					refRange.getRow1(), refRange.getCol1(),
					refRange.getRow2(), refRange.getCol2());
			ArrayFormulaInfo arrayInfo = new ArrayFormulaInfo(
					(I.EI) parsedFormula, refRange);

			// Every column the array spans points at it, so cells further down without their own f
			// element take the array formula in equals(). A row without spans has not grown the
			// tracker that far.
			if (this.GradientVariant.length <= refRange.getCol2())
				this.GradientVariant = ((ArrayFormulaInfo[]) makeNewArray(this.GradientVariant,
						refRange.getCol2() + 1));
			for (int col = refRange.getCol1(); col <= refRange
					.getCol2(); col++)
				this.GradientVariant[col] = arrayInfo;
		}
		return parsedFormula != null ? err(sheet, pos.getRow(),
				pos.getCol(), (I.EI) parsedFormula) : null;
	}

	private BC err(OH sheet, int row,
			int col, I.EI formula) {
		BC cell = sheet.newCalcCell(row,
				col, false, true, false);
		cell.setFormula(formula);
		return cell;
	}

	/**
	 * array is 0, dataTable 1, normal 2, shared 3. An unknown t is treated as array.
	 */
	int findDefinedName(String formulaType) {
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
	int fixClr(String errorText) {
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
	 * Cell types: b 0, e 1, inlineStr 2, n 3, s 4, str 5. An unknown type gives 3, a number.
	 */
	int formulaToRangeRef(String cellType) {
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

	private void get(Element hyperlinks,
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
	 * min and max are 1-based and inclusive, and entries where either comes out 0 or less are
	 * skipped. Width is in characters and is stored times 256, so 9.5 gives 2432. The outline
	 * level is capped at 7.
	 */
	private void getArea(Element cols) throws Y.SF {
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
					.newFormat((ZS) this.BorderColorIndex
							.get(styleIndex)), outlineLevel, collapsed, hidden);
		}
	}

	private void getAttribute(Element mergeCells) throws Y.SF {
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
	 * Reads an xf's alignment element. The mere presence of wrapText turns wrapping on. Across and
	 * centerContinuous share code 6.
	 */
	private void getAttributeAsBoolean(Element xf,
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
		if (textRotation != null)
			format.m_eOrientation = (short) getAttributeAsDouble(
					Integer.parseInt(textRotation));
		if (indent != null)
			format.setIndent(Integer.parseInt(indent));
		if (readingOrder != null)
			format.m_eReadingOrder = (short) Integer.parseInt(readingOrder);
	}

	/**
	 * Converts OOXML text rotation to the stored orientation. 0..90 stays as is, 91..180 becomes
	 * 90 minus the value (135 gives -45), 255 (vertical text) becomes 91, and anything else above
	 * 180 becomes 0.
	 */
	private int getAttributeAsDouble(int rotation) {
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
	private ZS getAttributeAsHexShort(Element xf,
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
			String formatCode = (String) this.ConvertRGBtoHLS.get(numFmtId);
			if (formatCode != null) {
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
				format.I(book
						.getValueFormat(Integer.parseInt(numFmtId)));
			}
		}
		if (fontId != null) {
			format.m_bUseFont = true;
			int fontIndex = Integer.parseInt(fontId);
			N.T_2 font = book.newFont((N.T_2) this.ConvertColorByTint
					.get(fontIndex));
			format.setFont(font);
			if (font.getColor().getIndex() == 4)
				format.m_font.setColor(new N.SZ(0));
		}
		if (fillId != null) {
			int fillIndex = Integer.parseInt(fillId);
			KL.FillPatternData fill = (KL.FillPatternData) this.CombinePath
					.get(fillIndex);
			format.gradientStyle = fill.GradientStyle;
			format.gradientVar = fill.GradientVariant;
			format.setPattern(fill.I,
					fill.Z, fill.C);
			format.m_bUsePattern = true;
		}
		if ((applyBorder != null) && (applyBorder.matches("1|true")) && (borderId != null)) {
			format.m_bUseBorder = true;
			Z.bookImpl().getPalette();

			int borderIndex = Integer.parseInt(borderId);
			KL.BordersData borders = (KL.BordersData) this.Add.get(borderIndex);
			// Only sides with a non-zero style are copied. The slots are 0 top, 1 bottom, 2 left,
			// 3 right.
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
			getAttributeAsBoolean(xf, format);
			return format;
		}
		if ((applyAlignment != null) && (applyAlignment.matches("1|true"))) {
			getAttributeAsBoolean(xf, format);
			return format;
		}
		return format;
	}

	/**
	 * Maps fill pattern names to 0..18, case-sensitively. A null or unknown name throws
	 * NumberFormatException.
	 */
	private static int getAttributeAsInt(String patternName) {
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

	private static int getAutoFilter(String shadingVariant) {
		HashMap variantCodes = new HashMap();
		variantCodes.put("ShadingVariants_1", "1");
		variantCodes.put("ShadingVariants_2", "2");
		variantCodes.put("ShadingVariants_3", "3");
		variantCodes.put("ShadingVariants_4", "4");

		String code = (String) variantCodes.get(shadingVariant);
		return Integer.parseInt(code);
	}

	/**
	 * Hands each tablePart's target to the table reader, skipping entries without r:id.
	 */
	private void getBasicLocaleInfo(OH sheet,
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
	 * Pairs an array formula with the range it covers. The range is held by the base class and the
	 * formula in I.
	 */
	private static final class ArrayFormulaInfo extends ZK {
		final I.EI I;

		ArrayFormulaInfo(I.EI formula, ZK range) {
			super(range);
			this.I = formula;
		}
	}
}
