/*
 * Turns the pages of a Printable into a PDF file written to a stream. print draws each page
 * through Canvas, which sends all drawing to a white page image except strings, which text() turns
 * into PDF text operators gathered for the page. After each page, print writes the content stream,
 * the deflated image, the font objects first used on that page and the page object. The shared
 * counters pos and offsets let each object's byte offset reach the cross-reference table written
 * at the end, after the page tree and the catalog. The fonts list lives across pages, so a font's
 * object is written only once per document.
 */
package com.selnotia;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the engine's PDF printer, which is not rebuilt: it draws each page of a Printable
 * on a white image of GI's page size at GI's resolution, except its strings, which are written as
 * PDF text over the image (in the standard Helvetica fonts, with the glyph widths of the font they
 * were drawn in, at their place, colour and clip). The pages go as a PDF document to the stream.
 */
public class KI {
	/**
	 * Only flushed at the end, never closed, so the caller owns the stream.
	 */
	private OutputStream out;
	private GI info;
	/**
	 * The number of bytes written to out so far; write and stream keep it, and offsets record it.
	 */
	private long pos;
	/**
	 * Entry i is the byte offset of object i + 1, so an object's number is the list's size just
	 * after its offset is added.
	 */
	private List<Long> offsets = new ArrayList<Long>();
	/** The encoding of the text (WinAnsiEncoding); other characters become '?'. */
	private static final Charset WIN_ANSI = Charset.forName("windows-1252");
	/** The fonts the text is drawn in, and the numbers of the font objects written so far. */
	private List<Font> fonts = new ArrayList<Font>();
	/**
	 * Entry f is the object number of fonts entry f; it is shorter than fonts while a page's new
	 * fonts are not yet written.
	 */
	private List<Integer> fontObjs = new ArrayList<Integer>();
	/** The text operators of the page being drawn. */
	private StringBuilder text;

	/**
	 * Nothing is written until print is called.
	 */
	public KI(OutputStream out, GI info) {
		this.out = out;
		this.info = info;
	}

	/**
	 * Prints doc from page 0 until it answers NO_SUCH_PAGE. Objects 1 and 2 are the catalog and
	 * the page tree, written last; each page adds its content, image, new font and page objects.
	 */
	public void print(Printable doc) throws PrinterException, IOException {
		// Pixels per point; at 150 dpi this is about 2.083, so a page 612 points wide becomes an
		// image of 1275 pixels.
		double scale = info.dpi / 72.0;
		// The page size in whole points, used for the MediaBox and for scaling the image onto the
		// page.
		int pw = (int) Math.round(info.getWidth()), ph = (int) Math.round(info.getHeight());
		int iw = (int) Math.round(info.getWidth() * scale), ih = (int) Math.round(info.getHeight() * scale);
		StringBuilder kids = new StringBuilder();
		int count = 0;
		// Placeholders for objects 1 and 2, so the first page's objects get numbers from 3; the
		// real offsets are set once those two objects are written.
		offsets.add(0L);
		offsets.add(0L);
		write("%PDF-1.4\n");
		for (int page = 0;; page++) {
			// A new image for each page; TYPE_INT_RGB starts black, hence the white fill.
			BufferedImage img = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, iw, ih);
			// After this the document draws in points while the image stays in pixels.
			g.scale(scale, scale);
			// Reset here so the text of one page never reaches the next.
			text = new StringBuilder();
			int result = doc.print(new Canvas(g), info, page);
			g.dispose();
			// The extra call that answers NO_SUCH_PAGE only draws into an image that is dropped.
			if (result == Printable.NO_SUCH_PAGE)
				break;
			// The number the content stream is about to get; the image follows as n + 1. On the
			// first page the list holds the two placeholders, so n is 3 and the image is 4.
			int n = offsets.size() + 1;
			// The cm matrix stretches the image's unit square to the page, and the text goes after
			// the image so it is painted over it; the text holds only ASCII, as text() escapes
			// every other byte.
			stream("", ("q " + pw + " 0 0 " + ph + " 0 0 cm /Im0 Do Q\n" + text).getBytes(StandardCharsets.ISO_8859_1));
			// stream() adds the /Length entry to this dictionary.
			stream("/Type /XObject /Subtype /Image /Width " + iw + " /Height " + ih
				+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", pixels(img));
			StringBuilder res = new StringBuilder();
			// Fonts at or past fontObjs.size() were first used on this page and are written now;
			// earlier fonts reuse their object numbers, and resource name /Ff always matches index
			// f that text() wrote.
			for (int f = 0; f < fonts.size(); f++) {
				if (f == fontObjs.size()) {
					fontObjs.add(offsets.size() + 1);
					object(font(fonts.get(f)));
				}
				res.append(" /F").append(f).append(' ').append(fontObjs.get(f)).append(" 0 R");
			}
			// The page object comes last, so its number is the list size that the kids array then
			// takes.
			object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pw + " " + ph + "] /Resources << /XObject << /Im0 "
				+ (n + 1) + " 0 R >> /Font <<" + res + " >> >> /Contents " + n + " 0 R >>");
			kids.append(offsets.size()).append(" 0 R ");
			count++;
		}
		// The page tree is written after all pages, since only now are the kids and count known;
		// its offset fills the placeholder slot for object 2.
		offsets.set(1, pos);
		write("2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>\nendobj\n");
		offsets.set(0, pos);
		write("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		long xref = pos;
		// Entry 0 is the head of the free list, so the table and /Size count one more than the
		// objects.
		StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < offsets.size(); i++)
			table.append(String.format("%010d 00000 n \n", offsets.get(i)));
		// startxref gives the byte offset at which the xref table begins.
		write(table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		out.flush();
	}

	/** A Helvetica font object with the widths (per 1000 of the size) of the AWT font f. */
	private String font(Font f) {
		// Indexed by the AWT style bits: plain 0, bold 1, italic 2, bold italic 3.
		String[] names = {"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"};
		// At size 1000 the AWT widths are already in thousandths of the font size, as /Widths
		// needs them.
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(f.deriveFont(1000f));
		StringBuilder w = new StringBuilder();
		// One width for each code from 32 to 255, decoded through the same encoding that text()
		// uses, so the widths line up with the bytes in the strings.
		for (int c = 32; c <= 255; c++)
			w.append(fm.stringWidth(new String(new byte[] {(byte) c}, WIN_ANSI))).append(' ');
		return "<< /Type /Font /Subtype /Type1 /BaseFont /" + names[f.getStyle() & 3]
			+ " /Encoding /WinAnsiEncoding /FirstChar 32 /LastChar 255 /Widths [" + w + "] >>";
	}

	/**
	 * Adds s, drawn at x, y of g (its transform, font, colour and clip), to the page's text: the
	 * text matrix takes the glyph space to the PDF page (in points, y up).
	 */
	private void text(Graphics2D g, String s, float x, float y) {
		// page maps image pixels to PDF points and flips y: pixel row 0 lands on the top edge, at
		// y equal to the page height.
		double scale = info.dpi / 72.0;
		AffineTransform page = new AffineTransform(1 / scale, 0, 0, -1 / scale, 0, info.getHeight());
		// indexOf compares with Font.equals, so equal fonts share one entry and one font object.
		int f = fonts.indexOf(g.getFont());
		if (f < 0) {
			f = fonts.size();
			fonts.add(g.getFont());
		}
		// q and Q wrap each string, so its clip and colour do not carry over to the next one.
		text.append("q ");
		if (g.getClip() != null) {
			// The clip goes from user space through g's transform to pixels and then to points;
			// only its bounding box is kept, and "re W n" clips to it without painting.
			Rectangle2D r = page.createTransformedShape(g.getTransform().createTransformedShape(g.getClip())).getBounds2D();
			text.append(num(r.getX())).append(num(r.getY())).append(num(r.getWidth())).append(num(r.getHeight())).append("re W n ");
		}
		Color c = g.getColor();
		// Only the red, green and blue parts of the colour are written, as fractions from 0 to 1.
		text.append(num(c.getRed() / 255.0)).append(num(c.getGreen() / 255.0)).append(num(c.getBlue() / 255.0)).append("rg BT /F")
			.append(f).append(' ').append(num(g.getFont().getSize2D())).append("Tf ");
		// The text matrix is page × g's transform × a move to (x, y) × a y flip; the flip is
		// needed because glyph space points up while g's user space points down.
		page.concatenate(g.getTransform());
		page.translate(x, y);
		page.scale(1, -1);
		double[] m = new double[6];
		page.getMatrix(m);
		// getMatrix returns the six values in the a b c d e f order the Tm operator takes.
		for (double d : m)
			text.append(num(d));
		text.append("Tm (");
		// Parentheses and backslashes are escaped so the string literal stays closed; bytes
		// outside printable ASCII go as three-digit octal, so the euro sign, byte 0x80, becomes
		// \200.
		for (byte b : s.getBytes(WIN_ANSI)) {
			int ch = b & 0xff;
			if (ch == '(' || ch == ')' || ch == '\\')
				text.append('\\').append((char) ch);
			else if (ch < 32 || ch > 126)
				text.append(String.format("\\%03o", ch));
			else
				text.append((char) ch);
		}
		text.append(") Tj ET Q\n");
	}

	/**
	 * Locale.ROOT keeps the decimal point a dot whatever the default locale; the trailing space
	 * separates operands, so 0.5 gives "0.5000 ".
	 */
	private static String num(double d) {
		return String.format(java.util.Locale.ROOT, "%.4f ", d);
	}

	/** The image's RGB bytes, row by row from the top, deflated. */
	private byte[] pixels(BufferedImage img) throws IOException {
		// The stream holds raw RGB samples, 3 bytes per pixel with no padding, which matches
		// /BitsPerComponent 8 and /DeviceRGB.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(buf);
		byte[] line = new byte[img.getWidth() * 3];
		int[] rgb = new int[img.getWidth()];
		for (int y = 0; y < img.getHeight(); y++) {
			// Reads one row at a time into the buffers reused across rows.
			img.getRGB(0, y, rgb.length, 1, rgb, 0, rgb.length);
			for (int x = 0; x < rgb.length; x++) {
				// The byte casts keep the low 8 bits of each shift, giving red, green and blue in
				// turn.
				line[3 * x] = (byte) (rgb[x] >> 16);
				line[3 * x + 1] = (byte) (rgb[x] >> 8);
				line[3 * x + 2] = (byte) rgb[x];
			}
			z.write(line);
		}
		// Closing finishes the deflate stream; without it the last block would be missing from
		// buf.
		z.close();
		return buf.toByteArray();
	}

	/**
	 * The offset is recorded before writing, and the object number is read after adding it.
	 */
	private void object(String dict) throws IOException {
		offsets.add(pos);
		write(offsets.size() + " 0 obj\n" + dict + "\nendobj\n");
	}

	/**
	 * /Length is the byte count of data as given, which is already encoded by the caller.
	 */
	private void stream(String dict, byte[] data) throws IOException {
		offsets.add(pos);
		write(offsets.size() + " 0 obj\n<< " + dict + "/Length " + data.length + " >>\nstream\n");
		// Written directly rather than through write(), so pos is advanced here by hand.
		out.write(data);
		pos += data.length;
		write("\nendstream\nendobj\n");
	}

	/**
	 * Every dictionary and operator passes through here as ASCII, and pos counts the bytes
	 * actually sent.
	 */
	private void write(String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		out.write(b);
		pos += b.length;
	}

	/**
	 * The page's graphics: everything goes to the image's graphics g, except strings, which go to
	 * the page's text.
	 */
	private class Canvas extends Graphics2D {
		/**
		 * The image's graphics; strings are read from its transform, font, colour and clip at the
		 * moment they are drawn.
		 */
		private Graphics2D g;

		Canvas(Graphics2D g) {
			this.g = g;
		}

		/**
		 * Strings never reach the image; they become PDF text placed by g's current state.
		 */
		public void drawString(String s, int x, int y) { text(g, s, x, y); }
		public void drawString(String s, float x, float y) { text(g, s, x, y); }
		public void drawString(AttributedCharacterIterator it, int x, int y) { drawString(it, (float) x, (float) y); }
		/**
		 * Only the characters are kept; any font or colour attributes in the iterator are dropped
		 * and g's own are used.
		 */
		public void drawString(AttributedCharacterIterator it, float x, float y) {
			StringBuilder s = new StringBuilder();
			for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next())
				s.append(c);
			text(g, s.toString(), x, y);
		}
		/**
		 * A child is wrapped in a new Canvas so its strings also go to the page text, with the
		 * child's own transform and clip.
		 */
		public Graphics create() { return new Canvas((Graphics2D) g.create()); }
		public void dispose() { g.dispose(); }
		/**
		 * From here on each call is handed to the image's graphics unchanged.
		 */
		public void draw(Shape s) { g.draw(s); }
		public boolean drawImage(Image i, AffineTransform t, ImageObserver o) { return g.drawImage(i, t, o); }
		public void drawImage(BufferedImage i, BufferedImageOp op, int x, int y) { g.drawImage(i, op, x, y); }
		public void drawRenderedImage(RenderedImage i, AffineTransform t) { g.drawRenderedImage(i, t); }
		public void drawRenderableImage(RenderableImage i, AffineTransform t) { g.drawRenderableImage(i, t); }
		/**
		 * Glyph vectors are drawn into the image as pixels, not as PDF text.
		 */
		public void drawGlyphVector(GlyphVector v, float x, float y) { g.drawGlyphVector(v, x, y); }
		public void fill(Shape s) { g.fill(s); }
		public boolean hit(Rectangle r, Shape s, boolean onStroke) { return g.hit(r, s, onStroke); }
		public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
		public void setComposite(Composite c) { g.setComposite(c); }
		public void setPaint(Paint p) { g.setPaint(p); }
		public void setStroke(Stroke s) { g.setStroke(s); }
		public void setRenderingHint(RenderingHints.Key k, Object v) { g.setRenderingHint(k, v); }
		public Object getRenderingHint(RenderingHints.Key k) { return g.getRenderingHint(k); }
		public void setRenderingHints(Map<?, ?> m) { g.setRenderingHints(m); }
		public void addRenderingHints(Map<?, ?> m) { g.addRenderingHints(m); }
		public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
		public void translate(int x, int y) { g.translate(x, y); }
		public void translate(double x, double y) { g.translate(x, y); }
		public void rotate(double a) { g.rotate(a); }
		public void rotate(double a, double x, double y) { g.rotate(a, x, y); }
		public void scale(double x, double y) { g.scale(x, y); }
		public void shear(double x, double y) { g.shear(x, y); }
		public void transform(AffineTransform t) { g.transform(t); }
		public void setTransform(AffineTransform t) { g.setTransform(t); }
		public AffineTransform getTransform() { return g.getTransform(); }
		public Paint getPaint() { return g.getPaint(); }
		public Composite getComposite() { return g.getComposite(); }
		public void setBackground(Color c) { g.setBackground(c); }
		public Color getBackground() { return g.getBackground(); }
		public Stroke getStroke() { return g.getStroke(); }
		public void clip(Shape s) { g.clip(s); }
		public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
		public Color getColor() { return g.getColor(); }
		public void setColor(Color c) { g.setColor(c); }
		public void setPaintMode() { g.setPaintMode(); }
		public void setXORMode(Color c) { g.setXORMode(c); }
		public Font getFont() { return g.getFont(); }
		public void setFont(Font f) { g.setFont(f); }
		/**
		 * Metrics come from the AWT fonts of the image, so layout measures with the same widths
		 * font() writes for Helvetica.
		 */
		public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
		public Rectangle getClipBounds() { return g.getClipBounds(); }
		public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
		public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
		public Shape getClip() { return g.getClip(); }
		public void setClip(Shape s) { g.setClip(s); }
		public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
		public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
		public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
		public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
		public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
		public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
		public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
		public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
		public void drawArc(int x, int y, int w, int h, int a, int b) { g.drawArc(x, y, w, h, a, b); }
		public void fillArc(int x, int y, int w, int h, int a, int b) { g.fillArc(x, y, w, h, a, b); }
		public void drawPolyline(int[] xs, int[] ys, int n) { g.drawPolyline(xs, ys, n); }
		public void drawPolygon(int[] xs, int[] ys, int n) { g.drawPolygon(xs, ys, n); }
		public void fillPolygon(int[] xs, int[] ys, int n) { g.fillPolygon(xs, ys, n); }
		public boolean drawImage(Image i, int x, int y, ImageObserver o) { return g.drawImage(i, x, y, o); }
		public boolean drawImage(Image i, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(i, x, y, w, h, o); }
		public boolean drawImage(Image i, int x, int y, Color c, ImageObserver o) { return g.drawImage(i, x, y, c, o); }
		public boolean drawImage(Image i, int x, int y, int w, int h, Color c, ImageObserver o) { return g.drawImage(i, x, y, w, h, c, o); }
		public boolean drawImage(Image i, int x1, int y1, int x2, int y2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) {
			return g.drawImage(i, x1, y1, x2, y2, sx1, sy1, sx2, sy2, o);
		}
		/**
		 * Like every image call, this draws into the page image, which is stored as pixels.
		 */
		public boolean drawImage(Image i, int x1, int y1, int x2, int y2, int sx1, int sy1, int sx2, int sy2, Color c, ImageObserver o) {
			return g.drawImage(i, x1, y1, x2, y2, sx1, sy1, sx2, sy2, c, o);
		}
	}
}
