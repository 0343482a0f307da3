package com.selnotia;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the engine's PDF printer, which is not rebuilt: it draws each page of a Printable
 * on a white image of GI's page size at GI's resolution and writes the images, one a page, as a
 * PDF document to the stream.
 */
public class KI {
	private OutputStream out;
	private GI info;
	private long pos;
	private List<Long> offsets = new ArrayList<Long>();

	public KI(OutputStream out, GI info) {
		this.out = out;
		this.info = info;
	}

	/**
	 * Prints doc from page 0 until it answers NO_SUCH_PAGE. Objects 1 and 2 are the catalog and
	 * the page tree, written last; each page adds its page, content and image objects.
	 */
	public void print(Printable doc) throws PrinterException, IOException {
		double scale = info.dpi / 72.0;
		int pw = (int) Math.round(info.getWidth()), ph = (int) Math.round(info.getHeight());
		int iw = (int) Math.round(info.getWidth() * scale), ih = (int) Math.round(info.getHeight() * scale);
		StringBuilder kids = new StringBuilder();
		offsets.add(0L);
		offsets.add(0L);
		write("%PDF-1.4\n");
		for (int page = 0;; page++) {
			BufferedImage img = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, iw, ih);
			g.scale(scale, scale);
			int result = doc.print(g, info, page);
			g.dispose();
			if (result == Printable.NO_SUCH_PAGE)
				break;
			int n = offsets.size() + 1;
			kids.append(n).append(" 0 R ");
			object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pw + " " + ph + "] /Resources << /XObject << /Im0 "
				+ (n + 2) + " 0 R >> >> /Contents " + (n + 1) + " 0 R >>");
			stream("", ("q " + pw + " 0 0 " + ph + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII));
			stream("/Type /XObject /Subtype /Image /Width " + iw + " /Height " + ih
				+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", pixels(img));
		}
		offsets.set(1, pos);
		write("2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + (offsets.size() - 2) / 3 + " >>\nendobj\n");
		offsets.set(0, pos);
		write("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		long xref = pos;
		StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < offsets.size(); i++)
			table.append(String.format("%010d 00000 n \n", offsets.get(i)));
		write(table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		out.flush();
	}

	/** The image's RGB bytes, row by row from the top, deflated. */
	private byte[] pixels(BufferedImage img) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(buf);
		byte[] line = new byte[img.getWidth() * 3];
		int[] rgb = new int[img.getWidth()];
		for (int y = 0; y < img.getHeight(); y++) {
			img.getRGB(0, y, rgb.length, 1, rgb, 0, rgb.length);
			for (int x = 0; x < rgb.length; x++) {
				line[3 * x] = (byte) (rgb[x] >> 16);
				line[3 * x + 1] = (byte) (rgb[x] >> 8);
				line[3 * x + 2] = (byte) rgb[x];
			}
			z.write(line);
		}
		z.close();
		return buf.toByteArray();
	}

	private void object(String dict) throws IOException {
		offsets.add(pos);
		write(offsets.size() + " 0 obj\n" + dict + "\nendobj\n");
	}

	private void stream(String dict, byte[] data) throws IOException {
		offsets.add(pos);
		write(offsets.size() + " 0 obj\n<< " + dict + "/Length " + data.length + " >>\nstream\n");
		out.write(data);
		pos += data.length;
		write("\nendstream\nendobj\n");
	}

	private void write(String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		out.write(b);
		pos += b.length;
	}
}
