package F;

/**
 * A value of a query result: text, number, date, logical value or null. A date is given as a
 * number of days from 1899-12-30 in local time, its fraction the time of day.
 */
public class H_2 {
    private final Object value;

    H_2(Object value) {
        this.value = value;
    }

    public boolean isString() {
        return value instanceof String || value instanceof Character;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isDate() {
        return value instanceof java.util.Date;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isNull() {
        return value == null;
    }

    public String getString() {
        return value.toString();
    }

    public double getDouble() {
        if (value instanceof java.util.Date) {
            long millis = ((java.util.Date) value).getTime();
            millis += java.util.TimeZone.getDefault().getOffset(millis);
            return millis / 86400000.0 + 25569;
        }
        return ((Number) value).doubleValue();
    }

    public boolean getBoolean() {
        return ((Boolean) value).booleanValue();
    }
}
