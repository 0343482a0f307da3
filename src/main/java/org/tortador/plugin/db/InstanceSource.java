/*
 * Reads rows out of a named instance's DOM for the plugin's source side. executeQuery parses a
 * connection string of the form instance('name')/xpath, asks the factory's JS mediator for the
 * matching node list and sets the row window. Each next() then turns one row element's child
 * elements into a Column array, which getRow() returns. next() yields nothing until executeQuery
 * has run. Writing, parameters and transactions are not supported: the setters do nothing and
 * executeUpdate throws.
 */
package org.tortador.plugin.db;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.tortador.plugin.NotSupportMethodException;
import org.tortador.plugin.main.TortadorPluginException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InstanceSource extends AbstractSource {

	private static final String INSTANCE_PREFIX = "instance('";
	private static final String INSTANCE_SUFFIX = "')";

	private int queryType;

	private NodeList nodeList;

	private int nodeLength;
	private int position;

	private Column[] columns;

	public InstanceSource(DatabaseConnectionFactory dbFactory, int sourceId, String srcConnStr) {
		super(dbFactory, sourceId, srcConnStr);
	}

	@Override
	public void executeQuery(int queryType) throws IOException {
		this.queryType = queryType;

		// 替换多个//为一个/
		String newPath = srcConnStr.replaceAll("[/]+", "/");
		// 删除末尾的/
		if (newPath.endsWith("/")) {
			newPath = newPath.substring(0, newPath.length() - 1);
		}

		// Parser instance('{instance name}')/{xpath}
		if (!newPath.startsWith(INSTANCE_PREFIX)) {
			throw new TortadorPluginException("Invalid source connection string for instance : " + newPath);
		}

		// The name is the text between the prefix and the first "')", and the XPath is everything
		// after it, so the string must contain "')"; e.g. "instance('orders')//row/" is first
		// reduced to "instance('orders')/row", giving name "orders" and xpath "/row".
		String instanceName = newPath.substring(INSTANCE_PREFIX.length(),
				newPath.indexOf(INSTANCE_SUFFIX));
		String xpath = newPath.substring(newPath.indexOf(INSTANCE_SUFFIX) + INSTANCE_SUFFIX.length());

		nodeList = dbConnFactory.getJSMediator().getInstanceNodeList(instanceName, xpath);
		nodeLength = nodeList.getLength();
		// A non-negative maxRow caps the count at maxRow + 1 nodes; e.g. 10 matched nodes with
		// maxRow 4 leaves 5.
		if ((maxRow > -1) && (nodeLength > maxRow + 1)) {
			nodeLength = maxRow + 1;
		}

		// The first field's position is 0
		position = minRow - 1;
	}

	@Override
	public boolean next() throws IOException {
		if (position >= nodeLength) {
			return false;
		}

		List<Column> colList = new ArrayList<Column>();
		// A position of -1 (minRow 0) is clamped to node 0, so the first two calls both read node
		// 0; InstanceTarget's single header-skipping next() then still leaves node 0 as the first
		// data row.
		Element element = (Element) nodeList.item(Math.max(position, 0));
		// An index past the list's end gives null; position jumps to the end so later calls return
		// false at once.
		if (null == element) {
			position = nodeLength;
			return false;
		}

		NodeList colNodeList = element.getChildNodes();
		Node colNode;
		int colNodeLen = colNodeList.getLength();
		// Only element children become columns, named by tag and valued by text content, so
		// whitespace text between them is skipped; <row><id>1</id></row> yields one column id=1.
		for (int i = 0; i < colNodeLen; i++) {
			colNode = colNodeList.item(i);
			if (colNode.getNodeType() == Node.ELEMENT_NODE) {
				Element colElement = (Element) colNode;
				String fieldName = colElement.getNodeName();
				String fieldValue = colElement.getTextContent();

				colList.add(new Column(fieldName, fieldValue));
			}
		}

		position++;
		columns = colList.toArray(new Column[0]);

		return true;
	}

	@Override
	public Column[] getRow() {
		// The array built by the latest next() that returned true; null before any such call.
		return columns;
	}

	@Override
	public void setAutoCommit(boolean b) {
	}

	@Override
	public void setQueryString(String queryString) {
	}

	@Override
	public void removeParameter(int index) {
	}

	@Override
	public void clearParameters() {
	}

	@Override
	public int executeUpdate() {
		throw new NotSupportMethodException("Instance source does not support executeUpdate method!");
	}

	@Override
	public void begin() {
	}

	@Override
	public void commit() {
	}

	@Override
	public void close() {
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public void setParameter(int index, String parameter) {
	}

	@Override
	public void setColDelimiter(String colDelimiter) {
	}

	@Override
	public void setRowDelimiter(String rowDelimiter) {
	}
}
