/*
 * Writes source rows into an instance DOM as new row elements. executeQuery splits the connection
 * string into a parent path, which the JS mediator resolves or creates, and a row tag. preProcess
 * then reads the queryType bits, gathering the expected field names and optionally removing
 * existing rows. Only after that is the source queried; its first row is skipped as a header, and
 * addOnlyTargetField or addTarget appends the rest, both reading the fieldNames list that
 * preProcess filled. The result is the number of rows appended.
 */
package org.tortador.plugin.db;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InstanceTarget extends AbstractTarget {

	private int queryType;

	private Document doc;
	private Element mainNode;

	/**
	 * Set from bit 8 of queryType in preProcess; when true, only columns whose mapped names appear
	 * in fieldNames are written.
	 */
	private boolean addOnlyTargetField = false;
	private boolean matchSourceFieldName = false;

	// 临时保存要加入到目标节点的字段名（Append），或者原始节点字段名（Add）
	private List<String> fieldNames;

	public InstanceTarget(DatabaseConnectionFactory dbFactory, int targetId, String tgtConnStr, String encode) {
		super(dbFactory, targetId, tgtConnStr, encode);
		fieldNames = new ArrayList<String>();
	}

	@Override
	public int executeQuery(Source source, int qType, ArrayList<String> sourceFields) throws IOException {
		this.queryType = qType;

		// 替换多个//为一个/
		String newPath = targetConnStr.replaceAll("[/]+", "/");
		// 删除末尾的/
		if (newPath.endsWith("/")) {
			newPath = newPath.substring(0, newPath.length() - 1);
		}

		// Parser instance('{instance name}')/{xpath}
		String instruction = newPath.substring(newPath.lastIndexOf("/") + 1);
		String instanceName= newPath.substring(0, newPath.lastIndexOf("/"));

		mainNode = (Element) dbConnFactory.getJSMediator().getInstanceNodeOrCreate(targetId, instanceName);
		doc = mainNode.getOwnerDocument();

		// Runs before the source is queried, so any removal of existing rows happens even when the
		// source yields no rows.
		preProcess(instruction);

		// 获取查询结果集
		source.executeQuery(queryType);
		// the first source row is the header row, which the file targets skip too
		source.next();

		int ret = 0;
		String[] ss = sourceFields.toArray(new String[0]);
		if (this.addOnlyTargetField) {
			ret = addOnlyTargetField(source, instruction);
		} else if (this.matchSourceFieldName) {
			ret = addTarget(source, instruction, ss);
		} else {
			ret = addTarget(source, instruction, ss);
		}
		return ret;
	}

	@Override
	public int executeQuery(Source source, int qType, ArrayList<String> sourceFields,
			short errorAction) throws IOException {
		// can not use the error action
		return executeQuery(source, qType, sourceFields);
	}

	/**
	 * Appends one element named init per source row and, inside it, one child per column whose
	 * getTargetName result is in fieldNames, keeping the source's column order and dropping other
	 * columns. Stops at the first null or empty row and returns the rows appended; a row with no
	 * matching column still counts and leaves an empty element.
	 */
	private int addOnlyTargetField(Source source, String init) throws DOMException, IOException {
		String header;
		String value;

		int rows = 0;
		while (source.next()) {
			Column[] allCols = source.getRow();
			if (null == allCols || allCols.length == 0) {
				break;
			}

			final Element rootElement = doc.createElement(init);
			mainNode.appendChild(rootElement);

			for (int i = 0; i < allCols.length; i++) {
				header = allCols[i].getHeader();
				String targetField = getTargetName(header);
				if (fieldNames.contains(targetField)) {
					value = allCols[i].getValue();
					final Element memberElement = doc.createElement(targetField);
					rootElement.appendChild(memberElement);

					memberElement.appendChild(doc.createTextNode(value));
				}
			}

			rows++;
		}

		return rows;
	}

	/**
	 * With listed source fields, each row gets children in the list's order, each taken from the
	 * first column whose header equals the field exactly and named by getTargetName; a field
	 * absent from the row is left out. With an empty list, columns are either all copied (bit
	 * 0x10) or matched by position to fieldNames.
	 */
	private int addTarget(Source source, String init, String[] insArrayField) throws DOMException,
			IOException {
		String header;
		String value;

		int rows = 0;

		// 目标字段随源字段变化
		if (insArrayField.length > 0) {
			while (source.next()) {
				Column[] allCols = source.getRow();
				if (null == allCols || allCols.length == 0) {
					break;
				}

				final Element rootElement = doc.createElement(init);
				mainNode.appendChild(rootElement);

				for (String insField : insArrayField) {
					for (int j = 0; j < allCols.length; j++) {
						header = allCols[j].getHeader();
						if (!insField.equals(header)) {
							continue;
						}

						String targetField = getTargetName(header);
						value = allCols[j].getValue();

						final Element memberElement = doc.createElement(targetField);
						rootElement.appendChild(memberElement);
						memberElement.appendChild(doc.createTextNode(value));
						break;
					}
				}

				rows++;
			}
		} else {
			while (source.next()) {
				// Auto增加字段
				Column[] allCols = source.getRow();
				if (null == allCols || allCols.length == 0) {
					break;
				}

				Element rootElement = doc.createElement(init);
				mainNode.appendChild(rootElement);

				// Add field's name is sourced from source
				if ((queryType & 0x10) == 0x10) {
					for (int i = 0; i < allCols.length; i++) {
						header = allCols[i].getHeader().trim();
						String targetField = getTargetName(header).trim();
						value = allCols[i].getValue();

						Element memberElement = doc.createElement(targetField);
						rootElement.appendChild(memberElement);

						memberElement.appendChild(doc.createTextNode(value));
					}
				} else {
					// Positional mapping: column i is written under fieldNames[i], stopping at the
					// shorter list; e.g. names [a, b, c] with a 2-column row write a and b only.
					for (int i = 0; (i < fieldNames.size()) && (i < allCols.length); i++) {
						String targetField = fieldNames.get(i);

						Element memberElement = doc.createElement(targetField);
						value = allCols[i].getValue();
						memberElement.appendChild(doc.createTextNode(value));

						rootElement.appendChild(memberElement);
					}
				}

				rows++;
			}
		}

		return rows;
	}

	@Override
	public void close() {
		// Only drops the DOM references; the appended nodes stay in the instance document, and the
		// next executeQuery sets both again.
		mainNode = null;
		doc = null;
	}

	@Override
	public void setRowDelimiter(String rowDelimiter) {
	}

	@Override
	public void setColDelimiter(String delimiter) {
	}

	/**
	 * Resets fieldNames and addOnlyTargetField, then acts on queryType bits: 8 selects
	 * target-field-only mode, 2 removes existing row elements named init from mainNode's direct
	 * children, and 4 turns on matchSourceFieldName. Field names come from an existing row element
	 * and are read before any removal, so they outlive it.
	 */
	private void preProcess(String init) {

		fieldNames.clear();
		addOnlyTargetField = false;

		if ((queryType & 8) == 8) {
			// 只获取目标字段
			addOnlyTargetField = true;

			if ((queryType & 2) == 2) {
				// 删除元素
				NodeList mainGrandson = mainNode.getChildNodes();

				int i = 0;
				// The child list is live, so removing a node shifts the next one to index i; i
				// only advances past nodes that stay.
				while (i < mainGrandson.getLength()) {
					Node node = mainGrandson.item(i);
					// Names come from the first row element that has element children; later row
					// elements are only removed.
					if (init.equals(node.getNodeName()) && fieldNames.isEmpty()) {
						NodeList fields = node.getChildNodes();
						for (int j = 0; j < fields.getLength(); j++) {
							if (fields.item(j).getNodeType() == Node.ELEMENT_NODE) {
								fieldNames.add(fields.item(j).getNodeName());
							}
						}
					}

					if (init.equals(node.getNodeName())) {
						mainNode.removeChild(node);
						// 注意，因为删除了一个node，i不能增加了
						continue;
					}

					i++;
				}
			} else {
				// 获取目标字段名
				NodeList space = mainNode.getElementsByTagName(init);
				if (space == null || space.getLength() == 0) {
					throw new TortadorPluginException("Target Node not exists : " + targetConnStr + "/" + init);
				}

				Element rowTag = (Element) space.item(0);
				NodeList mainGrandson = rowTag.getChildNodes();
				int mainGrandsonLen = mainGrandson.getLength();

				for (int i = 0; i < mainGrandsonLen; i++) {
					Node node = mainGrandson.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						fieldNames.add(node.getNodeName());
					}
				}
			}

			if (fieldNames.size() == 0) {
				PluginLogger.warn("Target field names is empty!");
			}
		} else {
			if ((queryType & 2) == 2) {
				NodeList mainChild = mainNode.getChildNodes();
				Node child = null;

				// The field names of the first row element, if there is one, are read before all
				// row elements are removed.
				NodeList space = mainNode.getElementsByTagName(init);
				// Here a missing row element is not an error: the name list stays empty and no row
				// is removed.
				Element chiTag = (Element) space.item(0);
				NodeList nodeList = chiTag == null ? null : chiTag.getChildNodes();
				int len = nodeList == null ? 0 : nodeList.getLength();

				for (int i = 0; i < len; i++) {
					child = nodeList.item(i);
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						fieldNames.add(child.getNodeName());
					}
				}

				int i = 0;
				while (i < mainChild.getLength()) {
					child = mainChild.item(i);

					if (child.getNodeName().equals(init)) {
						mainNode.removeChild(child);
						// 注意，因为删除了一个node，i不能增加了
						continue;
					}

					i++;
				}
			}
		}

		// Bit 4 is checked whatever the other bits are.
		if ((queryType & 4) == 4) {
			this.matchSourceFieldName = true;
		}
	}
}
