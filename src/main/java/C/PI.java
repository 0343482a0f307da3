/*
 * Holds a data label's position, type bit flags, separator and explicit text, linked to an MI data
 * label. copy duplicates the fields and maps the label into the copy context. setText stores text
 * and then clears styles on the label. getDefaultPosition picks a position from the series type.
 */
package C;

/**
 * Stores properties of a DataLabel. A data label is a visual representation
 * of the source data associated with a Series. The data label can display
 * such information as the Series label or data values.
 */
public class PI extends Y.FD {
	public short m_sPosition;
	public short m_sType;
	public String m_separator;
	/**
	 * Null means automatic text, as isAutoText shows.
	 */
	public String m_strText;

	MI dataLabel;

	PI(MI dataLabel) {
		this.dataLabel = dataLabel;
	};

	protected PI(PI src, Y.SI ctx) {
		super(src, ctx);
	}

	public Y.KB newInstance(Y.SI ctx) {
		return new PI(this, ctx);
	}

	public void copy(Y.X_2 src, Y.SI ctx) {
		PI o = (PI)src;

		m_sType = o.m_sType;
		m_sPosition = o.m_sPosition;
		m_separator = o.m_separator;
		m_strText = o.m_strText;

		super.copy(src, ctx);

		// Maps the source's label into the copy context through LZ instead of sharing it.
		dataLabel = (MI)LZ.getDstCopy(o.dataLabel, ctx);
	}

	/**
	 * Separator and text compare null-safely: two nulls match, one null does not.
	 */
	public boolean equals(PI o) {
		return m_sPosition == o.m_sPosition &&
			m_sType == o.m_sType &&
			equalsSeparator(o.m_separator) &&
			equalsText(o.m_strText);
	}

	public boolean equalsSeparator(String str) {
		return (m_separator != null && str != null) ?
			m_separator.equals(str) :
			m_separator == str;
	}

	public boolean equalsText(String str) {
		return (m_strText != null && str != null) ?
			m_strText.equals(str) :
			m_strText == str;
	}

	public short getDefaultPosition() {
		// Types 0 and 4 give 1, or 3 when stacked; e.g. type 6 gives 9, 13 gives -1, and unlisted
		// types give 8.
		switch (dataLabel.getSeriesType()){
		case 0:
		case 4:
			return (!dataLabel.B().doStack()) ?
				(short) 1 :
				(short) 3;

		case 2:
		case 3:
		case 7:
		case 11:
		case 12:
			return 3;

		case 6:
		case 10:
			return 9;

		case 13:
			return (short)-1;
		default:
			return 8;
		}
	}

	public void init() {
		m_sPosition = 0;
		m_sType = 0;
		m_separator = null;
		m_strText = null;
	}

	public void init(PI src) {
		m_sType = src.m_sType;
		m_sPosition = src.m_sPosition;
		m_separator = src.m_separator;
		m_strText = src.m_strText;
	}

	public short getPosition() {
		return m_sPosition;
	}

	public String getText() {
		// Null when dataLabel.F() is true; otherwise the label value is rendered into the chart's
		// text buffer.
		return (dataLabel.F()) ?
			null :
			dataLabel.valueToBuffer(chart().textBuffer()).toString();
	}

	public void setText(String text, boolean autoText) {
		setTextDirect(text, autoText);

		// When this now equals the series-wide label style, the label's own style is cleared.
		if (equals(dataLabel.getSeries().m_dataLabel.getStyleImpl())) {
			dataLabel.clearStyle();
		}
		clearStyle();
	}

	public void setTextDirect(String text, boolean autoText) {
		// Auto text stores null and drops the given text.
		m_strText = autoText ? null : text;
		// an explicit text on a label without a type gets type 4
		if (m_strText != null && m_sType == 0x0) {
			m_sType = 4;
		}
	}

	public boolean isAutoText() {
		return m_strText == null;
	}

	public void setType(short type) {
		m_sType = type;
	}

	II_2 chart() {
		return dataLabel.getChart();
	}

	void clearStyle() {
		dataLabel.D();
	}

	void adjustType(short axis_category, short axis_series, boolean hasDatapointTheme) {
		// Flag 0x10 becomes 4 when the chart lacks size values, and 0x8 becomes 4 when it uses
		// axes; e.g. 0x18 on such a chart ends as 0x4.
		if ((m_sType & 0x10) != 0 &&
			!chart().usesSizeValues()
			) {
			m_sType &= ~0x10;
			m_sType |= 4;
		}
		if (hasAxisType()) {
			m_sType &= ~0x8;
			m_sType |= 4;
		}
	}

	boolean hasAxisType() {
		return (m_sType & 0x8) != 0 &&
			chart().usesAxes();
	}

}
