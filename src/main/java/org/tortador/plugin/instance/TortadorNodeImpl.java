/*
 * Wraps a single DOM node behind the TortadorNode interface, turning null DOM results into null
 * and wrapping found DOM nodes in fresh wrappers. Methods that take another TortadorNode cast it
 * to this class to reach its DOM node. Those that insert it first adopt it into this node's owner
 * document, so nodes from other documents can be attached. Value and attribute reads pass through
 * the same browser and JRE check as InstanceImpl.getValue.
 */
package org.tortador.plugin.instance;

import java.util.ArrayList;

import org.tortador.plugin.TortadorNode;
import org.tortador.plugin.TortadorNodeList;
import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TortadorNodeImpl implements TortadorNode {
	private static final long serialVersionUID = -6395449253231511517L;

	private Node node;

	public TortadorNodeImpl(Node node) {
		this.node = node;
	}

	public void appendChild(TortadorNode child) {
		// Only TortadorNodeImpl arguments are accepted; any other TortadorNode implementation throws
		// ClassCastException.
		TortadorNodeImpl child2 = (TortadorNodeImpl) child;
		// A Document node has no owner document, so in that case the child is appended as it is.
		Document doc = node.getOwnerDocument();
		Node tmp = null;
		// adopt the child into this node's document before appending
		if (doc != null) {
			// adoptNode detaches the child from its previous parent, so appending moves it rather
			// than copying it.
			tmp = doc.adoptNode(child2.node);
		} else {
			tmp = child2.node;
		}
		node.appendChild(tmp);
	}

	/**
	 * With deep false only the node itself is copied, plus its attributes for an element; the copy
	 * has no parent.
	 */
	public TortadorNode cloneNode(boolean deep) {
		Node newNode = node.cloneNode(deep);
		return new TortadorNodeImpl(newNode);
	}

	public TortadorNode createElement(String name, String value) {
		if (value == null) {
			value = "";
		}
		Document doc = node.getOwnerDocument();
		// The new element is created in this node's document but not attached; it must be appended
		// to be placed.
		Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(value));
		return new TortadorNodeImpl(element);
	}

	public TortadorNode createTextNode(String value) {
		if (value == null) {
			value = "";
		}
		Text text = node.getOwnerDocument().createTextNode(value);
		return new TortadorNodeImpl(text);
	}

	public TortadorNodeList getChildNodes() {
		NodeList nodeList = node.getChildNodes();
		if (nodeList == null) {
			return null;
		} else {
			return new TortadorNodeListImpl(nodeList);
		}
	}

	/**
	 * Searches all descendants in document order, not only children, and returns the first match;
	 * a non-element node or no match gives null.
	 */
	public TortadorNode getElementByTagName(String tagName) {
		if (tagName == null) {
			return null;
		}
		NodeList nodeList = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			nodeList = ((Element) node).getElementsByTagName(tagName);
		} else {
			return null;
		}
		if (nodeList == null) {
			return null;
		} else {
			if (nodeList.getLength() > 0) {
				return new TortadorNodeImpl(nodeList.item(0));
			} else {
				return null;
			}
		}
	}

	public TortadorNodeList getElementsByTagName(String tagName) {
		if (tagName == null) {
			return null;
		}
		NodeList nodeList = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			nodeList = ((Element) node).getElementsByTagName(tagName);
		} else {
			return null;
		}
		if (nodeList == null) {
			return null;
		} else {
			return new TortadorNodeListImpl(nodeList);
		}
	}

	/**
	 * Only direct children are checked, and names are compared case-insensitively, so "ITEM"
	 * matches <item>; text children are named "#text" and can match that name.
	 */
	public TortadorNode getElementByTagNameFromChildNodes(String tagName) {
		if (tagName == null) {
			return null;
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList nodeList = ((Element) node).getChildNodes();

			Node result = null;
			int count = nodeList.getLength();
			for (int i = 0; i < count; i++) {
				result = nodeList.item(i);// 本结点下的第i个子结点
				if (result.getNodeName().equalsIgnoreCase(tagName)) {
					return new TortadorNodeImpl(result);
				}
			}

		} else {
			return null;
		}
		return null;
	}

	/**
	 * Returns null for a null name, but an empty list for a non-element node or when nothing
	 * matches.
	 */
	public ArrayList<TortadorNode> getElementsByTagNameFromChildNodes(String tagName) {
		ArrayList<TortadorNode> list = new ArrayList<TortadorNode>();
		if (tagName == null) {
			return null;
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList nodeList = ((Element) node).getChildNodes();

			Node result = null;
			int count = nodeList.getLength();
			for (int i = 0; i < count; i++) {
				result = nodeList.item(i);// 本结点下的第i个子结点
				if (result.getNodeName().equalsIgnoreCase(tagName)) {
					list.add(new TortadorNodeImpl(result));
				}
			}

		} else {
			return list;
		}
		return list;
	}

	public TortadorNode getFirstChild() {
		Node child = node.getFirstChild();
		if (child == null) {
			return null;
		} else {
			return new TortadorNodeImpl(child);
		}
	}

	public TortadorNode getLastChild() {
		Node child = node.getLastChild();
		if (child == null) {
			return null;
		} else {
			return new TortadorNodeImpl(child);
		}
	}

	public TortadorNode getNextSibling() {
		Node child = node.getNextSibling();
		if (child == null) {
			return null;
		} else {
			return new TortadorNodeImpl(child);
		}
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	public int getNodeType() {
		return node.getNodeType();
	}

	public String getNodeValue() {
		// Returns the joined text of all descendants rather than the DOM node value, so an element
		// yields its text content and not null.
		String value = node.getTextContent();
		if (PluginMain.userBrowser != 1 && Util.getJREVersionNumber() >= 1.7) {
			value = Util.getEncodeData(value);
		}
		return value;
	}

	public TortadorNode getParentNode() {
		Node parentNode = node.getParentNode();
		if (parentNode == null) {
			return null;
		} else {
			return new TortadorNodeImpl(parentNode);
		}
	}

	public TortadorNode getPreviousSibling() {
		Node child = node.getPreviousSibling();
		if (child == null) {
			return null;
		} else {
			return new TortadorNodeImpl(child);
		}
	}

	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	public TortadorNode insertBefore(TortadorNode newChild, TortadorNode refChild) {
		TortadorNodeImpl newChild2 = (TortadorNodeImpl) newChild;
		TortadorNodeImpl refChild2 = (TortadorNodeImpl) refChild;
		Document doc = node.getOwnerDocument();
		Node tmp = null;
		if (doc != null) {
			tmp = doc.adoptNode(newChild2.node);
		} else {
			tmp = newChild2.node;
		}
		// On success the reference child is returned, not the inserted one.
		if (node.insertBefore(tmp, refChild2.node) == null) {
			return null;
		} else {
			return refChild;
		}
	}

	public TortadorNode removeChild(TortadorNode oldChild) {
		TortadorNodeImpl ch2 = (TortadorNodeImpl) oldChild;
		if (node.removeChild(ch2.node) == null) {
			return null;
		}
		return oldChild;
	}

	public TortadorNode replaceChild(TortadorNode newChild, TortadorNode oldChild) {
		TortadorNodeImpl child1 = (TortadorNodeImpl) newChild;
		TortadorNodeImpl child2 = (TortadorNodeImpl) oldChild;
		Document doc = node.getOwnerDocument();
		Node tmp = null;
		if (doc != null) {
			tmp = doc.adoptNode(child1.node);
		} else {
			tmp = child1.node;
		}
		if (node.replaceChild(tmp, child2.node) == null) {
			return null;
		}
		// The returned wrapper now holds a node that has no parent.
		return oldChild;
	}

	public void setNodeValue(String nodeValue) {
		if (nodeValue == null) {
			nodeValue = "";
		}
		// Text and CDATA nodes take the value directly; any other node sets its first child's
		// value, whatever that child is, or gets a new text child if it has none, and its other
		// children are kept.
		if (node.getNodeType() != Node.TEXT_NODE && node.getNodeType() != Node.CDATA_SECTION_NODE) {
			Node textNode = node.getFirstChild();
			if (textNode == null) {
				Text text = node.getOwnerDocument().createTextNode(nodeValue);
				node.appendChild(text);
			} else {
				textNode.setNodeValue(nodeValue);
			}
		} else {
			node.setNodeValue(nodeValue);
		}
	}

	/**
	 * The node must be an element; any other type makes the cast throw ClassCastException.
	 */
	public void setAttribute(String name, String value) {
		if (value == null) {
			value = "";
		}
		((Element) node).setAttribute(name, value);
	}

	/**
	 * Delegates to setAttribute, so user attributes are ordinary DOM attributes.
	 */
	public void setUserAttribute(String name, String value) {
		this.setAttribute(name, value);
	}

	public String getAttribute(String name) {
		// An absent attribute reads as the empty string, as DOM getAttribute defines.
		String value = ((Element) node).getAttribute(name);
		if (PluginMain.userBrowser != 1 && Util.getJREVersionNumber() >= 1.7) {
			value = Util.getEncodeData(value);
		}
		return value;
	}

	public String getUserAttribute(String name) {
		return this.getAttribute(name);
	}

	public Node getDomNode() {
		return node;
	}

	/**
	 * Returns only the class name; getXML gives the node's markup.
	 */
	public String toString() {
		return TortadorNodeImpl.class.getName();
	}

	
	@Override
	public String getXML() { 
		return TransformHelper.toString(node);
	}
}
