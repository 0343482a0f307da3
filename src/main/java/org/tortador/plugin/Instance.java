/*
 * Declares a serializable XML document holder whose nodes are addressed by path strings. Callers
 * load content from text, a URL or a DOM Node, then read, set, select, create, clone, append or
 * remove nodes by path. Most selection methods come in pairs, one returning TortadorNode wrappers
 * and one returning plain org.w3c.dom types. The loadType argument of the load methods takes
 * LOAD_REPLACE (0) or LOAD_APPEND (1).
 */
package org.tortador.plugin;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public interface Instance extends Serializable{
	
	/**
	 * Values 1 to 12 follow the numbering of the org.w3c.dom.Node type constants, so a DOM
	 * getNodeType result can be compared with them directly. 0 lies outside the DOM range.
	 */
	public static final int ETBNODE_INVALID                = 0;
	public static final int ETBNODETYPE_ELEMENT            = 1;
	public static final int ETBNODETYPE_ATTRIBUTE          = 2;
	public static final int ETBNODETYPE_TEXT               = 3;
	public static final int ETBNODETYPE_CDATA_SECTION      = 4;
	public static final int ETBNODE_ENTITY_REFERENCE       = 5;
	public static final int ETBNODE_ENTITY                 = 6;
	public static final int ETBNODE_PROCESSING_INSTRUCTION = 7;
	public static final int ETBNODETYPE_COMMENT            = 8;
	public static final int ETBNODETYPE_DOCUMENT           = 9;
	public static final int ETBNODE_DOCUMENT_TYPE          = 10;
	public static final int ETBNODE_DOCUMENT_FRAGMENT      = 11;
	public static final int ETBNODE_NOTATION               = 12;

	public static final int LOAD_REPLACE = 0;
	public static final int LOAD_APPEND = 1;
	
	public void appendNode(String nodePath, TortadorNode newNode);	
	public TortadorNode createNode(String nodeName, String nodeValue, int nodeType);	
	/**
	 * Takes no value, unlike createNode.
	 */
	public TortadorNode createNullNode(String nodeName, int nodeType);	
	public String getValue(String nodePath); 
	public String getXML(String nodePath);
	public void loadTXT(String txtString, int loadType);
	public void loadURL(String sUrl, int loadType);
	public void loadXML(Node txtString, int loadType);
	public void removeNode(String nodePath);
	public TortadorNodeList selectNodes(String nodePath);
	public NodeList selectDomNodes(String nodePath);
	public TortadorNode selectSingleNode(String nodePath);
	public Node selectSingleDomNode(String nodePath);
	public TortadorNode selectOrCreateNode(String nodePath);
	public Node selectOrCreateDomNode(String nodePath);
	public void setValue(String nodePath, String value);
	public TortadorNode cloneNode(String nodePath, boolean preserveChildren);
	/**
	 * Returns the selection as one String rather than as a node list.
	 */
	public String selectNodesStr(String nodePath);
	public void appendNodeByTxt(String nodePath, String txtString);
}
