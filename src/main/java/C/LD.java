package C;

/**
 * A selectable part of a chart view, such as the data labels of a series.
 */
interface LD {
	ZZ createSelectionDraggable(YC chart);

	void delete();

	void getAPISelectionParams(int[] params);

	void getSelectionRgn(N.TZ region);

	HZ getSelectedFormat();

	Object getSelectedItem();

	String getSelectedTip();

	short getSelectedType();

	boolean isSelectionDraggable();

	boolean isSelectionPaintable();

	void setSelectedFormat(HZ format) throws Y.SF;
}
