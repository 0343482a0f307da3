package C;

/**
 * Listener told of each kind of change of a chart model; modified follows every change except a
 * data change.
 */
public interface CI_2 extends java.util.EventListener {
	void axisChanged(Y_2 event);

	void chartChanged(Y_2 event);

	void dataChanged(Y_2 event);

	void dataPointChanged(Y_2 event);

	void legendChanged(Y_2 event);

	void modified();

	void plotChanged(Y_2 event);

	void seriesChanged(Y_2 event);

	void titleChanged(Y_2 event);
}
