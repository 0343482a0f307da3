package com.selnotia.ss;

/**
 * Base of the XLSX reader and writer: the package being read or written (I), the book it fills or
 * is taken from (Z), and the drawing handler (J) that reads and writes drawings, comments, VML and
 * tables through this object.
 */
public class KL {
	protected CI.G_2 I;
	protected ZZ Z;
	protected SL J;

	public KL(CI.G_2 pkg, ZZ book) {
		this.I = pkg;
		this.Z = book;
		this.J = new SL(this);
	}

	/**
	 * An indexed colour that the palette holds (0..63, 64 system foreground, 65 system background)
	 * is kept; any other index, such as 81, gives defaultIndex.
	 */
	static int fixClr(int index, int defaultIndex) {
		return index >= 0 && index <= 65 ? index : defaultIndex;
	}

	/**
	 * Gradient style names as codes 1 horizontal, 2 vertical, 3 diagonal up, 4 diagonal down, 5
	 * from corner, 7 from center (6, from title, has no fill form). An unknown name gives 0, no
	 * gradient.
	 */
	static int StringToExcelGradientStyle(String styleName) {
		switch (styleName) {
		case "Horizontal":
			return 1;
		case "Vertical":
			return 2;
		case "Diagonl_Up":
			return 3;
		case "Diagonl_Down":
			return 4;
		case "From_Corner":
			return 5;
		case "From_Center":
			return 7;
		}
		return 0;
	}

	/**
	 * One border of the styles part. Slots are 0 top, 1 bottom, 2 left, 3 right, 4 diagonal. A
	 * side keeps style 0 (none) and colour 64 (automatic) until it is read.
	 */
	public static class BordersData {
		public int[] BorderStyle = new int[5];
		public int[] BorderColorIndex = { 64, 64, 64, 64, 64 };
	}

	/**
	 * One fill of the styles part: pattern I with foreground Z and background C, which default to
	 * the system foreground (64) and background (65), and for a gradient its style and variant.
	 */
	public static class FillPatternData {
		public int I;
		public N.SZ Z = new N.SZ(64);
		public N.SZ C = new N.SZ(65);
		public int GradientStyle;
		public int GradientVariant;
	}

	/**
	 * A part kept whole, such as the VBA project: its name in the package and its bytes.
	 */
	public static class ZipArchiveItem {
		public final String name;
		public final byte[] data;

		public ZipArchiveItem(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}
}
