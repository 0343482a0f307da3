package F;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The fields of a query result: their names, in column order.
 */
public class N_2 {
    private final String[] names;

    N_2(ResultSetMetaData meta) throws SQLException {
        names = new String[meta.getColumnCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = meta.getColumnLabel(i + 1);
    }

    public int getFieldCount() {
        return names.length;
    }

    public String getFieldName(int index) {
        return names[index];
    }
}
