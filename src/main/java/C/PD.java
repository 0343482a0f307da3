/*
 * Selection adapter for a series' data labels that keeps a list of NI label entries and the owning
 * series. setSeries must run before the methods that read series.m_series. Formatting, deletion
 * and the selected item all go to the series' data label, while the dirty region is built from
 * each label entry.
 */
package C;

class PD implements LD {
	Y.ND labels;

	RD series;

	PD() {
		 // The NI class is loaded by name once and cached in a static field for later instances.
		 labels = new Y.ND(
 						 dataLabelInfoClass == null ?
														 (dataLabelInfoClass = classForName("C.NI")) :
														  dataLabelInfoClass);
	}

	int size() {
		return labels.getSize();
	}

	Y.ND labelList() {
		return labels;
	}

	NI labelAt(int i) {
		return (NI)labels.getObject(i);
	}

	void setSeries(RD s) {
		series = s;
	}

	private MI dataLabel() {
		return series.m_series.getDataLabel();
	}

	public ZZ createSelectionDraggable(YC chart) {
		return null;
	}

	public void delete() {
		dataLabel().delete();
	}

	public void getAPISelectionParams(int[] params) {
		series.getAPISelectionParams(params);
	}

	public void getSelectionRgn(N.TZ aDirtyRgn) {
		// Walks the labels from last to first, adding each one's area to the dirty region.
		for(int i = size(); i-- > 0;) {
			ND.D(aDirtyRgn, labelAt(i));
		}
	}

	public HZ getSelectedFormat() {
		return dataLabel().getFormat();
	}

	public Object getSelectedItem() {
		return dataLabel();
	}

	public String getSelectedTip() {
		return null;
	}

	public short getSelectedType() {
		return 10;
	}

	public boolean isSelectionDraggable() {
		return false;
	}

	public boolean isSelectionPaintable() {
		// Paintable only when series.B() is positive.
		return series.B() > 0;
	}

	public void setSelectedFormat(HZ fmt) throws Y.SF {
		dataLabel().setFormat(fmt);
	}

	static Class dataLabelInfoClass;

	 /**
	  * A missing class becomes NoClassDefFoundError, keeping the original exception as its cause.
	  */
	 static Class classForName(String name) {
		try
		{
			return Class.forName(name);
		}catch(ClassNotFoundException ex) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
		}
	}

}
