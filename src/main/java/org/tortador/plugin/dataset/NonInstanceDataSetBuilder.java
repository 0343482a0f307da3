/*
 * Builds a data set whose rows come from an outside source, not an instance node. create only
 * makes an empty document with a root element and the row tag "row". rebuild opens a source for
 * the stored type and connection string, runs the stored query, and has a target with the data
 * set's id load the result, returning the loaded row count.
 */
package org.tortador.plugin.dataset;

import java.io.IOException;
import java.util.ArrayList;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.db.DatabaseConnectionFactory;
import org.tortador.plugin.db.Source;
import org.tortador.plugin.db.Target;
import org.tortador.plugin.instance.ParserHelper;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NonInstanceDataSetBuilder implements DataSetBuilder {
    private JSMediator jsMediator;
    private DataSetBuilderFactory dataSetBuilderFactory;
    private int srcType;
    private String srcConnStr;
    private String srcQuery;

    private DataSet dataSet;

    private final static String ROOT_NODE_NAME = "root";
    private final static String ROW_TAG_NAME = "row"; //default row Tag name

    /**
     * Connect - File, DB, etc
     */
    public NonInstanceDataSetBuilder(JSMediator jsMediator, DataSetBuilderFactory dataSetBuilderFactory, int srcType) {
        this.jsMediator = jsMediator;
        this.dataSetBuilderFactory = dataSetBuilderFactory;
        this.srcType = srcType;
    }

    @Override
    public DataSet create(String id, String srcConnStr, String srcQuery, boolean saveSrcInfo, boolean isRecordFilter) {
        this.srcConnStr = srcConnStr;
        this.srcQuery = srcQuery;

        //Create a root element.
        Document doc = ParserHelper.newDocument(); //origin data
        Element rootNode = doc.createElement(ROOT_NODE_NAME);
        doc.appendChild(rootNode);

        dataSet = new DataSetImpl(id, this, rootNode, ROW_TAG_NAME, saveSrcInfo, isRecordFilter);
        return dataSet;
    }

    @Override
    public int rebuild(boolean removeExistsData) {

        if (removeExistsData == false) {
            dataSet.clear();
        }

        DatabaseConnectionFactory dbconnFactory = new DatabaseConnectionFactory(jsMediator);
        Source source = dbconnFactory.createSource(srcType, srcConnStr); // Source
        source.setQueryString(srcQuery);
        Target target = dbconnFactory.createTarget(16, dataSet.getID(), ""); //Targeting

        // The insert mode follows the flag: 2 after the data set was cleared, 1 when existing rows
        // are kept.
        int insertMode;
        if(removeExistsData == false){
            insertMode = 2;
        } else {
            insertMode = 1;
        }

        int loadRowcnt = 0;
        // Source and target are closed in finally whether the load succeeds or fails. An
        // IOException is logged and rethrown wrapped in TortadorPluginException, and other
        // exceptions pass through unchanged.
        try {
            loadRowcnt = target.executeQuery(source, insertMode, new ArrayList<String>());
        } catch(IOException e){
            PluginLogger.error(e);
            throw new TortadorPluginException(e);
        } finally {
            source.close();
            target.close();
        }

        return loadRowcnt;
    }

    @Override
    public DataSet getDataSet(String dataSetId) {
        return dataSetBuilderFactory.getDataSet(dataSetId);
    }

    @Override
    public int getSrcType() {
        return srcType;
    }

    @Override
    public String getConnectionInfo() {
        return srcConnStr;
    }

    @Override
    public String getSourceQuery() {
        return srcQuery;
    }
}
