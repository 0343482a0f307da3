/*
 * Declares the public face of a pivot range and two constant classes for area kinds and
 * auto-format codes. Each class wraps a short code behind a private constructor, so only the class
 * itself can create values, and getValue returns the code to callers that store or compare it.
 */
package T;

/**
 * Public face of a pivot range (implemented by TF.API).
 */
public interface HF
{
  /**
   * The area kinds in the order of TF.getArea(short): rows 1, columns 2, pages 3, data 4.
   */
  public static final class EArea {
    private final short value;

    private EArea(short value) {
      this.value = value;
    }

    public short getValue() {
      return value;
    }
  }

  /**
   * Auto-formats by code: 0 classic, 1 to 10 reports, 11 to 20 tables, 21 none.
   */
  public static final class EAutoFormat {
    /**
     * Codes run consecutively: eReportN has code N and eTableN has code 10 + N, so eTable3 is 13.
     */
    public static final EAutoFormat eClassic = new EAutoFormat(0);
    public static final EAutoFormat eReport1 = new EAutoFormat(1);
    public static final EAutoFormat eReport2 = new EAutoFormat(2);
    public static final EAutoFormat eReport3 = new EAutoFormat(3);
    public static final EAutoFormat eReport4 = new EAutoFormat(4);
    public static final EAutoFormat eReport5 = new EAutoFormat(5);
    public static final EAutoFormat eReport6 = new EAutoFormat(6);
    public static final EAutoFormat eReport7 = new EAutoFormat(7);
    public static final EAutoFormat eReport8 = new EAutoFormat(8);
    public static final EAutoFormat eReport9 = new EAutoFormat(9);
    public static final EAutoFormat eReport10 = new EAutoFormat(10);
    public static final EAutoFormat eTable1 = new EAutoFormat(11);
    public static final EAutoFormat eTable2 = new EAutoFormat(12);
    public static final EAutoFormat eTable3 = new EAutoFormat(13);
    public static final EAutoFormat eTable4 = new EAutoFormat(14);
    public static final EAutoFormat eTable5 = new EAutoFormat(15);
    public static final EAutoFormat eTable6 = new EAutoFormat(16);
    public static final EAutoFormat eTable7 = new EAutoFormat(17);
    public static final EAutoFormat eTable8 = new EAutoFormat(18);
    public static final EAutoFormat eTable9 = new EAutoFormat(19);
    public static final EAutoFormat eTable10 = new EAutoFormat(20);
    public static final EAutoFormat eNone = new EAutoFormat(21);

    private final short value;

    /**
     * Takes an int so the constants can be written as plain literals; the cast keeps codes 0 to 21
     * unchanged, since they fit in a short.
     */
    private EAutoFormat(int value) {
      this.value = (short)value;
    }

    public short getValue() {
      return value;
    }
  }
}
