/*
 * Builds a multipart/form-data request body. write emits one text part for each text or CDATA node
 * under the referenced instance nodes, for each parameter value, and for each key=value pair in a
 * dataset's auto CRUD string. It then emits one file part per upload file name and closes with the
 * final delimiter. Every part uses one random boundary, created by whichever of getContentType or
 * write runs first on this object, so the header and body agree only when the same object serves
 * both. The output stream is kept in a field that the part helpers write to, so they work only
 * during write, and read does nothing.
 */
package org.tortador.plugin.submission.format;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.MimetypesFileTypeMap;

import org.tortador.plugin.dataset.DataSetImpl;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.submission.InstanceReference;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * MultipartSubmitFormatter
 * </p>
 */
public class MultipartSubmitFormatter extends AbstractSubmitFormatter {

    private final static String CTNT_TYPE = "Content-Type: ";

    /**
     * Start of every generated boundary; createBoundary keeps only the last 40 characters, so some
     * of these dashes can be cut.
     */
    private final static String BOUNDARY_PREFIX = "------------------";

    private final static String CONTENT_TYPE_HEADER =
            "multipart/form-data; boundary=";

    private final static String CRLF = "\r\n";

    private final static String BAR = "--";

    /**
     * The part name is put between the quotes as given, with no escaping.
     */
    private final static String FORM_DATA =
            "Content-Disposition: form-data; name=\"{0}\"";

    private final static MessageFormat formDataMsgFormat =
            new MessageFormat(
                    FORM_DATA);

    /**
     * Filled in write with the request charset, e.g. "text/plain; charset=UTF-8", and sent as the
     * Content-Type of every text part.
     */
    private final static String FORM_DATA_CTNT_TYPE =
            "text/plain; charset={0}";

    private final static MessageFormat formDataCtntFormat =
            new MessageFormat(
                    FORM_DATA_CTNT_TYPE);

    /**
     * Seeded with the current time; used only by createBoundary.
     */
    private final Random random = new Random(System.currentTimeMillis());

    /**
     * Shared by getContentType and every part written, so it is set once per object and never
     * changed.
     */
    private String boundary;

    /**
     * The stream passed to write, kept so writeFormData, writeFile and endBoundary can reach it.
     */
    private SubmitOutputStream submitOutputStream;

    private String formDataCtntType;

    /**
     * Loaded once when the class is initialized and shared by all instances; it maps file names to
     * the Content-Type of file parts.
     */
    private static final MimetypesFileTypeMap mimeMap;

    static {
        // The type table is read from a classpath resource through the thread's context class
        // loader, and the stream is released once the map has been built from it.
        InputStream ins =
                Thread.currentThread()
                        .getContextClassLoader()
                        .getResourceAsStream(
                                "org/tortador/plugin/submission/format/mime.types");
        mimeMap = new MimetypesFileTypeMap(ins);
        Util.release(ins);
    }


    public MultipartSubmitFormatter(SubmissionImpl submission) {
        super(submission);
    }


    public void write(SubmitOutputStream out) throws IOException {
        this.submitOutputStream = out;
        // the boundary, when getContentType did not make it first (getSubmitData)
        if (this.boundary == null) {
            this.boundary = createBoundary();
        }
        JSMediator jsMediator = this.submission.getJSMediator();
        // Built per write from reqCharset, which the constructor captured from the submission.
        this.formDataCtntType = formDataCtntFormat.format(new Object[] { this.reqCharset });

        // REF设置
        Iterator it = this.submission.getRefs();
        InstanceReference ref;
        while (it.hasNext()) {
            ref = (InstanceReference) it.next();
            // 获取一个instance的节点
            Node referedNode = jsMediator.getInstanceNode(ref.getInstanceId(), ref
                    .getXPath());
            // Each reference contributes its leaf text as separate parts, named after the elements
            // that hold the text.
            writeInstanceValues(referedNode);
        }

        Iterator parameterIt = this.submission.getParameters();
        while (parameterIt.hasNext()) {
            Map.Entry entry = (Map.Entry) parameterIt.next();
            String key = (String) entry.getKey();
            List<String> values = (List<String>) entry.getValue();
            for (String value : values) {
                writeFormData(key, value);
            }
        }

        DataSetImpl dataset;
        StringTokenizer st;
        it = this.submission.getDataSetIds();
        String reqCharSet = this.submission.getReqCharSet();
        while (it.hasNext()) {
            String dtid = (String) it.next();
            dataset = (DataSetImpl) jsMediator.getDataSet(dtid);
            if (dataset == null) {
                PluginLogger.warn("Data Set ID=" + dtid
                        + " is not exist");
                continue;
            }
            // The string is split on '&' and each pair at its first '=', then both sides are
            // URL-decoded, e.g. "a%20b=1&c=2" gives parts "a b"="1" and "c"="2"; a token without
            // '=' makes substring(0, -1) throw.
            String autoCUD = dataset.getAutoCRUDString();
            st = new StringTokenizer(autoCUD, "&");
            while (st.hasMoreElements()) {
                String pair = st.nextToken();
                int index = pair.indexOf("=");
                String key = URLDecoder.decode(pair.substring(0, index), reqCharSet);
                String value = URLDecoder
                        .decode(pair.substring(index + 1, pair.length()), reqCharSet);
                writeFormData(key, value);
            }
        }

        // Files come after all text parts, each sent under the part name "file".
        it = this.submission.getUpLoadFileNames();
        while (it.hasNext()) {
            String fileName = (String) it.next();
            writeFile(fileName);
        }

        // The closing delimiter must follow the last part, or the receiver cannot tell where the
        // body ends.
        endBoundary();

        out.flush();
    }


    @Override
    public void read(SubmitInputStream in, String resCharset) throws IOException {
        // usually, no implements for read in this class
    }


    public String getContentType() {
        if (this.boundary == null) {
            this.boundary = createBoundary();
        }
        return CONTENT_TYPE_HEADER + this.boundary;
    }


    /**
     * Appends the absolute value of each of 15 random bytes in base 36, using one or two
     * characters each (-128 becomes 128, written "3k"), so the string is 33 to 48 characters long
     * before trimming. For example, with 30 digits the 48 characters are cut to the last 40,
     * leaving 10 dashes.
     */
    private String createBoundary() {
        byte bytes[] = new byte[15];
        this.random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(BOUNDARY_PREFIX);
        int tint;
        for (int i = 0; i < 15; i++) {
            tint = bytes[i];
            if (tint < 0) {
                tint *= -1;
            }
            sb.append(Integer.toString(tint, 36));
        }
        String string = sb.toString();
        return (string.length() > 40) ? string.substring(string.length() - 40) : string;
    }


    /**
     * Walks the tree depth first: elements recurse into their children, while text and CDATA nodes
     * become parts named after their parent. For example, <user><name>Ann</name></user> gives a
     * part name=Ann. Whitespace text between elements also becomes a part, and attributes are
     * never sent, since they are not child nodes.
     */
    private void writeInstanceValues(Node node) throws IOException {
        if (node == null) {
            return;
        }

        short nodeType = node.getNodeType();
        if (nodeType == Node.ELEMENT_NODE) {
            NodeList nlist = node.getChildNodes();
            int len = nlist.getLength();
            for (int i = 0; i < len; i++) {
                writeInstanceValues(nlist.item(i));
            }
        } else if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
            writeFormData(node.getParentNode().getNodeName(), node.getNodeValue());
        }
    }


    /**
     * Part layout: "--" plus boundary, the Content-Disposition and Content-Type lines, a blank
     * line, the value bytes in reqCharset, then CRLF; a null value throws NullPointerException in
     * getBytes.
     */
    private void writeFormData(String key, String value) throws IOException {
        this.submitOutputStream.write(BAR);
        this.submitOutputStream.write(this.boundary);
        this.submitOutputStream.write(CRLF);
        this.submitOutputStream.write(formDataMsgFormat.format(new Object[] { key }));
        this.submitOutputStream.write(CRLF);
        this.submitOutputStream.write(CTNT_TYPE);
        this.submitOutputStream.write(this.formDataCtntType);
        this.submitOutputStream.write(CRLF);
        this.submitOutputStream.write(CRLF);
        // Only the value is encoded explicitly here; the header strings go through
        // SubmitOutputStream.write(String).
        this.submitOutputStream.write(value.getBytes(this.reqCharset));
        this.submitOutputStream.write(CRLF);
        this.submitOutputStream.flush();
    }


    /**
     * Upload parts always use the field name "file".
     */
    private void writeFile(String fileName) throws IOException {
        writeFile("file", fileName);
    }


    private void writeFile(String key, String fileName) throws IOException {
        this.submitOutputStream.write(BAR);
        this.submitOutputStream.write(this.boundary);
        this.submitOutputStream.write(CRLF);
        this.submitOutputStream
                .write("Content-Disposition: form-data; name=\"");
        this.submitOutputStream.write(key);
        this.submitOutputStream.write("\"; filename=\"");
        String reqCharSet = this.submission.getReqCharSet();
        // The file name is sent as bytes in the submission's request charset, unlike the other
        // header text.
        this.submitOutputStream
                .write(fileName.getBytes(reqCharSet));
        this.submitOutputStream.write("\"");
        this.submitOutputStream.write(CRLF);
        this.submitOutputStream.write(CTNT_TYPE);
        final File file = new File(fileName);
        // The content type is looked up from the file name, and application/octet-stream is used
        // when the lookup yields null.
        String contentType = mimeMap.getContentType(file);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        this.submitOutputStream.write(contentType);
        this.submitOutputStream.write(CRLF);
        this.submitOutputStream.write(CRLF);
        try {
            // File reading runs inside doPrivileged so that opening the local file is checked
            // against this code's permissions.
            PrivilegedAction<Boolean> formatterAction = new PrivilegedAction<Boolean>() {
                public Boolean run() {
                    FileInputStream fin = null;

                    try {
                        fin = new FileInputStream(file);
                        byte[] buffer = new byte[4096];
                        int len;
                        // The request type is compared case-insensitively with "ZIP" after
                        // trimming; a null request type throws before the file is copied.
                        if (MultipartSubmitFormatter.this.submission.getReqType()
                                .trim().toUpperCase().equalsIgnoreCase("ZIP")) {
                            // 如果是ZIP方式提交，则进行ZIP压缩
                            ZipOutputStream zipOutputStream = null;
                            ZipEntry zipEntry = null;
                            try {
                                // The zip stream wraps the part stream, so the compressed data
                                // becomes this part's content, held in one entry named after the
                                // file.
                                zipOutputStream =
                                        new ZipOutputStream(
                                                MultipartSubmitFormatter.this.submitOutputStream);
                                zipEntry = new ZipEntry(file.getName());
                                zipOutputStream.putNextEntry(zipEntry);
                                while ((len = fin.read(buffer)) > -1) {
                                    zipOutputStream.write(buffer, 0, len);
                                }
                                zipOutputStream.flush();
                            } finally {
                                // finish writes the zip trailer without closing the underlying
                                // stream, so later parts can still be written; it also runs when
                                // copying fails.
                                zipOutputStream.finish();
                            }
                        } else {
                            // Without ZIP the file bytes are copied raw in 4096-byte chunks.
                            while ((len = fin.read(buffer)) > -1) {
                                MultipartSubmitFormatter.this.submitOutputStream
                                        .write(buffer, 0, len);
                            }
                            MultipartSubmitFormatter.this.submitOutputStream.flush();
                        }
                    } catch (IOException e) {
                        PluginLogger.error(e);
                        throw new TortadorPluginException(e);
                    } finally {
                        // The input file is released on every path, including failure.
                        Util.release(fin);
                    }
                    return true;
                }
            };
            AccessController.doPrivileged(formatterAction);
        } catch (TortadorPluginException ee) {
            throw ee;
        } catch (Throwable e) {
            PluginLogger.error(e);
            throw new TortadorPluginException(e);
        }
        // The CRLF ends the file content before the next delimiter.
        this.submitOutputStream.write(CRLF);
    }


    /**
     * Writes the closing delimiter "--" + boundary + "--" followed by CRLF.
     */
    private void endBoundary() throws IOException {
        this.submitOutputStream.write(BAR);
        this.submitOutputStream.write(this.boundary);
        this.submitOutputStream.write(BAR);
        this.submitOutputStream.write(CRLF);
    }
}
