/*
 * Writes submission data as application/x-www-form-urlencoded name=value pairs. write emits the
 * leaf elements under each referenced instance node, then each parameter value, then raw CRUD
 * strings. It then hands each dataset this formatter so the dataset can send its auto CUD data
 * back through the public write(name, value). Every pair and every raw string ends in '&', so the
 * body ends with '&'. Names and values pass through encode, which subclasses may override, and
 * response bodies are not read.
 */
package org.tortador.plugin.submission.format;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.plugin.dataset.DataSetImpl;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.submission.InstanceReference;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * URLEncodedSubmitFormatter
 * </p>
 * 
 */
public class URLEncodedSubmitFormatter extends AbstractSubmitFormatter {

    /**
     * Set at the start of write so that every overload, and the dataset callback, write to the
     * current request stream.
     */
    private SubmitOutputStream submitOutputStream;

    public URLEncodedSubmitFormatter(SubmissionImpl submission) {
        super(submission);
    }


    public void write(SubmitOutputStream out) throws IOException {
        this.submitOutputStream = out;

        JSMediator jsMediator = this.submission.getJSMediator();

        // REF设置
        Iterator it = this.submission.getRefs();
        InstanceReference ref;

        while (it.hasNext()) {
            // Each reference is cast to Element; a null node is ignored by write(Element), while a
            // non-element node would throw ClassCastException.
            ref = (InstanceReference) it.next();
            // 获取一个instance的节点
            Node referedNode =
                    jsMediator.getInstanceNode(ref.getInstanceId(), ref.getXPath());
            // 将节点包装成Element
            write((Element) referedNode);
        }

        // Parameter设置
        Iterator parameterIt = this.submission.getParameters();
        while (parameterIt.hasNext()) {
            Map.Entry entry = (Map.Entry) parameterIt.next();
            String key = (String) entry.getKey();
            List tempValues = (List) entry.getValue();
            // Each value in a parameter's list is sent as its own pair under the same name, e.g.
            // "id=1&id=2&".
            String[] values = (String[]) tempValues.toArray(new String[0]);
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                write(key, value);
            }
        }

        // CRUD字符串设置
        it = this.submission.getCRUDStrings();
        while (it.hasNext()) {
            // CRUD strings are written raw through write(String), without encoding.
            String cud = (String) it.next();
            write(cud);
        }

        it = this.submission.getDataSetIds();
        while (it.hasNext()) {
            String dtid = (String) it.next();
            DataSetImpl dataset = (DataSetImpl) jsMediator.getDataSet(dtid);
            if (dataset == null) {
                PluginLogger.warn("Data Set ID=" + dtid
                        + " is not exist");
                continue;
            }
            // The dataset is handed this formatter so that it can write its data through the
            // public write(name, value).
            dataset.writeAutoCUDData(this);
        }
    }


    @Override
    public void read(SubmitInputStream in, String resCharset) throws IOException {
        // usually, no implements for read in this class
    }


    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }


    /**
     * Elements that have child elements recurse; a leaf element emits its name with its first
     * child's value, or "" when it has none. For example, <p><a>1</a><b/></p> gives "a=1&b=&".
     * Text mixed in beside child elements is dropped.
     */
    protected void write(Element tempElement) throws IOException {
        if (tempElement == null) {
            return;
        }

        NodeList childnodes = tempElement.getChildNodes();
        Node node = null;
        boolean hasElement = false;
        int count = childnodes.getLength();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                node = childnodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    hasElement = true;
                    write((Element) node);
                }
            }
            if (!hasElement) {
                Node firstChild = tempElement.getFirstChild();
                if (firstChild == null) {
                    write(tempElement.getNodeName(), "");
                } else {
                    String value = firstChild.getNodeValue();
                    if (value == null) {
                        value = "";
                    }
                    write(tempElement.getNodeName(), value);
                }
            }
        } else {
            // 如果没有子节点，则URL=""
            write(tempElement.getNodeName(), "");
        }
    }


    /**
     * Sends the node's value under its parent's name, e.g. a text node "x" inside <q> gives
     * "q=x&".
     */
    protected void write(Node tempNode) throws IOException {
        write(tempNode.getParentNode().getNodeName(), tempNode
                .getNodeValue());
    }


    /**
     * Pairs with a null or empty name are logged but dropped. Otherwise both sides are encoded and
     * joined as "name=value&", e.g. "q" and "a b" give "q=a+b&".
     */
    public void write(String name, String value) throws IOException {
        PluginLogger.debug("submit parameter : " + name + "=" + value);
        if (name == null || "".equals(name)) {
            return;
        }
        this.submitOutputStream.write(encode(name));
        this.submitOutputStream.write('=');
        this.submitOutputStream.write(encode(value));
        this.submitOutputStream.write('&');
    }


    /**
     * Blank strings are skipped; others are written as given, with '&' added only when missing, so
     * "x=1" and "x=1&" both produce "x=1&".
     */
    protected void write(String parameter) throws IOException {
        PluginLogger.debug("submit parameter : " + parameter);
        if (parameter == null || "".equals(parameter.trim())) {
            return;
        }
        this.submitOutputStream.write(parameter);
        if (!parameter.endsWith("&")) {
            this.submitOutputStream.write('&');
        }
    }
}
