/*
 * Declares a serializable node in a DOM-like tree. It offers navigation to the parent, children
 * and siblings, lookup by tag name, and insertion, replacement and removal of children. It also
 * covers attribute and value access, text output through getXML, and getDomNode, which returns the
 * matching org.w3c.dom Node.
 */
package org.tortador.plugin;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;

public interface TortadorNode extends Serializable{
	public void appendChild(TortadorNode child);
	public TortadorNode cloneNode(boolean preserveChildren);
	public TortadorNodeList getChildNodes();
	/**
	 * Returns a single node, where the plural form returns a TortadorNodeList.
	 */
	public TortadorNode getElementByTagName(String name);
	public TortadorNodeList getElementsByTagName(String name);
	public TortadorNode getElementByTagNameFromChildNodes(String name);
	/**
	 * Unlike getElementsByTagName, this variant returns a plain ArrayList rather than an
	 * TortadorNodeList.
	 */
	public ArrayList<TortadorNode> getElementsByTagNameFromChildNodes(String name);
	public TortadorNode getFirstChild();
	public TortadorNode getLastChild();
	public TortadorNode getNextSibling();
	public TortadorNode getPreviousSibling();
	public String getNodeName();
	public String getNodeValue();
	public TortadorNode getParentNode();
	public TortadorNode createElement(String nodeName, String nodeValue);
	public TortadorNode createTextNode(String nodeValue);
	public boolean hasChildNodes();
	public TortadorNode removeChild(TortadorNode child);
	public void setNodeValue(String nodeValue);
	public TortadorNode replaceChild(TortadorNode newChild, TortadorNode oldChild);
	public TortadorNode insertBefore(TortadorNode newChild, TortadorNode refChild);
	public int getNodeType();
	public void setAttribute(String attributeName, String value);
	/**
	 * This user-attribute pair is declared separately from setAttribute and getAttribute.
	 */
	public void setUserAttribute(String attributeName, String value);
	public String getAttribute(String attributeName);
	public String getUserAttribute(String attributeName);
	public Node getDomNode();
	/**
	 * Redeclaring toString doesn't force implementations to override it, because Object's version
	 * already satisfies the contract.
	 */
	public String toString();
	public String getXML();
}
