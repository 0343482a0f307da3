package C;

/**
 * What a chart needs from the object that holds it (a chart shape of a sheet): data, drawing
 * group, book settings and the shape callbacks of its drawing.
 */
public interface WC {
	UI getDataSource();

	BI getChartModel();

	J.X_2 getDrawingGroupImpl();

	Y.IC getGroup();

	N.UI getPalette();

	N.T_2 getDefaultFont();

	N.T_2 makeFont(N.T_2 font);

	Y.JS makeValueFormat(Y.JS format);

	com.selnotia.ss.YF getPivotGraphSource();

	com.selnotia.ss.HK getUndoClient(J.PB shape);

	boolean isPivotGraph();

	boolean isPlotVisibleValuesOnly();

	boolean isResizable();

	void modified();

	void initNewShape(J.DB shape);

	void onAddShape(J.DB shape);

	void onDeleteShape(J.DB shape);

	void onGroupShape(J.DB shape);

	void onPlacedShape(J.DB shape);

	void onPlacingShape(J.DB shape);

	void onUngroupShape(J.DB shape);
}
