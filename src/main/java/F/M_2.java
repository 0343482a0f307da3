package F;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * An external query: an SQL statement run over a JDBC connection. refresh runs it and hands each
 * row of its result to the row listeners, then tells them that the result ended.
 */
public class M_2 {
    private final Connection connection;
    private final String sql;
    private final ArrayList<Q_2> listeners = new ArrayList<Q_2>();
    private N_2 metaData;

    public M_2(Connection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public void addRowListener(Q_2 listener) {
        listeners.add(listener);
    }

    /**
     * The fields of the result; the statement runs to learn them when it has not run yet.
     */
    public N_2 getMetaData() throws SQLException {
        if (metaData == null) {
            try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
                metaData = new N_2(rs.getMetaData());
            }
        }
        return metaData;
    }

    public void refresh() throws SQLException {
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            metaData = new N_2(rs.getMetaData());
            while (rs.next()) {
                O_2 row = new O_2(metaData, rs);
                for (Q_2 listener : listeners)
                    listener.onRow(row);
            }
        }
        for (Q_2 listener : listeners)
            listener.onEnd();
    }
}
