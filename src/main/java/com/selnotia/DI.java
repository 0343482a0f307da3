package com.selnotia;

import com.selnotia.ss.Book;
import com.selnotia.ss.ZZ;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Stand-in for the engine's off-screen sheet renderer, which is not rebuilt: a book model that
 * draws the cells of its active sheet over java.awt, each cell as a grid line box with its
 * formatted text (numbers right-aligned, other values left-aligned). Cell positions and sizes are
 * the view's own (rangeToPixels).
 */
public class DI extends ZZ {

	/**
	 * A renderer over a new empty book (readFromBlob fills it).
	 */
	public DI() {
		super();
	}

	/**
	 * A renderer over a book that is already loaded.
	 */
	public DI(Book book, Y.IC group) {
		super(book, group);
	}

	/**
	 * Draws the cells from (row, col) into the rectangle x, y, w, h of g, with (row, col) at the
	 * rectangle's corner. rows and cols hold the counts of rows and columns drawn, one entry per
	 * run; the runs follow each other. The last four numbers are options of the renderer that is
	 * not rebuilt and are not read.
	 */
	public void draw(Graphics2D g, int x, int y, int w, int h, int row, int col, int[] rows,
		int[] cols, int opt1, int opt2, int opt3, int opt4) throws Y.SF {
		int nRows = 0, nCols = 0;
		for (int i = 0; i < rows.length; i++)
			nRows += rows[i];
		for (int i = 0; i < cols.length; i++)
			nCols += cols[i];
		// the left edge and width of each column, the top edge and height of each row, from the
		// corner cell
		int[] xs = new int[nCols], ws = new int[nCols], ys = new int[nRows], hs = new int[nRows];
		Rectangle r = new Rectangle();
		rangeToPixels(row, col, row, col, r);
		int x0 = r.x, y0 = r.y;
		for (int c = 0; c < nCols; c++) {
			rangeToPixels(row, col + c, row, col + c, r);
			xs[c] = r.x - x0;
			ws[c] = r.width;
		}
		for (int i = 0; i < nRows; i++) {
			rangeToPixels(row + i, col, row + i, col, r);
			ys[i] = r.y - y0;
			hs[i] = r.height;
		}
		Graphics2D gc = (Graphics2D) g.create(x, y, w, h);
		FontMetrics fm = gc.getFontMetrics();
		for (int i = 0; i < nRows; i++) {
			for (int c = 0; c < nCols; c++) {
				// hidden rows and columns have no size
				if (ws[c] <= 0 || hs[i] <= 0)
					continue;
				gc.setColor(Color.lightGray);
				gc.drawRect(xs[c], ys[i], ws[c], hs[i]);
				String text = getFormattedText(row + i, col + c);
				if (text == null || text.length() == 0)
					continue;
				Graphics2D gt = (Graphics2D) gc.create(xs[c] + 2, ys[i], ws[c] - 3, hs[i]);
				gt.setColor(Color.black);
				int tx = getType(row + i, col + c) == WorkBook.TypeNumber ? ws[c] - 3 - fm.stringWidth(text) : 0;
				gt.drawString(text, tx, hs[i] - fm.getDescent() - 1);
				gt.dispose();
			}
		}
		gc.dispose();
	}
}
