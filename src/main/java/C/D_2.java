package C;

/**
 * An axis of an axes group (id 0 x, 1 y, 2 z): shown or not (Z), its line, grid lines, tick
 * marks, title, label format and its scales; getScale gives the one of the axis' scale type.
 */
public class D_2 extends Y.FD {
	public boolean Z = true;

	public FC m_majorGrid = new FC();

	public FC m_minorGrid = new FC();

	public Tick m_majorTick = new Tick((short) 2);

	public Tick m_minorTick = new Tick((short) 0);

	final C_2 axes;

	final short axisId;

	short scaleType;

	final X_2 categoryScale = new X_2();

	final NF valueScale = new NF();

	final FF timeScale = new FF();

	final UD seriesScale = new UD();

	private final JF title;

	private final MZ labels;

	private final FC.Line line = new FC.Line();

	D_2(C_2 axes, short axisId) {
		this.axes = axes;
		this.axisId = axisId;
		scaleType = (short) (axisId == 1 ? 1 : axisId == 2 ? 3 : 0);
		title = new JF(axes.plot.chart);
		labels = new MZ(axes.plot.chart);
		line.setAuto();
	}

	public II_2 getChart() {
		return axes.plot.chart;
	}

	public boolean isVisible() {
		return Z;
	}

	/**
	 * In a bar chart the x axis stands and the y axis lies; the series axis always lies.
	 */
	public boolean isVertical() {
		boolean bar = getChart().isBar();
		return axisId == 0 ? bar : axisId == 1 && !bar;
	}

	public KD getScale() {
		switch (scaleType) {
		case 1:
			return valueScale;
		case 2:
			return timeScale;
		case 3:
			return seriesScale;
		default:
			return categoryScale;
		}
	}

	public X_2 getCategoryScaleImpl() {
		return categoryScale;
	}

	public NF getValueScaleImpl() {
		return valueScale;
	}

	public FF getTimeScaleImpl() {
		return timeScale;
	}

	public UD getSeriesScale() {
		return seriesScale;
	}

	public FC getMajorGrid() {
		return m_majorGrid;
	}

	public FC getMinorGrid() {
		return m_minorGrid;
	}

	public Tick getMajorTick() {
		return m_majorTick;
	}

	public Tick getMinorTick() {
		return m_minorTick;
	}

	public JF getTitle() {
		return title;
	}

	public MZ getLabels() {
		return labels;
	}

	public J.MC getRWLine() {
		return line.getRWLine();
	}

	/**
	 * A new axis: shown, automatic line, no grid lines, outside major ticks, labels next to the
	 * axis.
	 */
	void init() {
		Z = true;
		line.setAuto();
		m_majorGrid.setVisible(false);
		m_minorGrid.setVisible(false);
		m_majorTick.init((short) 2);
		m_minorTick.init((short) 0);
		title.init(true, true);
		labels.init(true, false);
		categoryScale.copy(new X_2(), null);
		valueScale.copy(new NF(), null);
		timeScale.copy(new FF(), null);
		seriesScale.copy(new UD(), null);
	}

	public void copy(Y.X_2 src, Y.SI context) {
		D_2 o = (D_2) src;
		Z = o.Z;
		scaleType = o.scaleType;
		line.init(o.line);
		m_majorGrid.copy(o.m_majorGrid, context);
		m_minorGrid.copy(o.m_minorGrid, context);
		m_majorTick.init(o.m_majorTick);
		m_minorTick.init(o.m_minorTick);
		title.copy(o.title, context);
		labels.copy(o.labels, context);
		categoryScale.copy(o.categoryScale, context);
		valueScale.copy(o.valueScale, context);
		timeScale.copy(o.timeScale, context);
		seriesScale.copy(o.seriesScale, context);
		super.copy(src, context);
	}

	void H() {
		title.H();
		labels.H();
	}

	void I(Y.SJ fonts) {
		title.I(fonts);
		labels.I(fonts);
	}

	void J() {
		title.J();
		labels.J();
	}

	/**
	 * Tick marks of an axis: style 0 none, 1 inside, 2 outside, 3 crossing; and where the labels
	 * stand, 0 none, 1 low, 2 high, 3 next to the axis.
	 */
	public static class Tick {
		public short m_sStyle;

		short labelPosition = 3;

		Tick(short style) {
			m_sStyle = style;
		}

		void init(short style) {
			m_sStyle = style;
			labelPosition = 3;
		}

		void init(Tick o) {
			m_sStyle = o.m_sStyle;
			labelPosition = o.labelPosition;
		}

		public short getStyle() {
			return m_sStyle;
		}

		public short getLabelPosition() {
			return labelPosition;
		}

		/**
		 * Crossing ticks are what a reader assumes when none are given.
		 */
		public boolean isDefaultStyle() {
			return m_sStyle == 3;
		}
	}
}
