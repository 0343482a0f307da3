package com.selnotia;

import static org.junit.Assert.assertEquals;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Defined names, recalculation and iteration through the WorkBook facade. */
public class WorkBookNamesCalcTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the job: names by name and by 0-based index, a formula using one, auto and manual recalc */
	@Test
	public void namesAndRecalc() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumber(1, 0, 5);
		wb.setDefinedName("Rate", "$A$2");
		wb.setDefinedName("Block", "$A$1:$B$3");
		assertEquals(2, wb.getDefinedNameCount());
		assertEquals("Sheet1!$A$2", wb.getDefinedName("Rate"));
		assertEquals("Sheet1!$A$1:$B$3", wb.getDefinedName("Block"));
		assertEquals("Rate", wb.getDefinedName(0));
		WorkBookCellsTest.assertCode(wb, Y.MC.class, 0, () -> wb.getDefinedName(2));
		wb.setFormula(2, 0, "Rate*10");
		assertEquals(50, wb.getNumber(2, 0), 0);
		wb.setAutoRecalc(false);
		wb.setNumber(1, 0, 7);
		assertEquals(50, wb.getNumber(2, 0), 0);
		wb.recalc();
		assertEquals(70, wb.getNumber(2, 0), 0);
		wb.setAutoRecalc(true);
		wb.setNumber(1, 0, 8);
		assertEquals(80, wb.getNumber(2, 0), 0);

		for (WorkBook w : WorkBookPrintTest.writtenAndRead(wb, tmp)) {
			assertEquals(2, w.getDefinedNameCount());
			assertEquals("Sheet1!$A$1:$B$3", w.getDefinedName("Block"));
			w.setNumber(1, 0, 9);
			assertEquals(90, w.getNumber(2, 0), 0);
		}
	}

	/**
	 * A circular reference is an error without iteration; with it the cells are computed from each
	 * other's last values (a number they hold, else 0) up to the iteration count or until the change is small.
	 */
	@Test
	public void iteration() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setFormula(0, 0, "B1+1");
		wb.setFormula(0, 1, "A1/2");
		wb.setFormula(0, 2, "A1*10");
		wb.setFormula(1, 0, "A2+1");
		assertEquals(WorkBook.TypeError, wb.getType(0, 0));

		wb.setIterationEnabled(true);
		wb.setIterationMax(1);
		wb.recalc();
		assertEquals(1, wb.getNumber(0, 0), 0);
		assertEquals(0.5, wb.getNumber(0, 1), 0);
		assertEquals(10, wb.getNumber(0, 2), 0);
		assertEquals(1, wb.getNumber(1, 0), 0);

		wb.setIterationMax(100);
		wb.setIterationMaxChange(0.01);
		wb.recalc();
		double a1 = wb.getNumber(0, 0);
		assertEquals(2, a1, 0.02);
		assertEquals(a1 / 2, wb.getNumber(0, 1), 0.02);
		assertEquals(a1 * 10, wb.getNumber(0, 2), 0.2);
		assertEquals(101, wb.getNumber(1, 0), 0);
	}
}
