package C;

import java.util.BitSet;
import java.util.Vector;

/**
 * The series of one chart type on one axes group, and the settings they share: stacking, gaps,
 * colours, series lines, stock lines and bars, pie angles and the split of a bar or pie of pie.
 */
public class RB extends Y.FD {
	public boolean m_bStacked, m_bPercent, m_bVaryColors;

	/**
	 * Bar overlap in percent, negated (-100 is full overlap).
	 */
	public int m_iBarGapRatio;

	/**
	 * Gap between categories in percent of a bar.
	 */
	public int m_iXGapRatio = 150;

	public FC m_seriesLines = new FC();

	public Stock m_stock;

	public BopPop m_boppop = new BopPop();

	final C_2 axes;

	private final short type;

	private final Vector series = new Vector();

	private int gapDepth = 150, startAngle, doughnutPercent = 50, bubbleSize = 100;

	private boolean radarAxisLabels = true;

	RB(C_2 axes, short type) {
		this.axes = axes;
		this.type = type;
		m_stock = new Stock(axes.plot.chart);
	}

	public short getType() {
		return type;
	}

	public C_2 getAxes() {
		return axes;
	}

	public int getSeriesCount() {
		return series.size();
	}

	public QD getSeries(int i) {
		return (QD) series.elementAt(i);
	}

	void addSeries(QD s) {
		series.addElement(s);
	}

	void clearSeries() {
		series.removeAllElements();
	}

	public boolean do3Dimensional() {
		return axes.plot.do3Dimensional();
	}

	public boolean isStacked() {
		return m_bStacked;
	}

	public boolean isPercent() {
		return m_bPercent;
	}

	public boolean doPercent() {
		return m_bStacked && m_bPercent;
	}

	/**
	 * Unstacked 2D bars stand side by side; in 3D they do only when the view clusters them.
	 */
	public boolean isClustered() {
		return !do3Dimensional() || axes.plot.m_threed.m_bClustered;
	}

	public boolean isVaryColors() {
		return m_bVaryColors;
	}

	public int getBarGapRatio() {
		return m_iBarGapRatio;
	}

	public int getGapWidth() {
		return m_iXGapRatio;
	}

	public int getGapDepth() {
		return gapDepth;
	}

	public int getStartAngle() {
		return startAngle;
	}

	public int getDoughnutPercent() {
		return doughnutPercent;
	}

	public int getBubbleSize() {
		return bubbleSize;
	}

	public boolean isRadarAxisLabels() {
		return radarAxisLabels;
	}

	public FC getSeriesLines() {
		return m_seriesLines;
	}

	public FC getStockDropLines() {
		return m_stock.m_dropLines;
	}

	public FC getStockHighLowLines() {
		return m_stock.m_highLowLines;
	}

	public boolean isUpDownBarsVisible() {
		return m_stock.m_bOpenCloseBarsVisible;
	}

	public ZB getStockUpBars() {
		return m_stock.m_upBars;
	}

	public ZB getStockDownBars() {
		return m_stock.m_downBars;
	}

	public boolean isBOPPOPTypeBar() {
		return m_boppop.m_bBarOfPie;
	}

	public boolean isBOPPOPAutoSplit() {
		return m_boppop.m_bAutoSplit;
	}

	public short getBOPPOPSplitType() {
		return m_boppop.m_sSplitType;
	}

	public int getBOPPOPSplitPosition() {
		return m_boppop.m_iSplitPosition;
	}

	public int getBOPPOPSplitPercent() {
		return m_boppop.m_iSplitPercent;
	}

	public double getBOPPOPSplitValue() {
		return m_boppop.m_dSplitValue;
	}

	public int getBOPPOPSizePercent() {
		return m_boppop.m_iSizePercent;
	}

	public boolean isCustomSplit(int point) {
		return m_boppop.m_customSplit.get(point);
	}

	public void copy(Y.X_2 src, Y.SI context) {
		RB o = (RB) src;
		m_bStacked = o.m_bStacked;
		m_bPercent = o.m_bPercent;
		m_bVaryColors = o.m_bVaryColors;
		m_iBarGapRatio = o.m_iBarGapRatio;
		m_iXGapRatio = o.m_iXGapRatio;
		m_seriesLines.copy(o.m_seriesLines, context);
		m_stock.copy(o.m_stock, context);
		m_boppop.copy(o.m_boppop);
		gapDepth = o.gapDepth;
		startAngle = o.startAngle;
		doughnutPercent = o.doughnutPercent;
		bubbleSize = o.bubbleSize;
		radarAxisLabels = o.radarAxisLabels;
		super.copy(src, context);
	}

	/**
	 * The lines and bars of a stock chart.
	 */
	public static class Stock {
		public FC m_dropLines = new FC();

		public FC m_highLowLines = new FC();

		public boolean m_bOpenCloseBarsVisible;

		ZB m_upBars, m_downBars;

		Stock(II_2 chart) {
			m_upBars = new ZB(chart);
			m_downBars = new ZB(chart);
		}

		void copy(Stock o, Y.SI context) {
			m_dropLines.copy(o.m_dropLines, context);
			m_highLowLines.copy(o.m_highLowLines, context);
			m_bOpenCloseBarsVisible = o.m_bOpenCloseBarsVisible;
			m_upBars.copy(o.m_upBars, context);
			m_downBars.copy(o.m_downBars, context);
		}
	}

	/**
	 * The split of a pie of pie or bar of pie: split by position (0), value (1), percent (2) or
	 * custom (3, the points in customSplit), and the second plot's size.
	 */
	public static class BopPop {
		public boolean m_bBarOfPie;

		boolean m_bAutoSplit = true;

		short m_sSplitType;

		int m_iSplitPosition = 2, m_iSplitPercent = 10, m_iSizePercent = 75;

		double m_dSplitValue;

		final BitSet m_customSplit = new BitSet();

		void copy(BopPop o) {
			m_bBarOfPie = o.m_bBarOfPie;
			m_bAutoSplit = o.m_bAutoSplit;
			m_sSplitType = o.m_sSplitType;
			m_iSplitPosition = o.m_iSplitPosition;
			m_iSplitPercent = o.m_iSplitPercent;
			m_iSizePercent = o.m_iSizePercent;
			m_dSplitValue = o.m_dSplitValue;
			m_customSplit.clear();
			m_customSplit.or(o.m_customSplit);
		}
	}
}
