package C;

/**
 * The up bars or the down bars of a stock chart.
 */
public class ZB extends P_2 {
	ZB(II_2 chart) {
		super(chart);
	}
}
