/*
 * Builds request bodies from a submission and applies server responses back to the instances.
 * writeBody and readBody wrap the subclass's write and read in a SubmitFormatterAction and run it
 * through AccessController.doPrivileged, so the stream I/O runs with this code's own permissions.
 * A TortadorPluginException passes through as is, and any other Throwable is logged and wrapped in
 * one. The request and response charsets are copied from the submission once, at construction, and
 * are then used by encode and by subclasses. appendRedirectElement copies a redirect element from
 * a parsed response into the default instance, dropping the copy it held before.
 */
package org.tortador.plugin.submission.format;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.tortador.plugin.TortadorNode;
import org.tortador.plugin.instance.InstanceImpl;
import org.tortador.plugin.instance.XPathHelper;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractSubmitFormatter implements SubmitFormatter {

    /**
     * XPath that appendRedirectElement evaluates against the default instance to find and remove
     * the previous redirect element; it matches only when the instance root element is named root.
     */
    public static final String EXRIAREDIRECT = "/root/EXRIAREDIRECT";

    /**
     * Source of references, parameters, charsets and the JSMediator; when it is null, both charset
     * fields stay null.
     */
    protected SubmissionImpl submission;

    /**
     * Read once in the constructor; encode uses this value, so a later change to the submission's
     * request charset is not seen here.
     */
    protected String reqCharset;

    /**
     * Response charset captured at construction; the read paths shown take their charset from
     * arguments or from the submission instead of this field.
     */
    protected String resCharset;


    public AbstractSubmitFormatter(SubmissionImpl submission) {
        this.submission = submission;
        if (this.submission != null) {
            this.reqCharset = this.submission.getReqCharSet();
            this.resCharset = this.submission.getResCharSet();
        }
    }


    /**
     * The action runs write(out); an IOException inside it is already wrapped by
     * SubmitFormatterAction.run, so it arrives here as a TortadorPluginException and is rethrown
     * unchanged.
     */
    public void writeBody(final SubmitOutputStream out) throws IOException {
        SubmitFormatterAction formatterAction =
                new SubmitFormatterAction(out, null, null, SubmitFormatterAction.WRITE);
        try {
            AccessController.doPrivileged(formatterAction);
        } catch (TortadorPluginException ee) {
            throw ee;
        } catch (Throwable e) {
            PluginLogger.error(e);
            throw new TortadorPluginException(e);
        }
    }


    /**
     * The resCharset argument, not the field, is passed to the action, so a subclass's read
     * receives whatever the caller gave, including null or empty.
     */
    public void readBody(final SubmitInputStream in, final String resCharset)
            throws IOException {
        SubmitFormatterAction formatterAction =
                new SubmitFormatterAction(null, in, resCharset, SubmitFormatterAction.READ);
        try {
            AccessController.doPrivileged(formatterAction);
        } catch (TortadorPluginException ee) {
            throw ee;
        } catch (Throwable e) {
            PluginLogger.error(e);
            throw new TortadorPluginException(e);
        }
    }


    /**
     * <p>
     * read data from server and set value to instance
     * </p>
     * 
     * @param in
     * @param resCharset
     */
    abstract protected void read(SubmitInputStream in, String resCharset) throws IOException;


    /**
     * <p>
     * provide post data
     * </p>
     * 
     * @param out
     */
    abstract protected void write(SubmitOutputStream out) throws IOException;


    /**
     * <p>
     * URL-encode the data with the request charset
     * </p>
     * 
     * @param data
     * @return
     */
    protected String encode(String data) {
        // Null and empty input are returned as given, so a null value passes through without a
        // charset lookup.
        if (data == null || "".equals(data)) {
            return data;
        }
        try {
            // Spaces become '+' and reserved or non-ASCII characters become %XX per byte in
            // reqCharset, e.g. "a b&c" becomes "a+b%26c"; an unknown charset name raises
            // UnsupportedEncodingException, rethrown below as an unchecked
            // TortadorPluginException.
            data = URLEncoder.encode(data, this.reqCharset);
        } catch (UnsupportedEncodingException e) {
            PluginLogger.error(e);
            throw new TortadorPluginException(e);
        }
        return data;
    }


    /**
     * append redirect tag to instance
     * 
     * @param response
     */
    protected void appendRedirectElement(Document response) {
        Element root = null;
        // Any exception while getting the root is logged at debug level and leaves root null, so a
        // response without data adds nothing to the instance.
        try {
            root = response.getDocumentElement();
        } catch (Exception e) {
            PluginLogger.debug("response have no data.");
        }

        if (root != null) {
            Element redirectElement = null;

            // 获取服务器返回的EXRIAREDIRECT节点
            redirectElement =
                    (Element) XPathHelper.retrieveNode("//EXRIAREDIRECT", root);
            // Only when the response holds a redirect element is the default instance touched at
            // all.
            if (redirectElement != null) {
                // 删除INSTANCE中原有的EXRIAREDIRECT
                JSMediator jsMediator = submission.getJSMediator();
                InstanceImpl instance =
                        (InstanceImpl) jsMediator.getInstance(jsMediator
                                .getDefaultInstanceID());
                TortadorNode tempNode = instance.selectSingleNode(EXRIAREDIRECT);
                if (tempNode != null) {
                    // Removing the old element first keeps repeated responses from piling up
                    // copies under the same path.
                    tempNode.getParentNode().removeChild(tempNode);
                }

                // 新建EXRIAREDIRECT
                Document inst_dom = instance.dom;
                // The new element is created in the instance's own document, so it can be appended
                // without importNode; only its name and text content are copied, not attributes or
                // child structure.
                Node inst_rootNode = inst_dom.getDocumentElement();
                Element EXRIAREDIRECTElement =
                        inst_dom.createElement(redirectElement.getNodeName());
                // 将返回的EXRIAREDIRECT值设置进来
                EXRIAREDIRECTElement.appendChild(inst_dom
                        .createTextNode(redirectElement.getTextContent()));
                // 将EXRIAREDIRECT节点加入到INSTANCE中
                inst_rootNode.appendChild(EXRIAREDIRECTElement);
            }
        }

    }

    /**
     * Action inner class, to generate a instance privileged action class with different
     * data parameter.
     * 
     */
    class SubmitFormatterAction implements PrivilegedAction<Boolean> {

        /**
         * Operation codes checked in run; any other value makes run return false without I/O, and
         * writeBody and readBody ignore that result.
         */
        final static int READ = 0;
        final static int WRITE = 1;

        private SubmitOutputStream out;
        private SubmitInputStream in;
        private String resCharset;
        private int type;

        SubmitFormatterAction(SubmitOutputStream out, SubmitInputStream in,
                String resCharset, int type) {
            this.out = out;
            this.in = in;
            this.resCharset = resCharset;
            this.type = type;
        }

        /**
         * PrivilegedAction.run cannot throw a checked exception, so an IOException from read or
         * write is logged and wrapped in the unchecked TortadorPluginException that the callers
         * rethrow.
         */
        @Override
        public Boolean run() {
            try {
                if (this.type == READ) {
                    read(this.in, this.resCharset);
                } else if (this.type == WRITE) {
                    write(this.out);
                } else {
                    return false;
                }
            } catch (IOException e) {
                PluginLogger.error(e);
                throw new TortadorPluginException(e);
            }
            return true;
        }

    }

}
