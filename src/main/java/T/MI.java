package T;

/**
 * A date item; its number is the day serial counted from 1899-12-30, the fraction the time.
 */
public class MI extends WZ
{
  MI(double serial) {
    super(eNumber, serial, null);
  }

  public String toString() {
    long days = (long)Math.floor(C());
    java.time.LocalDateTime time = java.time.LocalDate.of(1899, 12, 30).atStartOfDay()
      .plusDays(days).plusSeconds(Math.round((C() - days) * 86400));
    return time.getHour() == 0 && time.getMinute() == 0 && time.getSecond() == 0
      ? time.toLocalDate().toString() : time.toString();
  }

  static double serial(java.util.Date date) {
    return date.getTime() / 86400000.0 + 25569;
  }
}
