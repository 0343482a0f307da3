package C;

/**
 * The walls or the floor of a 3D chart.
 */
public class VF extends P_2 {
	VF(II_2 chart) {
		super(chart);
	}
}
