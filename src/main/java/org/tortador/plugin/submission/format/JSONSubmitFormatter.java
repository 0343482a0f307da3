/*
 * Sends submission data as JSON and maps a JSON response onto instance nodes. write copies the
 * referenced instance nodes and the parameters under a single "root" element in a new XML
 * document, converts that document with org.json's XML.toJSONObject, and writes the JSON text in
 * the request charset. read buffers the whole response, turns the JSON back into XML with
 * XML.toString, and parses it. For each response reference, it then either appends the children of
 * matching top-level elements to the referenced instance node or replaces that node, and finally
 * copies any redirect element.
 */
package org.tortador.plugin.submission.format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.tortador.plugin.instance.ParserHelper;
import org.tortador.plugin.instance.TransformHelper;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.submission.InstanceReference;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * JSONSubmitFormatter
 * </p>
 * 
 */
public class JSONSubmitFormatter extends AbstractSubmitFormatter {

    public JSONSubmitFormatter(SubmissionImpl submission) {
        super(submission);
    }


    /**
     * The body is the JSON form of the XML built here, e.g. a parameter "id" with value "7" ends
     * up inside an object under the key "root".
     */
    public void write(final SubmitOutputStream out) throws IOException {
        JSMediator jsMediator = this.submission.getJSMediator();

        String reqCharSet = this.submission.getReqCharSet();

        // 构建一个root结构
        org.w3c.dom.Document root_doc = ParserHelper.newDocument();
        Element root_element = root_doc.createElement("root");
        root_doc.appendChild(root_element);

        // REF设置
        Iterator it = this.submission.getRefs();
        InstanceReference ref;
        while (it.hasNext()) {
            ref = (InstanceReference) it.next();
            // 获取一个instance的节点
            Node referedNode =
                    jsMediator.getInstanceNode(ref.getInstanceId(), ref.getXPath());
            // A deep importNode copies the whole referenced subtree into root_doc, so the copy
            // keeps its tag name as a child of root.
            Node importedNode = root_doc.importNode(referedNode, true);
            root_element.appendChild(importedNode);
        }

        // Parameter设置
        Iterator parameterIt = this.submission.getParameters();
        // Each value in a parameter's list becomes its own element, e.g. key "id" with ["1","2"]
        // yields two <id> siblings, which XML.toJSONObject turns into a JSON array under "id".
        while (parameterIt.hasNext()) {
            Map.Entry entry = (Map.Entry) parameterIt.next();
            String key = (String) entry.getKey();
            List values = (List) entry.getValue();
            for (int i = 0; i < values.size(); i++) {
                String value = (String) values.get(i);
                Element element = root_doc.createElement(key);
                element.appendChild(root_doc.createTextNode(value));
                root_element.appendChild(element);
            }
        }

        // set post data to submission
        try {
            JSONObject reqInfo =
                    XML.toJSONObject(TransformHelper.toString(root_doc));
            // write JSONObject to out stream
            OutputStreamWriter writer =
                    new OutputStreamWriter(out, reqCharSet);
            reqInfo.write(writer);
            writer.flush();
        } catch (JSONException jsone) {
            PluginLogger.error(jsone);
            throw new TortadorPluginException(jsone);
        }
    }


    public void read(final SubmitInputStream in, final String resCharset)
            throws IOException {

        JSMediator jsMediator = this.submission.getJSMediator();

        String responseCharSet;
        // The charset argument wins; only a null or empty argument falls back to the submission's
        // response charset.
        if (resCharset == null || "".equals(resCharset)) {
            responseCharSet = this.submission.getResCharSet();
        } else {
            responseCharSet = resCharset;
        }

        byte byValue[] = new byte[512];
        int tint;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The body is read to end-of-stream in 512-byte chunks and held in memory.
        while ((tint = in.read(byValue)) > -1) {
            bout.write(byValue, 0, tint);
        }

        // Decoding only after the whole body is buffered keeps multibyte characters from being
        // split across chunk edges.
        String jsonResponseString = new String(bout.toByteArray(), responseCharSet);
        Document response = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResponseString);
            // Each key of the top-level object becomes an element, e.g. {"root":{"a":"1"}} becomes
            // <root><a>1</a></root>, whose children are matched below.
            jsonResponseString = XML.toString(jsonObject);
            response = ParserHelper.parseTXT(jsonResponseString);
        } catch (JSONException jsone) {
            PluginLogger.error(jsone);
            throw new TortadorPluginException(jsone);
        }

        Iterator it = this.submission.getResponseRefs();
        // A null reference iterator returns early, which also skips appendRedirectElement at the
        // end.
        if (it == null) {
            return;
        }

        // Only direct children of the response root are candidates, matched by tag name against
        // each referenced node.
        NodeList nodes = response.getDocumentElement().getChildNodes();
        int count = nodes.getLength();

        while (it.hasNext()) {
            InstanceReference ref = (InstanceReference) it.next();
            String instanceId = ref.getInstanceId();
            String xpath = ref.getXPath();
            boolean add = ref.isAdd();

            // A reference whose XPath selects nothing is skipped; the cast assumes any node it
            // does select is an element.
            Element refedNode = (Element) jsMediator.getInstanceNode(instanceId, xpath);
            if (refedNode == null) {
                continue;
            }
            Document refedOwner = refedNode.getOwnerDocument();
            String refedNodeName = refedNode.getTagName();

            for (int i = 0; i < count; i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element temp = (Element) node;
                    if (refedNodeName.equals(temp.getTagName())) {
                        // The match is deep-imported into the instance's document, since nodes
                        // from the parsed response cannot be inserted there directly.
                        Element tempNode = (Element) refedOwner.importNode(temp, true);
                        // In add mode the existing node and its old children stay and the response
                        // children are appended after them; otherwise the whole node is swapped
                        // for the imported one.
                        if (add) {
                            NodeList childList = tempNode.getChildNodes();
                            // The count is taken before the loop because the live list shrinks as
                            // children move.
                            int cunt = childList.getLength();
                            for (int j = 0; j < cunt; j++) {
                                // the list is live: each append moves the first child out
                                Node childNode = childList.item(0);
                                refedNode.appendChild(childNode);
                            }
                        } else {
                            refedNode.getParentNode().replaceChild(tempNode, refedNode);
                            // a later matching element replaces this one in turn
                            refedNode = tempNode;
                        }
                    }
                }
            }
        }
        // parse EXRIAREDIRECT
        this.appendRedirectElement(response);
    }


    /**
     * The charset part comes from the submission's request charset, e.g. "text/xml;charset=UTF-8"
     * when that charset is UTF-8.
     */
    public String getContentType() {
        return "text/xml;charset=" + this.submission.getReqCharSet();
    }
}
