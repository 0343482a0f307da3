/*
 * Declares the settings and operations of a form submission. These cover the target action and
 * method; request and response charset, protocol and type; headers, parameters and upload file
 * names; instance references for the request and response sides; dataset ids; CRUD strings; and
 * four event handler names. Last comes send, which returns an int. Most settings come as setter
 * and getter pairs; headers hold one String per name, while parameters map each name to a list of
 * values. Being Serializable, an implementation needs serializable fields for its state to be
 * serialized.
 */
package org.tortador.plugin;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.plugin.submission.InstanceReference;

/**
 * Submission sends a request to the server and handles its response.
 * Settings not covered by the methods below can be passed with
 * setAttrStr(String, String).
 */
public interface Submission extends Serializable {
    /**
     * Listener names; each matches one of the four handler setter and getter pairs declared below.
     */
    String ONSUBMIT = "onsubmit";

    String ONSUBMITDONE = "onsubmitdone";

    String ONSUBMITERROR = "onsubmiterror";

    String ONSUBMITPROGRESS = "onsubmitprogress";

    String getSubmitBaseUrl();

    void setAction(String action);

    String getAction();

    void setMethod(String method);

    String getMethod();

    int getResultCode();

    boolean isRunning();

    void addCRUDString(String crudString);

    Iterator<String> getCRUDStrings();

    void resetCRUDString();

    void setAsync(boolean async);

    boolean isAsync();

    void setWaitCursor(boolean waitCursor);

    boolean isWaitCursor();

    void setReqCharset(String charset);

    String getReqCharSet();

    void setResCharset(String charset);

    String getResCharSet();

    void setReqProtocol(String protocol);

    String getReqProtocol();

    void setResProtocol(String protocol);

    String getResProtocol();

    void setReqType(String type);

    String getReqType();

    void setResType(String type);

    String getResType();

    void setHeader(String headerName, String headerValue);

    Iterator<Map.Entry<String, String>> getHeaders();

    String getHeader(String headerName);

    void addParameter(String parameterName, String parameterValue);

    /**
     * Each parameter name maps to a List, so one name can carry several values, whereas
     * getParameter returns a single String.
     */
    Iterator<Map.Entry<String, List<String>>> getParameters();

    String getParameter(String parameterName);

    String getParameterKeyString();

    void removeParameter(String parameterName);

    void clearParameter();

    void setUpLoadFileNames(String fileNames);

    Iterator<String> getUpLoadFileNames();

    void appendRef(String instanceId, String refValue);

    Iterator<InstanceReference> getRefs();

    String getRequestRefString();

    void removeRef(String instanceId, String refValue);

    void addDataSetId(String datasetId);

    void removeDataSetId(String datasetId);

    Iterator<String> getDataSetIds();

    String getDataSetIdString();

    void clearRef();

    void setResponseRef(String instanceId, String refValue);

    void setResponseRef(String instanceId, String refValue, boolean add);

    Iterator<InstanceReference> getResponseRefs();

    String getResponseRefString();

    void setSubmitHandler(String listener, String handler);

    void setOnSubmitHandler(String handler);

    String getOnSubmitHandler();

    void setOnSubmitProgressHandler(String handler);

    String getOnSubmitProgressHandler();

    void setOnSubmitDoneHandler(String handler);

    String getOnSubmitDoneHandler();

    void setOnSubmitErrorHandler(String handler);

    String getOnSubmitErrorHandler();

    int send();

    void setAttrStr(String attrName, String attrValue);

    String getAttrStr(String attrName);

}
