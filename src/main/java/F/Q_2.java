package F;

/**
 * Listens to a query (M_2) while it runs: one onRow for each row of the result, then onEnd.
 */
public interface Q_2 {
    void onRow(O_2 row);

    void onEnd();
}
