package C;

/**
 * The plot of a chart: the plot area (m_label), the 3D view, walls and floor, up to three axes
 * groups, and one series per data series, each in the plot group of its chart type on its axes
 * group.
 */
public class TB extends Y.FD {
	public MZ m_label;

	public BF m_threed = new BF();

	final II_2 chart;

	private final C_2[] axes = new C_2[3];

	private int axesCount = 1;

	private final VF floor, walls;

	private boolean threeD;

	private int explosion;

	TB(II_2 chart) {
		this.chart = chart;
		m_label = new MZ(chart);
		floor = new VF(chart);
		walls = new VF(chart);
		for (int i = 0; i < axes.length; i++)
			axes[i] = new C_2(this, i);
	}

	/**
	 * A new plot: one axes group, 2D, automatic formats, no series until the data is read.
	 */
	void D() {
		axesCount = 1;
		threeD = false;
		explosion = 0;
		m_threed.init();
		floor.init();
		walls.init();
		m_label.init(true, false);
		for (int i = 0; i < axes.length; i++)
			axes[i].init();
		series().setSize(0, false);
	}

	private Y.S_2 series() {
		return chart.seriesList();
	}

	public int getSeriesCount() {
		return series().getSize();
	}

	public QD getSeriesImpl(int i) {
		return (QD) series().getObject(i);
	}

	/**
	 * Series ids are their data series indexes.
	 */
	public QD getSeriesFromID(int id) {
		return getSeriesImpl(id);
	}

	/**
	 * The last series.
	 */
	QD C() {
		return getSeriesImpl(getSeriesCount() - 1);
	}

	/**
	 * Called once the data is valid: one series per data series (new ones take the chart's
	 * type, a combination's new ones columns), then the series are grouped.
	 */
	void K() {
		int count = chart.getDataSource().getSeriesCount();
		int old = getSeriesCount();
		series().setSize(count, true);
		short type = chart.isCombination() ? 0 : chart.getChartType();
		for (int i = old; i < count; i++) {
			QD s = new QD(chart, i, type);
			s.setExplosion(explosion);
			series().setObject(i, s);
		}
		group();
	}

	/**
	 * Puts each series in the plot group of its type on its axes group; scatter and bubble
	 * groups make the x axis a value axis.
	 */
	void group() {
		for (int i = 0; i < axes.length; i++)
			axes[i].clearSeries();
		for (int i = 0, n = getSeriesCount(); i < n; i++) {
			QD s = getSeriesImpl(i);
			if (s.axes >= axesCount)
				s.axes = 0;
			axes[s.axes].makePlotGroup(s.getType()).addSeries(s);
		}
		for (int i = 0; i < axesCount; i++) {
			RB group = axes[i].getPrimaryPlotGroup();
			WF x = axes[i].getXAxisImpl();
			if (group != null && (group.getType() == 8 || group.getType() == 9))
				x.scaleType = 1;
			else if (x.scaleType == 1)
				x.scaleType = 0;
		}
	}

	/**
	 * True when the series are spread over more than one plot group.
	 */
	boolean A() {
		int n = getSeriesCount();
		if (n == 0)
			return false;
		QD first = getSeriesImpl(0);
		if (first.axes != 0)
			return true;
		for (int i = 1; i < n; i++)
			if (getSeriesImpl(i).axes != 0 || getSeriesImpl(i).getType() != first.getType())
				return true;
		return false;
	}

	/**
	 * Puts every series back in one group of the chart's type on the primary axes.
	 */
	void E() {
		short type = chart.isCombination() ? 0 : chart.getChartType();
		for (int i = 0, n = getSeriesCount(); i < n; i++) {
			QD s = getSeriesImpl(i);
			s.I(type, false);
			s.I(0, false);
		}
		for (int i = 1; i < axes.length; i++)
			axes[i].init();
		axesCount = 1;
		group();
	}

	/**
	 * The chart type changed: with regroup every series takes the new type (a combination keeps
	 * them), and updateColors gives them automatic formats again.
	 */
	void I(short oldType, short newType, boolean regroup, boolean updateColors) {
		if (!regroup && !updateColors)
			return;
		for (int i = 0, n = getSeriesCount(); i < n; i++) {
			QD s = getSeriesImpl(i);
			if (regroup && newType != 5)
				s.I(newType, false);
			if (updateColors) {
				s.getBackDrop().init();
				s.m_marker.applyAutoFormat(i);
			}
		}
		if (regroup)
			group();
	}

	/**
	 * Lays out a combination: the first half of the series as areas (filled) or columns, the
	 * rest as lines.
	 */
	void I(boolean filled) {
		int n = getSeriesCount();
		for (int i = 0; i < n; i++)
			getSeriesImpl(i).I((short) (i < (n + 1) / 2 ? (filled ? 2 : 0) : 1), false);
		group();
	}

	/**
	 * True when a group draws lines, areas or surfaces, which cross between categories.
	 */
	boolean S() {
		for (int i = 0; i < axesCount; i++)
			for (int j = axes[i].getPlotGroupCount(); j-- > 0;)
				switch (axes[i].getPlotGroup(j).getType()) {
				case 1:
				case 2:
				case 13:
					return true;
				}
		return false;
	}

	public boolean do3Dimensional() {
		return threeD && chart.uses3Dimensional();
	}

	/**
	 * Turns 3D on or off, with or without perspective.
	 */
	public void set3Dimensional(boolean threeD, boolean perspective) {
		this.threeD = threeD;
		m_threed.m_bPerspective = perspective;
	}

	public BF getThreed() {
		return m_threed;
	}

	public VF getFloor() {
		return floor;
	}

	public VF getWalls() {
		return walls;
	}

	public int getAxesCount() {
		return axesCount;
	}

	public int getYAxisCount() {
		return axesCount;
	}

	/**
	 * Series of a group beyond the new count move to the primary group.
	 */
	public void setAxesCountExtended(int count, boolean regroup) {
		axesCount = count;
		if (regroup)
			group();
	}

	public C_2 getAxesImpl(int i) {
		return axes[i];
	}

	public C_2 getPrimaryAxes() {
		return axes[0];
	}

	public WF getXAxisImpl(int group) {
		return axes[group].getXAxisImpl();
	}

	public D_2 getXAxis(int group) {
		return axes[group].getXAxisImpl();
	}

	public D_2 getYAxis(int group) {
		return axes[group].getYAxisImpl();
	}

	public D_2 getZAxis(int group) {
		return axes[group].getZAxisImpl();
	}

	/**
	 * The groups of all axes groups in order, in a list the chart reuses; includeEmpty keeps
	 * groups without series.
	 */
	public Y.S_2 getPlotGroups(boolean includeEmpty) {
		Y.S_2 list = chart.plotGroupList();
		list.setSize(0, false);
		for (int i = 0; i < axesCount; i++)
			for (int j = 0, n = axes[i].getPlotGroupCount(); j < n; j++) {
				RB group = axes[i].getPlotGroup(j);
				if (includeEmpty || group.getSeriesCount() > 0) {
					list.setSize(list.getSize() + 1, true);
					list.setObject(list.getSize() - 1, group);
				}
			}
		return list;
	}

	public int getExplosionForLayout() {
		return explosion;
	}

	public void setExplosion(int explosion) {
		this.explosion = explosion;
		for (int i = getSeriesCount(); i-- > 0;)
			getSeriesImpl(i).setExplosion(explosion);
	}

	public void setVaryColors(boolean vary) {
		for (int i = 0; i < axes.length; i++)
			for (int j = axes[i].getPlotGroupCount(); j-- > 0;)
				axes[i].getPlotGroup(j).m_bVaryColors = vary;
	}

	public int getTrendLineCountTotal() {
		int total = 0;
		for (int i = getSeriesCount(); i-- > 0;)
			total += getSeriesImpl(i).getTrendLineCount();
		return total;
	}

	/**
	 * Gives a format to every series: all its parts (B) or the marker part (C).
	 */
	void B(HZ format) {
		for (int i = getSeriesCount(); i-- > 0;)
			getSeriesImpl(i).Z(format);
	}

	void C(HZ format) {
		for (int i = getSeriesCount(); i-- > 0;)
			getSeriesImpl(i).C(format);
	}

	/**
	 * The plot area's format.
	 */
	void I(HZ format) {
		m_label.Z(format);
	}

	void Z(HZ format) {
		m_label.B(format);
	}

	void F(boolean autoLayout) {
		m_label.m_location.setAutoBoth(autoLayout);
	}

	boolean J() {
		return m_label.m_location.isAutoLocationAndSize();
	}

	void H() {
		m_label.H();
		for (int i = 0; i < axesCount; i++)
			axes[i].H();
	}

	void I(Y.SJ fonts) {
		m_label.I(fonts);
		for (int i = 0; i < axesCount; i++)
			axes[i].I(fonts);
	}

	/**
	 * Rescales the fonts after a change of the chart's size.
	 */
	void I() {
		m_label.J();
		for (int i = 0; i < axesCount; i++)
			axes[i].J();
	}

	public void copy(Y.X_2 src, Y.SI context) {
		TB o = (TB) src;
		m_label.copy(o.m_label, context);
		m_threed.copy(o.m_threed, context);
		floor.copy(o.floor, context);
		walls.copy(o.walls, context);
		axesCount = o.axesCount;
		threeD = o.threeD;
		explosion = o.explosion;
		for (int i = 0; i < axes.length; i++)
			axes[i].copy(o.axes[i], context);
		int n = o.getSeriesCount();
		series().setSize(n, false);
		for (int i = 0; i < n; i++) {
			QD s = new QD(chart, i, o.getSeriesImpl(i).getType());
			s.copy(o.getSeriesImpl(i), context);
			series().setObject(i, s);
		}
		group();
		super.copy(src, context);
	}
}
