/*
 * Turns a DrawingML colour element into a 24-bit RGB int. readColor picks the colour-kind child,
 * and a matching reader builds a base colour from its attributes. readColorTransformations then
 * gathers the adjustment children beneath that element into a frozen TransformModel and applies
 * them. Scheme colours are looked up through the theme of the object passed to the constructor.
 * Both return paths mask with 0xFFFFFF, so callers only ever get 0xRRGGBB with no alpha.
 */
package O;

import Y.R_2;

import com.selnotia.ss.ML;

import java.awt.Color;

import org.apache.poi.sl.usermodel.PresetColor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ColorReader {
	private ML workbook;

	public ColorReader(ML p) {
		this.workbook = p;
	}

	/**
	 * Each recognised child overwrites nColor, so with several colour children the last one wins.
	 * A node with no recognised child yields 0, which is black.
	 */
	public int readColor(Element colorNode) {
		int nColor = 0;
		Element node = null;
		NodeList list = colorNode.getChildNodes();
		// Text and other non-element children are skipped.
		for (int k = 0; k < list.getLength(); k++) {
			Node n = list.item(k);
			if ((n instanceof Element)) {
				node = (Element) n;
				String name = n.getNodeName();
				if (name.equalsIgnoreCase("a:hslClr")) {
					nColor = readHslColor(node);
				} else if (name.equalsIgnoreCase("a:prstClr")) {
					nColor = readPresetColor(node);
				} else if (name.equalsIgnoreCase("a:schemeClr")) {
					nColor = readSchemeColor(node);
				} else if (name.equalsIgnoreCase("a:scrgbClr")) {
					nColor = readScrgbColor(node);
				} else if (name.equalsIgnoreCase("a:srgbClr")) {
					nColor = readSrgbColor(node);
				} else if (name.equalsIgnoreCase("a:sysClr")) {
					nColor = readSysColor(node);
				}
			}
		}
		return nColor;
	}

	/**
	 * The hex val text is parsed leniently by getHexInt, so FF0000 gives 0xFF0000 before any
	 * transforms are applied.
	 */
	private int readSrgbColor(Element node) {
		String rgb = CI.J_2.getAttribute(node, "val");
		int nColor = getHexInt(rgb);
		return readColorTransformations(new RGBColor(nColor), node);
	}

	private int readSchemeColor(Element schemeNode) {
		String name = CI.J_2.getAttribute(schemeNode, "val");
		// Alpha from c.getRGB() is dropped by the final 0xFFFFFF mask. A colour the theme does not
		// hold reads as black.
		Color c = this.workbook.getTheme().getThemeColor(name);
		return readColorTransformations(new RGBColor(c != null ? c.getRGB() : 0), schemeNode);
	}

	/**
	 * An unknown preset id, or a preset with no colour, falls back to black. The preset's alpha
	 * byte is later removed by the 0xFFFFFF mask.
	 */
	private int readPresetColor(Element presetNode) {
		PresetColor preset = PresetColor.valueOfOoxmlId(CI.J_2.getAttribute(presetNode, "val"));
		return readColorTransformations(new RGBColor(preset != null && preset.color != null ? preset.color.getRGB() : 0), presetNode);
	}

	/**
	 * Uses the lastClr attribute instead of resolving the system colour, so a missing lastClr
	 * gives black.
	 */
	private int readSysColor(Element sysNode) {
		String rgb = CI.J_2.getAttribute(sysNode, "lastClr");
		return readColorTransformations(new RGBColor(rgb != null ? getHexInt(rgb) : 0), sysNode);
	}

	/**
	 * Components are in thousandths of a percent, so r=100000 becomes 1.0 and r=50000 becomes 0.5.
	 * An absent component stays 0.
	 */
	private int readScrgbColor(Element scrgbNode) {
		double r = 0.0D;
		double g = 0.0D;
		double b = 0.0D;
		if (CI.J_2.hasAttribute(scrgbNode, "r")) {
			r = CI.J_2.getAttributeAsDouble(scrgbNode, "r") / 100000.0D;
		}
		if (CI.J_2.hasAttribute(scrgbNode, "g")) {
			g = CI.J_2.getAttributeAsDouble(scrgbNode, "g") / 100000.0D;
		}
		if (CI.J_2.hasAttribute(scrgbNode, "b")) {
			b = CI.J_2.getAttributeAsDouble(scrgbNode, "b") / 100000.0D;
		}
		return readColorTransformations(new J_2(r, g, b), scrgbNode);
	}

	/**
	 * Hue comes in 60000ths of a degree, so 7200000 becomes 120.0. lum and sat are fractions of
	 * 100000 and default to 1.0 when absent. The constructor below takes hue, then saturation,
	 * then luminance.
	 */
	private int readHslColor(Element hslNode) {
		double hue = 0.0D;
		double lum = 1.0D;
		double sat = 1.0D;
		if (CI.J_2.hasAttribute(hslNode, "hue")) {
			hue = CI.J_2.getAttributeAsDouble(hslNode, "hue") / 60000.0D;
		}
		if (CI.J_2.hasAttribute(hslNode, "lum")) {
			lum = CI.J_2.getAttributeAsDouble(hslNode, "lum") / 100000.0D;
		}
		if (CI.J_2.hasAttribute(hslNode, "sat")) {
			sat = CI.J_2.getAttributeAsDouble(hslNode, "sat") / 100000.0D;
		}
		return readColorTransformations(new S_2(hue, sat, lum), hslNode);
	}

	// characters that are not hex digits are skipped
	public final int getHexInt(String sValue) {
		// Each hex digit shifts the total left by four bits, so F7 gives 15*16+7 = 247, and case
		// is ignored. Past eight digits, int overflow keeps only the last eight.
		R_2 parse = new R_2(sValue);
		int nValue = 0;
		for (int i = 0; i < parse.m_nLength; i++) {
			char c = parse.m_chars[i];
			if ((c <= '9') && (c >= '0')) {
				nValue = nValue * 16 + c - '0';
			} else if ((c <= 'F') && (c >= 'A')) {
				nValue = nValue * 16 + c - 'A' + 10;
			} else if ((c <= 'f') && (c >= 'a')) {
				nValue = nValue * 16 + c - 'a' + 10;
			}
		}
		return nValue;
	}

	/**
	 * Child elements are read in document order, and each becomes one command applied in that same
	 * order. Percentage-style values are divided by 100000, so lumMod val=75000 becomes 0.75. hue
	 * and hueOff are divided by 60000 to give degrees. comp, gamma, gray, inv and invGamma carry
	 * no value.
	 */
	public int readColorTransformations(ColorImpl color, Element parent) {
		TransformModel transformModel = new TransformModel();
		NodeList list = parent.getChildNodes();
		for (int k = 0; k < list.getLength(); k++) {
			Node n = list.item(k);
			if ((n instanceof Element)) {
				Element node = (Element) n;
				String name = n.getNodeName();
				if (name.equalsIgnoreCase("a:alpha")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.ALPHA, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:alphaMod")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.ALPHA_MODULATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:alphaOff")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.ALPHA_OFFSET, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:blue")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.BLUE, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:blueMod")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.BLUE_MODULATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:blueOff")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.BLUE_OFFSET, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:comp")) {
					transformModel.add(V_2.COMPLEMENT);
				} else if (name.equalsIgnoreCase("a:gamma")) {
					transformModel.add(V_2.GAMMA);
				} else if (name.equalsIgnoreCase("a:gray")) {
					transformModel.add(V_2.GRAYSCALE);
				} else if (name.equalsIgnoreCase("a:green")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.GREEN, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:greenMod")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.GREEN_MODULATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:greenOff")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.GREEN_OFFSET, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:hue")) {
					// val=5400000 gives 90.0.
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.HUE, val / 60000.0D);
				} else if (name.equalsIgnoreCase("a:hueMod")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.HUE_MODULATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:hueOff")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.HUE_OFFSET, val / 60000.0D);
				} else if (name.equalsIgnoreCase("a:inv")) {
					transformModel.add(V_2.INVERSE);
				} else if (name.equalsIgnoreCase("a:invGamma")) {
					transformModel.add(V_2.INVERSE_GAMMA);
				} else if (name.equalsIgnoreCase("a:lum")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.LUMINANCE, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:lumMod")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.LUMINANCE_MODULATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:lumOff")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.LUMINANCE_OFFSET, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:red")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.RED, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:redMod")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.RED_MODULATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:redOff")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.RED_OFFSET, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:sat")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.SATURATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:satMod")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.SATURATION_MODULATION, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:satOff")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.SATURATION_OFFSET, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:shade")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.SHADE, val / 100000.0D);
				} else if (name.equalsIgnoreCase("a:tint")) {
					int val = CI.J_2.getAttributeAsInt(node, "val");
					transformModel.add(V_2.TINT, val / 100000.0D);
				}
			}
		}
		// Freezing the model lets ColorImpl.transform attach it without copying when the colour
		// has no chain yet. The result's alpha is then masked off.
		if (transformModel.hasCommands()) {
			transformModel.setReadOnly();
			return ((RGBColor) color.transform(transformModel)).getRGBA() & 0xFFFFFF;
		}
		// With no adjustment children, the base colour's own RGB is returned, masked to 24 bits.
		return color.getRGB() & 0xFFFFFF;
	}
}
