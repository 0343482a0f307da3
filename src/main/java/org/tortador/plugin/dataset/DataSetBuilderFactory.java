/*
 * Creates data set builders and keeps the registry of built data sets keyed by id. Callers map a
 * source name to a numeric type with getSrcType and pass that type to createDataSetBuilder. Each
 * builder it makes holds this factory and looks data sets up through getDataSet.
 */
package org.tortador.plugin.dataset;

import java.util.Hashtable;
import java.util.Iterator;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.NotSupportMethodException;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;

public class DataSetBuilderFactory {
    private JSMediator jsMediator;
    private Hashtable<String, DataSet> dataSetMap;

    public DataSetBuilderFactory(JSMediator jsMediator) {
        this.jsMediator = jsMediator;
        dataSetMap = new Hashtable<String, DataSet>();
    }

    /**
     * Only "instance", in any letter case, maps to a type, which is 1. Every other name, null
     * included, ends in NotSupportMethodException.
     */
    public int getSrcType(String srcName) {
        if ("instance".equalsIgnoreCase(srcName)) {
            return 1;
        } else if ("embedDB".equalsIgnoreCase(srcName)) {
            throw new NotSupportMethodException("Not Support Src Name : " + srcName);
        } else {
            throw new NotSupportMethodException("Not Support Src Name : " + srcName);
        }
    }

    /**
     * Type 1, the listed codes and any other value each get a builder, and only the listed codes
     * choose the non-instance one. For example, 16 gives NonInstanceDataSetBuilder, while 3 falls
     * to default and gives InstanceDataSetBuilder.
     */
    public DataSetBuilder createDataSetBuilder(int srcType) {
        DataSetBuilder dataSetBuilder = null;

        switch (srcType) {
            case 1:
                dataSetBuilder = new InstanceDataSetBuilder(jsMediator, this, srcType);
                break;
            // Non-instance source types
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 512:
            case 1024:
            case 4096:
            case 8192:
                dataSetBuilder = new NonInstanceDataSetBuilder(jsMediator, this, srcType);
                break;
            default:
                dataSetBuilder = new InstanceDataSetBuilder(jsMediator, this, srcType);
                break;
        }
        return dataSetBuilder;
    }

    public boolean isExistsDataSet(String id) {
        return this.dataSetMap.containsKey(id);
    }

    /**
     * An id can be registered only once, so remove it first to replace it. Hashtable also throws
     * NullPointerException for a null id or data set.
     */
    public void setDataSet(String id, DataSet dataSet) {
        if (dataSetMap.containsKey(id)) {
            throw new TortadorPluginException("Already exists DataSet id : " + id);
        } else {
            this.dataSetMap.put(id, dataSet);
        }
    }

    public DataSet getDataSet(String id) {
        return this.dataSetMap.get(id);
    }

    public void removeDataSet(String id) {
        this.dataSetMap.remove(id);
    }


    public void clear() {
        dataSetMap.clear();
    }

    protected JSMediator getJSMediator() {
        return jsMediator;
    }

    /**
     * Joins the ids in Hashtable iteration order, not registration order: keys a and b give "a,b,"
     * and the last comma is cut to make "a,b". With no data sets the result is null, not an empty
     * string.
     */
    public String getDataSetIDListStr() {
        Iterator itr = dataSetMap.keySet().iterator();
        StringBuffer idBuff = new StringBuffer();
        while (itr.hasNext()) {
            idBuff.append((String) itr.next());
            idBuff.append(",");
        }
        if (idBuff.length() > 0)
            idBuff.delete(idBuff.length() - 1, idBuff.length());

        String dataSetID = null;
        if (idBuff.toString().equalsIgnoreCase(""))
            dataSetID = null;
        else
            dataSetID = idBuff.toString();

        return dataSetID;
    }
}
