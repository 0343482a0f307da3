/*
 * Builds a data set over a node of an existing XML instance reached through JSMediator. create
 * splits the source query into a base XPath and a row tag name, then wraps the base node in a
 * DataSetImpl. rebuild later fetches the base node again and adds one row per matching child, so
 * create must run before rebuild.
 */
package org.tortador.plugin.dataset;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.main.JSMediator;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InstanceDataSetBuilder implements DataSetBuilder {
    private DataSetBuilderFactory dataSetBuilderFactory;
    private JSMediator jsMediator;
    private DataSetImpl dataSet;

    private String instanceId;
    private String xpath;
    private String rowTagName;
    private int srcType;
    private String srcQuery;

    /**
     * Instance, Load -> XPath -> Element
     */
    public InstanceDataSetBuilder(JSMediator jsMediator, DataSetBuilderFactory dataSetBuilderFactory, int srcType) {
        this.jsMediator = jsMediator;
        this.dataSetBuilderFactory = dataSetBuilderFactory;
        this.srcType = srcType;
    }

    @Override
    public DataSet create(String id, String srcConnInfo, String srcQuery, boolean saveSrcInfo, boolean isRecordFilter) {
        String xpathStr = srcQuery.trim();
        // The stored query keeps the trimmed text, including any trailing slash.
        this.srcQuery = xpathStr;
        // Example: " /data/items/item/ " is trimmed and loses its trailing slash, then splits into
        // base "/data/items" and row tag "item". A query with no slash after its first character,
        // such as "item" or "/item", stays whole as the base and uses the tag "list".
        if (xpathStr.endsWith("/")) {
            xpathStr = xpathStr.substring(0, xpathStr.length() - 1);
        }
        int index = xpathStr.lastIndexOf("/");
        // last path step is the row tag name, the rest is the base xpath
        String rowTagName = "list";
        if (index > 0) {
            rowTagName = xpathStr.substring(index + 1);
            xpathStr = xpathStr.substring(0, index);
        }

        this.instanceId = srcConnInfo; //instance Model ID
        this.xpath = xpathStr;
        this.rowTagName = rowTagName; // row Element tagName , 하위 태그

        Element dataSetMaster = (Element) jsMediator.getInstanceNode(srcConnInfo, xpathStr);
        dataSet = new DataSetImpl(id, this, dataSetMaster, rowTagName, saveSrcInfo, isRecordFilter);
        return dataSet;
    }

    @Override
    public int rebuild(boolean removeExists) { //base_Instance 데이터 구성
        int rowCnt = 0;
        // false clears existing rows before loading. true keeps them, so rows from an earlier load
        // stay and the matching children are added again.
        if (!removeExists) {
            dataSet.clear();
        }

        Node baseNode = jsMediator.getInstanceNode(instanceId, xpath); //root Instance Node
        dataSet.setRootElement((Element) baseNode);

        // create row Element, Node
        NodeList nodeList = baseNode.getChildNodes();
        int nodeListCnt = nodeList.getLength();
        for (int j = 0; j < nodeListCnt; j++) {
            Node node = nodeList.item(j);
            String thisNodeName = node.getNodeName();
            // Only direct children are read, and other node types or names are skipped.
            if (rowTagName.equals(thisNodeName)) {  // only child nodes with the row tag name become rows
                Element rowElement = (Element) node;
                dataSet.addRow(rowElement);
                rowCnt++;
            }
        }
        return rowCnt;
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
        return instanceId;
    }

    @Override
    public String getSourceQuery() {
        return srcQuery;
    }
}
