package com.selnotia.example;

import com.selnotia.RangeStyle;
import com.selnotia.WorkBook;

/**
 * Fills a book from the command line and writes it: WorkBookExample out.xlsx 1 2 3 puts the
 * numbers into column A, their sum below them, styles that total row and writes out.xlsx (a name
 * ending in .xls is written as .xls).
 */
public class WorkBookExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: WorkBookExample out.xlsx|out.xls number...");
			System.exit(2);
		}
		WorkBook book = new WorkBook();
		book.setSheetName(0, "Numbers");
		int n = args.length - 1;
		for (int i = 0; i < n; i++)
			book.setNumber(i, 0, Double.parseDouble(args[i + 1]));
		book.setFormula(n, 0, n > 0 ? "SUM(A1:" + book.formatRCNr(n - 1, 0, false) + ")" : "0");
		book.setText(n, 1, "Total");

		RangeStyle style = book.getRangeStyle(n, 0, n, 1);
		style.setVerticalAlignment((short) 1);
		book.setRangeStyle(style, n, 0, n, 1);
		book.setRowHeight(n, 480);

		String out = args[0];
		if (out.toLowerCase().endsWith(".xls"))
			book.write(out);
		else
			book.writeXLSX(out);
		System.out.println(book.formatRCNr(n, 0, false) + " = " + book.getFormula(n, 0) + " = " + book.getFormattedText(n, 0));
	}
}
