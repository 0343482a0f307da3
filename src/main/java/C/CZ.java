package C;

/**
 * One direction of the error bars of a series (x or y, plus or minus): shown or not, what sets
 * its size (1 percentage, 2 fixed value, 3 standard deviation) and that size, the end cap, and
 * its line.
 */
public class CZ extends Y.FD {
	private boolean visible;

	private short source = 2;

	private double value = 1;

	private boolean teeTop = true;

	private final FC.Line line = new FC.Line();

	public CZ() {
		line.setAuto();
	}

	public boolean isVisible() {
		return visible;
	}

	public short getSource() {
		return source;
	}

	public double getValue() {
		return value;
	}

	public boolean isTeeTop() {
		return teeTop;
	}

	public J.MC getRWLine() {
		return line.getRWLine();
	}

	public void copy(Y.X_2 src, Y.SI context) {
		CZ o = (CZ) src;
		visible = o.visible;
		source = o.source;
		value = o.value;
		teeTop = o.teeTop;
		line.init(o.line);
		super.copy(src, context);
	}
}
