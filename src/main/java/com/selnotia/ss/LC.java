package com.selnotia.ss;

import CI.G_2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a chart part (c:chartSpace) into a chart shape: the type of the first chart group of the
 * plot area, each series of that group with its name and its data as formula text (the c:f text,
 * as MC writes it back), and the title text.
 */
public class LC {
	/**
	 * Chart group elements and the chart types MC writes them from; 3D groups share the type of
	 * their flat form, and bar groups are 0 (columns) or 4 (bars) by barDir.
	 */
	private static final String[] GROUPS = { "c:barChart", "c:bar3DChart", "c:lineChart", "c:line3DChart",
			"c:areaChart", "c:area3DChart", "c:scatterChart", "c:bubbleChart", "c:pieChart", "c:pie3DChart",
			"c:ofPieChart", "c:doughnutChart" };
	private static final short[] TYPES = { 0, 0, 1, 1, 2, 2, 8, 9, 6, 6, 10, 7 };

	/**
	 * A part that cannot be read is printed, and the chart keeps what was read before the failure.
	 */
	public void Parse(SL ctx, XF chart, G_2 pkg, String partName) {
		try {
			Element space = CI.J_2.parseXML(pkg.GetPart(partName)).getDocumentElement();
			Element chartEl = CI.J_2.getChildNodeByTagName(space, "c:chart");
			Element title = CI.J_2.getChildNodeByTagName(chartEl, "c:title");
			String text = title == null ? null : getRichText(title);
			if (text != null)
				chart.setTitle(text);
			Element plot = CI.J_2.getChildNodeByTagName(chartEl, "c:plotArea");
			for (Node n = plot.getFirstChild(); n != null; n = n.getNextSibling()) {
				int g = java.util.Arrays.asList(GROUPS).indexOf(n.getNodeName());
				if (g < 0)
					continue;
				Element group = (Element) n;
				short type = TYPES[g];
				Element barDir = CI.J_2.getChildNodeByTagName(group, "c:barDir");
				if (barDir != null && "bar".equals(CI.J_2.getAttribute(barDir, "val")))
					type = 4;
				chart.setChartType(type);
				readSeries(chart, group);
				return;
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Series are added in document order. A name given by reference keeps its c:f text, a literal
	 * name its c:v. Categories are taken from the first series that has them.
	 */
	private void readSeries(XF chart, Element group) throws Exception {
		NodeList series = CI.J_2.getChildNodesByTagName(group, "c:ser");
		boolean categories = false;
		for (int i = 0; i < series.getLength(); i++) {
			Element ser = (Element) series.item(i);
			chart.addSeries();
			Element tx = CI.J_2.getChildNodeByTagName(ser, "c:tx");
			if (tx != null) {
				String name = getFormula(tx);
				Element v = CI.J_2.getChildNodeByTagName(tx, "c:v");
				chart.setSeriesName(i, name != null ? name : v != null ? CI.J_2.getValue(v) : null);
			}
			String values = getFormula(first(ser, "c:val", "c:yVal"));
			if (values != null)
				chart.setSeriesYValueFormula(i, values);
			String xValues = getFormula(CI.J_2.getChildNodeByTagName(ser, "c:xVal"));
			if (xValues != null)
				chart.setSeriesXValueFormula(i, xValues);
			String cat = getFormula(CI.J_2.getChildNodeByTagName(ser, "c:cat"));
			if (cat != null && !categories) {
				chart.setCategoryFormula(cat);
				categories = true;
			}
			String sizes = getFormula(CI.J_2.getChildNodeByTagName(ser, "c:bubbleSize"));
			if (sizes != null)
				chart.setSeriesSizeValueFormula(i, sizes);
		}
	}

	private static Element first(Element parent, String name1, String name2) {
		Element e = CI.J_2.getChildNodeByTagName(parent, name1);
		return e != null ? e : CI.J_2.getChildNodeByTagName(parent, name2);
	}

	/**
	 * The c:f text of the numRef, strRef or multiLvlStrRef under data, or null.
	 */
	private static String getFormula(Element data) {
		if (data == null)
			return null;
		for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element f = CI.J_2.getChildNodeByTagName((Element) n, "c:f");
				if (f != null)
					return CI.J_2.getValue(f);
			}
		}
		return null;
	}

	/**
	 * The a:t texts of c:tx/c:rich, paragraphs joined by line breaks.
	 */
	private static String getRichText(Element title) {
		Element tx = CI.J_2.getChildNodeByTagName(title, "c:tx");
		Element rich = tx == null ? null : CI.J_2.getChildNodeByTagName(tx, "c:rich");
		if (rich == null)
			return null;
		StringBuilder text = new StringBuilder();
		NodeList paragraphs = CI.J_2.getChildNodesByTagName(rich, "a:p");
		for (int i = 0; i < paragraphs.getLength(); i++) {
			if (i > 0)
				text.append('\n');
			NodeList runs = CI.J_2.getChildNodesByTagName((Element) paragraphs.item(i), "a:r");
			for (int j = 0; j < runs.getLength(); j++) {
				Element t = CI.J_2.getChildNodeByTagName((Element) runs.item(j), "a:t");
				if (t != null)
					text.append(CI.J_2.getValue(t));
			}
		}
		return text.toString();
	}
}
