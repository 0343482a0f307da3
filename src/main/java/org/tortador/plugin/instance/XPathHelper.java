/*
 * Evaluates XPath expressions against DOM nodes, returning either a single node or a node set. The
 * factory is chosen once when the class loads. If the standard lookup throws, the JDK's internal
 * implementation class is loaded by reflection instead. Each call gets a new XPath from that
 * factory, and expression errors are logged and rethrown as TortadorPluginException.
 */
package org.tortador.plugin.instance;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathHelper {
	private static final XPathFactory xpathFactory;

	static {
		XPathFactory xf = null;
		try {
			xf = XPathFactory.newInstance();
		} catch (Throwable e) {
			try {
				xf = (XPathFactory) Class.forName(
						"com.sun.org.apache.xpath.internal.jaxp.XPathFactoryImpl")
						.newInstance();
			} catch (ClassNotFoundException enfe) {
				PluginLogger.error(enfe);
				throw new TortadorPluginException(enfe);
			} catch (InstantiationException eie) {
				PluginLogger.error(eie);
				throw new TortadorPluginException(eie);
			} catch (IllegalAccessException eae) {
				PluginLogger.error(eae);
				throw new TortadorPluginException(eae);
			}
		}
		xpathFactory = xf;
	}

	private XPathHelper() {
	}

	/**
	 * Returns null without evaluating when the context node is null. It also returns null when the
	 * expression matches nothing, since NODE evaluation yields null in that case.
	 */
	public static final Node retrieveNode(String xpath, Node node) {
		if (node == null)
			return null;

		XPath xpa = getXPath();
		Node found = null;

		try {
			found = (Node) xpa.evaluate(xpath, node, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			PluginLogger.error("XPath : " + xpath + ", Node : " + node);
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}

		return found;
	}

	/**
	 * An expression that matches nothing gives an empty NodeList, and the debug log reports size
	 * 0.
	 */
	public static final NodeList retrieveNodeList(String xpath, Node node) {
		XPath xpa = getXPath();
		NodeList foundList = null;
		try {
			foundList = (NodeList) xpa.evaluate(xpath, node,
					XPathConstants.NODESET);
			PluginLogger.debug("selected node size : " + foundList.getLength());
		} catch (XPathExpressionException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
		return foundList;
	}

	private static final XPath getXPath() {
		return xpathFactory.newXPath();
	}

}
