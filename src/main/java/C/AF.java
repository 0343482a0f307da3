/*
 * Holds the trend line settings of one series, starting as linear with order 2, period 2, an
 * automatic intercept and an automatic line. The getters read the fields as they stand, and copy
 * takes every value from another trend line before the superclass copy runs.
 */
package C;

/**
 * A trend line of a series: its kind (-1 linear, 0 polynomial, 1 exponential, 2 logarithmic,
 * 3 power, 4 moving average), order and period, forecasts, intercept, what it displays, and its
 * line.
 */
public class AF extends Y.FD {
	private String name = "";

	private short type = -1;

	private int order = 2;

	private int period = 2;

	private double forecastForward, forecastBackward, intercept;

	private boolean autoIntercept = true, displayEquation, displayRSquared;

	private final FC.Line line = new FC.Line();

	/**
	 * FC.Line starts as none, so without setAuto a new trend line would have no visible line.
	 */
	public AF() {
		line.setAuto();
	}

	public String getName() {
		return name;
	}

	public short getType() {
		return type;
	}

	public int getOrder() {
		return order;
	}

	public int getPeriod() {
		return period;
	}

	public double getForecastForward() {
		return forecastForward;
	}

	public double getForecastBackward() {
		return forecastBackward;
	}

	public double getIntercept() {
		return intercept;
	}

	public boolean isAutoIntercept() {
		return autoIntercept;
	}

	public boolean isDisplayEquation() {
		return displayEquation;
	}

	public boolean isDisplayRSquared() {
		return displayRSquared;
	}

	public J.MC getRWLine() {
		return line.getRWLine();
	}

	/**
	 * Casts src to AF; line.init copies the source line's values into this object's own line
	 * instead of sharing it.
	 */
	public void copy(Y.X_2 src, Y.SI context) {
		AF o = (AF) src;
		name = o.name;
		type = o.type;
		order = o.order;
		period = o.period;
		forecastForward = o.forecastForward;
		forecastBackward = o.forecastBackward;
		intercept = o.intercept;
		autoIntercept = o.autoIntercept;
		displayEquation = o.displayEquation;
		displayRSquared = o.displayRSquared;
		line.init(o.line);
		super.copy(src, context);
	}
}
