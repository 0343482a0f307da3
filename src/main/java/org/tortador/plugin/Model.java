/*
 * Collects the XML vocabulary of the model as constants: namespace URIs, the prefix paired with
 * each, unqualified names kept as plain strings, and element names built as QName objects. The
 * interface holds only constant fields, so any class that implements it can use these names
 * unqualified. The QNames are created once, when the interface is initialized.
 */
package org.tortador.plugin;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * Namespaces, prefixes, element names and attribute names used by the model.
 */
public interface Model extends Serializable {

    /**
     * Each URI_ constant pairs with the PRE_ constant of the same suffix, for example URI_XFORMS
     * with PRE_XFORMS, and the QNames below are built from such pairs.
     */
    String URI_XMLSCHEMA = "http://www.w3.org/2001/XMLSchema";

    String URI_HTML5 = "http://www.w3.org/TR/html5";

    String URI_XLINK = "http://www.w3.org/1999/xlink";

    String URI_XMLEVENTS = "http://www.w3.org/2001/xml-events";

    String URI_WEB_FORMS_2 = "http://www.w3.org/TR/web-forms-2";

    String URI_XFORMS = "http://www.w3.org/2002/xforms";

    String URI_XHTML = "http://www.w3.org/1999/xhtml";

    String URI_TORTADOR = "http://www.tortador.org/tortador";

    String PRE_XMLSCHEMA = "xsd";

    String PRE_HTML5 = "ht";

    String PRE_XLINK = "xl";

    String PRE_XMLEVENTS = "ev";

    String PRE_WEB_FORMS_2 = "wf";

    String PRE_XFORMS = "xf";

    String PRE_XHTML = "xh";

    String PRE_TORTADOR = "xr";

    String VALUE = "value";

    String DEFAULT_INSTANCE = "defaultinstance";

    String ID = "id";

    String NAME = "name";

    /**
     * Element names, mostly in the tortador namespace. LISTENER and INSTANCE take the XML Events and
     * XForms namespaces instead.
     */
    QName SUBMISSION = new QName(URI_TORTADOR, "submission", PRE_TORTADOR);

    QName LISTENER = new QName(URI_XMLEVENTS, "listener", PRE_XMLEVENTS);

    QName REQ_REF = new QName(URI_TORTADOR, "request-ref", PRE_TORTADOR);

    QName RES_REF = new QName(URI_TORTADOR, "response-ref", PRE_TORTADOR);

    QName PARAMETER = new QName(URI_TORTADOR, "parameter", PRE_TORTADOR);

    QName HEADER = new QName(URI_TORTADOR, "header", PRE_TORTADOR);

    String RES_CHARSET = "res-charset";

    String REQ_CHARSET = "req-charset";

    String RES_TYPE = "res-type";

    String REQ_TYPE = "req-type";

    String RES_PROTOCOL = "res-protocol";

    String REQ_PROTOCOL = "req-protocol";

    String ACTION = "action";

    String METHOD = "method";

    String ASYNC = "async";

    String WAITCURSOR = "waitcursor";

    String EVENT = "event";

    String HANDLER = "handler";

    String DATASETID = "datasetid";
    
    String INSTANCEID = "instanceid";

    String REF = "ref";

    String ADD = "add";

    /**
     * QName equality compares only the namespace URI and the local part, so the prefix passed here
     * does not affect matching an element of that name.
     */
    QName DATASET = new QName(URI_TORTADOR, "dataset", PRE_TORTADOR);

    QName CONNECTION_INFO = new QName(URI_TORTADOR, "connectioninfo", PRE_TORTADOR);

    QName QUERY = new QName(URI_TORTADOR, "query", PRE_TORTADOR);

    QName AUTOCRUD = new QName(URI_TORTADOR, "autocrud", PRE_TORTADOR);

    QName TABLE = new QName(URI_TORTADOR, "table", PRE_TORTADOR);

    QName PRIMARYKEYS = new QName(URI_TORTADOR, "primarykeys", PRE_TORTADOR);
    
    QName UPDATECOLUMNS = new QName(URI_TORTADOR, "updatecolumns", PRE_TORTADOR);
    
    QName COLUMN = new QName(URI_TORTADOR, "column", PRE_TORTADOR);

    QName COLUMNS = new QName(URI_TORTADOR, "columns", PRE_TORTADOR);

    String USEORIGINVAL = "useoriginval";

    /**
     * INSTANCESYNC, SRCTYPE and SRCNAME are camel case while the other names are lower case; XML
     * names are case sensitive, so these strings must be used exactly as written.
     */
    String INSTANCESYNC = "instanceSync";

    String SRCTYPE = "sourceType";
    
    String PREFIX = "prefix";

    String SRCNAME = "sourceName";

    QName INSTANCE = new QName(URI_XFORMS, "instance", PRE_XFORMS);
}
