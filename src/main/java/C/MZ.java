package C;

/**
 * A chart element with a frame (fill and line), a font, a number format and a location in model
 * coordinates (0 to 4000 across the chart): the chart area, the plot area, titles, the legend and
 * label texts. I is the chart it belongs to.
 */
public class MZ extends Y.BJ {
	public II_2 I;

	public JZ m_fill;

	public FC.Line m_line = new FC.Line();

	public HC m_location = new HC();

	public N.T_2 m_font;

	public Y.JS m_valueFormat;

	public boolean m_bValueFormatLinked = true;

	/**
	 * Font size in percent of the set size; follows the chart size while the font scales.
	 */
	int m_iScale = 100;

	boolean m_bAutoScale = true;

	MZ(II_2 chart) {
		I = chart;
		m_fill = new JZ(chart);
	}

	protected MZ(MZ source, Y.SI context) {
		super(source, context);
		I = source.I;
		m_fill = new JZ(I);
	}

	/**
	 * Copies the settings; the chart stays this element's own.
	 */
	public void Z(Y.X_2 t, Y.SI context) {
		MZ o = (MZ) t;
		m_fill.init(o.m_fill);
		m_fill.setGradientString(o.m_fill.getGradientString());
		m_line.init(o.m_line);
		m_location.init(o.m_location);
		m_font = o.m_font;
		m_valueFormat = o.m_valueFormat;
		m_bValueFormatLinked = o.m_bValueFormatLinked;
		m_iScale = o.m_iScale;
		m_bAutoScale = o.m_bAutoScale;
		super.Z(t, context);
	}

	/**
	 * auto gives an automatic frame, else a white fill with a thin black border; useOffset
	 * places the element by an offset from its automatic place.
	 */
	public void init(boolean auto, boolean useOffset) {
		if (auto) {
			m_fill.setAuto();
			m_line.setAuto();
		} else {
			m_fill.setSolid(1, 0);
			m_line.set(0, 1, 0);
		}
		m_location.init(useOffset);
		m_font = null;
		m_valueFormat = null;
		m_bValueFormatLinked = true;
		m_iScale = 100;
		m_bAutoScale = true;
	}

	public Y.IC getGroup() {
		return I.getGroup();
	}

	public N.OZ getFill() {
		return m_fill.getRWFill();
	}

	public N.PZ getLineStyle() {
		return m_line;
	}

	public HC getLocation() {
		return m_location;
	}

	/**
	 * The font, the holder's default font until one is set.
	 */
	public N.T_2 getFont() {
		return m_font != null ? m_font : I.getModelSource().getDefaultFont();
	}

	/**
	 * withShadow also requires that there is no shadow.
	 */
	public boolean isDefaultBackDropFormat(boolean withShadow) {
		return m_fill.isAuto() && m_line.isAuto() && (!withShadow || !m_line.isShadow());
	}

	public boolean isDefaultValueFormat() {
		return m_valueFormat == null;
	}

	/**
	 * Makes sure the location has percent coordinates, taken from its model rectangle, and
	 * tells whether it had them before; clearLocation drops them again.
	 */
	public boolean checkLocation() {
		if (m_location.hasPercentCoords())
			return true;
		HC.RWLocation location;
		m_location.createPercentCoords();
		location = m_location.getRWLocation();
		boolean autoLocation = m_location.isAutoLocation(), autoSize = m_location.isAutoSize();
		if (m_location.isUseOffset()) {
			location.setXOffset(m_location.getOffset().x / 4000.0);
			location.setYOffset(m_location.getOffset().y / 4000.0);
		} else {
			location.setX(m_location.x / 4000.0);
			location.setY(m_location.y / 4000.0);
		}
		location.setWidth(m_location.width / 4000.0);
		location.setHeight(m_location.height / 4000.0);
		m_location.setAutoLocation(autoLocation);
		m_location.setAutoSize(autoSize);
		return false;
	}

	public void clearLocation() {
		m_location.clearPercentCoords();
	}

	/**
	 * The data the element shows.
	 */
	UI E() {
		return I.getDataSource();
	}

	/**
	 * Enters the font in the book's font table.
	 */
	void H() {
		if (m_font != null)
			m_font = I.getModelSource().makeFont(m_font);
	}

	void I(Y.SJ fonts) {
		fonts.addItem(getFont());
	}

	/**
	 * Scales the font with the chart's size against the default 13600 x 9300 twips.
	 */
	void J() {
		N.RZ size = I.getTwipsCoordinates();
		if (m_bAutoScale)
			m_iScale = (int) (100 * Math.min(size.width / 13600.0, size.height / 9300.0));
	}

	/**
	 * Gives the frame, number format and scaling to a format.
	 */
	void Z(HZ format) {
		m_line.get(format);
		format.fill().setAuto(m_fill.isAuto());
		if (m_valueFormat != null)
			format.applyNumberFormat(m_valueFormat);
		format.setValueFormatLinkedToDataSource(m_bValueFormatLinked);
		format.font().setAutoScale(m_bAutoScale);
	}

	/**
	 * Takes the used parts of a format.
	 */
	void B(HZ format) {
		P_2.set(m_fill, m_line, format);
		if (format.number().isUsed()) {
			m_bValueFormatLinked = format.isValueFormatLinkedToDataSource();
			if (format.getValueFormatObject() != null)
				m_valueFormat = format.getValueFormatObject();
		}
		if (format.font().isUsed())
			m_bAutoScale = format.font().isAutoScale();
	}
}
