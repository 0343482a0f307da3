package CI;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM helpers over a namespace-unaware parse: elements and attributes are matched by the
 * qualified name written in the file, e.g. "xdr:from" or "r:id".
 */
public class J_2 {

    /**
     * A null stream (a part the package does not hold) gives a null document.
     */
    public static Document parseXML(InputStream is) throws ParserConfigurationException, SAXException, IOException {
        if (is == null) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // package parts have no DTD: one is refused, with the entities it would declare
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(is);
    }

    /**
     * First direct child element whose tag name is name, or null.
     */
    public static Element getChildNodeByTagName(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ((n instanceof Element) && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Direct child elements whose tag name is name, in document order.
     */
    public static NodeList getChildNodesByTagName(Element parent, String name) {
        final java.util.ArrayList list = new java.util.ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ((n instanceof Element) && name.equals(n.getNodeName())) {
                list.add(n);
            }
        }
        return new NodeList() {
            public Node item(int index) {
                return index < list.size() ? (Node) list.get(index) : null;
            }

            public int getLength() {
                return list.size();
            }
        };
    }

    public static boolean hasAttribute(Element e, String name) {
        return e.hasAttribute(name);
    }

    /**
     * The attribute's value, or null when the element does not carry it.
     */
    public static String getAttribute(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /**
     * Finds a prefixed attribute by its local name and namespace, resolving the prefix through the
     * xmlns: declarations of the element and its ancestors; null when none matches.
     */
    public static String getAttributeNS(Element e, String localName, String namespaceURI) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String qName = attrs.item(i).getNodeName();
            int p = qName.indexOf(':');
            if ((p > 0) && qName.substring(p + 1).equals(localName)
                    && namespaceURI.equals(lookupNamespace(e, qName.substring(0, p)))) {
                return attrs.item(i).getNodeValue();
            }
        }
        return null;
    }

    private static String lookupNamespace(Node n, String prefix) {
        for (; n instanceof Element; n = n.getParentNode()) {
            if (((Element) n).hasAttribute("xmlns:" + prefix)) {
                return ((Element) n).getAttribute("xmlns:" + prefix);
            }
        }
        return null;
    }

    public static int getAttributeAsInt(Element e, String name) {
        return Integer.parseInt(getAttribute(e, name));
    }

    public static double getAttributeAsDouble(Element e, String name) {
        return Double.parseDouble(getAttribute(e, name));
    }

    /**
     * "1" and "true" are true, anything else false.
     */
    public static boolean getAttributeAsBoolean(Element e, String name) {
        String value = getAttribute(e, name);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Hex digits as a 16-bit value, e.g. "CC3D" -> (short) 0xCC3D.
     */
    public static short getAttributeAsHexShort(Element e, String name) {
        return (short) Integer.parseInt(getAttribute(e, name), 16);
    }

    /**
     * The element's text, all descendant text nodes joined; null for no element.
     */
    public static String getValue(Element e) {
        return e == null ? null : e.getTextContent();
    }

    public static double getValueAsDouble(Element e) {
        return Double.parseDouble(getValue(e));
    }
}
