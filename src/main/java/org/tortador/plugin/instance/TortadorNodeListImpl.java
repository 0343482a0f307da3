package org.tortador.plugin.instance;

import org.tortador.plugin.TortadorNode;
import org.tortador.plugin.TortadorNodeList;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a DOM node list. item returns a new wrapper each call, or null where the DOM returns null.
 */
public class TortadorNodeListImpl implements TortadorNodeList {
	private static final long serialVersionUID = 3870914420376645025L;

	private NodeList nodeList;

	public TortadorNodeListImpl(NodeList nodeList) {
		this.nodeList = nodeList;
	}

	public int getLength() {
		return nodeList.getLength();
	}

	public TortadorNode item(int index) {
		Node node = nodeList.item(index);
		if (node == null) {
			return null;
		}
		return new TortadorNodeImpl(node);
	}
}
