package C;

/**
 * A line of a chart that can be shown or not: series lines, drop lines, high-low lines, grid
 * lines, leader lines. It is visible while its line is not none.
 */
public class FC extends Y.FD {
	public Line m_line = new Line();

	public FC() {
	}

	public boolean isVisible() {
		return !m_line.isNone();
	}

	/**
	 * Showing a hidden line gives it the automatic format; a shown line keeps its format.
	 */
	public void setVisible(boolean visible) {
		if (!visible)
			m_line.setNone();
		else if (m_line.isNone())
			m_line.setAuto();
	}

	public J.MC getRWLine() {
		return m_line.getRWLine();
	}

	/**
	 * Takes the line part of a format.
	 */
	public void Z(HZ format) {
		m_line.set(format);
	}

	public void copy(Y.X_2 src, Y.SI context) {
		m_line.init(((FC) src).m_line);
		super.copy(src, context);
	}

	/**
	 * A line format: none, automatic, or custom with colour (palette index), pen style (1 solid,
	 * 2 dot, 3 dash ... 9) and weight in twips; the shadow flag is kept with it.
	 */
	public static class Line implements N.PZ {
		private static final short NONE = 0, AUTO = 1, CUSTOM = 2;

		private short type = NONE;

		private int color;

		private int style = 1;

		private int weight = 15;

		private boolean shadow;

		public boolean isAuto() {
			return type == AUTO;
		}

		public boolean isNone() {
			return type == NONE;
		}

		public boolean isTransparent() {
			return type == NONE;
		}

		public void setAuto() {
			type = AUTO;
		}

		public void setNone() {
			type = NONE;
		}

		/**
		 * true makes the line automatic, false none.
		 */
		public void I(boolean auto) {
			type = auto ? AUTO : NONE;
		}

		public int getColor() {
			return color;
		}

		public int getStyle() {
			return style;
		}

		/**
		 * 635 EMUs to a twip.
		 */
		public int getWidthEMUs() {
			return weight * 635;
		}

		public boolean isShadow() {
			return shadow;
		}

		/**
		 * Any explicit setting makes the line custom.
		 */
		public void setWeight(int weight) {
			this.weight = weight;
			type = CUSTOM;
		}

		public void set(int color, int style, int weight) {
			this.color = color;
			this.style = style;
			this.weight = weight;
			type = CUSTOM;
		}

		public void init(Line source) {
			type = source.type;
			color = source.color;
			style = source.style;
			weight = source.weight;
			shadow = source.shadow;
		}

		/**
		 * Takes the used line settings of a format: automatic, none (style 255) or the format's
		 * colour, style and weight; and the shadow flag.
		 */
		void set(HZ format) {
			BC line = format.line();
			if (!line.isUsed())
				return;
			if (format.isLineAuto())
				setAuto();
			else if (format.getLineStyle() == 0xff)
				setNone();
			else
				set(format.getLineColorIndex(), format.getLineStyle(), format.getLineWeight());
			shadow = format.isFillShadow();
		}

		/**
		 * Gives the settings to a format, the inverse of set.
		 */
		void get(HZ format) {
			BC line = format.line();
			if (isAuto())
				line.setAuto();
			else {
				line.setColorIndex(color);
				line.I(weight);
				line.I((short) (isNone() ? 0xff : style));
			}
			line.setShadow(shadow);
		}

		/**
		 * The line as shape properties with no fill.
		 */
		public J.MC getRWLine() {
			return new BD(null, null, this);
		}
	}
}
