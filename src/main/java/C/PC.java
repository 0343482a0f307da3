/*
 * Holds a marker's size, style, foreground and background colors and an auto flag, plus shadow and
 * transparency flags. Each single-value setter clears the auto flag, while applyAutoFormat fills
 * the four values from LZ's per-series auto values and sets it. The copy and init methods
 * duplicate the marker state from another instance. getRWMarker returns a view that reads and
 * writes this instance's fields directly. Its pen and fill adapters map to the foreground and
 * background colors.
 */
package C;

import Y.MC;

/**
 * Stores the glyph properties (such as color and size) of an individual
 * marker. A marker is a glyph drawn on a Series to highlight individual data
 * points.
 */
public class PC extends Y.FD {
	/**
	 * Size in twentieths of a point, since the view's getSize divides by 20 and its setSize
	 * multiplies points by 20.
	 */
	public int m_iSize;
	/**
	 * Style code; 0 means no marker, as isNone and setNone show.
	 */
	public short m_sStyle;
	public int m_iBackground;
	public int m_iForeground;
	/**
	 * True while the values count as automatic; every single-value setter clears it.
	 */
	public boolean m_bAuto;

	/**
	 * Exposed as the shadow flag through the view's isShadow and setShadow.
	 */
	private boolean copy = false;
	/**
	 * Set by the pen view's setTransparent and reported by its isTransparent.
	 */
	boolean transparent = false;

	/**
	 * Constructs a MarkerFormat.
	 */
	public PC() {
	}

	/**
	 * Records the owning QD; the other fields keep Java defaults, so style is 0 and isNone is
	 * true.
	 */
	PC(QD qd) {
		this.qd = qd;
	}

	QD qd;

	protected PC(PC fmt, Y.SI ctx)  {
		super(fmt, ctx);
	}

	public Y.KB newInstance(Y.SI ctx) {
		return new PC(this, ctx);
	}

	/**
	 * The cast throws ClassCastException for another type; all seven marker fields are copied and
	 * qd is left unchanged.
	 */
	public void copy(Y.X_2 src, Y.SI ctx) {
		PC o = (PC)src;
		m_iSize = o.m_iSize;
		m_sStyle = o.m_sStyle;
		m_iBackground = o.m_iBackground;
		m_iForeground = o.m_iForeground;
		m_bAuto = o.m_bAuto;
		copy = o.copy;
		transparent = o.transparent;
	}

	/**
	 * Two auto markers are equal whatever their values; otherwise all five fields must match, and
	 * the shadow and transparency flags are ignored.
	 */
	public boolean equals(PC o) {
		if(m_bAuto && o.m_bAuto)
			return true;
		return m_iSize == o.m_iSize &&
		m_sStyle == o.m_sStyle &&
		m_iBackground == o.m_iBackground &&
		m_iForeground == o.m_iForeground &&
		m_bAuto == o.m_bAuto;
	}

	public boolean isNone() {
		return m_sStyle == 0;
	}

	/**
	 * Unlike the single setters, this takes the auto flag from its argument.
	 */
	public void set(int foreground, int background, int size, short style, boolean auto) {
		m_iForeground = foreground;
		m_iBackground = background;
		m_iSize = size;
		m_sStyle = style;
		m_bAuto = auto;
	}

	public void setAuto() {
		m_bAuto = true;
	}

	public void setNone() {
		setStyle((short) 0);
	}

	public void setStyle(short sStyle) {
		m_sStyle = sStyle;
		m_bAuto = false;
	}

	public void setSize(int iSize) {
		m_iSize = iSize;
		m_bAuto = false;
	}

	public void setBackground(int iBackground) {
		m_iBackground = iBackground;
		m_bAuto = false;
	}

	public void setForeground(int iForeground) {
		m_iForeground = iForeground;
		m_bAuto = false;
	}

	/**
	 * Takes size, style and both colors from LZ for the series, e.g. series 2 gets
	 * LZ.getMarkerAutoStyle(2), then marks the marker auto.
	 */
	void applyAutoFormat(int seriesIndex) {
		m_iSize = LZ.getMarkerAutoSize();
		m_sStyle = LZ.getMarkerAutoStyle(seriesIndex);
        m_iForeground = LZ.getMarkerAutoForeground(seriesIndex);
		m_iBackground = LZ.getMarkerAutoBackground(seriesIndex);
		m_bAuto = true;
	}

	public void init(PC src) {
		copy(src, null);
	}

	/**
	 * An auto marker is always default; otherwise all four values must equal the series' auto
	 * values.
	 */
	public boolean isDefaultFormat(int seriesIndex) {
		if (m_bAuto) {
			return true;
		}
		return 	m_iSize == LZ.getMarkerAutoSize() &&
				m_sStyle == LZ.getMarkerAutoStyle(seriesIndex) &&
	 			m_iForeground == LZ.getMarkerAutoForeground(seriesIndex) &&
				m_iBackground == LZ.getMarkerAutoBackground(seriesIndex);
	}

	/**
	 * Passes this marker to the context's marker, then also gives it the series' auto foreground
	 * and style.
	 */
	void applyTo(HZ ctxt, int seriesIndex) throws MC {
		ctxt.marker.Z(this);
		ctxt.marker.I(LZ.getMarkerAutoForeground(seriesIndex),LZ.getMarkerAutoStyle(seriesIndex));
	}

	void applyTo(HZ ctxt) {
		ctxt.marker.I(this);
	}

	// RW

	public RWMarkerImpl getRWMarker(int seriesIndex) {
		// Each call makes a new view bound to this marker and series index; the view keeps no copy
		// of the values.
		return new RWMarkerImpl(seriesIndex);
	}


public final class RWMarkerImpl implements J.MC {
	private final int index;

	private RWMarkerImpl(int seriesIndex) {
		index = seriesIndex;
	}

	// RW marker interface

	public int getSize() {
		// Integer division to whole points, e.g. a stored 110 gives 5.
		return m_iSize / 20;
	}

	public short getStyle() {
		return m_sStyle;
	}

	public boolean isFillUsed() {
		return true;
	}

	public boolean isLineUsed() {
		return true;
	}

	public void setSize(double pt) {
		// Adds 0.05 before truncating, so 5.5 points stores 110; the outer setSize also clears
		// auto.
		PC.this.setSize((int)(pt*20.0 + 0.05));
	}

	public void setStyle(short s) {
		PC.this.setStyle(s);
	}

        public N.PZ getPen() {
		return new MarkerPen();
	}
	public N.OZ getFill() {
		return new MarkerFill();
	}

        public boolean isAuto() {
		return m_bAuto;
	}
	public boolean isDefaultFormat() {
		// Compares only the two colors with the series' auto colors, ignoring size, style and the
		// auto flag.
		return m_iBackground == LZ.getMarkerAutoBackground(index) &&
				m_iForeground == LZ.getMarkerAutoForeground(index);
	}
	public void setExcel2007ShapePropertiesDefaults(){};
        public boolean isShadow() {
		return copy;
	}
        public void setShadow(boolean b) {
		copy=b;
	}
	/**
	 * Fill view that is always solid; its color is the marker's background.
	 */
	private class MarkerFill implements N.OZ {
		public int getBackgroundColor() {
			return 0;
		}
                public void setGradientString(String s) {;}
                public String getGradientString() {
                    return null;
                }
                public int getForegroundColor() {
			return m_iBackground;
		}
		public int getPattern() {
			return 0;
		}
		public boolean isAuto() {
			return m_iBackground == LZ.getMarkerAutoBackground(index);
		}
		public boolean isPattern() {
			return false;
		}
		public boolean isSolid() {
			return true;
		}
		public boolean isTransparent() {
			return false;
		}
		public void setPattern(int bgColor, int fgColor, int pattern) {
			// Pattern requests become a solid fill in fgColor; bgColor and pattern are dropped.
			setSolid(fgColor);
		}
		public void setSolid(int fgColor) {
			// Writes the field directly, so unlike the outer setBackground it leaves auto
			// unchanged.
			m_iBackground = fgColor;
		}
		public void setTransparent() {
		}
	}

	/**
	 * Pen view whose color is the marker foreground; its style, width and default-color setters do
	 * nothing.
	 */
	private class MarkerPen implements N.PZ {
		public int getColor() {
			return m_iForeground;
		}
		public void setColor(int fgColor) {
			// Writes directly, leaving auto unchanged.
			m_iForeground = fgColor;
		}
		public boolean isDefaultColor() {
			return m_iForeground == LZ.getMarkerAutoForeground(index);
		}
		public boolean isTransparent() {
			return transparent;
		}

        public int getStyle() {
            return 1;
        }

        public void setStyle(int s) {
        }

        public boolean isAuto() {
            return false;
        }

        public void setDefaultColor(int fgcolor) {
        }

        public int getWidthEMUs() {
            return 9525;// one pixel at 96 dpi in EMUs
        }

        public void setWidthEMUs(int ew) {
        }

        public boolean isDefaultWidth() {
            return true;
        }

        public void setTransparent() {
			transparent = true;
		}
	};


}

}
