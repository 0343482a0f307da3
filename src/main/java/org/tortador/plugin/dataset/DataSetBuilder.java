/*
 * Declares creating a DataSet from an id, connection info and query, rebuilding it, and looking it
 * up by id.
 */
package org.tortador.plugin.dataset;

import org.tortador.plugin.DataSet;

public interface DataSetBuilder {

    DataSet create(String id, String info, String query, boolean autoCUD, boolean useOriginVal);

    int rebuild(boolean resetChanged);

    DataSet getDataSet(String id);

    int getSrcType();

    String getConnectionInfo();

    String getSourceQuery();
}
