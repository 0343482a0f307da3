/*
 * Parses number format codes with JS in a US-locale IC and checks the text produced for sample
 * values. The cases cover placeholders, grouping, scaling, scientific form, fractions, day
 * serials, text sections and the round trip through unparse. It also tests number reading and
 * general text for DS, and editing in R_2.
 */
package Y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class ValueFormatTest {
    /**
     * One group shared by all tests, built from the US locale, so the expectations use commas for
     * grouping and a period for decimals.
     */
    private static final IC GROUP = new IC(CB.idOf(Locale.US));

    /**
     * Each call builds a new JS, fails the test if the code does not parse, and returns the
     * formatted text.
     */
    private static String format(String code, double v) {
        JS js = new JS(0, false);
        assertTrue(js.parse(GROUP, GROUP.getStringParser(code), null, GROUP.getBasicLocaleInfo(0x40000000)));
        DS value = new DS();
        value.setValue(v);
        NZ out = new NZ();
        assertTrue(js.format(GROUP, value, out));
        return out.toString();
    }

    @Test
    public void numberPlaceholdersGroupingAndScaling() {
        assertEquals("1,234.50", format("#,##0.00", 1234.5));
        assertEquals("0.5", format("0.##", 0.5));
        // With # before the point a zero integer part prints nothing, so 0.5 gives .5, while 0.##
        // gives 0.5.
        assertEquals(".5", format("#.#", 0.5));
        assertEquals("12.5%", format("0.0%", 0.125));
        // A trailing comma scales by 1000: 1234567 becomes 1234.567, shown as 1,235.
        assertEquals("1,235", format("#,##0,", 1234567));
        // _) pads the space of a parenthesis, hence the trim; the negative section puts 1234 in
        // brackets.
        assertEquals("(1,234)", format("#,##0_);(#,##0)", -1234).trim());
        assertEquals("-7", format("0", -7));
        // The third section is used for zero.
        assertEquals("zero", format("0;-0;\"zero\"", 0));
    }

    @Test
    public void scientificAndFractions() {
        assertEquals("1.23E+04", format("0.00E+00", 12345));
        assertEquals("1.20E-04", format("0.00E+00", 0.00012));
        // ##0 before E gives exponents in multiples of 3, so 12345 shows as 12.3E+3.
        assertEquals("12.3E+3", format("##0.0E+0", 12345));
        assertEquals("1 1/2", format("# ?/?", 1.5));
        assertEquals("3/4", format("?/?", 0.75));
        // ?/8 fixes the denominator: 0.375 becomes 3/8.
        assertEquals("2 3/8", format("# ?/8", 2.375));
    }

    @Test
    public void datesUseTheSerialDayNumbers() {
        assertEquals("1/1/1900", format("m/d/yyyy", 1));
        // The serial scheme counts a 29 February 1900, so 60 is that day and 61 is 1 March.
        assertEquals("2/29/1900", format("m/d/yyyy", 60));
        assertEquals("3/1/1900", format("m/d/yyyy", 61));
        // 66615 seconds is 18 h 30 min 15 s, added as a fraction of a day.
        assertEquals("2024-02-29 18:30:15", format("yyyy-mm-dd hh:mm:ss", 45351 + 66615 / 86400.0));
        // 0.7708333333 × 24 = 18.5 hours, shown in 12-hour form.
        assertEquals("6:30 PM", format("h:mm AM/PM", 0.7708333333));
        // [h] shows hours past 24 as elapsed time.
        assertEquals("25:00:00", format("[h]:mm:ss", 25.0 / 24));
        assertEquals("Feb 24", format("mmm yy", 45351));
    }

    @Test
    public void textSectionAndUnparseKeepTheCode() {
        JS js = new JS(0, false);
        E_2 invariant = GROUP.getBasicLocaleInfo(0x40000000);
        // The fourth section is for text, and @ stands for the text itself.
        assertTrue(js.parse(GROUP, GROUP.getStringParser("0.00;[Red]-0.00;0;\"<\"@\">\""), null, invariant));
        DS text = new DS();
        text.setText("a");
        NZ out = new NZ();
        js.format(GROUP, text, out);
        assertEquals("<a>", out.toString());
        R_2 code = new R_2();
        // unparse is expected to give back the code as parsed, colour tag and quotes included.
        js.unparse(GROUP, invariant, code);
        assertEquals("0.00;[Red]-0.00;0;\"<\"@\">\"", code.toString());
        // With two sections where the second holds @, text still goes through that section.
        assertTrue(js.parse(GROUP, GROUP.getStringParser("0.00;\"<\"@\">\""), null, invariant));
        js.format(GROUP, text, out);
        assertEquals("<a>", out.toString());
        // Five sections are expected to be refused.
        assertFalse(js.parse(GROUP, GROUP.getStringParser("0;0;0;0;0"), null, invariant));
    }

    @Test
    public void valueTextAndNumberReading() {
        DS v = new DS();
        // Spaces, grouping and an exponent are accepted: 1234.5e1 is 12345.
        assertTrue(v.stringToNumber(GROUP, " 1,234.5e1 ", null));
        assertEquals(12345.0, v.getNumber(), 0);
        assertTrue(v.stringToNumber(GROUP, "12%", null));
        assertEquals(0.12, v.getNumber(), 0);
        assertFalse(v.stringToNumber(GROUP, "12a", null));
        // The double 0.1 + 0.2 is 0.30000000000000004, and general format is expected to show 0.3.
        v.setValue(0.1 + 0.2);
        NZ out = new NZ();
        assertTrue(v.getFormattedText(out, GROUP));
        assertEquals("0.3", out.toString());
        // Twelve integer digits switch to scientific form with six significant digits; eleven are
        // shown in full.
        v.setValue(123456789012.0);
        v.getFormattedText(out, GROUP);
        assertEquals("1.23457E+11", out.toString());
        v.setValue(12345678901.0);
        v.getFormattedText(out, GROUP);
        assertEquals("12345678901", out.toString());
        v.setExcelError(0x07);
        v.getText(out, GROUP);
        assertEquals("#DIV/0!", out.toString());
    }

    @Test
    public void bufferInsertAndHex() {
        R_2 b = new R_2("AC");
        // insert('B', 1) gives ABC, insert("xy", 3) gives ABCxy, and appendHex adds six hex
        // digits.
        b.insert('B', 1).insert("xy", 3).appendHex(0xFF0080, 6);
        assertEquals("ABCxyFF0080", b.toString());
        assertEquals(11, b.length());
    }
}
