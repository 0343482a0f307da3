/*
 * Wraps one DOM document and exposes it to script callers through path-addressed reads, writes,
 * loads and node creation. Paths go to XPathHelper and are evaluated against the current document
 * element, so lookups depend on that root existing. Loads parse text or a URL through ParserHelper
 * and then either replace the root or append the new root's children under it, chosen by the mode
 * argument. Most public methods log unexpected exceptions and rethrow them as
 * TortadorPluginException, while a TortadorPluginException itself passes through untouched.
 */
package org.tortador.plugin.instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.tortador.plugin.TortadorNode;
import org.tortador.plugin.TortadorNodeList;
import org.tortador.plugin.Instance;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class InstanceImpl implements Instance {

	private static final long serialVersionUID = -3837512172568475638L;

	private InstanceFactory instanceFactory;

	/**
	 * Public and mutable; every operation reads this field directly, so replacing it redirects all
	 * later calls.
	 */
	public Document dom;

	InstanceImpl(InstanceFactory instanceFactory, Document dom) {
		super();
		this.instanceFactory = instanceFactory;
		this.dom = dom;
	}

	public void appendNode(String path, TortadorNode node) {
		if (node == null)
			return;
		appendNode(path, node.getDomNode());
	}

	private void appendNode(String path, Node node) {
		try {
			Node parentNode = selectSingleDomNode(path);
			// An unmatched parent path is reported as an error rather than silently ignored.
			if (parentNode == null) {
				throw new TortadorPluginException("Node Not Found : " + path);
			}
			// A node owned by a different document makes appendChild throw a DOMException, which
			// the general catch below wraps.
			parentNode.appendChild(node);
		} catch (TortadorPluginException e) {
			// TortadorPluginException is rethrown unchanged so it is neither logged nor wrapped
			// twice.
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	// unknown node types fall back to an element node
	public TortadorNode createNode(String nodeName, String value, int nodeType) {
		// Null becomes empty, so an element node always gets one text child, possibly empty.
		if (value == null)
			value = "";
		try {
			Node result = null;
			switch (nodeType) {
			case org.w3c.dom.Node.ELEMENT_NODE:
			default: {
				Element element = dom.createElement(nodeName);
				element.appendChild(dom.createTextNode(value));
				result = element;
				break;
			}
			// The new document is separate from dom and belongs to no instance; nodeName and value
			// are not used.
			case org.w3c.dom.Node.DOCUMENT_NODE: {
				result = ParserHelper.newDocument();
				break;
			}
			case org.w3c.dom.Node.TEXT_NODE: {
				Text text = dom.createTextNode(value);
				result = text;
				break;
			}
			case org.w3c.dom.Node.ATTRIBUTE_NODE: {
				// The attribute is created in dom but attached to no element; the caller must
				// place it.
				Attr attribute = dom.createAttribute(nodeName);
				attribute.setValue(value);
				result = attribute;
				break;
			}
			case org.w3c.dom.Node.COMMENT_NODE: {
				Comment comment = dom.createComment(value);
				result = comment;
				break;
			}
			case org.w3c.dom.Node.CDATA_SECTION_NODE: {
				CDATASection cdataSection = dom.createCDATASection(value);
				result = cdataSection;
				break;
			}
			}
			return new TortadorNodeImpl(result);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	/**
	 * Same as createNode with an empty value, so an element still gets one empty text child.
	 */
	public TortadorNode createNullNode(String name, int nodeType) {
		try {
			return createNode(name, "", nodeType);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public String getValue(String path) {
		Node node = selectSingleDomNode(path);
		if (node == null) {
			return null;
		}
		// getTextContent joins the text of all descendants, so <a>x<b>y</b></a> yields "xy".
		String value = node.getTextContent();
		// Outside browser mode 1 on a JRE reported as 1.7 or later, the text passes through
		// Util.getEncodeData; TortadorNodeImpl applies the same rule to node values and
		// attributes.
		if (PluginMain.userBrowser != 1 && Util.getJREVersionNumber() >= 1.7) {
			value = Util.getEncodeData(value);
		}
		return value;
	}

	public String getXML(String path) {

		try {
			Node root = selectSingleDomNode(path);
			String xml = null;
			if (root != null) {
				xml = TransformHelper.toString(root);
			} else {
				// An unmatched path gives an empty string here, unlike getValue, which returns
				// null.
				xml = "";
			}
			return xml;
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public void loadTXT(String txtResource, int mode) {
		try {
			Document ndocument = ParserHelper.parseTXT(txtResource);
			Element element = ndocument.getDocumentElement();
			attachNode(element, mode);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public void loadURL(String URLResource, int mode) {
		// The URL is resolved against the mediator's base before the try block, so errors from
		// that step propagate unwrapped.
		String fullURL = Util.getFullURL(instanceFactory.getJSMediator().getResourceBaseURL(), URLResource);
		try {
			Document ndocument = ParserHelper.parseURL(fullURL);
			Element element = ndocument.getDocumentElement();
			attachNode(element, mode);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public void loadXML(Node node, int mode) {
		try {
			// Elements go through attachNode and honour mode; any other node type is deep-imported
			// and appended under the current root whatever mode is.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				attachNode(element, mode);
			} else {
				Element root = getRootElement();
				root.appendChild(dom.importNode(node, true));
			}
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public void removeNode(String path) {
		try {
			NodeList nodeList = selectDomNodes(path);
			if (nodeList != null) {
				int length = nodeList.getLength();
				// Every match is detached, so a path matching several nodes removes all of them,
				// and an unmatched path removes nothing.
				for (int index = 0; index < length; index++) {
					Node node = nodeList.item(index);
					node.getParentNode().removeChild(node);
				}
			}
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public TortadorNodeList selectNodes(String path) {
		NodeList nodeList = selectDomNodes(path);
		if (nodeList == null)
			return null;
		return new TortadorNodeListImpl(nodeList);
	}

	public NodeList selectDomNodes(String path) {
		try {
			// Paths are resolved relative to the document element, not the document node.
			return XPathHelper.retrieveNodeList(path, getRootElement());
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public TortadorNode selectSingleNode(String path) {
		Node node = selectSingleDomNode(path);
		return node == null ? null : new TortadorNodeImpl(node);
	}

	public Node selectSingleDomNode(String path) {
		try {
			return XPathHelper.retrieveNode(path, getRootElement());
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	/**
	 * Walks a slash-separated path, creating any missing elements, and returns the last one. The
	 * first segment names the root only when the document has none; an existing root is used
	 * whatever its name.
	 */
	public Node selectOrCreateDomNode(String path) {
		if (path == null || "".equals(path))
			return null;
		// Repeated slashes collapse and one leading slash is dropped, so "//root//a/b" becomes
		// "root/a/b" and splits into root, a, b.
		path = path.replaceAll("[/]+", "/");
		if (path.startsWith("/"))
			path = path.substring(1);

		String[] splits = path.split("[/]");
		Element parent = getRootElement();
		Element child = null;
		if (parent == null) {
			parent = dom.createElement(splits[0]);
			dom.appendChild(parent);
		}
		child = parent;
		NodeList nodeList = null;
		for (int i = 1; i < splits.length; i++) {
			// getElementsByTagName searches the whole subtree, so an existing element of that name
			// at any depth below the current one is reused before a new direct child is created.
			nodeList = child.getElementsByTagName(splits[i]);
			if (nodeList == null || nodeList.getLength() == 0) {
				child = dom.createElement(splits[i]);
				parent.appendChild(child);
			} else {
				child = (Element) nodeList.item(0);
			}
			parent = child;
		}
		return child;
	}

	public TortadorNode selectOrCreateNode(String path) {
		Node node = selectOrCreateDomNode(path);
		return node == null ? null : new TortadorNodeImpl(node);
	}

	public void setValue(String path, String value) {
		if (value == null)
			value = "";
		try {
			Node node = selectSingleDomNode(path);
			if (node != null) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;

					NodeList nodeList = element.getChildNodes();
					if (nodeList != null) {
						int length = nodeList.getLength();
						// The child list is live and shrinks on each removal, so taking item(0)
						// length times clears every child, elements included, before the single
						// text node is added.
						for (int i = 0; i < length; i++) {
							element.removeChild(nodeList.item(0));
						}
					}
					node.appendChild(dom.createTextNode(value));
				} else {
					// Attributes, text and other non-element nodes take the value directly.
					node.setNodeValue(value);
				}
			}
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public TortadorNode cloneNode(String sourcePath, boolean deep) {
		Node source = selectSingleDomNode(sourcePath);
		if (source == null) {
			return null;
		}
		// The clone belongs to the same document but has no parent until it is appended somewhere.
		Node ret = source.cloneNode(deep);
		return new TortadorNodeImpl(ret);
	}

	private Element getRootElement() {
		return dom.getDocumentElement();
	}

	/**
	 * Mode 0 replaces the root with a deep copy of newsource; any other mode keeps the root and
	 * appends deep copies of newsource's children under it. With no root yet, newsource becomes
	 * the root whatever the mode. importNode copies rather than moves, so the parsed source
	 * document is left intact.
	 */
	private void attachNode(Element newsource, int mode) {
		Element root = getRootElement();
		if (root == null) {
			dom.appendChild(dom.importNode(newsource, true));
		} else {
			if (mode == 0) {
				dom.replaceChild(dom.importNode(newsource, true), root);
			} else {// APPEND
				Node tmp = null;
				NodeList nodeList = newsource.getChildNodes();
				int length = nodeList.getLength();
				Node childNode = null;
				for (int i = 0; i < length; i++) {
					childNode = nodeList.item(i);
					tmp = dom.importNode(childNode, true);
					root.appendChild(tmp);
				}
			}
		}
	}

	@Override
	public String selectNodesStr(String path) {
		// Builds a JSON array with one object per matched node, mapping each child element's name
		// to its first child's value. For <row><a>1</a><b/></row> it gives [{"a":"1","b":""}]; a
		// repeated child name keeps the last value, non-element children are skipped, and a match
		// with no element children adds no object.
		NodeList nodeList = selectDomNodes(path);
		// 节点
		Node node = null;
		// 子节点集合
		NodeList nodeCList = null;

		// 子节点名称
		String nodeCStr = null;
		// 子节点值
		String nodeValueStr = null;

		int size = nodeList.getLength();
		int sizeC = 0;

		Node _tmp = null;

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (int i = 0; i < size; i++) {
			Map<String, String> map = new HashMap<String, String>();
			node = nodeList.item(i);
			nodeCList = node.getChildNodes();
			sizeC = nodeCList.getLength();
			for (int q = 0; q < sizeC; q++) {
				_tmp = nodeCList.item(q);
				if (_tmp.getNodeType() == Node.ELEMENT_NODE) {
					nodeCStr = _tmp.getNodeName();// 指定的key
					Node firstChildNode = _tmp.getFirstChild();
					// Only the first child's own value is used: a text child gives its text, while
					// an element child gives the empty string because element node values are
					// null.
					if (firstChildNode != null && firstChildNode.getNodeValue() != null) {
						nodeValueStr = firstChildNode.getNodeValue();
					} else {
						nodeValueStr = "";
					}
					map.put(nodeCStr, nodeValueStr);
				}
			}
			if (map.size() > 0) {
				result.add(map);
			}
		}
		return new JSONArray(result).toString();
	}

	@Override
	public void appendNodeByTxt(String path, String txtResource) {
		// The wrapper is named "tmp" followed by the current time in milliseconds, and it is
		// removed again on both the failure and the success path.
		String tmpRootName = "tmp" + String.valueOf(System.currentTimeMillis());
		// Mode 1 appends the children of <tmp>, which is only the wrapper element, under the
		// current root; the text must be well-formed content inside that wrapper.
		loadTXT("<tmp><" + tmpRootName + ">" + txtResource + "</" + tmpRootName + ">" + "</tmp>", 1);
		TortadorNode e1 = this.selectSingleNode(path);
		if (e1 == null) {
			this.removeNode("/*/" + tmpRootName);
			throw new TortadorPluginException("Node Not Found : " + path);
		}
		// the temporary element sits under the root, whatever the root is named
		TortadorNode e2 = this.selectSingleNode("/*/" + tmpRootName);
		// Each child is cloned again before appending, so the cloned wrapper's child list keeps
		// its length while the loop runs.
		e2 = e2.cloneNode(true);
		TortadorNodeList nodeList = e2.getChildNodes();
		int size = nodeList.getLength();
		for (int i = 0; i < size; i++) {
			TortadorNode node = nodeList.item(i);
			e1.appendChild(node.cloneNode(true));
		}
		// Removes the temporary wrapper, leaving only the copies under the target.
		this.removeNode("/*/" + tmpRootName);
	}

}
