package C;

/**
 * Shape properties made of a fill and a line, either of which may be absent. The shadow comes
 * from base when one is given, else from the line.
 */
public class BD implements J.MC {
	private final J.MC base;

	private final N.OZ fill;

	private final N.PZ pen;

	public BD(J.MC base, N.OZ fill, N.PZ pen) {
		this.base = base;
		this.fill = fill;
		this.pen = pen;
	}

	public boolean isFillUsed() {
		return fill != null;
	}

	public boolean isLineUsed() {
		return pen != null;
	}

	public N.OZ getFill() {
		return fill;
	}

	public N.PZ getPen() {
		return pen;
	}

	public boolean isShadow() {
		if (base != null)
			return base.isShadow();
		return pen instanceof FC.Line && ((FC.Line) pen).isShadow();
	}

	/**
	 * Default when every part present is automatic and there is no shadow.
	 */
	public boolean isDefaultFormat() {
		return (fill == null || fill.isAuto()) && (pen == null || pen.isAuto()) && !isShadow();
	}
}
