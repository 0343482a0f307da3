/*
 * Central chart model: it owns the label, title, legend, plot, print settings and extended
 * features, and a short chartType code that the many is/uses predicates test to decide which
 * features apply. Data is checked lazily by validateData, which caches a state code until a change
 * sets m_bDataSourceNeedsValidated again. Changes reach registered chart listeners through a
 * shared event object and then the model source through axisChanged. A second group of methods
 * converts between twips, a 0..4000 model range, points, EMUs and pixels for drawing anchors, and
 * forwards shape callbacks to the model source, which must be set before any data, group or
 * drawing access.
 */
package C;

import J.QB;

import Y.DS;
import Y.FS;
import Y.IC;
import Y.JS;
import Y.MC;
import Y.RC;
import Y.SJ;
import Y.VJ;

import com.selnotia.ss.HK;

import java.util.Vector;

public class II_2 extends L.Q_2 implements L.T_2, J.W_2, J.BZ, SI {
	public MZ m_label;

	public JF m_title;

	public OZ m_legend;

	public TB m_plot;

	public ZD m_printInfo;

	public DZ m_xFeatures;

	public boolean m_bAntiAliasing;

	public boolean m_bOnScreenPaint;

	/**
	 * Set by init, copy, chartWizard, setChartType and invalidateData; only validateData clears
	 * it, so the data checks rerun after each of those.
	 */
	public boolean m_bDataSourceNeedsValidated;

	public N.RZ m_twipsCoordinates;

	public J.II_2 m_drawing;

	/**
	 * Marks that label, title, legend and plot need their refresh pass; consumed and cleared by
	 * refresh.
	 */
	boolean needsUpdate;

	/**
	 * Cached result of validateData: 0 when there is nothing to draw, 2 when limits are exceeded,
	 * 1 otherwise.
	 */
	private short dataState;

	/**
	 * Code tested by the is* predicates, e.g. 6 makes isPie true and usesAxes false.
	 */
	private short chartType;

	private WC modelSource;

	private Vector chartListeners;

	private Vector viewListeners;

	/**
	 * Single event object reused for every notification; created only while listeners exist and
	 * dropped when the last one is removed.
	 */
	private Y_2 chartEvent;

	private N.ZZ pixelSize;

	private DS numberValue;

	private Y.NZ textBuffer;

	private Y.NZ altTextBuffer;

	private JS numberFormat;

	private Y.S_2 dataPointList;

	private Y.S_2 errorBarList;

	private Y.S_2 plotGroupList;

	private NB pivotGraph;

	private JI stackState;

	/**
	 * Grown on demand by getDefaultValue; entries hold 1-based numbers.
	 */
	private Y.S_2 defaultValues = new Y.S_2(valueClass == null ? (valueClass = loadClass("Y.DS"))
			: valueClass);

	private Y.S_2 defaultSeriesNames = new Y.S_2(charBufferClass == null ? (charBufferClass = loadClass("Y.R_2"))
			: charBufferClass);

	private boolean allowSelections = true;

    private boolean allowFontScale = true;

	private FS[] formats;

	private String pivotSourceText, pivotFmtsText;

	private Y.S_2 seriesList;

	/**
	 * Class objects cached on first use by loadClass and shared by all instances.
	 */
	static Class valueClass;

	static Class charBufferClass;

	static Class fontClass;

	static Class dataPointImplClass;

	static Class errorBarImplClass;

	static Class plotGroupImplClass;

	static Class seriesImplClass;		

	/**
	 * modelSource stays null here, so anything that reaches getDataSource, getGroup or the drawing
	 * must wait for setModelSource. The default size matches setTwipsDimensionsDefault.
	 */
	public II_2() {
		m_label = new ZI_2(this);
		m_title = new JF(this);
		m_legend = new OZ(this);
		m_plot = new TB(this);
		m_printInfo = new ZD();
		m_xFeatures = new DZ();
		m_twipsCoordinates = new N.RZ(0, 0, 13600, 9300);
	}

	public II_2(WC model) {
		this();
		setModelSource(model);
	}

	public void addChartListener(CI_2 listener) {
		if (chartListeners == null)
			chartListeners = new Vector();
		chartListeners.addElement(listener);

	}

	public void addViewListener(QF listener) {
		if (viewListeners == null)
			viewListeners = new Vector();
		viewListeners.addElement(listener);

	}
    
	/** General API **/
	public void chartWizard(int type) throws Y.SF {
		// The low 8 bits carry the base chart type; the higher bits are feature flags decoded
		// below.
		short underlyingType = (short) (type & 255);
		if (!LZ.checkChartWizard(type)
				|| !LZ.checkChartType(underlyingType))
			throw new MC();

		int seriesCount = getDataSource().getSeriesCount();
		// These specific wizard codes demand an exact series count; with any other count RC is
		// thrown before any state is changed.
		switch (type) {
		case 1476609:
			if (seriesCount != 3)
				throw new RC();
			break;
		case 3573761:
		case 5670913:
			if (seriesCount != 4)
				throw new RC();
			break;
		case 7768065:
			if (seriesCount != 5)
				throw new RC();
			break;
		}

		// Each flag is one bit, e.g. a type with bit 256 and bit 512 set yields a stacked percent
		// plot group.
		boolean stacked = (type & 256) != 0;
		boolean percent = (type & 512) != 0;
		boolean crossBetween = (type & 1024) != 0;
		boolean markers = (type & 2048) != 0;
		boolean logarithmic = (type & 4096) != 0;
		boolean filled = (type & 8192) != 0;
		boolean exploded = (type & 16384) != 0;
		boolean hideLines = (type & 32768) != 0;
		boolean gridX = (type & 65536) != 0;
		boolean gridY = (type & 131072) != 0;
		boolean noPlotGroup = (type & 262144) != 0;
		boolean varyColors = (type & 524288) != 0;
		boolean highLowLines = (type & 1048576) != 0;
		boolean openClose = (type & 2097152) != 0;
		boolean combination = (type & 4194304) != 0;
		boolean perspective = (type & 8388608) != 0;
		boolean clustered = (type & 16777216) != 0;
		boolean barOfPie = (type & 33554432) != 0;
		boolean seriesLines = (type & 67108864) != 0;

		// init overwrites chartType, so the previous code is kept for the plot to convert from.
		short oldChartType = chartType;
		// Resets every part before the flags are applied, so settings from the earlier chart do
		// not survive.
		init(false, underlyingType);
		m_plot.I(oldChartType, chartType, true, true);
		validateData();
		C_2 axesImpl = m_plot.getPrimaryAxes();
		WF xAxisImpl = axesImpl.getXAxisImpl();
		XF yAxisImpl = axesImpl.getYAxisImpl();
		RB plotGroupImpl = axesImpl.makePlotGroup(chartType);
		plotGroupImpl.m_bStacked = stacked;
		plotGroupImpl.m_bPercent = percent;
		m_plot.set3Dimensional(perspective, false);
		m_plot.m_threed.m_bClustered = clustered;
		m_legend.m_bVisible = true;
		xAxisImpl.m_majorTick.m_sStyle = 2;
		yAxisImpl.m_majorTick.m_sStyle = 2;
		plotGroupImpl.m_bVaryColors = varyColors;
		plotGroupImpl.m_seriesLines.setVisible(seriesLines);
		// A gap ratio of -100 is applied only when bars are stacked or percent.
		if (stacked || percent)
			plotGroupImpl.m_iBarGapRatio = -100;
		if (noPlotGroup)
			m_plot.E();
		if (gridX)
			xAxisImpl.m_majorGrid.m_line.setAuto();
		if (gridY)
			yAxisImpl.m_majorGrid.m_line.setAuto();
		if (crossBetween)
			xAxisImpl.getCategoryScaleImpl().m_bCrossBetween = false;
		if (logarithmic) {
			yAxisImpl.getValueScaleImpl().m_bLogarithmic = true;
			yAxisImpl.m_minorTick.m_sStyle = 2;
			yAxisImpl.m_minorGrid.m_line.setAuto();
			// The x axis is made logarithmic only when it already uses a value scale.
			if (isXValueScale()) {
				xAxisImpl.getValueScaleImpl().m_bLogarithmic = true;
				xAxisImpl.m_minorTick.m_sStyle = 2;
				xAxisImpl.m_minorGrid.m_line.setAuto();
			}
		}
		// Only base type 5 passes the filled flag to the plot.
		if (underlyingType == 5)
			m_plot.I(filled);
		if (markers) {
			HZ df = new HZ(this);
			df.setMarkerAuto(false);
			df.setMarkerStyle((short) 0);
			df.values2Indexes();
			m_plot.C(df);
		}
		if (exploded)
			m_plot.setExplosion(20);
		if (hideLines) {
			HZ df = new HZ(this);
			df.setLineStyle((short) 0xff);
			df.values2Indexes();
			m_plot.B(df);
		}
		if (highLowLines) {
			HZ df = new HZ(this);
			// Without open/close bars, the last series gets a marker style with foreground and
			// background index 0; the same format object is then reused for the high-low lines.
			if (!openClose) {
				df.setMarkerAuto(false);
				df.setMarkerStyle((short) 6);
				df.setMarkerForegroundIndex(0);
				df.setMarkerBackgroundIndex(0);
				df.values2Indexes();
				m_plot.getSeriesImpl(seriesCount - 1).C(df);
			}
			df.setLineStyle((short) 1);
			df.setLineColorIndex(0);
			df.values2Indexes();
			plotGroupImpl.m_stock.m_highLowLines.Z(df);
		}
		if (openClose) {
			plotGroupImpl.m_iXGapRatio = 150;
			plotGroupImpl.m_stock.m_bOpenCloseBarsVisible = true;
		}
		if (combination) {
			// Set after the plot group was built from the wizard type, so the chart reports itself
			// as a combination while one series is moved onto a third axis group.
			chartType = 5;
			QD seriesImpl = m_plot.C();
			HZ df = new HZ(this);
			df.setLineAuto(true);
			df.setPatternAuto(true);
			df.values2Indexes();
			seriesImpl.Z(df);
			m_plot.setAxesCountExtended(3, false);
			seriesImpl.I((short) 0, true);
			seriesImpl.I(2, true);
			yAxisImpl.m_bShowAdjacent = false;
			yAxisImpl.m_iLengthRatio = 4;
			m_plot.getAxesImpl(1).getYAxisImpl().Z = false;
			m_plot.getAxesImpl(2).getYAxisImpl().m_iLengthRatio = 3;
		}
		if (barOfPie) {
			plotGroupImpl.m_boppop.m_bBarOfPie = true;
		}
		// Forces the next validateData to recheck the reshaped plot before the change is
		// announced.
		m_bDataSourceNeedsValidated = true;
		invalidate(true);
	}

	public void copy(II_2 chartSource) {
		// Copies with a fresh default options object rather than null.
		super.copy(chartSource, defaultOptions());
	}

	protected Y.KB D(Y.SI options) {
		throw new UnsupportedOperationException();
	}

	protected void Z(Y.X_2 lycCopySource, Y.SI options) {
		// Children are copied first, then the superclass part, then the flags, so the copy
		// revalidates and refreshes before the change notice goes out.
		options = optionsOrDefault(options);
		II_2 chartSource = (II_2) lycCopySource;
		m_plot.copy(chartSource.m_plot, options);
		m_legend.copy(chartSource.m_legend, options);
		m_label.copy(chartSource.m_label, options);
		m_title.copy(chartSource.m_title, options);
		m_printInfo.copy(chartSource.m_printInfo, options);
		m_twipsCoordinates.copy(chartSource.m_twipsCoordinates, options);
		m_xFeatures.copy(chartSource.m_xFeatures);
		m_bAntiAliasing = chartSource.m_bAntiAliasing;
		m_bOnScreenPaint = chartSource.m_bOnScreenPaint;
		chartType = chartSource.chartType;
		super.Z(lycCopySource, options);
		m_bDataSourceNeedsValidated = true;
		needsUpdate = true;
		invalidate(true);
	}

	public HZ createFormat() {
		HZ df = new HZ(this);
		df.setAllUsed(true);
		return df;
	}

	public L.PI createUndoableEdit(String name) {
		return new KF(this, name);
	}

	public boolean do3Dimensional() {
		return m_plot.do3Dimensional();
	}

	public D_2 getAxisAPI(short axisID, int axisGroupID)
			throws Y.SF {
		TB plot = getPlotAPI();
		// X and Z accept only group 0; Y accepts any group below the plot's Y axis count; any
		// other pair throws MC.
		switch (axisID) {
		case 0:
			if (axisGroupID == 0)
				return plot.getXAxis(axisGroupID);
			break;
		case 1:
			if (axisGroupID >= 0 && axisGroupID < plot.getYAxisCount())
				return plot.getYAxis(axisGroupID);
			break;
		case 2:
			if (axisGroupID == 0)
				return plot.getZAxis(axisGroupID);
			break;
		}
		throw new MC();
	}

	public int getCategoryDisplayValueCount() {
		// Adds the x axis scale's extended count to the longest series length.
		return getMaxDataPointCount()
				+ m_plot.getXAxisImpl(0).m_scale.getExtendedValueCount();
	}

	public CI_2 getChartListener(int index) {
		return (CI_2) chartListeners.elementAt(index);
	}

	public int getChartListenerCount() {
		return chartListeners != null ? chartListeners.size() : 0;
	}

	public QF getViewListener(int index) {
		return (QF) viewListeners.elementAt(index);
	}

	public int getViewListenerCount() {
		return viewListeners != null ? viewListeners.size() : 0;
	}

	public short getChartType() {
		return chartType;
	}

	public QI getDataPointAPI(int seriesID, int pointSlot)
			throws Y.SF {
		QD series = getSeriesAPI(seriesID);
		if (pointSlot < 0 || pointSlot >= series.getDataPointCount())
			throw new MC();
		return series.getDataPoint(pointSlot);
	}

	public UI getDataSource() {
		return modelSource.getDataSource();

	}

	public Y.R_2 getDefaultSeriesName(int index) {
		// Fills every missing slot up to index, e.g. index 2 on an empty list creates names for 1,
		// 2 and 3 from resource 1073741824.
		int oldLength = defaultSeriesNames.getSize();
		if (index >= oldLength) {
			defaultSeriesNames.setSize(index + 1, true);
			for (int j = oldLength; j < index + 1; j++) {
				String name = HD.getResources(getGroup()).formatString(
						1073741824, String.valueOf(j + 1));
				Y.R_2 seriesName = new Y.R_2(name);
				defaultSeriesNames.setObject(j, seriesName);
			}
		}
		return (Y.R_2) defaultSeriesNames.getObject(index);
	}

	public DS getDefaultValue(int index) {
		// Same growth as the series names, e.g. index 4 on an empty list stores values 1 to 5 and
		// returns the one holding 5.
		int oldLength = defaultValues.getSize();
		if (index >= oldLength) {
			defaultValues.setSize(index + 1, true);
			for (int j = oldLength; j < index + 1; j++) {
				DS value = new DS();
				value.setValue(j + 1);
				defaultValues.setObject(j, value);
			}
		}
		return (DS) defaultValues.getObject(index);
	}

	public J.V_2 getDrawing() {
		return getDrawingImpl().getAPI();
	}	
	
	/* By default, there is no undo system. */
	public QB getUndoableObject() {
		return null;
	}

	public J.II_2 getDrawingImpl() {
		// Created once, on first request, and registered with the model source's drawing group;
		// with no model source it stays null.
		if (modelSource != null && m_drawing == null) {
			J.X_2 drawingGroup = modelSource.getDrawingGroupImpl();
			m_drawing = createDrawing(drawingGroup);
			drawingGroup.addDrawing(m_drawing);
			onDrawingCreated();
		}
		return m_drawing;
	}

	public DZ getExtendedFeatures() {
		return m_xFeatures;
	}

	public Y.S_2 getFonts() {
		// Collects fonts from all four parts into a sorted, duplicate-free set ordered by the
		// group's comparator.
		SJ fonts = new SJ(fontClass == null ? (fontClass = loadClass("N.T_2"))
				: fontClass);
		Y.V_2 comparator = new Y.V_2(getGroup());
		comparator.setCompareIndex();
		fonts.setSorted(true, false, comparator);
		fonts.setAllowDuplicates(false);
		m_label.I(fonts);
		m_title.I(fonts);
		m_legend.I(fonts);
		m_plot.I(fonts);
		return fonts;
	}

	public HZ getFormat() {
		// Merges label and validated plot formats, then marks number and alignment as unused.
		HZ df = new HZ(this);
		m_label.Z(df);
		validatedPlot().I(df);
		df.number.setAllUsed(false);
		df.align.setAllUsed(false);
		return df;
	}

	public IC getGroup() {
		return modelSource.getGroup();
	}

	public MZ getLabel() {
		return m_label;
	}

	public OZ getLegend() {
		return m_legend;
	}

	public OZ getLegendAPI() {
		validateData();
		return m_legend;
	}

	public int getMaxDataPointCount() {
		UI dataSource = getDataSource();
		int maxCount = 0;
		int seriesCount = dataSource.getSeriesCount();
		// Counts down over the series and keeps the largest point count; 0 when there are no
		// series.
		while (seriesCount-- > 0)
			maxCount = Math.max(maxCount, dataSource
					.getDataPointCount(seriesCount));
		return maxCount;
	}

	public int getMaxDataPointCountAllowed() {
		// validateData compares the longest series against this limit.
		return do3Dimensional() ? 4000
				: 32000;
	}
	
	public WC getModelSource() {
		return modelSource;
	}

	public N.UI getPalette() {
		return getModelSource().getPalette();
	}

	public TB getPlot() {
		return m_plot;
	}

	public TB getPlotAPI() {
		return validatedPlot();
	}

	public ZD getPrintInfo() {
		return m_printInfo;
	}

	public NB getPivotGraph() {
		return getPivotGraphImpl();
	}

	public NB getPivotGraphImpl() {
		return pivotGraph;
	}

	public com.selnotia.ss.YF getPivotGraphSource() {
		return modelSource.getPivotGraphSource();
	}
	
	public String getRscString(int id) {
		return HD.getResources(getGroup()).getString(id);
	}
	
	public QD getSeriesAPI(int seriesID) throws Y.SF {
		TB plot = validatedPlot();
		if (seriesID < 0 || seriesID >= plot.getSeriesCount())
			throw new MC();
		return plot.getSeriesFromID(seriesID);
	}

	public JF getTitle() {
		return m_title;
	}

	public JF getTitleAPI() {
		validateData();
		return m_title;
	}

	public N.RZ getTwipsCoordinates() {
		return m_twipsCoordinates;
	}

	public boolean hasDrawing() {
		return m_drawing != null;
	}

	public void init(boolean reset) {
		init(reset, (short) 0);
	}

	public void init(boolean reset, short chartType) {
		// Resets flags and parts; print settings are reset only when reset is true, and cached
		// formats are freed.
		m_bDataSourceNeedsValidated = true;
		needsUpdate = true;
		m_bAntiAliasing = false;
		m_bOnScreenPaint = false;
		this.chartType = chartType;
		m_xFeatures.init();
		m_label.init(true, false);
		m_plot.D();
		m_legend.Z();
		m_title.init(true, true);
		if (reset)
			m_printInfo.init(getGroup().getBasicLocaleInfo());
		setDefaultBackDrop();
		clearFormats();
	}

	public void invalidate(boolean format) {
		// 1536 alone for layout changes; with format the mask becomes 1536 | 0x800 = 3584, the
		// same mask invalidateData sends.
		int mask = 1536;
		if (format)
			mask |= 0x800;
		notifyChartChanged(mask);

	}

	public void invalidateData() {
		m_bDataSourceNeedsValidated = true;
		notifyDataChanged(3584);
	}    

    public void invalidateFontScale() {        
    	needsUpdate = true;
        notifyChartChanged(1536);
    }    

	public boolean isAllowSelections() {
		return this.allowSelections;
	}

	public boolean isAntialiasing() {
		return this.m_bAntiAliasing;
	}

	public boolean isAutoLayout() {
		// A pivot graph counts as auto layout regardless of part locations.
		return isPivotGraph()
				|| (m_legend.m_location.isAutoLocationAndSize() && m_title.m_location.isAutoLocationAndSize() && m_plot
						.J());
	}

	public boolean isOnScreenPainting() {
		return this.m_bOnScreenPaint;
	}

	public boolean isPivotGraph() {
		return modelSource.isPivotGraph();
	}

	public boolean isPivotFieldsDisplayed() {
		return isPivotGraph() && !getPivotGraphSource().isHideFieldButtons();
	}

	public final boolean isArea() {
		return chartType == 2;
	}

	public final boolean isAreaOrStep() {
		return isArea() || chartType == 3;
	}

	public final boolean isBar() {
		return chartType == 4;
	}

	public final boolean isBopPop() {
		return chartType == 10;
	}

	public final boolean isBubble() {
		return chartType == 9;
	}

	public final boolean isColumnOrBar() {
		return chartType == 0 || chartType == 4;
	}

	public final boolean isCombination() {
		return chartType == 5;
	}

	public final boolean isDoughnut() {
		return chartType == 7;
	}

	public final boolean isLine() {
		return chartType == 1;
	}

	public final boolean isPie() {
		return chartType == 6;
	}

	public final boolean isRadar() {
		return chartType == 11;
	}

	public final boolean isRadarArea() {
		return chartType == 12;
	}

	public final boolean isSurface() {
		return chartType == 13;
	}

	public final boolean isXValueScale() {
		return m_plot.getXAxisImpl(0).isValueScale();
	}

	public J.BZ makeDrawingClipboardInstance(J.II_2 drawing,
			Y.SI options) {
		throw new UnsupportedOperationException();
	}

	public void modelCoordinatesToPixels(N.RZ in, N.RZ out) {
		// Twips divided by 15 with truncation, e.g. 1000 twips gives 66 pixels.
		modelCoordinatesToTwips(in, out);
		out.x /= 15;
		out.y /= 15;
		out.width /= 15;
		out.height /= 15;
	}

	public void modelCoordinatesToTwips(N.RZ in, N.RZ out) {
		int sizePixels;
		int h;
		N.ZZ size = pixelSize();
		// Width and height here are measured inside the 72-twip margin; the 72 is added back as an
		// offset.
		fillPixelSize(size);
		sizePixels = size.x;
		h = size.y;
		// Model units span 0..4000 with rounding, e.g. in.x 2000 with inner width 8000 gives 72 +
		// 18000000/4000... precisely 72 + (16000000 + 2000)/4000 = 4072.
		out.x = 72 + (in.x * sizePixels + 2000) / 4000;
		out.y = 72 + (in.y * h + 2000) / 4000;
		out.width = (in.width * sizePixels + 2000) / 4000;
		out.height = (in.height * h + 2000) / 4000;

	}

	public void prepareForFile() {
		validateData();
		m_legend.validate();
	}

	public void removeChartListener(CI_2 listener) {
		if (chartListeners != null) {
			chartListeners.removeElement(listener);
			// Emptying the list also drops the shared event so it is rebuilt for the next
			// listener.
			if (chartListeners.size() < 1) {
				chartListeners = null;
				chartEvent = null;
			}
		}
	}

	public void removeViewListener(QF listener) {
		if (viewListeners != null) {
			viewListeners.removeElement(listener);
			if (viewListeners.size() < 1)
				viewListeners = null;
		}
	}	

    public void setAllowFontScale(boolean allowFontScale) {
        this.allowFontScale = allowFontScale;
    }

	public void setAllowSelections(boolean allowSelections) {
		this.allowSelections = allowSelections;
	}

	public void setAutoLayout(boolean autoLayout) {
		// Nothing changes and no notice is sent when the requested mode already holds.
		if (isAutoLayout() == autoLayout)
			return;
		m_plot.F(autoLayout);
		m_legend.I(autoLayout);
		m_title.m_location.setAutoBoth(autoLayout);
		invalidate(false);
	}

	public void setChartType(short newChartType, boolean regroup,
			boolean updateColors) {
		// With regroup the data is validated and the plot regrouped before colors and
		// invalidation; without it only the code and plot conversion change, with no notification.
		if (chartType != newChartType) {
			short oldChartType = chartType;
			if (regroup) {
				validateData();
				boolean updated = m_plot.A();
				chartType = newChartType;
				if (updated)
					m_plot.E();
				m_plot.I(oldChartType, chartType, regroup,
						updateColors);
				m_bDataSourceNeedsValidated = true;
				m_plot.setVaryColors(!usesAxes());
				invalidate(true);
			} else {
				chartType = newChartType;
				m_plot.I(oldChartType, chartType, regroup,
						updateColors);
			}
		}
	}

	/**
	 * Sets the code directly with no plot conversion or notification.
	 */
	public void setChartType(short value) {
		chartType = value;
	}	

	public void setDefaultBackDrop() {
		m_label.init(false, false);
		m_label.m_line.setWeight(15);
	}

	public void fixupDrawingScale(double scaleX, double scaleY) {
		// Rescales the anchor of each shape; requires a drawing to exist.
		J.II_2 drawing = getDrawingImpl();
		int shapeCount = drawing.getShapeCount();
		while (shapeCount-- > 0) {
			DI anchor = (DI) drawing.getShapeImpl(shapeCount).getClientAnchor();
			anchor.fixup(scaleX, scaleY);
		}
	}

	public void setFontsAsUsed() {
		m_label.H();
		m_title.H();
		m_legend.H();
		m_plot.H();
	}

	public void setFormat(HZ format) throws Y.SF {
		HZ df = format;
		// Style values are turned into indexes before being applied to label and plot.
		df.values2Indexes();
		m_label.B(df);
		m_plot.Z(df);
		invalidate(false);
	}

	public void setModelSource(WC versus) {
		modelSource = versus;
	}

	public void setTwipsDimensions(int w, int h) {
		// Resizes only when the model source allows it; refresh runs either way.
		chartChanged(w, h, modelSource.isResizable());
	}

	public void setTwipsDimensionsDefault() {
		chartChanged(13600, 9300, true);
	}

	public boolean uses3Dimensional() {
		return isColumnOrBar() || isAreaOrStep() || isLine() || isPie()
				|| isSurface();
	}

	public boolean uses3DAutoScaling() {
		return usesAxes();
	}

	public boolean uses3DClustering() {
		// Clustering needs columns or bars on a category x axis without stacking.
		return isColumnOrBar() && !isXValueScale()
				&& !m_plot.getPrimaryAxes().doStack();
	}

	public boolean uses3DPerspective() {
		return usesAxes() && !isBar();
	}

	public final boolean usesAxes() {
		return !isDoughnut() && !isPie() && !isBopPop();
	}

	public final boolean usesAxesCartesian() {
		return usesAxes() && !usesAxesPolar();
	}

	public final boolean usesAxesPolar() {
		return isRadar() || isRadarArea();
	}

	public boolean usesCrossBetween() {
		// Never for a value or multi-level x axis; a combination chart asks the plot.
		return !isXValueScale()
				&& !m_plot.getXAxisImpl(0).m_scale.isMultipleLevels()
				&& (isCombination() ? m_plot.S()
						: isArea() || isLine() || isSurface());
	}

	public boolean usesDataLabelLines() {
		return !usesAxes();
	}

	public boolean usesMultipleAxes() {
		return usesAxes() && !do3Dimensional();
	}

	public boolean usesMultipleLevelAxisLabels() {
		return (isColumnOrBar() || isAreaOrStep() || isLine() || isCombination())
				&& (!do3Dimensional() || !m_plot.m_threed.doUsePerspective());
	}

	public boolean usesScaleType() {
		return isColumnOrBar() || isAreaOrStep() || isLine() || isCombination();
	}

	public final boolean usesSizeValues() {
		return isBubble();
	}
	
	public short validateData() {
		// Returns the cached state until something sets the flag again.
		if (!m_bDataSourceNeedsValidated)
			return dataState;

		UI dataSource = getDataSource();
		dataSource.validateData();
		// Cleared before counting, so a failure below still leaves the cached state in place for
		// later calls.
		m_bDataSourceNeedsValidated = false;
		int seriesCount = dataSource.getSeriesCount();
		int visibleSeriesCount = 0;
		for (int seriesIndex = seriesCount; seriesIndex-- > 0;)
			if (dataSource.isDataSeriesVisible(seriesIndex))
				visibleSeriesCount++;

		// Zero visible series gives state 0; more than 255 series gives state 2 even if some are
		// hidden.
		if (visibleSeriesCount < 1)
			dataState = 0;
		else if (seriesCount > 255)
			dataState = 2;
		else {
			int maxCount = 0;
			int totalCount = 0;
			for (int seriesIndex = seriesCount; seriesIndex-- > 0;) {
				int count = dataSource.getDataPointCount(seriesIndex);
				maxCount = Math.max(maxCount, count);
				totalCount += count;
			}

			// Example: with 3 series of 100 points, max is 100 and total 300, within limits, so
			// state 1; a 5000-point series in 3D exceeds 4000 and gives state 2.
			if (maxCount < 1)
				dataState = 0;
			else if (maxCount > getMaxDataPointCountAllowed()
					|| totalCount > 256000)
				dataState = 2;
			else {
				dataState = 1;
				m_plot.K();
				m_legend.L();
				m_title.Z();
				// A pivot helper exists only while the model source is a pivot graph.
				if (!modelSource.isPivotGraph()) {
					if (pivotGraph != null) {
						pivotGraph.clear();
						pivotGraph = null;
					}
				} else if (pivotGraph == null)
					pivotGraph = new NB(this);
			}
		}
		return dataState;
	}
	
	private Y.SI defaultOptions() {
		return optionsOrDefault((Y.SI) null);
	}
	
	private Y.SI optionsOrDefault(Y.SI options) {
		return options == null ? new Y.SI() : options;
	}
	
	JI stack() {
		if (stackState == null)
			stackState = new JI();
		return stackState;
	}
    
	void refresh() {
        // Skipped entirely while font scaling is disallowed, leaving needsUpdate set for a later
        // call.
        if( allowFontScale ) {
            if( needsUpdate ) {
                m_label.J();
                m_title.J();
                m_legend.J();
                m_plot.I();
                needsUpdate = false;
            }
        }
    }

	void notifyAxisChanged(int mask) {
		if (!checkChartType(mask))
			return;

		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).axisChanged(chartEvent);
		axisChanged();
	}

	void notifyChartChanged(int mask) {
		// Every notify method returns early with no listeners, so modelSource.modified is then not
		// called either.
		if (!checkChartType(mask))
			return;

		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).chartChanged(chartEvent);
		// Data-changed notices skip this step; the others end by marking listeners and model
		// modified.
		axisChanged();
	}

	void notifyDataChanged(int mask) {
		if (!checkChartType(mask))
			return;

		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).dataChanged(chartEvent);
	}

	void onDrawingCreated() {
	}

	void notifyLegendChanged(int mask) {
		if (!checkChartType(mask))
			return;

		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).legendChanged(chartEvent);
		axisChanged();
	}

	void axisChanged() {
		for (int i = 0, count = getChartListenerCount(); i < count; i++)
			getChartListener(i).modified();
		modelSource.modified();
	}

	void notifyPlotChanged(int mask) {
		if (!checkChartType(mask))
			return;

		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).plotChanged(chartEvent);
		axisChanged();
	}

	void notifyDataPointChanged(int mask, int seriesIndex, int pointIndex) {
		if (!checkChartType(mask))
			return;

		// Series and point indexes are stored on the shared event before listeners read it.
		chartEvent.I(seriesIndex, pointIndex);
		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).dataPointChanged(chartEvent);
		axisChanged();
	}

	void notifySeriesChanged(int mask, int seriesIndex) {
		if (!checkChartType(mask))
			return;

		chartEvent.Z(seriesIndex);
		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).seriesChanged(chartEvent);
		axisChanged();
	}

	void notifyTitleChanged(int mask) {
		if (!checkChartType(mask))
			return;

		int count = getChartListenerCount();
		for (int i = 0; i < count; i++)
			getChartListener(i).titleChanged(chartEvent);
		axisChanged();
	}

	String formatResource(int flags, int id, String arg) {
		HD resources = HD.getResources(getGroup());
		return resources.formatString(flags, resources.getString(id), arg);
	}

	String formatText(int flags, String text, String arg) {
		return HD.getResources(getGroup()).formatString(
				flags, text, arg);
	}

	Y.NZ textBuffer() {
		// Returns the same cleared buffer each time, so a caller's earlier contents are lost on
		// the next call.
		if (textBuffer == null)
			textBuffer = new Y.NZ();
		textBuffer.clear();
		return textBuffer;
	}

	Y.NZ altTextBuffer() {
		if (altTextBuffer == null)
			altTextBuffer = new Y.NZ();
		altTextBuffer.clear();
		return altTextBuffer;
	}

	Y.S_2 dataPointList() {
		if (dataPointList == null)
			dataPointList = new Y.S_2(
					dataPointImplClass == null ? (dataPointImplClass = loadClass("C.QI"))
							: dataPointImplClass);
		return dataPointList;
	}

	Y.S_2 errorBarList() {
		if (errorBarList == null)
			errorBarList = new Y.S_2(
					errorBarImplClass == null ? (errorBarImplClass = loadClass("C.CZ"))
							: errorBarImplClass);
		return errorBarList;
	}

	Y.S_2 plotGroupList() {
		if (plotGroupList == null)
			plotGroupList = new Y.S_2(
					plotGroupImplClass == null ? (plotGroupImplClass = loadClass("C.RB"))
							: plotGroupImplClass);
		return plotGroupList;
	}

	N.ZZ pixelSize() {
		if (pixelSize == null)
			pixelSize = new N.ZZ();
		return pixelSize;
	}

	Y.S_2 seriesList() {
		if (seriesList == null)
			seriesList = new Y.S_2(
					seriesImplClass == null ? (seriesImplClass = loadClass("C.QD"))
							: seriesImplClass);
		return seriesList;
	}

	DS toNumberValue(double value) {
		// Shared instance; each call overwrites the value seen by earlier callers.
		if (numberValue == null)
			numberValue = new DS();
		numberValue.setValue(value);
		return numberValue;
	}

	JS getNumberFormat() {
		// Built once from the group's value formats and cached for the chart's life.
		if (numberFormat == null)
			numberFormat = createNumberFormat(valueFormat(), getGroup());
		return numberFormat;
	}

	String valueFormat() {
		return getGroup().getExtendedLocaleInfo().m_valueFormats[9];
	}

	void fillPixelSize(N.ZZ size) {
		// Temporarily shrinks the coordinates by the margin to read the inner size, then restores
		// them; the two grow calls must stay paired.
		removeMargin();
		size.x = m_twipsCoordinates.width;
		size.y = m_twipsCoordinates.height;
		addMargin();
	}

	TB validatedPlot() {
		validateData();
		return m_plot;
	}

	Y.NZ formatValue(DS value, JS format, Y.NZ output) {
		boolean formatted;
		// A null value or a failed format yields empty text; output length is capped at 255.
		if (value == null)
			formatted = false;
		else {
			IC group = getGroup();
			if (format == null)
				formatted = value.getFormattedText(output, group);
			else
				formatted = format.format(group, value, output);
		}
		if (!formatted)
			output.clear();
		output.m_nLength = Math.min(output.m_nLength, 255);
		return output;
	}

	boolean isSpecialFamily() {
		return Y.CB.getFamily(getGroup().getUILocale()) == 4;
	}

	public static JS createNumberFormat(String format, IC group) {
		JS nbf = new JS(0, false);
		parseNumberFormat(nbf, group, format);
		return nbf;
	}

	static void parseNumberFormat(JS numberFormat, IC group,
			String format) {
		// The parser obtained from the group is handed back after parsing.
		VJ tokParser = group.getStringParser(format);
		if (!numberFormat.parse(group, tokParser, null,
				Y.CB.getBasicLocaleInfo(group, 1610612736)))
			;
		group.release(tokParser);
	}

	static int roundToInt(double value) {
		// Truncates, then rounds up only when the fraction exceeds 0.5, so 2.6 gives 3 and 2.5
		// gives 2.
		int intValue = (int) value;
		if (value - intValue > 0.5)
			++intValue;
		return intValue;
	}

	private void chartChanged(int w, int h, boolean resizable) {
		// Only a real size change on a resizable chart marks parts for refresh.
		if (resizable && (w != m_twipsCoordinates.width || h != m_twipsCoordinates.height)) {
			m_twipsCoordinates.setSize(w, h);
			needsUpdate = true;
		}
		refresh();
	}

	private boolean checkChartType(int mask) {
		// Creates the shared event on demand and stamps the mask; false means nobody is listening.
		if (getChartListenerCount() > 0) {
			if (chartEvent == null)
				chartEvent = new Y_2(this);
			chartEvent.I(mask);
			return true;
		} else
			return false;
	}

	private void removeMargin() {
        m_twipsCoordinates.grow(-72, -72);        
	}

	private void addMargin() {
        m_twipsCoordinates.grow(72, 72);        
	}

	void clearFormatsIfUnused() {
		// Formats are kept while any trend line remains.
		if (m_plot.getTrendLineCountTotal() == 0)
			clearFormats();
	}

	void clearFormats() {
		// Frees all six format slots; getFormats rebuilds them lazily.
		if (formats != null) {
			for (int index = 0; index < 6; index++) {
				formats[index].clear();
				formats[index] = null;
			}
			formats = null;
		}
	}

	FS[] getFormats() {
		if (formats == null) {
			formats = new FS[6];
			for (int index = 0; index < 6; index++)
				formats[index] = new FS();
		}
		return formats;
	}	

	public void checkAllowNewShapes() throws Y.D_2 {

	}

	public void checkAllowSelection(J.DB shape, short type) throws Y.D_2 {

	}

	public void checkAllowChanges(J.DB shape) throws Y.D_2 {

	}

	public com.selnotia.ss.XC createClientTextbox() {
		return null;
	}

	public J.II_2 createDrawing(J.X_2 grpImpl) {
		return new com.selnotia.ss.JF(this, grpImpl);
	}

	public J.II_2 createDrawing(J.X_2 grpImpl, int shapeType, Y.TD data) {
		return new J.II_2(this, grpImpl, shapeType, data);
	}

	public J.CZ createShapeFormat(J.X_2 grpImpl) {
		return new J.CZ(grpImpl);
	}

	public J.A_2 getClientAnchor(long x, long y, long x2, long y2) {
		DI anchor = new DI();

		N.ZZ size = pixelSize();
		fillPixelSize(size);
		int w = size.x;
		int h = size.y;

		// convert from pixels to model coords
		int xl = (int) (x * 20);
		int xt = (int) (y * 20);
		int xr = (int) (x2 * 20);
		int xb = (int) (y2 * 20);
		// Adding half the size before dividing rounds to nearest, e.g. 8072 twips with width 8000
		// gives (8000*4000 + 4000)/8000 = 4000.
		anchor.left = (((xl) - 72) * 4000 + w / 2) / w;
		anchor.top = (((xt) - 72) * 4000 + h / 2) / h;
		anchor.right = (((xr) - 72) * 4000 + w / 2) / w;
		anchor.bottom = (((xb) - 72) * 4000 + h / 2) / h;

		return anchor;
	}

	public J.A_2 getClientAnchor(J.A_2 buffer, J.YC anchor) {
		if (buffer == null)
			return new DI((VD) anchor);

		((DI) buffer).copy((VD) anchor);
		return buffer;
	}
	
	private long emuToPixels(long l) {	
		// 914400 EMUs per inch at 96 pixels per inch, rounded by adding .5 before truncation.
		return (long) ((l * 96.0) / 914400 + .5);
	}
	
	private long emuToPixelsVertical(long l) {	
		return emuToPixels(l);			
	}

	public void getRectPixels(J.A_2 anchorImpl, N.LI rect) {
		getRectEMUs(anchorImpl, rect);
		// Values from getRectEMUs are twips divided by 20, i.e. points; times 12700 gives EMUs, so
		// 1 point becomes 12700 EMUs and then 1 pixel.
		rect.top = emuToPixelsVertical(rect.top * 12700);
		rect.bottom = emuToPixelsVertical(rect.bottom * 12700);
		rect.left = emuToPixels(rect.left * 12700);
		rect.right = emuToPixels(rect.right * 12700);
	}
	
	public void setRectPixels(J.A_2 anchorImpl, N.LI rect) {
	}

	public void getRectEMUs(J.A_2 anchorImpl, N.LI rect) {
		DI anchor = (DI) anchorImpl;
		N.ZZ size = pixelSize();
		fillPixelSize(size);
		int w = size.x;
		int h = size.y;
		// Maps model units back to twips with the margin offset, then divides by 20.
		rect.left = (72 + (anchor.left * w + 2000) / 4000) / 20;
		rect.top = (72 + (anchor.top * h + 2000) / 4000) / 20;
		rect.right = (72 + (anchor.right * w + 2000) / 4000) / 20;
		rect.bottom = (72 + (anchor.bottom * h + 2000) / 4000) / 20;
	}

	public void setRectEMUs(J.A_2 anchorImpl, N.LI rect) {
	}

	public J.YC getShapeAnchor(J.A_2 anchor) {
		return new VD((DI) anchor);
	}

	public void getSizePixels(J.A_2 anchor, N.MI size) {
	}

	public void getSizeEMUs(J.A_2 anchor, N.MI size) {
	}

	public void setSizePixels(J.A_2 anchor, long w, long h) {
	}

	public void setSizeEMUs(J.A_2 anchor, long w, long h) {
	}

	public HK getUndoClient(J.PB shape) {
		return modelSource.getUndoClient(shape);
	}

	public void initNewShape(J.DB shape) {
		modelSource.initNewShape(shape);
	}

	public void onAddShape(J.DB shape) {
		modelSource.onAddShape(shape);
	}

	public void onDeleteShape(J.DB shape) {
		modelSource.onDeleteShape(shape);
	}

	public void onGroupShape(J.DB shape) {
		modelSource.onGroupShape(shape);
	}

	public void onPlacingShape(J.DB shape) {
		modelSource.onPlacingShape(shape);
	}

	public void onPlacedShape(J.DB shape) {
		modelSource.onPlacedShape(shape);
	}

	public void onUngroupShape(J.DB shape) {
		modelSource.onUngroupShape(shape);
	}

	public void setModified() {
		axisChanged();
	}

    public void twipsToModelCoordinates(N.RZ in, N.RZ out) {
        N.ZZ size = pixelSize();
        fillPixelSize(size);
        int w = size.x;
        int h = size.y;
        // Subtracts the margin offset from position only; sizes have no offset, e.g. width 4000
        // twips over inner width 8000 gives 2000.
        out.x = ((in.x - 72) * 4000 + w / 2) / w;
        out.y = ((in.y - 72) * 4000 + h / 2) / h;
        out.width = (in.width * 4000 + w / 2) / w;
        out.height = (in.height * 4000 + h / 2) / h;
    }

	/**
	 * pivot graph 
	 */
	public String getPivotSourceText() {
		return this.pivotSourceText;
	}

	public void setPivotSourceText(String pivotSourceText) {
		this.pivotSourceText = pivotSourceText;
	}

	public String getPivotFmtsText() {
		return this.pivotFmtsText;
	}

	public void setPivotFmtsText(String string) {
		this.pivotFmtsText = string;
	}
	
	static Class loadClass(String name) {
		Class clase;
		try {
			clase = Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an error carrying the original exception as its cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
		return clase;
	}
}
