/*
 * Event whose source is the chart model reached from the given OF through I().getModelSource().
 */
package C;

import java.util.EventObject;

public class PF extends EventObject {

	PF(OF iface) {
		super(iface.I().getModelSource().getChartModel());
	}

}
