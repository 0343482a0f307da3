package C;

import java.util.Vector;

/**
 * An axes group: x, y and z axes and the plot groups (one per chart type) of the series drawn
 * against them. Group 0 is the primary one.
 */
public class C_2 extends Y.FD {
	final TB plot;

	final int index;

	private final WF xAxis;

	private final XF yAxis;

	private final D_2 zAxis;

	private final Vector groups = new Vector();

	C_2(TB plot, int index) {
		this.plot = plot;
		this.index = index;
		xAxis = new WF(this);
		yAxis = new XF(this);
		zAxis = new D_2(this, (short) 2);
	}

	public boolean isPrimary() {
		return index == 0;
	}

	public WF getXAxisImpl() {
		return xAxis;
	}

	public XF getYAxisImpl() {
		return yAxis;
	}

	public D_2 getZAxisImpl() {
		return zAxis;
	}

	int getPlotGroupCount() {
		return groups.size();
	}

	RB getPlotGroup(int i) {
		return (RB) groups.elementAt(i);
	}

	/**
	 * The group of the type, made when there is none yet.
	 */
	public RB makePlotGroup(short type) {
		for (int i = groups.size(); i-- > 0;)
			if (getPlotGroup(i).getType() == type)
				return getPlotGroup(i);
		RB group = new RB(this, type);
		groups.addElement(group);
		return group;
	}

	public RB getPrimaryPlotGroup() {
		return groups.isEmpty() ? null : getPlotGroup(0);
	}

	public boolean doStack() {
		for (int i = groups.size(); i-- > 0;)
			if (getPlotGroup(i).isStacked())
				return true;
		return false;
	}

	/**
	 * A 3D chart has a series axis when a group draws its series one behind the other: lines,
	 * areas, surfaces, and bars that are neither stacked nor clustered.
	 */
	public boolean usesZAxis() {
		if (!plot.do3Dimensional())
			return false;
		for (int i = groups.size(); i-- > 0;) {
			RB group = getPlotGroup(i);
			switch (group.getType()) {
			case 1:
			case 2:
			case 3:
			case 13:
				return true;
			case 0:
			case 4:
				if (!group.isStacked() && !group.isClustered())
					return true;
			}
		}
		return false;
	}

	void init() {
		groups.removeAllElements();
		xAxis.init();
		yAxis.init();
		zAxis.init();
	}

	void clearSeries() {
		for (int i = groups.size(); i-- > 0;)
			getPlotGroup(i).clearSeries();
	}

	public void copy(Y.X_2 src, Y.SI context) {
		C_2 o = (C_2) src;
		xAxis.copy(o.xAxis, context);
		yAxis.copy(o.yAxis, context);
		zAxis.copy(o.zAxis, context);
		groups.removeAllElements();
		for (int i = 0; i < o.groups.size(); i++) {
			RB group = new RB(this, o.getPlotGroup(i).getType());
			group.copy(o.getPlotGroup(i), context);
			groups.addElement(group);
		}
		super.copy(src, context);
	}

	void H() {
		xAxis.H();
		yAxis.H();
		zAxis.H();
	}

	void I(Y.SJ fonts) {
		xAxis.I(fonts);
		yAxis.I(fonts);
		zAxis.I(fonts);
	}

	void J() {
		xAxis.J();
		yAxis.J();
		zAxis.J();
	}
}
