package C;

/**
 * The chart area: the frame behind the whole chart, whose font and format are the chart's
 * defaults.
 */
public class ZI_2 extends MZ {
	ZI_2(II_2 chart) {
		super(chart);
	}
}
