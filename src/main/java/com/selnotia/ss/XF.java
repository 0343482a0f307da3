/*
 * Implements a chart object on a sheet. It ties a data source (data) to a chart model (chart) and
 * answers chart callbacks by delegating font, format, palette, undo and group queries to the
 * owning book through m_sheet.m_book. data is either range data (CJ, when its type is 0) or pivot
 * data (YF). The series and formula methods work only on range data and throw MD otherwise. Shapes
 * drawn inside the chart get numeric ids through initNewShape and are indexed by id in m_shapes.
 * The inner API class wraps each operation in getLock and releaseLock for external callers.
 */
package com.selnotia.ss;

// Referenced classes of package com.selnotia.ss:
//            XJ, OH, VF, YF, 
//            CJ, WC

public class XF extends com.selnotia.ss.XJ
    implements C.WC
{

    /**
     * Both public constructors create a fresh chart and shape table, then run initialize, which
     * must follow them because it sets up data and chart.
     */
    public XF(com.selnotia.ss.OH oh, J.A_2 a_2)
    {
        super(oh, a_2, (short)5);
        chart = new C.II_2(this);
        addSeries = 0;
        m_shapes = new Y.S_2(dbClass == null ? (dbClass = loadClass("J.DB")) : dbClass);
        initialize();
    }

    public XF(com.selnotia.ss.OH oh, J.WI.Stub stub)
    {
        super(oh, stub, (short)5);
        chart = new C.II_2(this);
        addSeries = 0;
        m_shapes = new Y.S_2(dbClass == null ? (dbClass = loadClass("J.DB")) : dbClass);
        initialize();
    }

    /**
     * The copy constructor skips initialize; Z must then copy data, the chart and the flags from
     * the source.
     */
    protected XF(XF xf, Y.SI si)
    {
        super(xf, si);
        chart = new C.II_2(this);
        addSeries = 0;
        m_shapes = new Y.S_2(dbClass == null ? (dbClass = loadClass("J.DB")) : dbClass);
    }

    protected Y.KB D(Y.SI si)
    {
        return new XF(this, si);
    }

    /**
     * The source's data is cloned with copy info derived from the copy context and the source's
     * drawing group, so the clone and the chart copy share the same mapping.
     */
    protected void Z(Y.X_2 x_2, Y.SI si)
    {
        super.Z(x_2, si);
        XF xf = (XF)x_2;
        SD sd = SD.getCopyInfo(si, xf.m_dg);
        data = (com.selnotia.ss.VF)OS.clone(xf.data, sd);
        chart.copy(xf.chart, sd);
        plotVisibleValuesOnly = xf.plotVisibleValuesOnly;
        sizeWithWindow = xf.sizeWithWindow;
    }

    /**
     * All series and formula operations go through getRangeDataChecked, so on a pivot chart they
     * throw MD instead of acting.
     */
    public void addSeries()
        throws Y.RC
    {
        getRangeDataChecked().addSeries();
    }

    public String getAxisTitle(short word0, int i)
        throws com.selnotia.ss.TS
    {
        return data.getAxisTitle(word0, i);
    }

    public String getCategoryFormula()
        throws Y.RC
    {
        return getRangeDataChecked().getCategoryFormula();
    }

    public C.II_2 getChart()
    {
        return chart;
    }

    /**
     * The C.BI model is built lazily on first use over the current chart and then reused, so
     * getChartType and setChartType share one instance.
     */
    public C.BI getChartModel()
    {
        if(chartModel == null)
        {
            chartModel = new C.BI(chart, null);
        }
        return chartModel;
    }

    public short getChartType()
    {
        return getChartModel().getChartType();
    }

    /**
     * Returns null for a pivot chart; for range data it returns the range text from CJ.I(false).
     */
    public String getLinkRange()
    {
        com.selnotia.ss.CJ cj = getRangeData();
        return cj != null ? cj.I(false) : null;
    }

    public String getSeriesName(int i)
        throws com.selnotia.ss.MD, com.selnotia.ss.TS
    {
        return getRangeDataChecked().getSeriesName(i);
    }

    public String getTitle()
    {
        return data.getTitle();
    }

    public String getSeriesXValueFormula(int i)
        throws com.selnotia.ss.TS, Y.RC
    {
        return getRangeDataChecked().getSeriesXValueFormula(i);
    }

    public String getSeriesYValueFormula(int i)
        throws com.selnotia.ss.MD, com.selnotia.ss.TS
    {
        return getRangeDataChecked().getSeriesYValueFormula(i);
    }

    public String getSeriesSizeValueFormula(int i)
        throws com.selnotia.ss.TS, Y.RC
    {
        return getRangeDataChecked().getSeriesSizeValueFormula(i);
    }

    /**
     * A pivot chart always reports false here.
     */
    public boolean isSeriesInRows()
    {
        com.selnotia.ss.CJ cj = getRangeData();
        return cj != null && cj.isSeriesInRows();
    }

    public void removeSeries(int i)
        throws com.selnotia.ss.TS, Y.RC
    {
        getRangeDataChecked().removeSeries(i);
    }

    public void setAxisTitle(short word0, int i, String s)
        throws com.selnotia.ss.TS, Y.RC
    {
        data.setAxisTitle(word0, i, s);
    }

    public void setCategoryFormula(String s)
        throws com.selnotia.ss.TS, Y.RC
    {
        getRangeDataChecked().setCategoryFormula(s);
    }

    public void setChartType(short word0)
        throws Y.SF
    {
        getChartModel().setChartType(word0);
    }

    public void setLinkRange(String s, boolean flag)
        throws com.selnotia.ss.MD, com.selnotia.ss.TS
    {
        getRangeDataChecked().setLinkRange(s, flag);
    }

    public void setSeriesName(int i, String s)
        throws com.selnotia.ss.MD, com.selnotia.ss.TS
    {
        getRangeDataChecked().setSeriesName(i, s);
    }

    public void setTitle(String s)
        throws com.selnotia.ss.TS
    {
        data.setTitle(s);
    }

    public void setSeriesXValueFormula(int i, String s)
        throws com.selnotia.ss.TS, Y.RC
    {
        getRangeDataChecked().setSeriesXValueFormula(i, s);
    }

    public void setSeriesYValueFormula(int i, String s)
        throws com.selnotia.ss.MD, com.selnotia.ss.TS
    {
        getRangeDataChecked().setSeriesYValueFormula(i, s);
    }

    public void setSeriesSizeValueFormula(int i, String s)
        throws com.selnotia.ss.TS, Y.RC
    {
        getRangeDataChecked().setSeriesSizeValueFormula(i, s);
    }

    public com.selnotia.ss.QZ getFormula(int i)
    {
        return data.Z(i);
    }

    public RZ getFormulaContainer(int i)
    {
        return data.C(i);
    }

    public int getFormulaCount()
    {
        return data.F();
    }

    public L.T_2 getModel()
    {
        return chart;
    }

    /**
     * Returns null unless data is pivot data; getRangeData below is the range-data counterpart.
     */
    public com.selnotia.ss.YF getPivotData()
    {
        return !isPivotGraph() ? null : (YF)data;
    }

    public com.selnotia.ss.CJ getRangeData()
    {
        return !isRangeData() ? null : (com.selnotia.ss.CJ)data;
    }

    /**
     * This turns the null case of getRangeData into an MD error of kind eInvalidObject, so callers
     * never get a null range.
     */
    public com.selnotia.ss.CJ getRangeDataChecked()
        throws com.selnotia.ss.MD
    {
        if(!isRangeData())
        {
            throw new MD(com.selnotia.ss.MD.eInvalidObject);
        } else
        {
            return getRangeData();
        }
    }

    public N.RZ getTwipsCoordinates()
    {
        return chart.getTwipsCoordinates();
    }

    /**
     * Type 0 means range data, and every other type counts as pivot data for isPivotGraph.
     */
    public boolean isRangeData()
    {
        return data.getType() == 0;
    }

    public boolean isSizeWith()
    {
        return sizeWithWindow;
    }

    public boolean isXValueScale()
    {
        return chart.isXValueScale();
    }

    public boolean usesSizeValues()
    {
        return chart.usesSizeValues();
    }

    public void parseSelection(com.selnotia.ss.KG kg)
    {
        data.I(kg);
    }

    public void recalc()
    {
        data.E();
    }

    void refresh()
    {
        data.S();
    }

    /**
     * Errors of type Y.SF from data.setDefaults are swallowed, so the call never fails.
     */
    public void setDefaults()
    {
        try
        {
            data.setDefaults();
        }
        catch(Y.SF sf) { }
    }

    /**
     * Builds the display name from resource string 0x40000003, filled in with the value of E().
     */
    protected String I()
    {
        return W.I_2.getResources(getGroup()).formatString(0x40000003, Integer.toString(E()));
    }

    public Object getChartModelLink()
    {
        return getAPI();
    }

    public C.UI getDataSource()
    {
        return data.B();
    }

    public N.T_2 getDefaultFont()
    {
        return m_sheet.m_book.getDefaultFont();
    }

    public Y.JS getDefaultValueFormat()
    {
        return m_sheet.m_book.getDefaultValueFormat();
    }

    public J.X_2 getDrawingGroupImpl()
    {
        return m_sheet.m_book.getDrawingGroupImpl();
    }

    public Y.IC getGroup()
    {
        return m_sheet.m_book.getGroup();
    }

    public N.UI getPalette()
    {
        return m_sheet.m_book.getPalette();
    }

    public com.selnotia.ss.YF getPivotGraphSource()
    {
        return getPivotData();
    }

    public HK getUndoClient(J.PB pb)
    {
        return m_sheet.m_book.getUndoClient(pb);
    }

    public int getValueFormatCount()
    {
        return m_sheet.m_book.getValueFormatCount();
    }

    public String[] getValueFormats(int i, Y.E_2 e_2)
    {
        return m_sheet.m_book.getValueFormats(i, e_2);
    }

    /**
     * Assigns the next id by pre-incrementing addSeries, so ids start at 1. It attaches a new WC
     * carrying that id to the shape, and onAddShape reads the id back.
     */
    public void initNewShape(J.DB db)
    {
        com.selnotia.ss.WC wc = new WC(db);
        wc.id = ++addSeries;
        db.m_cd = wc;
    }

    public boolean isChartSheet()
    {
        return m_sheet.isChartSheet();
    }

    public boolean isDrawingClient()
    {
        return true;
    }

    public boolean isPlotVisibleValuesOnly()
    {
        return plotVisibleValuesOnly;
    }

    public boolean isPivotGraph()
    {
        return !isRangeData();
    }

    /**
     * An embedded chart is always resizable; a chart sheet is resizable only when it sizes with
     * the window.
     */
    public boolean isResizable()
    {
        return !isChartSheet() || isSizeWithWindow();
    }

    public boolean isSizeWithWindow()
    {
        return sizeWithWindow;
    }

    public N.T_2 makeFont(N.T_2 t_2)
    {
        return m_sheet.m_book.newFont(t_2);
    }

    public Y.JS makeValueFormat(Y.JS js)
    {
        return m_sheet.m_book.newValueFormat(js);
    }

    public void modified()
    {
        m_dg.setModified();
    }

    /**
     * Stores the shape in m_shapes at its id, growing the table to id + 1 first. It then raises
     * addSeries to at least that id. For example, if addSeries is 3 and a shape with id 7 is
     * added, the table grows to 8 slots, addSeries becomes 7, and the next new shape gets 8, so no
     * id is reused.
     */
    public void onAddShape(J.DB db)
    {
        com.selnotia.ss.WC wc = db.m_cd;
        m_shapes.growSize(wc.id + 1);
        m_shapes.setObject(wc.id, db);
        if(wc.id > addSeries)
        {
            addSeries = wc.id;
        }
    }

    /**
     * Only clears the slot; the table does not shrink and addSeries does not drop, so a deleted id
     * is not handed out again.
     */
    public void onDeleteShape(J.DB db)
    {
        com.selnotia.ss.WC wc = db.m_cd;
        m_shapes.setObject(wc.id, null);
    }

    public void onGroupShape(J.DB db)
    {
    }

    public void onPlacingShape(J.DB db)
    {
    }

    public void onPlacedShape(J.DB db)
    {
    }

    public void onUngroupShape(J.DB db)
    {
    }

    /**
     * The source must be a VF, as it is cast to one. The chart's cached data is invalidated only
     * when the reference actually changes.
     */
    public void setDataSource(C.UI ui)
    {
        if(data != ui)
        {
            data = (com.selnotia.ss.VF)ui;
            chart.invalidateData();
        }
    }

    /**
     * A change refreshes data through S, the same step refresh uses; setting the current value
     * does nothing.
     */
    public void setPlotVisibleValuesOnly(boolean flag)
    {
        if(plotVisibleValuesOnly != flag)
        {
            plotVisibleValuesOnly = flag;
            data.S();
        }
    }

    /**
     * This applies only to chart sheets, and only on a real change. Turning it off restores the
     * chart's default twips size. In both directions the chart sheet is reinitialized and the book
     * is notified with the sheet number.
     */
    public void setSizeWithWindow(boolean flag)
    {
        if(isChartSheet() && sizeWithWindow != flag)
        {
            sizeWithWindow = flag;
            if(!flag)
            {
                chart.setTwipsDimensionsDefault();
            }
            m_sheet.initChartSheet();
            m_sheet.m_book.notifyModified(8, 128, m_sheet.getSheetNumber(), 0x40000000, 32768, m_sheet.getSheetNumber(), -2, -2);
        }
    }

    public void setFontsAsUsed()
    {
        chart.setFontsAsUsed();
    }

    /**
     * Supplies the locking API wrapper as this object's public API.
     */
    protected J.DB.API D()
    {
        return new API();
    }

    /**
     * Type 1 makes pivot data, and any other type makes range data.
     */
    private com.selnotia.ss.VF createData(short word0)
    {
        switch(word0)
        {
        case 1: // '\001'
            return new YF(this);
        }
        return new CJ(this);
    }

    /**
     * New charts always start with range data, an initialized chart, visible-values-only plotting
     * on and sizing with the window off.
     */
    private void initialize()
    {
        data = createData((short)0);
        chart.init(true);
        plotVisibleValuesOnly = true;
        sizeWithWindow = false;
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw(NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }
    /**
     * Either CJ range data or YF pivot data, chosen through createData or replaced by
     * setDataSource.
     */
    com.selnotia.ss.VF data;
    C.II_2 chart;
    boolean sizeWithWindow;
    /**
     * Created lazily by getChartModel; it is not copied by Z.
     */
    C.BI chartModel;
    boolean plotVisibleValuesOnly;
    /**
     * Holds the highest shape id handed out or seen; it is used as the counter in initNewShape and
     * raised in onAddShape.
     */
    int addSeries;
    /**
     * Indexed by shape id; a slot is null after deletion and slot 0 is not filled by initNewShape.
     */
    public Y.S_2 m_shapes;
    static Class dbClass;

    /**
     * Wraps the chart's operations so that each one runs between getLock and releaseLock on the
     * enclosing chart. Calls that declare checked exceptions release the lock in a finally block,
     * and the remaining calls release it after the result is read.
     */
    public class API extends J.DB.API
    {

        public void addSeries()
            throws Y.RC
        {
            getLock();
            try
            {
                owner.addSeries();
            }
            finally
            {
                releaseLock();
            }
        }

        public String getAxisTitle(short word0, int i)
            throws com.selnotia.ss.TS
        {
            getLock();
            try
            {
                return owner.getAxisTitle(word0, i);
            }
            finally
            {
                releaseLock();
            }
        }

        public String getCategoryFormula()
            throws Y.RC
        {
            getLock();
            try
            {
                return owner.getCategoryFormula();
            }
            finally
            {
                releaseLock();
            }
        }

        public C.BI getChartModel()
        {
            getLock();
            C.BI bi = owner.getChartModel();
            releaseLock();
            return bi;
        }

        public short getChartType()
        {
            getLock();
            short word0 = owner.getChartType();
            releaseLock();
            return word0;
        }

        /**
         * Returns the enclosing chart directly, without taking the lock.
         */
        public com.selnotia.ss.XF getFcChartImpl()
        {
            return owner;
        }

        public String getLinkRange()
        {
            getLock();
            String s = owner.getLinkRange();
            releaseLock();
            return s;
        }

        public String getSeriesName(int i)
            throws com.selnotia.ss.MD, com.selnotia.ss.TS
        {
            getLock();
            try
            {
                return owner.getSeriesName(i);
            }
            finally
            {
                releaseLock();
            }
        }

        public String getTitle()
        {
            getLock();
            String s = owner.getTitle();
            releaseLock();
            return s;
        }

        public String getSeriesXValueFormula(int i)
            throws com.selnotia.ss.TS, Y.RC
        {
            getLock();
            try
            {
                return owner.getSeriesXValueFormula(i);
            }
            finally
            {
                releaseLock();
            }
        }

        public String getSeriesYValueFormula(int i)
            throws com.selnotia.ss.MD, com.selnotia.ss.TS
        {
            getLock();
            try
            {
                return owner.getSeriesYValueFormula(i);
            }
            finally
            {
                releaseLock();
            }
        }

        public String getSeriesSizeValueFormula(int i)
            throws com.selnotia.ss.TS, Y.RC
        {
            getLock();
            try
            {
                return owner.getSeriesSizeValueFormula(i);
            }
            finally
            {
                releaseLock();
            }
        }

        public boolean isSeriesInRows()
        {
            getLock();
            boolean flag = owner.isSeriesInRows();
            releaseLock();
            return flag;
        }

        public void removeSeries(int i)
            throws com.selnotia.ss.TS, Y.RC
        {
            getLock();
            try
            {
                owner.removeSeries(i);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setAxisTitle(short word0, int i, String s)
            throws com.selnotia.ss.TS, Y.RC
        {
            getLock();
            try
            {
                owner.setAxisTitle(word0, i, s);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setCategoryFormula(String s)
            throws com.selnotia.ss.TS, Y.RC
        {
            getLock();
            try
            {
                owner.setCategoryFormula(s);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setChartType(short word0)
            throws Y.SF
        {
            getLock();
            try
            {
                owner.setChartType(word0);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setLinkRange(String s, boolean flag)
            throws com.selnotia.ss.MD, com.selnotia.ss.TS
        {
            getLock();
            try
            {
                owner.setLinkRange(s, flag);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setSeriesName(int i, String s)
            throws com.selnotia.ss.MD, com.selnotia.ss.TS
        {
            getLock();
            try
            {
                owner.setSeriesName(i, s);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setTitle(String s)
            throws com.selnotia.ss.TS
        {
            getLock();
            try
            {
                owner.setTitle(s);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setSeriesXValueFormula(int i, String s)
            throws com.selnotia.ss.TS, Y.RC
        {
            getLock();
            try
            {
                owner.setSeriesXValueFormula(i, s);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setSeriesYValueFormula(int i, String s)
            throws com.selnotia.ss.MD, com.selnotia.ss.TS
        {
            getLock();
            try
            {
                owner.setSeriesYValueFormula(i, s);
            }
            finally
            {
                releaseLock();
            }
        }

        public void setSeriesSizeValueFormula(int i, String s)
            throws com.selnotia.ss.TS, Y.RC
        {
            getLock();
            try
            {
                owner.setSeriesSizeValueFormula(i, s);
            }
            finally
            {
                releaseLock();
            }
        }

        private final com.selnotia.ss.XF owner;

        /**
         * Binds the wrapper to the enclosing chart, which every method uses as owner.
         */
        public API()
        {
            super();
            owner = XF.this;
        }
    }

}
