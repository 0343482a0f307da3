package C;

/**
 * A source of chart events: it names the chart the event is about.
 */
public interface OF {
	II_2 I();
}
