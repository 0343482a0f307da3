package F;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of a query result; its values are read when the row is made.
 */
public class O_2 {
    private final N_2 metaData;
    private final H_2[] values;

    O_2(N_2 metaData, ResultSet rs) throws SQLException {
        this.metaData = metaData;
        values = new H_2[metaData.getFieldCount()];
        for (int i = 0; i < values.length; i++)
            values[i] = new H_2(rs.getObject(i + 1));
    }

    public N_2 getMetaData() {
        return metaData;
    }

    public H_2 getFieldValue(int index) {
        return values[index];
    }
}
