/*
 * Serializes one chart from a drawing into a DrawingML chartSpace XML document, appended piece by
 * piece to a StringWriter. SerializeChart first sets the three instance fields and prepares the
 * chart. It then writes the pivot source, the c:chart element, the chart-space shape and text
 * properties, and the print settings. writeChart descends into the title, the 3D view, the plot
 * area (one chart element per plot group, each holding its series, data points, labels,
 * trendlines, error bars and data references), the axes and the legend. Most optional elements are
 * left out when their value equals the default, and the write helpers emit elements in a fixed
 * order.
 */
package com.selnotia.ss;

import C.AF;
import C.BD;
import C.D_2;
import C.FC;
import C.FF;
import C.P_2;
import C.QI;
import C.RB;
import C.TB;
import C.ZD;

import java.io.StringWriter;

/**
 * Each SerializeChart call overwrites the three instance fields that the write helpers read, so
 * helpers reached from outside before that call would see unset fields.
 */
public class MC{

    /**
     * Set in SerializeChart from the drawing's client. It is handed to every JK object built in
     * writeTextContainer to write rich text and text properties.
     */
    private TI book;
    /**
     * Set in SerializeChart from the drawing. writeChart, writeSeries, writeDataRef and
     * writeLiteral read series titles, references, value types and literal values from it through
     * casts.
     */
    private C.UI dataSource;
    /**
     * Set in SerializeChart. getColorHex reads its palette, so every color write depends on this
     * field having been assigned first.
     */
    private XF drawing;

    protected static double ANGLE_UNIT = 60000.0;

    /**
     * Entry point. It must assign book, dataSource and drawing before any helper runs, because the
     * title, series, data and color helpers read those fields rather than taking them as
     * arguments.
     */
    public void SerializeChart(StringWriter writer, XF dg){
        // The workbook is reached through the drawing's client rather than through the chart
        // itself.
        book = OH.fromDrawingClient(dg.m_dg.getClient()).getBook();
        dataSource = dg.getDataSource();
        ((CJ)dataSource).S();
        // The chart is prepared before any part of it is read for output, so every later getter
        // sees the prepared state.
        dg.getChart().prepareForFile();
        // drawing is assigned before the first element is written, which lets getColorHex resolve
        // palette colors anywhere below.
        drawing = dg;
        // The XML declaration and the chartSpace root, with the c and a namespace prefixes that
        // every later element uses, must come first in the writer.
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        writer.write("<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">");
        // Pivot source text, if any, precedes c:chart. The chart-space shape properties, text
        // properties and print settings follow it, all taken from the chart's label object and
        // print info.
        writePivotSource(dg, writer);
        writeChart(dg, writer);
        writeSpPr(dg.getChart().m_label, writer);
        writeTxPr(dg.getChart().m_label, writer);
        writePrintSettings(dg.getChart().getPrintInfo(), writer);
        writer.write("</c:chartSpace>");
    }

    /**
     * Copies prebuilt pivot source XML as is. A null string writes nothing.
     */
    private void writePivotSource(XF dg, StringWriter writer){
        String ppSrcXml = dg.getChart().getPivotSourceText();
        if (ppSrcXml != null)
            writer.write(ppSrcXml);   
    }

    /**
     * Copies prebuilt pivot format XML as is, in the same way as the pivot source. writeChart
     * calls it right after autoTitleDeleted.
     */
    private void writePivotFmts(XF dg, StringWriter writer){
        String ppFmY = dg.getChart().getPivotFmtsText();
        if (ppFmY != null)
            writer.write(ppFmY);   
    }

    /**
     * Wraps the margins and the page setup in c:printSettings, margins first.
     */
    private void writePrintSettings(ZD pageSetup, StringWriter writer){
        writer.write("<c:printSettings>");
        writePageMargins(pageSetup, writer);
        writePageSetup(pageSetup, writer);
        writer.write("</c:printSettings>");
    }

    /**
     * Writes all six margins unconditionally, each value being the getter's result turned to text
     * by string concatenation.
     */
    private void writePageMargins(ZD pageSetup, StringWriter writer){
        writer.write("<c:pageMargins ");
        writer.write("b=\"" + pageSetup.getBottomMargin() + "\" ");
        writer.write("l=\"" + pageSetup.getLeftMargin() + "\" ");
        writer.write("r=\"" + pageSetup.getRightMargin() + "\" ");
        writer.write("t=\"" + pageSetup.getTopMargin() + "\" ");
        writer.write("header=\"" + pageSetup.getHeaderMargin() + "\" ");
        writer.write("footer=\"" + pageSetup.getFooterMargin() + "\" ");
        writer.write("/>");
    }

    /**
     * Writes c:pageSetup and adds only the attributes that differ from their defaults, so a
     * letter-size, auto-numbered, single-copy color page yields just the orientation attribute.
     */
    private void writePageSetup(ZD pageSetup, StringWriter writer){
        writer.write("<c:pageSetup ");
            
        // Letter paper, the ZD.kPaperLetter constant, is left implicit. Any other size code is
        // written as its number.
        short paperSize = pageSetup.getPaperSize();
        if (paperSize != ZD.kPaperLetter)
            writer.write("paperSize=\"" + paperSize + "\" ");

        // A start page of 0 or 1 is not written. For example, 3 gives firstPageNumber="3".
        int iPage = pageSetup.getStartPageNumber();
        if(iPage > 1)
            writer.write("firstPageNumber=\"" + iPage + "\" ");

        // The orientation is always written, portrait or landscape.
        if(!pageSetup.isLandscape())
            writer.write("orientation=\"portrait\" ");
        else
            writer.write("orientation=\"landscape\" ");

        // Only a no-color page setup writes blackAndWhite. A color page writes nothing.
        if(pageSetup.isNoColor())
            writer.write("blackAndWhite=\"1\" ");

        // useFirstPageNumber is written when automatic numbering is off, so the firstPageNumber
        // value is honored.
        if(!pageSetup.isAutoPageNumbering())
            writer.write("useFirstPageNumber=\"1\" ");

        // Resolutions of 0 or below are treated as unset and not written. Horizontal and vertical
        // DPI are checked separately.
        short iRes = pageSetup.m_sRes;
        if(iRes > 0)
            writer.write("horizontalDpi=\"" + iRes + "\" ");

        short iVres = pageSetup.m_sVRes;
        if(iVres > 0)
            writer.write("verticalDpi=\"" + iVres + "\" ");    

        // A copy count of 1 or less writes no copies attribute.
        int iCopies = pageSetup.getNumCopies();
        if(iCopies > 1)
            writer.write("copies=\"" + iCopies + "\" ");  
            
        writer.write("/>");
    }

    /**
     * Order inside chart: title, autoTitleDeleted, pivot formats, 3D view with floor and walls,
     * plotArea, legend, plotVisOnly, dispBlanksAs.
     */
    private void writeChart(XF dg, StringWriter writer){
        // The title is attempted first. writeTitle writes nothing for an invisible title, so
        // c:chart may start directly with autoTitleDeleted.
        writer.write("<c:chart>");
        writeTitle(dg.getChart().getTitle(), writer);

        // The title checked here comes from the data source, not from the chart title object
        // written just above.
        String title =((VF) dataSource).getTitle();

        // When the data source title is null or empty, autoTitleDeleted val="1" is written.
        // Otherwise the element is left out.
        if(Y.TJ.isNullOrEmpty(title, false))
            writer.write("<c:autoTitleDeleted val=\"1\"/>");
        writePivotFmts(dg, writer);

        // Only a 3D chart model writes view3D, floor, sideWall and backWall. Both walls take their
        // shape properties from the same getWalls() object.
        if(dg.getChartModel().do3Dimensional()){
            writeView3D(dg.getChart().getPlot().getThreed(), writer);
            writer.write("<c:floor>");
            writeSpPr(dg.getChart().getPlot().getFloor(), writer);
            writer.write("</c:floor>");

            writer.write("<c:sideWall>");
            writeSpPr(dg.getChart().getPlot().getWalls(), writer);
            writer.write("</c:sideWall>");

            writer.write("<c:backWall>");
            writeSpPr(dg.getChart().getPlot().getWalls(), writer);
            writer.write("</c:backWall>");
        }

        // The plot area and legend follow the 3D elements. plotVisOnly is written only when the
        // model plots visible values only.
        writePlotArea(dg.getChart().getPlot(), writer);
        writeLegend(dg.getChart().getLegend(), writer);

        if(dg.getChartModel().isPlotVisibleValuesOnly())
            writer.write("<c:plotVisOnly val=\"1\"/>");

        // The empty-value code goes through getBlanksAs, and dispBlanksAs is always written as the
        // last child of c:chart.
        String emptyValuesType = getBlanksAs(dg.getChartModel().getPlotEmptyValuesType());
        writer.write("<c:dispBlanksAs val=\"" + emptyValuesType + "\"/>");
        writer.write("</c:chart>");
    }

    /**
     * Maps the model's empty-cell mode to a dispBlanksAs name: 0 gap, 1 zero, 2 span. Any other
     * code returns null.
     */
    private String getBlanksAs(int iBlanksAs){
        String sBlanksAs;
        switch(iBlanksAs){
            case 0:
                sBlanksAs = "gap";
                break;
            case 1:
                sBlanksAs = "zero";
                break;
            case 2:
                sBlanksAs = "span";
                break;
                default: 
                    sBlanksAs = null;
        }
        return sBlanksAs;
    }

    /**
     * An invisible title writes nothing. Otherwise the order is rich text, layout, then shape
     * properties.
     */
    private void writeTitle(C.JF title, StringWriter writer){
        // An invisible title returns without writing anything, not even an empty c:title.
        if(title.isVisible()){
            writer.write("<c:title>");
            writeRichText(title, writer);
            writeLayout(title, writer);
            writeSpPr(title, writer);
            writer.write("</c:title>");
        }
    }

    /**
     * Writes the layout, then one chart element per plot group, then the axes if no pie-like group
     * turned them off, then the plot-area shape properties.
     */
    private void writePlotArea(TB plot, StringWriter writer){
        writer.write("<c:plotArea>");
            
        writeLayout(plot.m_label, writer);
        // The group count is read once, and getPlotGroups(false) is called again for each index,
        // so the list must keep its size during the loop.
        int iPlotGroupsSize = plot.getPlotGroups(false).getSize();
        boolean writeAxes = true;

        for(int i = 0; i < iPlotGroupsSize; i++){
            RB plotGroup = (RB)plot.getPlotGroups(false).getObject(i);
            int iChartType = plotGroup.getType();
            // The group type picks the writer. Types that match no case write nothing for that
            // group but still leave writeAxes unchanged.
            switch(iChartType){
                case 0:
                case 4:
                    // Types 0 and 4 share the bar writer. Type 0 passes true and gets barDir col,
                    // while type 4 gets barDir bar.
                    writeBarChart(plotGroup, writer, iChartType == 0 ? true : false);
                    break;

                case 1:
                    writeLineChart(plotGroup, writer);
                    break;

                // Types 2 and 3 both go to writeAreaChart, which chooses area or area3D from the
                // group's own 3D flag.
                case 2:
                case 3:
                    writeAreaChart(plotGroup, writer);
                    break;

                case 8:
                    writeScatterChart(plotGroup, writer);
                    break;

                case 9:
                    writeBubbleChart(plotGroup, writer);
                    break;

                // Pie (6), of-pie (10) and doughnut (7) groups clear writeAxes. A single such
                // group therefore drops axis output for the whole plot area.
                case 6:
                    writeAxes = false;
                    writePieChart(plotGroup, writer);
                    break;

                case 10:
                    writeAxes = false;
                    writeOfPieChart(plotGroup, writer);
                    break;

                case 7:
                    writeAxes = false;
                    writeDoughnutChart(plotGroup, writer);
                    break;
                }
            }
            // Axis group 0 is written whenever axes are on. Group 1 is written only when the plot
            // reports more than one axis group.
            if(writeAxes){
                writeAxisGroup(plot.getAxesImpl(0), writer);
                if (plot.getAxesCount() > 1)
                    writeAxisGroup(plot.getAxesImpl(1), writer);

            }
            // Plot-area shape properties are written only for a non-default backdrop, and they
            // come after all chart and axis elements.
            if(!plot.m_label.isDefaultBackDropFormat(true))
                writeSpPr(plot.m_label, writer);
            writer.write("</c:plotArea>");
        }

        /**
         * Writes c:layout for any label-like object. The element is empty when both location and
         * size are automatic; otherwise it holds a c:manualLayout.
         */
        private void writeLayout(C.MZ include, StringWriter writer){
            writer.write("<c:layout>");
            boolean rememberLoc = true;
            // Records what checkLocation() reports for the object. A false result makes
            // clearLocation() run after the layout is written.
            rememberLoc = include.checkLocation();
            C.HC.RWLocation loc = include.getLocation().getRWLocation();

            // A manual location or a manual size is enough to need c:manualLayout.
            if((!loc.isAutoLocation() || !loc.isAutoSize())){
                writer.write("<c:manualLayout>");
                // Offset mode writes only the x and y offsets, without modes, target or size.
                if(loc.usesOffset()){
                    writer.write("<c:x val=\"" + loc.getXOffset() + "\"/>");
                    writer.write("<c:y val=\"" + loc.getYOffset() + "\"/>");
                }
                else{
                    // inner targets the inner plot rectangle. It is written only when the location
                    // object says so.
                    if(loc.isInner())
                        writer.write("<c:layoutTarget val=\"inner\"/>");
                    // The outer condition already holds inside this branch, so edge mode and
                    // absolute x and y are written whenever offsets are not used.
                    if(!loc.isAutoLocation() || !loc.isAutoSize()){
                        writer.write("<c:xMode val=\"edge\"/>");
                        writer.write("<c:yMode val=\"edge\"/>");
                        writer.write("<c:x val=\"" + loc.getX() + "\"/>");
                        writer.write("<c:y val=\"" + loc.getY() + "\"/>");
                    }
                    // Width and height are added only for a manual size. For example, a manual
                    // location with automatic size writes xMode, yMode, x and y but no w or h.
                    if(!loc.isAutoSize()){
                        writer.write("<c:w val=\"" + loc.getWidth() + "\"/>");
                        writer.write("<c:h val=\"" + loc.getHeight() + "\"/>");
                    }
                }
                writer.write("</c:manualLayout>");
        }
        // clearLocation() runs after the whole manualLayout has been written, so the location read
        // above is still the one used for output.
        if(!rememberLoc)
            include.clearLocation();

        writer.write("</c:layout>");
    }

    /**
     * Scatter groups always use the lineMarker style. The axis ids close the element.
     */
    private void writeScatterChart(RB plotGroup, StringWriter writer){
        writer.write("<c:scatterChart>");
        writer.write("<c:scatterStyle val=\"lineMarker\"/>");
        writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);
        writeAxIds(plotGroup, writer);
        writer.write("</c:scatterChart>");
    }

    /**
     * Doughnut groups write no axis ids. The first slice angle comes from getStartAngle() and the
     * hole size from getDoughnutPercent(), both unconditionally.
     */
    private void writeDoughnutChart(RB plotGroup, StringWriter writer){
        writer.write("<c:doughnutChart>");
        writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);
        writer.write("<c:firstSliceAng val=\"" + plotGroup.getStartAngle() + "\"/>");
        writer.write("<c:holeSize val=\"" + plotGroup.getDoughnutPercent() + "\"/>");
        writer.write("</c:doughnutChart>");
    }

    /**
     * Bubble groups always write showNegBubbles as 1. bubbleScale comes from getBubbleSize().
     */
    private void writeBubbleChart(RB plotGroup, StringWriter writer){
        writer.write("<c:bubbleChart>");
        writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);
        writer.write("<c:bubbleScale val=\"" + plotGroup.getBubbleSize() + "\"/>");
        writer.write("<c:showNegBubbles val=\"1\"/>");
        writeAxIds(plotGroup, writer);
        writer.write("</c:bubbleChart>");
    }

    /**
     * Writes an of-pie chart whose secondary plot is a bar or a pie, followed by its split rule,
     * secondary size and series lines.
     */
    private void writeOfPieChart(RB plotGroup, StringWriter writer){
        // With automatic split on, splitType is auto and no splitPos or custSplit is written.
        boolean visible = plotGroup.isBOPPOPAutoSplit();
        writer.write("<c:ofPieChart>");
        // The bar flag picks the second-plot type: true gives bar, false gives pie.
        writer.write("<c:ofPieType val=\"" + (plotGroup.isBOPPOPTypeBar() ? "bar" : "pie") + "\"></c:ofPieType>");
        writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);
        // The gap width is written only when it is not 150.
        writeGapWidth(plotGroup, writer);

        short bopSplitType = plotGroup.getBOPPOPSplitType();
        // The split type name comes from getSplitTypeName, using the same codes as the switch
        // below.
        writer.write("<c:splitType val=\"" + (visible ? "auto" : getSplitTypeName(bopSplitType)) + "\"></c:splitType>");
        if(!visible){
            // The split type picks which getter feeds splitPos. Type 3 instead lists custom
            // points.
            switch(bopSplitType){
                case 2:
                    writer.write("<c:splitPos val=\"" + plotGroup.getBOPPOPSplitPercent() + "\"></c:splitPos>");
                    break;

                case 0:
                    writer.write("<c:splitPos val=\"" + plotGroup.getBOPPOPSplitPosition() + "\"></c:splitPos>");
                    break;

                case 1:
                    writer.write("<c:splitPos val=\"" + plotGroup.getBOPPOPSplitValue() + "\"></c:splitPos>");
                    break;

                case 3:
                    writer.write("<c:custSplit>");
                    // The custom split walks the data points of series 0 only. For example, with
                    // five points where points 3 and 4 are flagged, it writes secondPiePt 3 and
                    // secondPiePt 4.
                    int iDataPointsCount = plotGroup.getSeries(0).getDataPointCount();
                    for(int i = 0; i < iDataPointsCount; i++){
                        if(plotGroup.isCustomSplit(i))
                            writer.write("<c:secondPiePt val=\"" + i + "\"></c:secondPiePt>");
                    }
                    writer.write("</c:custSplit>");
                    break;
            }
        }

        // secondPieSize is always written, followed by series lines when they are visible.
        writer.write("<c:secondPieSize val=\"" + plotGroup.getBOPPOPSizePercent() + "\"></c:secondPieSize>");
        writeOptionalElement("c:serLines", plotGroup.getSeriesLines(), writer);
        writer.write("</c:ofPieChart>");
    }

    /**
     * Names for the of-pie split codes: 0 pos, 1 val, 2 percent, 3 cust. Any other code returns
     * null.
     */
    private String getSplitTypeName(int bopSplitType){
        String sBopSplitType;
        switch(bopSplitType){
            case 0:
                sBopSplitType = "pos";
                break;
            case 1:
                sBopSplitType = "val";
                break;
            case 2:
                sBopSplitType = "percent";
                break;
            case 3:
                sBopSplitType = "cust";
                break;
            default:
                sBopSplitType = null;
        }
        return sBopSplitType;
    }

    /**
     * The group's 3D flag chooses pie3DChart or pieChart, and the same flag chooses the matching
     * closing tag.
     */
    private void writePieChart(RB plotGroup, StringWriter writer){
        boolean pieChart3d = plotGroup.do3Dimensional();
        writer.write(pieChart3d ? "<c:pie3DChart>" : "<c:pieChart>");
        writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);

        // firstSliceAng is written only for the 2D pie. The 3D pie element gets no angle.
        if(!pieChart3d)
            writer.write("<c:firstSliceAng val=\"" + plotGroup.getStartAngle() + "\"></c:firstSliceAng>");
        writer.write((pieChart3d ? "</c:pie3DChart>" : "</c:pieChart>"));
    }

    /**
     * Chooses among stockChart, line3DChart and lineChart. The stock choice takes precedence and
     * is driven by doPercent().
     */
    private void writeLineChart(RB plotGroup, StringWriter writer){
        boolean lineChart3d = plotGroup.do3Dimensional();
        // doPercent() alone decides whether this group is written as a stock chart.
        boolean stockChart = plotGroup.doPercent();
        writer.write(stockChart ? "<c:stockChart>" : (lineChart3d ? "<c:line3DChart>" : "<c:lineChart>"));

        // Stock charts write neither grouping nor varyColors. Line and 3D line write both, before
        // the series.
        if(!stockChart)
            writeGrouping(plotGroup, writer);

        if(!stockChart)
            writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);

        // Drop lines are written whenever visible, for all three line variants.
        writeOptionalElement("c:dropLines", plotGroup.getStockDropLines(), writer);
        // gapDepth applies only to the 3D line. High-low lines are skipped for any 3D group.
        if(lineChart3d)
            writer.write("<c:gapDepth val=\"" + plotGroup.getGapDepth() + "\"></c:gapDepth>");
        if(!plotGroup.do3Dimensional())
            writeOptionalElement("c:hiLowLines", plotGroup.getStockHighLowLines(), writer);

        // writeUpDownBars adds bars only for a 2D group whose up/down bars are visible.
        writeUpDownBars(plotGroup, writer);

        // Only the plain 2D line chart writes marker val="1". Stock and 3D line charts do not.
        if(!lineChart3d && !stockChart)
            writer.write("<c:marker val=\"1\"></c:marker>");
        writeAxIds(plotGroup, writer);
        writer.write(stockChart ? "</c:stockChart>" : (lineChart3d ? "</c:line3DChart>" : "</c:lineChart>"));
    }

    /**
     * Area groups always write grouping and varyColors, and they write gapDepth only when 3D.
     */
    private void writeAreaChart(RB plotGroup, StringWriter writer){
        boolean areaChart3d = plotGroup.do3Dimensional();
        writer.write((areaChart3d ? "<c:area3DChart>" : "<c:areaChart>"));
        writeGrouping(plotGroup, writer);
        writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);
        writeOptionalElement("c:dropLines", plotGroup.getStockDropLines(), writer);

        if(areaChart3d)
            writer.write("<c:gapDepth val=\"" + plotGroup.getGapDepth() + "\"></c:gapDepth>");
        writeAxIds(plotGroup, writer);
        writer.write(areaChart3d ? "</c:area3DChart>" : "</c:areaChart>");
    }

    /**
     * verticalBars comes from writePlotArea: true for type 0 (columns), false for type 4 (bars).
     */
    private void writeBarChart(RB plotGroup, StringWriter writer, boolean verticalBars){
        boolean barChart3d = plotGroup.do3Dimensional();
        writer.write(barChart3d ? "<c:bar3DChart>" : "<c:barChart>");
        writer.write((verticalBars ? "<c:barDir val=\"col\"" : "<c:barDir val=\"bar\"") + " />");
                                         
        String grouping = null;
        boolean stacked = plotGroup.isStacked();
            
        // Stacking takes precedence. Stacked plus percent gives percentStacked, stacked alone
        // gives stacked, and an unstacked group gives clustered or standard.
        if(stacked)
            grouping = plotGroup.isPercent() ? "percentStacked" : "stacked";     
        else
            grouping = plotGroup.isClustered() ? "clustered" : "standard";
                
        writer.write("<c:grouping val=\"" + grouping + "\" />");
        writeVaryColors(plotGroup, writer);
        writeSeriesList(plotGroup, writer);
        // Gap width is omitted at 150. gapDepth is written only for 3D bars.
        writeGapWidth(plotGroup, writer);
                
        if(barChart3d)
            writer.write("<c:gapDepth val=\"" + plotGroup.getGapDepth() + "\"></c:gapDepth>");
                
        // The stored gap ratio is negated for overlap, and 0 writes nothing. For example, a ratio
        // of 25 writes overlap -25, and -40 writes overlap 40.
        int barGapRatio = plotGroup.getBarGapRatio();
        if(barGapRatio != 0){
            barGapRatio = - barGapRatio;
            writer.write("<c:overlap val=\"" + barGapRatio + "\"></c:overlap>");
        }
        // Series lines and axis ids close the bar element, and the 3D flag chooses the closing
        // tag.
        writeOptionalElement("c:serLines", plotGroup.getSeriesLines(), writer);
        writeAxIds(plotGroup, writer);

        if(barChart3d)
            writer.write("</c:bar3DChart>");
        else
            writer.write("</c:barChart>");
    }

    /**
     * varyColors is written only when the group asks for it; otherwise the element is absent.
     */
    private void writeVaryColors(RB plotGroup, StringWriter writer){
        if(plotGroup.isVaryColors())
            writer.write("<c:varyColors val=\"1\"></c:varyColors>");
    }

    /**
     * 150 is treated as the default and skipped. For example, 200 writes gapWidth 200.
     */
    private void writeGapWidth(RB plotGroup, StringWriter writer){
        int iGapWidth = plotGroup.getGapWidth();
        if(iGapWidth != 150)
            writer.write("<c:gapWidth val=\"" + iGapWidth + "\"></c:gapWidth>");
    }

    /**
     * Writes one c:ser per series in index order 0 to count-1. A count of 0 writes none.
     */
    private void writeSeriesList(RB plotGroup, StringWriter writer){
        int iSeriesCount = plotGroup.getSeriesCount();

        for(int i = 0; i < iSeriesCount; i++){
            C.QD serie = plotGroup.getSeries(i);
            writeSeries(serie, writer);
        }
    }

    /**
     * Element order inside ser: idx, order, tx, spPr, type-specific part, dPt, dLbls, trendlines, y
     * then x error bars, category and value data, bubble sizes, shape.
     */
    private void writeSeries(C.QD serie, StringWriter writer){
        // Type-specific children are chosen by the series' own type, not by the enclosing group's.
        short iChartType = serie.getType();
        writer.write("<c:ser>");
        writer.write("<c:idx val=\"" + serie.getIndex() + "\"/>");
        writer.write("<c:order val=\"" + serie.getDisplayOrder() + "\"/>");
        // The title formula and the plain reference text are both read from the data source entry
        // at the series index.
        String serieText = ((CJ)dataSource).B(serie.getIndex()).I(0).I(true);
        String serieRef = ((CJ)dataSource).B(serie.getIndex()).B();

        // c:tx is written when either string has content. If both are null or empty, the series
        // gets no title element.
        if(Y.TJ.isNotNullOrEmpty(serieText, false) || Y.TJ.isNotNullOrEmpty(serieRef, false)){
            writer.write("<c:tx>");
            // Without a formula, the plain reference text goes into c:v as a literal. With a
            // formula, a c:strRef holding the formula is written instead.
            if(serieText == null)
                writer.write("<c:v>" + escapeXml(serieRef) + "</c:v>");
            else
                writeStrRef(serieText, writer);
            writer.write("</c:tx>");
        }
        // Series shape properties are always written, even for a default backdrop.
        writeSpPr(serie.getBackDrop(), writer);
            
        // Bar, column and bubble types (0, 4, 9) may write invertIfNegative. Line and scatter (1,
        // 8) may write a marker. Pie and doughnut (6, 7) may write explosion.
        switch(iChartType){
            case 0:
            case 4:
            case 9:  
                if(serie.isInvertNegative())
                    writer.write("<c:invertIfNegative val=\"1\"></c:invertIfNegative>");
                break;
            case 1:
            case 8:  //Scatter
                if(!serie.isDefaultMarker())
                    writeMarker(serie.m_marker, writer, serie.getIndex());
                break;
            case 6:
            case 7:
                if(!serie.isDefaultExplosion())
                    writer.write("<c:explosion val=\"" + serie.getExplosion() + "\"></c:explosion>");
            }
            // Data points come before labels, then every trendline in index order.
            writeDataPoints(serie, writer);
            writeDataLabels(serie, writer);

            int iTrendlineCount = serie.getTrendLineCount();
            for(int i = 0 ; i < iTrendlineCount; i++){
                AF trendline = serie.getTrendLineImpl(i);
                writeTrendline(trendline, writer);
            }

            // Error bar slots 2 and 3 are passed as the plus and minus bars in the y direction.
            // Slots 0 and 1 are passed the same way in the x direction.
            writeErrBars(serie.getErrorBarsImpl(2), serie.getErrorBarsImpl(3), "y", writer);
            writeErrBars(serie.getErrorBarsImpl(0), serie.getErrorBarsImpl(1), "x", writer);
            // Scatter (8) and bubble (9) series use xVal and yVal, and the others use cat and val.
            // Type code 2 is for categories and 1 for values, each with its value type from the
            // data source.
            writeDataRef(serie, (((iChartType != 8) && (iChartType != 9)) ? "c:cat" : "c:xVal"), 2, ((CJ)dataSource).I(0, 2), writer);
            writeDataRef(serie, (((iChartType != 8) && (iChartType != 9)) ? "c:val" : "c:yVal"), 1, ((CJ)dataSource).I(0, 1), writer);

            // Only bubble series add bubble sizes, under data type code 3.
            if(iChartType == 9)
                writeDataRef(serie, "c:bubbleSize", 3, ((CJ)dataSource).I(0, 3), writer);

            boolean bCylinder = serie.isCylinder();
            boolean bPyramid = serie.isPyramid();

            // The two shape flags combine. Cylinder alone gives cylinder, pyramid alone gives
            // pyramid, and both together give cone.
            if(bCylinder || bPyramid){
                String sShape = (bCylinder && bPyramid) ? "cone" : (bCylinder ? "cylinder" : "pyramid");
                writer.write("<c:shape val=\"" + sShape + "\"></c:shape>");
            }

            writer.write("</c:ser>");
    }

    /**
     * Wraps an escaped formula in c:strRef. This is used for series titles and for text data
     * references.
     */
    private void writeStrRef(String serieText, StringWriter writer){
        writer.write("<c:strRef>");
        writer.write("<c:f>" + escapeXml(serieText) + "</c:f>");
        writer.write("</c:strRef>");
    }

    /**
     * The marker is looked up for the given series index. An automatic marker writes nothing at
     * all.
     */
    private void writeMarker(C.PC series, StringWriter writer, int serieIndex){
        C.PC.RWMarkerImpl marker = series.getRWMarker(serieIndex);
        if(!marker.isAuto()){
            writer.write("<c:marker>");
            writer.write("<c:symbol val=\"" + getMarkerSymbol(marker.getStyle()) + "\"/>");

            // Style 0 writes symbol none and stops there, with no size and no shape properties.
            if(marker.getStyle() != 0){
                writer.write("<c:size val=\"" + marker.getSize() + "\"/>");

                // Marker shape properties are written only for a non-default format.
                if(!marker.isDefaultFormat())
                    writeSpPr(marker, writer);
            }
            writer.write("</c:marker>");
        }
    }

    /**
     * Codes 3 and 10 both map to triangle, and 7 and 11 both map to dash. A code outside 0 to 11
     * returns null.
     */
    private String getMarkerSymbol(int style){
        String sStyle = null;
        switch(style){
            case 0:
                sStyle = "none";
                break;
            case 1:
                sStyle = "square";
                break;
            case 2:
                sStyle = "diamond";
                break;
            case 3:
            case 10:
                sStyle = "triangle";
                break;
            case 4:
                sStyle = "x";
                break;
            case 5:
                sStyle = "star";
                break;
            case 6:
                sStyle = "dot";
                break;
            case 7:
            case 11:
                sStyle = "dash";
                break;
            case 8:
                sStyle = "circle";
                break;
            case 9:
                sStyle = "plus";
                break;
            }

            return sStyle;
    }

    /**
     * Scans every data point by index. Only points that have their own backdrop can produce a
     * c:dPt.
     */
    private void writeDataPoints(C.QD series, StringWriter writer){
        int iDataPoints = series.getDataPointCount();
        for (int i = 0; i < iDataPoints; i++){
            QI dataPoint = series.getDataPoint(i);
            if(dataPoint.hasBackDrop()){
                // A BD is built from the point's fill and line style only so that
                // isDefaultFormat() can be asked of it.
                J.MC pointBackdrop = new BD(null, dataPoint.getBackDropImpl().getFill(), dataPoint.getBackDropImpl().getLineStyle());
                // A point is written if it has an explosion, an invert flag, a marker or a
                // non-default format. A point with only a default backdrop is skipped.
                if (dataPoint.hasExplosion() || dataPoint.hasInvertNegative() || dataPoint.hasMarker() || !pointBackdrop.isDefaultFormat()){
                    writer.write("<c:dPt>");
                    writer.write("<c:idx val=\"" + i + "\"/>");
                    // invertIfNegative here carries the point's own value, 1 or 0, unlike the
                    // series level, which writes only 1.
                    if (dataPoint.hasInvertNegative())
                        writer.write("<c:invertIfNegative val=\"" + (dataPoint.isInvertNegative() ? 1 : 0) + "\"/>");
                    if (dataPoint.hasMarker())
                        writeMarker(dataPoint.getMarker(), writer, series.getIndex());
                    if (dataPoint.hasExplosion())
                        writer.write("<c:explosion val=\"" + dataPoint.getExplosion() + "\"/>");
                    // Point shape properties are always written inside c:dPt, after any explosion.
                    writeSpPr(dataPoint.getBackDropImpl(), writer);
                    writer.write("</c:dPt>");
                }
            }
        }
    }

    /**
     * Writes c:dLbls when the series label has a non-zero type or when any single point has its
     * own label or style.
     */
    private void writeDataLabels(C.QD series, StringWriter writer){
        C.MI dataLabel = series.getDataLabel();
            
        boolean writeLabels = ((dataLabel.getStyleImpl().m_sType != 0));

            int iDataPoints = series.getDataPointCount();
            // The point scan runs only when the series type is 0 and stops at the first point with
            // a label or style.
            if(!writeLabels){
                for (int i = 0; i < iDataPoints; i++){
                    QI dataPoint = series.getDataPointImpl(i);
                    if (dataPoint.m_dataLabel.hasLabel() || dataPoint.m_dataLabel.hasStyle()){
                        writeLabels = true;
                        break;
                    }
                }
            }

            if(writeLabels){
                writer.write("<c:dLbls>");
                // Every point is offered to writeDataLabel, which skips points that have neither a
                // label nor a style.
                for(int i = 0; i < iDataPoints; i++)
                    writeDataLabel(series, i, writer);
                // A typed series label writes its fields and optional leader lines after the
                // per-point entries. An untyped one writes c:delete instead, so only the per-point
                // labels show.
                if (dataLabel.getStyleImpl().m_sType != 0){
                    writeDataLabelFields(dataLabel, writer);
                    // showLeaderLines is written only for visible leader lines.
                    // writeOptionalElement then checks visibility again before writing them.
                    if(dataLabel.getLeaderLines().isVisible()){
                        writer.write("<c:showLeaderLines val=\"1\"></c:showLeaderLines>");
                        writeOptionalElement("c:leaderLines", dataLabel.getLeaderLines(), writer);
                    }
                }
                else
                    writeDelete(writer);
                writer.write("</c:dLbls>");
            }
    }

    /**
     * Writes the given element name around the line's shape properties, but only when the line
     * object is visible.
     */
    private void writeOptionalElement(String string, FC serLines, StringWriter writer){
        if(serLines.isVisible()){
            writer.write("<" + string + ">");
            writeSpPr(serLines.getRWLine(), writer);
            writer.write("</" + string + ">");
        }
    }

    /**
     * Indexed by label position minus 1, since position 0 means no explicit position. For example,
     * position 3 gives ctr and position 9 gives bestFit.
     */
    private static String[] POSITION_NAMES = {
        "outEnd",
        "inEnd",
        "ctr",
        "inBase",
        "t",
        "b",
        "l",
        "r",
        "bestFit"
    };

    /**
     * Writes one c:dLbl for the point at index, using the point's own label data rather than the
     * series label.
     */
    private void writeDataLabel(C.QD series, int index, StringWriter writer){
        QI dataPoint = series.getDataPointImpl(index);
        if(dataPoint.m_dataLabel.hasLabel() || dataPoint.m_dataLabel.hasStyle()){
            writer.write("<c:dLbl>");
            writer.write("<c:idx val=\"" + index + "\"></c:idx>");

            // Layout and, unless the style uses automatic text, rich text come only from a point
            // that has its own label object.
            if(dataPoint.m_dataLabel.hasLabel()){
                writeLayout(dataPoint.m_dataLabel.getLabelImpl(), writer);
                if(!dataPoint.m_dataLabel.getStyleImpl().isAutoText())
                    writeRichText(dataPoint.m_dataLabel.getLabelImpl(), writer);
            }
            writeDataLabelFields(dataPoint.m_dataLabel, writer);
            writer.write("</c:dLbl>");
        }
    }

    /**
     * Element order is numFmt, txPr, dLblPos, the show flags, then separator. numFmt and txPr
     * appear only when the label has its own label object.
     */
    private void writeDataLabelFields(C.MI dataLabel, StringWriter writer){
        // numFmt and txPr come only from a label object. A style-only label starts directly at
        // dLblPos.
        if(dataLabel.hasLabel()){
            writeNumFmt(dataLabel.getLabelImpl(), writer);
            writeTxPr(dataLabel.getLabelImpl(), writer);
        }

        short position = dataLabel.getStyleImpl().getPosition();

        // position 0 means no explicit position; others index POSITION_NAMES from 1
        if (position != 0)
            writer.write("<c:dLblPos val=\"" + POSITION_NAMES[position - 1] + "\"/>");  

        // Type bits map to flags: 4 value, 2 category name, 1 series name, 8 percent, 16 bubble
        // size. For example, type 6 writes showVal and showCatName.
        if(dataLabel.hasLabel() || dataLabel.hasStyle()){
            short sType = dataLabel.getStyleImpl().m_sType;
            if((sType & 4) != 0)
                writer.write("<c:showVal val=\"1\"></c:showVal>");
            if((sType & 2) != 0)
                writer.write("<c:showCatName val=\"1\"></c:showCatName>");
            if((sType & 1) != 0)
                writer.write("<c:showSerName val=\"1\"></c:showSerName>");
            if((sType & 8) != 0)
                writer.write("<c:showPercent val=\"1\"></c:showPercent>");
            if((sType & 0x10) != 0)
                writer.write("<c:showBubbleSize val=\"1\"></c:showBubbleSize>");
        
            String separator = dataLabel.getStyleImpl().m_separator; 

            // The default separator is skipped. For type 10 (percent plus category name), a
            // newline separator is not written. For other types, a comma is not written, while a
            // semicolon is.
            if(separator != null){
                boolean skipSeparator = (sType == 10) ? "\n".equals(separator) : ",".equals(separator);
                if(!skipSeparator)
                    writer.write("<c:separator>" + escapeXml(separator) + "</c:separator>");
            }
       }
    }

    /**
     * Writes c:numFmt only for a non-default value format, turning it back into format-code text
     * with the group's locale information.
     */
    private void writeNumFmt(C.MZ dataLabel, StringWriter writer){
        if(!dataLabel.isDefaultValueFormat()){
            writer.write("<c:numFmt ");
                
            Y.JS valueFormat = dataLabel.m_valueFormat;
            Y.R_2 unparsedFormat = new Y.R_2();
            Y.IC group = (dataLabel).getGroup();
            // unparse fills the R_2 buffer. Its text becomes the escaped formatCode attribute.
            valueFormat.unparse(group, group.getBasicLocaleInfo(), unparsedFormat);
            unparsedFormat.toString();

            writer.write("formatCode=\"" + escapeXml(unparsedFormat.toString()) + "\" ");
            // Each branch string carries its own closing quote, so the attribute reads
            // sourceLinked="1" or sourceLinked="0".
            writer.write("sourceLinked=\"" + (dataLabel.m_bValueFormatLinked ? "1\"" : "0\""));
            writer.write("/>");
        }
    }

    /**
     * Writes c:delete val="1". It marks hidden label groups, hidden legend entries and deleted
     * axes.
     */
    private void writeDelete(StringWriter writer){
        writer.write("<c:delete val=\"1\"/>");
    }

    /**
     * Escapes ampersand, the angle brackets and double quote, and copies every other character as
     * is. For example, A<B&"C" becomes A&lt;B&amp;&quot;C&quot;. A null string throws
     * NullPointerException at length().
     */
    private static String escapeXml(String s){
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes the X and Y axis ids, plus Z for a 3D group. writeAxis derives its ids through the
     * same getAxisId, so the ids written here match the axis elements.
     */
    private void writeAxIds(RB plotGroup, StringWriter writer){
        C.C_2 axesGroup = plotGroup.getAxes();
        writer.write("<c:axId val=\"" + getAxisId(axesGroup, X_AXIS) + "\"/>");
        writer.write("<c:axId val=\"" + getAxisId(axesGroup, Y_AXIS) + "\"/>");
            
        if(plotGroup.do3Dimensional())
            writer.write("<c:axId val=\"" + getAxisId(axesGroup, Z_AXIS) + "\"/>");
    }

    /**
     * Ids are the hash codes of the axis objects, so one axis object gives one id wherever it is
     * written. The X axis of a non-primary group gets 1, and an unknown selector gets -1.
     */
    private int getAxisId(C.C_2 axesGroup, int axisID){
        switch(axisID){
            case 1:
                return (axesGroup.isPrimary() ? axesGroup.getXAxisImpl().hashCode() : 1);
            case 2:
                return axesGroup.getYAxisImpl().hashCode();
            case 3:
                return axesGroup.getZAxisImpl().hashCode();
            default:
                return -1;
        }
    }

    /**
     * Axis selectors matching the case labels 1, 2 and 3 in getAxisId. writeAxisGroup and
     * writeAxis use them both to pick axes and to look up ids.
     */
    static int X_AXIS = 1;
    static int Y_AXIS = 2;
    static int Z_AXIS = 3;

    /**
     * Trendline codes: -1 linear, 0 poly, 1 exp, 2 log, 3 power, 4 movingAvg. Any other code
     * yields an empty string.
     */
    private String getTrendlineType(int iType){
        String sType = "";

        switch (iType){
            case -1:
                sType = "linear";
                break;
            case 0:
                sType = "poly";
                break;
            case 1:
                sType = "exp";
                break;
            case 2:
                sType = "log";
                break;
            case 3:
                sType = "power";
                break;
            case 4:
                sType = "movingAvg";
                break;
        }
        return sType;
    }

    private void writeTrendline(AF trendline, StringWriter writer){
        writer.write("<c:trendline>");
        // The trendline name is escaped and always written, followed by the line's shape
        // properties and the type.
        writer.write("<c:name>" + escapeXml(trendline.getName()) + "</c:name>");
        writeSpPr(trendline.getRWLine(), writer);
        short iType = trendline.getType();
        writer.write("<c:trendlineType val=\"" + getTrendlineType(iType) + "\"/>");

        // Only a polynomial (0) writes an order and only a moving average (4) writes a period. The
        // other types write neither.
        switch(iType){
            case 0:
                writer.write("<c:order val=\"" + trendline.getOrder() + "\"/>");
                break;
            case 4:
                writer.write("<c:period val=\"" + trendline.getPeriod() + "\"/>");
                break;
        }

        // Forecast distances are written only when non-zero, each as a double turned to text.
        double forecastForward = trendline.getForecastForward();
        if(forecastForward != 0)
            writer.write("<c:forward val=\"" + forecastForward + "\"/>");
        double forecastBackward = trendline.getForecastBackward(); 
        if(forecastBackward != 0)
            writer.write("<c:backward val=\"" + forecastBackward + "\"/>");
        // An explicit intercept applies only to exp, linear and poly trendlines, and only when the
        // intercept is not automatic.
        if ((iType == 1 || iType == -1 || iType == 0) && ! trendline.isAutoIntercept())
            writer.write("<c:intercept val=\"" + trendline.getIntercept() + "\"/>");
        
        // The R-squared and equation flags are written only when set, R-squared first.
        if(trendline.isDisplayRSquared())
            writer.write("<c:dispRSqr val=\"1\"/>");
        if(trendline.isDisplayEquation())
            writer.write("<c:dispEq val=\"1\"/>");
        writer.write("</c:trendline>");
    }

    /**
     * Maps the error bar source code: 1 percentage, 2 fixedVal, 3 stdDev. Other codes return null.
     */
    private String getErrValType(int iType){
        String sType = null;
        switch(iType){
            case 1:
                sType = "percentage";
                break;
            case 2:
                sType = "fixedVal";
                break;
            case 3:
                sType = "stdDev";
                break;
        }
        return sType;
    }

    /**
     * Writes one c:errBars for a direction from a plus/minus pair, or nothing if neither bar is
     * visible.
     */
    private void writeErrBars(C.CZ errBarPlus, C.CZ errBarMinus, String sDir, StringWriter writer){
        boolean plusExists = errBarPlus.isVisible();
        boolean minusExists = errBarMinus.isVisible();

        if(plusExists || minusExists){
            writer.write("<c:errBars>");
            writer.write("<c:errDir val=\"" + sDir + "\"></c:errDir>");
            // Visibility of the pair picks the type. Both visible gives both, plus only gives
            // plus, minus only gives minus.
            writer.write("<c:errBarType val=\"" + (plusExists && minusExists ? "both" : (plusExists ? "plus" : "minus")) + "\"></c:errBarType>");
            // With the plus bar visible, value type, end cap, value and line all come from it. The
            // minus bar is used only when the plus bar is hidden.
            C.CZ errBar = plusExists ? errBarPlus  : errBarMinus;
            writer.write("<c:errValType val=\"" + getErrValType(errBar.getSource()) + "\"></c:errValType>");

            // A bar without a tee top writes noEndCap 1. A bar with one writes nothing for it.
            if(!errBar.isTeeTop())
                writer.write("<c:noEndCap val=\"1\"></c:noEndCap>");

            writer.write("<c:val val=\"" + errBar.getValue() + "\"></c:val>");
            if (plusExists)
                writeSpPr(errBarPlus.getRWLine(), writer);
            else
                writeSpPr(errBarMinus.getRWLine(), writer);
            writer.write("</c:errBars>");
        }
    }

    /**
     * Tries an inline literal first. Only when the data source has no value array is a formula
     * reference written, and a null formula writes nothing.
     */
    private void writeDataRef(C.QD series, String string, int iType,  String valueType, StringWriter writer){
        int index = series.getIndex();

        if(!writeLiteral(series, string, index, iType, valueType, writer)){
            String ref = ((CJ)dataSource).B(index).I(iType).I(true);

            if(ref != null){
                writer.write("<" + string + ">");
                // A multi-level formula takes precedence. Otherwise a text value type gives strRef
                // and anything else gives numRef.
                if(((CJ)dataSource).isMultiLevelFormula(index, iType))
                    writeMultiLvlStrRef(ref, writer);
                else if(valueType.equalsIgnoreCase("text"))
                    writeStrRef(ref, writer);
                else
                    writeNumRef(ref, writer);
                writer.write("</" + string + ">");
            }
        }
    }

    private void writeMultiLvlStrRef(String ref, StringWriter writer){
        writer.write("<c:multiLvlStrRef>");
        writer.write("<c:f>" + escapeXml(ref) + "</c:f>");
        writer.write("</c:multiLvlStrRef>");
    }

    /**
     * The numeric reference is written with an empty numCache and no cached points.
     */
    private void writeNumRef(String ref, StringWriter writer){
        writer.write("<c:numRef>");
        writer.write("<c:f>" + escapeXml(ref) + "</c:f>");
        writer.write("<c:numCache/>");
        writer.write("</c:numRef>");
    }

    /**
     * Writes values held in the data source inline and returns true. It returns false, writing
     * nothing, when the series has no value array for this type.
     */
    private boolean writeLiteral(C.QD series, String string, int index, int iType, String valueType, StringWriter writer){
        Y.FS dataValues = ((CJ)dataSource).getValueArray(index, iType);

        if(dataValues != null){
            writer.write("<" + string + ">");
            // numeric gives c:numLit. Every other value type gives c:strLit.
            String sLit = (valueType.equalsIgnoreCase("numeric") ? "c:numLit" : "c:strLit");
            writer.write("<" + sLit + ">");

            // ptCount uses the column count, but points are written only for columns within row 0.
            // For example, 5 columns with 3 stored cells give ptCount 5 and points 0 to 2.
            int iValues = dataValues.getColCount();
            writer.write("<c:ptCount val=\"" + iValues + "\"></c:ptCount>");

            for(int i = 0; i < iValues; i++){
                if(i < dataValues.m_rows[0].length){
                    writer.write("<c:pt ");
                    writer.write("idx=" + "\"" + i);
                    writer.write("\">");
                    writer.write("<c:v>");
                    Y.DS obj = dataValues.m_rows[0][i];

                    // Numeric cells write their number as text, and text cells write escaped text
                    // resolved with the data source group. Any other value type leaves c:v empty.
                    if(valueType.equalsIgnoreCase("numeric"))
                        writer.write(String.valueOf(obj.getNumber()));
                    else if(valueType.equalsIgnoreCase("text")){
                        Y.R_2 dest = new Y.R_2();
                        obj.getText(dest, ((CJ)dataSource).getGroup());
                        writer.write(escapeXml(dest.toString()));
                    }
                    writer.write("</c:v>");
                    writer.write("</c:pt>");
                }
            }

            writer.write("</" + sLit + ">");
            writer.write("</" + string + ">");
            return true;
        }
        return false;
    }

    /**
     * Legend placement codes: 0 b, 1 tr, 2 t, 3 r, 4 l. Any other code returns null.
     */
    private String getLegendPosition(int iPos){
        String sPos = null;
        switch(iPos){
            case 0:
                sPos = "b";
                break;
            case 1:
                sPos = "tr";
                break;
            case 2:
                sPos = "t";
                break;
            case 3:
                sPos = "r";
                break;
            case 4:
                sPos = "l";
                break;
        }
        return sPos;
    }

    /**
     * A hidden legend writes nothing. A visible one writes position, entries, layout, text
     * properties and shape properties, in that order.
     */
    private void writeLegend(C.OZ legend, StringWriter writer){
        if(legend.isVisible()){
            writer.write("<c:legend>");
            String sLegendPos = getLegendPosition(legend.getPlacement());

            writer.write("<c:legendPos val=\"" + sLegendPos + "\"></c:legendPos>");
            int iItems = legend.getItemCount();
            // Every legend item is offered to writeLegendEntry, with its loop index as the entry
            // idx.
            for(int i = 0; i < iItems; i++)
                writeLegendEntry(legend.getItemImpl(i), i, writer);

            writeLayout(legend, writer);
            writeTxPr(legend, writer);
            writeSpPr(legend, writer);
            writer.write("</c:legend>");
        }
    }

    /**
     * An entry is written only if it is hidden or has its own label. A hidden entry gets c:delete,
     * and a labeled one gets text properties.
     */
    private void writeLegendEntry(C.TZ legendEntry, int iEntry, StringWriter writer){
        if(!legendEntry.isVisible() || legendEntry.hasLabel()){
            writer.write("<c:legendEntry>");
            writer.write("<c:idx val=\"" + iEntry + "\"></c:idx>");
            if(!legendEntry.isVisible())
                writeDelete(writer);
            if(legendEntry.hasLabel())
                writeTxPr(legendEntry.getLabelImpl(), writer);
            writer.write("</c:legendEntry>");
        }
    }

    /**
     * This overload rewraps the fill and line style in a new BD and passes it on, so all three
     * overloads end in the same c:spPr writer.
     */
    protected void writeSpPr(P_2 backdrop, StringWriter writer){
        BD excelChartFormat = new BD(null, backdrop.getFill(), backdrop.getLineStyle());
        writeSpPr(excelChartFormat, writer);
    }

    /**
     * This overload rewraps the fill and line style in a new BD, the same way as the P_2 overload.
     */
    protected void writeSpPr(C.MZ excelChartFormat, StringWriter writer){
        BD backdrop = new BD(null, excelChartFormat.getFill(), excelChartFormat.getLineStyle());
        writeSpPr(backdrop, writer);
    }

    /**
     * c:spPr is always emitted, even when empty. The fill comes first, then the line, then the
     * shadow, each only when used or set.
     */
    protected void writeSpPr(J.MC backdrop, StringWriter writer){
        writer.write("<c:spPr>");
        
        if(backdrop.isFillUsed())
            writeFill(backdrop.getFill(), writer);
        if(backdrop.isLineUsed())
            writeLine(backdrop.getPen(), writer);
        
        writeShadow(backdrop, writer);
        writer.write("</c:spPr>");
    }

    private void writeShadow(J.MC backdrop, StringWriter writer){
        // The shadow is a fixed outer-shadow snippet. Only the shadow flag controls it; no shadow
        // value from the model is used.
        if(backdrop.isShadow())
            writer.write("<a:effectLst><a:outerShdw dist=\"35921\" dir=\"2700000\" algn=\"br\">\n<a:srgbClr val=\"000000\" />\n</a:outerShdw>\n</a:effectLst>");
    }

    /**
     * An automatic fill writes nothing. Otherwise solid, pattern and transparent are tried in that
     * order, and a fill that is none of these also writes nothing.
     */
    private void writeFill(N.OZ fill, StringWriter writer){
        if(!fill.isAuto()){
            if(fill.isSolid() )
                writeSolidFillOrGradient(fill, writer);
            else if(fill.isPattern())
                writePattern(fill, writer);
            else if(fill.isTransparent())
                writeNoFill(writer);
        }
    }

    private void writeNoFill(StringWriter writer){
        writer.write("<a:noFill/>");
    }

    /**
     * A prebuilt gradient string takes precedence and is copied as is. Without one, the foreground
     * color is written as a solid fill.
     */
    protected void writeSolidFillOrGradient(N.OZ fill, StringWriter writer){
        String gradientString = fill.getGradientString();
        if(gradientString != null)
            writer.write(gradientString);
        else
            writeSolidFill(fill.getForegroundColor(), writer);
    }

    /**
     * Writes a solid fill from a palette index, resolved to RGB by getColorHex.
     */
    protected void writeSolidFill(int iCol, StringWriter writer){
        writer.write("<a:solidFill>");
        writer.write("<a:srgbClr val=\"" + getColorHex(iCol) + "\"/>");
        writer.write("</a:solidFill>");
    }

    /**
     * Writes a named color wrapper such as a:fgClr around an sRGB color taken from a palette
     * index.
     */
    private void writeColorRef(String sRef, int iCol, StringWriter writer){
        writer.write("<" + sRef + ">");
        writer.write("<a:srgbClr val=\"" + getColorHex(iCol) + "\"/>");
        writer.write("</" + sRef + ">");
    }

    /**
     * The palette index is resolved through the drawing's palette, which needs the drawing field
     * from SerializeChart. The RGB value is then formatted with appendHex at width 6.
     */
    private String getColorHex(int iCol){
        int iRGB = drawing.getPalette().getRGB(iCol);
        Y.R_2 hex = new Y.R_2();
        hex.appendHex(iRGB, 6);
        return hex.toString();
    }

    /**
     * The pattern preset name comes from getPatternName, then the foreground and background colors
     * are written in that order.
     */
    private void writePattern(N.OZ fill, StringWriter writer){
        writer.write("<a:pattFill prst=\"");
        writer.write(getPatternName(fill.getPattern()) + "\">");
        writeColorRef("a:fgClr", fill.getForegroundColor(), writer);
        writeColorRef("a:bgClr", fill.getBackgroundColor(), writer);
        writer.write("</a:pattFill>");
    }

    /**
     * Maps pattern codes 0 to 47 to DrawingML preset names. Any other code returns null.
     */
    private String getPatternName(int iPatternStyle){
        String sPattern = null;

        switch(iPatternStyle){
            case 0:
                sPattern = "pct5";
                break;
            case 1:
                sPattern = "pct50";
                break;
            case 2:
                sPattern = "ltDnDiag";
                break;
            case 3:
                sPattern = "vert";
                break;
            case 4:
                sPattern = "dashDnDiag";
                break;
            case 5:
                sPattern = "zigZag";
                break;
            case 6:
                sPattern = "divot";
                break;
            case 7:
                sPattern = "smGrid";
                break;
            case 8:
                sPattern = "pct10";
                break;
            case 9:
                sPattern = "pct60";
                break;
            case 10:
                sPattern = "ltUpDiag";
                break;
            case 11:
                sPattern = "horz";
                break;
            case 12:
                sPattern = "dashUpDiag";
                break;
            case 13:
                sPattern = "wave";
                break;
            case 14:
                sPattern = "dotGrid";
                break;
            case 15:
                sPattern = "lgGrid";
                break;
            case 16:
                sPattern = "pct20";
                break;
            case 17:
                sPattern = "pct70";
                break;
            case 18:
                sPattern = "dkDnDiag";
                break;
            case 19:
                sPattern = "narVert";
                break;
            case 20:
                sPattern = "dashHorz";
                break;
            case 21:
                sPattern = "diagBrick";
                break;
            case 22:
                sPattern = "dotDmnd";
                break;
            case 23:
                sPattern = "smCheck";
                break;
            case 24:
                sPattern = "pct25";
                break;
            case 25:
                sPattern = "pct75";
                break;
            case 26:
                sPattern = "dkUpDiag";
                break;
            case 27:
                sPattern = "narHorz";
                break;
            case 28:
                sPattern = "dashVert";
                break;
            case 29:
                sPattern = "horzBrick";
                break;
            case 30:
                sPattern = "shingle";
                break;
            case 31:
                sPattern = "lgCheck";
                break;
            case 32:
                sPattern = "pct30";
                break;
            case 33:
                sPattern = "pct80";
                break;
            case 34:
                sPattern = "wdDnDiag";
                break;
            case 35:
                sPattern = "dkVert";
                break;
            case 36:
                sPattern = "smConfetti";
                break;
            case 37:
                sPattern = "weave";
                break;
            case 38:
                sPattern = "trellis";
                break;
            case 39:
                sPattern = "openDmnd";
                break;
            case 40:
                sPattern = "pct40";
                break;
            case 41:
                sPattern = "pct90";
                break;
            case 42:
                sPattern = "wdUpDiag";
                break;
            case 43:
                sPattern = "dkHorz";
                break;
            case 44:
                sPattern = "lgConfetti";
                break;
            case 45:
                sPattern = "plaid";
                break;
            case 46:
                sPattern = "sphere";
                break;
            case 47:
                sPattern = "solidDmnd";
                break;
        }
        return sPattern;
    }

    /**
     * An automatic line writes nothing. Otherwise a:ln gets a width attribute only when the EMU
     * width is non-zero.
     */
    private void writeLine(N.PZ line, StringWriter writer){
        if(!line.isAuto()){
            writer.write("<a:ln ");

            if(line.getWidthEMUs() != 0)
                writer.write("w=\"" + line.getWidthEMUs() + "\"");

            writer.write(">");

            // A transparent line writes only noFill. Otherwise a solid color is written, then a
            // dash preset for any style other than 1.
            if(line.isTransparent())
                writeNoFill(writer);
            else{
                if(!line.isAuto())
                    writeSolidFill(line.getColor(), writer);
                short iStyle = (short)line.getStyle();
                // style 1 is a solid line, which is the default
                if(iStyle != 1)
                    writer.write("<a:prstDash val=\"" + getDashName(iStyle) + "\"></a:prstDash>");
            }
            writer.write("</a:ln>");
        }
    }

    /**
     * Dash style codes 1 to 9 map to preset dash names, and any other code returns null. writeLine
     * never passes 1 here.
     */
    private String getDashName(int iStyle){
        String sStyle = null;
        switch(iStyle){
            case 1:
                sStyle = "solid";
                break;
            case 2:
                sStyle = "dot";
                break;
            case 3:
                sStyle = "sysDash";
                break;
            case 4:
                sStyle = "dash";
                break;
            case 5:
                sStyle = "dashDot";
                break;
            case 6:
                sStyle = "lgDash";
                break;
            case 7:
                sStyle = "lgDashDot";
                break;
            case 8:
                sStyle = "lgDashDotDot";
                break;
            case 9:
                sStyle = "sysDashDotDot";
                break;
            }
            return sStyle;
    }

    /**
     * A primary group writes X, Y and, when used, Z. A secondary group writes Y before X and never
     * writes Z.
     */
    private void writeAxisGroup(C.C_2 axesGroup, StringWriter writer){
        try{
            if(axesGroup.isPrimary()){
                writeAxis(axesGroup, X_AXIS, Y_AXIS, writer);
                writeAxis(axesGroup, Y_AXIS, X_AXIS, writer);
                if(axesGroup.usesZAxis())
                    writeAxis(axesGroup, Z_AXIS, Y_AXIS, writer);
            }else{
                writeAxis(axesGroup, Y_AXIS, X_AXIS, writer);
                writeAxis(axesGroup, X_AXIS, Y_AXIS, writer);
            }
        }catch (Y.SF ae){
            ae.printStackTrace();
        }
    }

    /**
     * Writes one axis element. iCrossingId names the axis it crosses, which supplies crossAx,
     * crosses and crossBetween.
     */
    private void writeAxis(C.C_2 axesGroup, int iAxisId, int iCrossingId,  StringWriter writer) throws Y.SF {
        D_2 axis = null;
        D_2 crossingAxis = null;
        // The Y and Z selectors choose their axes, and any other selector falls back to the X
        // axis.
        axis = iAxisId == Y_AXIS ? axesGroup.getYAxisImpl() : (iAxisId == Z_AXIS ? axesGroup.getZAxisImpl() : axesGroup.getXAxisImpl());
        // Only Y or X can be the crossing axis. Any crossing id other than Y selects X.
        crossingAxis = (iCrossingId == Y_AXIS ? axesGroup.getYAxisImpl() : axesGroup.getXAxisImpl());
        C.KD scale = null;
        scale = axis.getScale();
        short axisType = axis.getScale().getType();
        String sAxis = null;

        // axis types: 0 category, 1 value, 2 time, 3 series
        switch(axisType){
            case 1:
                sAxis = "c:valAx";
                break;
            case 2:
                sAxis = "c:dateAx";
                break;
            case 3:
                sAxis = "c:serAx";
                break;
            default: 
                sAxis = "c:catAx";
                break;
        }

        writer.write("<" + sAxis + ">");

        int iAxisID = getAxisId(axesGroup, iAxisId);

        writer.write("<c:axId val=\"" + iAxisID + "\"/>");
        writer.write("<c:scaling>");

        // The scaling content depends on the type. Category and series axes write only
        // orientation, while date and value axes add min and max from their own scale objects.
        switch(axisType){
            case 0:
            case 3:
                writeOrientation(scale, writer);
                break;
            case 2:
                writeTimeScaling(axis.getTimeScaleImpl(), writer);
                break;
            case 1:
                writeValueScaling(axis.getValueScaleImpl(), writer);
                break;
        }

        writer.write("</c:scaling>");

        // Id 1 is what getAxisId returns for the X axis of a non-primary group, so that axis is
        // written as deleted. Any invisible axis is deleted too.
        if(iAxisID == 1 || !axis.isVisible())
            writeDelete(writer);

        String axisPos = getAxisPos(axesGroup, iAxisId);
        writer.write("<c:axPos val=\"" + axisPos + "\"/>");

        // Gridlines, title, number format, non-default tick marks, label position, line, text
        // properties and crossing data follow in a fixed order.
        writeOptionalElement("c:majorGridlines", axis.getMajorGrid(), writer);
        writeOptionalElement("c:minorGridlines", axis.getMinorGrid(), writer);
        writeTitle(axis.getTitle(), writer);
        writeNumFmt(axis.getLabels(), writer);
        if(!axis.getMajorTick().isDefaultStyle())
            writer.write("<c:majorTickMark val=\"" + getTickMark(axis.getMajorTick().getStyle()) + "\"/>");
        if(!axis.getMinorTick().isDefaultStyle())
            writer.write("<c:minorTickMark val=\"" + getTickMark(axis.getMinorTick().getStyle()) + "\"/>");

        writer.write("<c:tickLblPos val=\"" + getTickLabelPos(axis.getMajorTick().getLabelPosition()) + "\"/>");
        writeSpPr(axis.getRWLine(), writer);
        writeTxPr(axis.getLabels(), writer);

        // crossAx uses the same id rule as the crossing axis's own element, which ties the two
        // axes together.
        int iCrossingAxisID = getAxisId(axesGroup, iCrossingId);
        writer.write("<c:crossAx val=\"" + iCrossingAxisID + "\"/>");

        writeCrosses(crossingAxis, axesGroup.isPrimary(), writer);

        // Value axes write explicit major and minor units when these are not automatic, and then
        // display units.
        if(axisType == 1){
            C.NF valueScale = axis.getValueScaleImpl();

            if(!valueScale.isAutoMajorUnit())
                writer.write("<c:majorUnit val=\"" + valueScale.getMajorUnit() + "\"/>");
            
            if(!valueScale.isAutoMinorUnit())
                writer.write("<c:minorUnit val=\"" + valueScale.getMinorUnit() + "\"/>");

            // display unit 0 is none, -1 is a custom value
            if(valueScale.displayUnit != 0)
                if(valueScale.displayUnit == -1)
                    writer.write("<c:dispUnits><c:custUnit val=\"" + valueScale.displayUnitValue + "\" /></c:dispUnits>");
                else{
                    String displayUnit = getBuiltInUnit(valueScale.displayUnit);
                    writer.write("<c:dispUnits><c:builtInUnit val=\"" + displayUnit + "\" /></c:dispUnits>");
                }
        }
        else{
            // Non-value axes always write auto 1. Only category axes (type 0) read a label offset,
            // and -1 means no offset.
            writer.write("<c:auto val=\"1\"/>");
            int iTickLblOffset = -1;
            
            if(axisType == 0){
                C.UD seriesScale = axis.getSeriesScale();
                iTickLblOffset = seriesScale.getOffset();
            }
            
            if (iTickLblOffset != -1)
                writer.write("<c:lblOffset val=\"" + iTickLblOffset + "\"/>");
            
            // A date axis writes major unit and time unit only when the major unit is not
            // automatic. Category and series axes always write both skip values.
            if(axisType == 2){
                FF timeScale = axis.getTimeScaleImpl();
                
                if(!timeScale.isAutoMajorUnit()){
                    writer.write("<c:majorUnit val=\"" + timeScale.getMajorUnitInterval() + "\"></c:majorUnit>");
                    writer.write("<c:majorTimeUnit val=\"" + getTimeUnit(timeScale.getMajorUnitType()) + "\"></c:majorTimeUnit>");
                }   
            }else if(axisType == 0 || axisType == 3){
                C.UD seriesScale = axis.getSeriesScale();
                writer.write("<c:tickLblSkip val=\"" + seriesScale.getTickLabelFrequency() + "\"/>");
                writer.write("<c:tickMarkSkip val=\"" + seriesScale.getTickFrequency() + "\"/>");
            }
        }

        writer.write("</" + sAxis + ">");
    }

    /**
     * Built-in display units: 1 hundreds up to 9 trillions, in order. Other codes return null.
     */
    private String getBuiltInUnit(int displayUnit){
        switch(displayUnit){
            case 1:
                return "hundreds";
            case 2:
                return "thousands";
            case 3:
                return "tenThousands";
            case 4:
                return "hundredThousands";
            case 5:
                return "millions";
            case 6:
                return "tenMillions";
            case 7:
                return "hundredMillions";
            case 8:
                return "billions";
            case 9:
                return "trillions";
        }

        return null;
    }

    /**
     * Major unit codes 0 to 4 all give days, 5 and 6 give months, and 7 gives years. Any other
     * code returns null.
     */
    private String getTimeUnit(int majorUnitType){
        String timeUnits = null;
        switch(majorUnitType){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                timeUnits = "days";
                break;
            case 5:
            case 6:
                timeUnits = "months";
                break;
            case 7:
                timeUnits = "years";
                break;
        }
        return timeUnits;
    }

    /**
     * Reverse order gives maxMin, and normal order gives minMax.
     */
    private void writeOrientation(C.KD aScale, StringWriter writer){
        String orientation = aScale.isReverseOrder() ? "maxMin" : "minMax";
        writer.write("<c:orientation val=\"" + orientation + "\"/>");
    }

    /**
     * A logarithmic scale writes base 10 before the orientation. Max and min follow only when they
     * are not automatic.
     */
    private void writeValueScaling(C.NF valueScale, StringWriter writer){
        try{
            if(valueScale.isLogarithmic())
                writer.write("<c:logBase val=\"10\"/>");
            
            writeOrientation(valueScale, writer);

            if(!valueScale.isAutoMaximum()){
                writer.write("<c:max val=\"" + valueScale.getMaximum() + "\"/>");
            }

            if(!valueScale.isAutoMinimum()){
                writer.write("<c:min val=\"" + valueScale.getMinimum() + "\"/>");
            }   
        }catch (Y.SF ae){
            ae.printStackTrace();
        }
    }

    /**
     * A date axis writes orientation, then max and min only when they are not automatic.
     */
    private void writeTimeScaling(FF timeScale, StringWriter writer){
        try{
            writeOrientation(timeScale, writer);

            if(!timeScale.isAutoMaximum()){
                writer.write("<c:max val=\"" + timeScale.getMaximum() + "\"></c:max>");
            }

            if(!timeScale.isAutoMinimum()){
                writer.write("<c:min val=\"" + timeScale.getMinimum() + "\"></c:min>");
            }
        }catch (Y.SF ae){
            ae.printStackTrace();
        }
    }

    /**
     * Tick label positions: 0 none, 1 low, 2 high, 3 nextTo. Other codes return null.
     */
    private String getTickLabelPos(int iPos){
        String sPos = null;
        switch(iPos){
            case 0:
                sPos = "none";
                break;
            case 1:
                sPos = "low";
                break;
            case 2:
                sPos = "high";
                break;
            case 3:
                sPos = "nextTo";
                break;
        }
        return sPos;
    }

    /**
     * Tick mark styles: 0 none, 1 in, 2 out, 3 cross. Other codes return null.
     */
    private String getTickMark(int iStyle){
        String sStyle = null;
        switch(iStyle){
            case 0:
                sStyle = "none";
                break;
            case 1:
                sStyle = "in";
                break;
            case 2:
                sStyle = "out";
                break;
            case 3:
                sStyle = "cross";
                break;
        }
        return sStyle;
    }

    /**
     * A vertical Y axis sits left when primary and right when secondary, and a horizontal one sits
     * bottom or top. The X axis is left if vertical, else bottom, whatever the group.
     */
    private String getAxisPos(C.C_2 axesGroup, int iAxisId){
        String sAxisPos = null;
        if(iAxisId == Y_AXIS){
            boolean isPrimary = axesGroup.isPrimary();
            sAxisPos = axesGroup.getYAxisImpl().isVertical() ? (isPrimary ? "l" : "r") : (isPrimary ? "b" : "t");
        }else
            sAxisPos = axesGroup.getXAxisImpl().isVertical() ? "l" : "b";
        return sAxisPos;
    }

    /**
     * Reads the crossing axis's scale. A named crossing gives c:crosses, and otherwise the stored
     * intersection gives c:crossesAt.
     */
    private void writeCrosses(D_2 crossingAxisScale, boolean isPrimary, StringWriter writer) throws Y.SF {
        C.KD scale = crossingAxisScale.getScale();
        String sCrosses = getCrossesValue(scale);
        
        if(sCrosses != null)
            writer.write("<c:crosses val=\"" + sCrosses + "\"></c:crosses>");
        else{
            writer.write("<c:crossesAt val=\"" + scale.getIntersection() + "\"></c:crossesAt>");
        }
        
        // crossBetween is added only when the crossing axis is a category axis. Its flag picks
        // between and midCat.
        if(scale.getType() == 0){
            C.X_2 categoryScale = crossingAxisScale.getCategoryScaleImpl();
            String crossesBetween = categoryScale.isCrossBetween() ? "between" : "midCat";
            writer.write("<c:crossBetween val=\"" + crossesBetween + "\"></c:crossBetween>");
        }
    }

    /**
     * Checks max, then min, then automatic intersection, so max wins when several flags are set.
     * It returns null when none is set.
     */
    private String getCrossesValue(C.KD scale){
        String sCrossing = null;

        if(scale.isCrossMax())
            sCrossing = "max";
        else if(scale.m_bCrossMin)
            sCrossing = "min";
        else if(scale.m_bAutoIntersection)
            sCrossing = "autoZero";

        return sCrossing;    
    }

    /**
     * Rich text goes inside c:tx and c:rich, while writeTxPr writes the same container inside
     * c:txPr. Both hand the work to a new JK.
     */
    private void writeRichText(C.MZ labels, StringWriter writer){
        writer.write("<c:tx>");
        writer.write("<c:rich>");
        writeTextContainer(labels, writer);
        writer.write("</c:rich>");
        writer.write("</c:tx>");
    }

    private void writeTxPr(C.MZ labels, StringWriter writer){
        writer.write("<c:txPr>");
        writeTextContainer(labels, writer);
        writer.write("</c:txPr>");
    }
        
    private void writeTextContainer(C.MZ labels, StringWriter writer){
        // A new JK is built on every call and receives the workbook and this serializer.
        JK textContainer = new JK(book, this);
        textContainer.writeTextContainer(labels, writer);
    }

    /**
     * Unlike the bar writer, there is no clustered case here: an unstacked group is always
     * standard.
     */
    private void writeGrouping(RB plotGroup, StringWriter writer){
        String grouping = null;
        boolean stacked = plotGroup.isStacked();
        
        if(stacked)
            grouping = plotGroup.isPercent() ? "percentStacked" : "stacked";
        else
            grouping = "standard";
        
        writer.write("<c:grouping val=\"" + grouping + "\"/>");
    }

    /**
     * Defaults are left out: elevation 15, height 100 and rotation 20. When doUsePerspective() is
     * false, rAngAx is written and depthPercent only when it is not 100. Otherwise the perspective
     * distance and depthPercent are always written.
     */
    private void writeView3D(C.BF view, StringWriter writer){
        writer.write("<c:view3D>");
        boolean useRightAngles = !view.doUsePerspective();

        //Elevation
        int chartElevation = view.getElevation();
        if(chartElevation != 15)
            writer.write("<c:rotX val=\"" + chartElevation + "\"></c:rotX>");

        int heightPercentage = view.getHeightRatio();
        if(heightPercentage != 100)
            writer.write("<c:hPercent val=\"" + heightPercentage + "\"></c:hPercent>");

        //Rotation
        int chartRotation = view.getRotation();
        if (chartRotation != 20)
            writer.write("<c:rotY val=\"" + chartRotation + "\"></c:rotY>");

        int depthPercentage = view.getDepthRatio();
        // depthPercent is always written with perspective. With right angles it appears only when
        // not 100; for example, elevation 15, rotation 20, height 100 and depth 100 with right
        // angles write only rAngAx.
        if(!useRightAngles || depthPercentage != 100)
            writer.write("<c:depthPercent val=\"" + depthPercentage + "\"></c:depthPercent>");

        if(useRightAngles)
            writer.write("<c:rAngAx val=\"1\"></c:rAngAx>");
        else
            writer.write("<c:perspective val=\"" + view.getDistance() + "\"></c:perspective>"); 

        writer.write("</c:view3D>");
    }

    /**
     * Up/down bars apply only to 2D groups with visible bars, and their gapWidth is always 150.
     */
    private void writeUpDownBars(RB plotGroup, StringWriter writer){
        if(!plotGroup.do3Dimensional() && plotGroup.isUpDownBarsVisible()){
            writer.write("<c:upDownBars>");
            writer.write("<c:gapWidth val=\"150\"></c:gapWidth>");
            writeUpBars(plotGroup, writer);
            writeDownBars(plotGroup, writer);
            writer.write("</c:upDownBars>");
        }
    }

    private void writeUpBars(RB plotGroup, StringWriter writer){
        // This check holds on the only call path, writeUpDownBars, which tests visibility first.
        if(!plotGroup.isUpDownBarsVisible())
            throw new AssertionError();

        writer.write("<c:upBars>");
        writeSpPr(plotGroup.getStockUpBars(), writer);
        writer.write("</c:upBars>");
    }

    private void writeDownBars(RB plotGroup, StringWriter writer){
        // Same precondition as writeUpBars: it is reached only after writeUpDownBars has checked
        // visibility.
        if(!plotGroup.isUpDownBarsVisible())
            throw new AssertionError();

        writer.write("<c:downBars>");
        writeSpPr(plotGroup.getStockDownBars(), writer);
        writer.write("</c:downBars>");
    }
}
