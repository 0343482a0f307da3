package Q;

import Y.SF;

/**
 * The public interface of an auto filter (see AutoFilter.API).
 */
public interface S_2 {
    void getLock();

    void releaseLock();

    void apply(boolean top, int items, boolean percent) throws SF;

    void apply(String param1, EOperator identifier, String param2) throws SF;

    void apply(String param) throws SF;

    short getFilterOp(String param);

    String getFilterStr(String param);

    String getCriteria1();

    String getCriteria2();

    EOperator getOperator();

    String getName();

    int getNumUniqueValues();

    int getTop10Criteria();

    String getUniqueValue(int index);

    boolean isOn();

    void showAll() throws SF;
}
