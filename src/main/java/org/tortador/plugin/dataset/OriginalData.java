/*
 * Holds a data set's rows as Row objects over the row elements of a DOM tree, with a Header that
 * fixes the column order every row follows. Rows are read from existing elements or made empty,
 * and each header column is backed by an element with a text child, created when missing. Column
 * changes go to the header first and then to each row at the same index, which keeps the two
 * aligned. Value access by row index goes through a one-row cache.
 */
package org.tortador.plugin.dataset;

import java.util.ArrayList;

import org.tortador.plugin.DataSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class OriginalData { //Instance Node  원본 DOM Tree 객체 Manage, 구현
    private Header header;
    private ArrayList<Row> rows;
    /**
     * Row index and Row last returned by getCacheRow; -1 with null means nothing is cached, and
     * only clear resets them.
     */
    private int cacheIdx;
    private Row cacheRow;
    private DataSet dataSet;

    private String rowTagName;
    private Document document;
    private Element root;

    public OriginalData(Header header, Element rootNode, DataSet dataSet, String rowTagName) {
        cacheIdx = -1;
        cacheRow = null;

        this.header = header;
        document = rootNode.getOwnerDocument(); // new nodes are created in the root node's document
        this.root = rootNode;
        this.dataSet = dataSet;
        this.rowTagName = rowTagName;

        rows = new ArrayList<Row>();
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Each row reuses a child element with the column's name when Row finds one; otherwise
     * createColumn makes a new element with empty text.
     */
    public int addColumn(String columnName) {
        int columnIdx = header.addHeaderColumn(columnName); //header add, Column, colmnIndex Return!

        int rowCnt = rows.size();
        for (int i = 0; i < rowCnt; i++) {
            Row targetRow = rows.get(i);
            Element element = targetRow.getElementByTagName(columnName);
            targetRow.addColumn(createColumn(columnName, element));
        }

        return columnIdx; //header size - 1; header Size Index!
    }

    /**
     * The header may clamp columnIdx, so each row inserts at the returned index, not the requested
     * one.
     */
    public int addColumn(int columnIdx, String columnName) {
        int resultColumnIdx = header.addHeaderColumn(columnIdx, columnName);

        int rowCnt = rows.size();
        for (int i = 0; i < rowCnt; i++) {
            Row targetRow = rows.get(i);
            Element element = targetRow.getElementByTagName(columnName);
            targetRow.addColumn(resultColumnIdx, createColumn(columnName, element));
        }
        return resultColumnIdx;

    }

    public void removeColumn(int columnIdx) {
        header.removeColumn(columnIdx);
        int rowCnt = rows.size();
        for (int i = 0; i < rowCnt; i++) {
            Row targetRow = rows.get(i);
            targetRow.removeColumn(columnIdx);
        }
    }

    public void setValue(int actualRowIdx, int columnIdx, String value) {
        Row row = getCacheRow(actualRowIdx);
        row.getColumn(columnIdx).setValue(value);
    }

    public void setValueOnly(int actualRowIdx, int columnIdx, String value) {
        Row row = getCacheRow(actualRowIdx);
        row.getColumn(columnIdx).setValueOnly(value);
    }

    public String getValue(int actualRowIdx, int columnIdx) {
        Row row = getCacheRow(actualRowIdx);
        Column column = row.getColumn(columnIdx);
        if (column == null)
            return null;
        return column.getValue();
    }

    public String getOriginalValue(int actualRowIdx, int columnIdx) {
        Row row = getCacheRow(actualRowIdx);
        Column column = row.getColumn(columnIdx);
        if (column == null)
            return null;
        else
            return column.getOriginalValue();
    }

    /**
     * Copies a column of another OriginalData into the named column, adding rows as needed.
     */
    public void cloneColumn(int sourceColumnIdx, String targetColumnName, OriginalData sourceOriginalData) {
        // Grows this data to the source's row count with empty rows; any extra rows here are left
        // untouched. Each target column gets the source's original value and then its current
        // value, both through setValue.
        int targetHeaderIdx = header.getHeaderIndex(targetColumnName);
        int sourceRowCnt = sourceOriginalData.rows.size();

        if (rows.size() < sourceRowCnt) {
            while (true) {
                if (rows.size() < sourceRowCnt) {
                    this.addRow();
                } else {
                    break;
                }
            }
        }

        for (int i = 0; i < sourceRowCnt; i++) {
            Row sourceRow = sourceOriginalData.rows.get(i);
            Column sourceColumn = sourceRow.getColumn(sourceColumnIdx);
            String value = sourceColumn.getValue();
            setValue(i, targetHeaderIdx, sourceColumn.getOriginalValue());
            setValue(i, targetHeaderIdx, value);
        }
    }

    public void setRootElement(Element rootElement) {
        this.root = rootElement;
    }

    /**
     * Wraps an existing element, and rows read this way get status 1.
     */
    public int addRow(Element rowElement) {
        Row row = createRow(rowElement);
        row.setStatus(1);
        rows.add(row);
        return rows.size() - 1;
    }

    public int addRow() {
        return addRow((Row) null);
    }

    /**
     * A caller's Row gets status 2, while null builds an empty row that createEmptyRow gives
     * status 16. The new row's index, the last one, is returned.
     */
    public int addRow(Row row) {
        if (row == null) {
            row = createEmptyRow();
        } else {
            row.setStatus(2);
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public Row getRow(int actualRowIdx) {
        return rows.get(actualRowIdx);
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Drops the Row objects and the cache; the DOM elements under root are not touched here.
     */
    public void clear() {
        rows.clear();
        cacheRow = null;
        this.cacheIdx = -1;
    }

    public void sync() {
        for (Row row : rows) {
            row.sync();
        }
    }

    public void load() {
        for (Row row : rows) {
            row.load();
        }
    }

    protected Element getRootElement() {
        return root;
    }

    /**
     * An existing element's first child, if any, must be a Text node, or the cast fails; a missing
     * text child is appended empty. A new element is created in this document but not attached
     * here.
     */
    private Column createColumn(String columnName, Element targetElement) {
        Column column = null;
        Text textContents = null;
        if (targetElement == null) {
            targetElement = document.createElement(columnName);
            textContents = document.createTextNode("");
            targetElement.appendChild(textContents);
        } else {
            textContents = (Text) targetElement.getFirstChild();
            if (textContents == null) {
                textContents = document.createTextNode("");
                targetElement.appendChild(textContents);
            }

        }
        column = new Column(targetElement, textContents);
        return column;
    }

    private Row createEmptyRow() {
        // The row element is appended to root first, so it is in the tree the filter walks. Each
        // header column then gets a column with a fresh element and empty text.
        Element rowElement = document.createElement(rowTagName);
        root.appendChild(rowElement);

        Row row = new Row(rowElement, this);

        int headerColumnCnt = header.getHeaderCnt();
        for (int i = 0; i < headerColumnCnt; i++) {
            HeaderColumn headerColumn = header.getHeaderColumn(i);
            Column column = createColumn(headerColumn.getColumnName(), null);
            row.addColumn(column);
        }

        row.setStatus(16);
        return row;
    }

    /**
     * Sizes the row to the header and copies each attribute into it with setAttr. It then walks
     * the children: non-element nodes such as whitespace text are removed, and elements named like
     * a header column become that column. Header columns with no matching child get a new column.
     * Children not named in the header stay in the DOM but are not columns, and when names repeat
     * the later child wins.
     */
    private Row createRow(Element rowElement) {
        Row row = new Row(rowElement, this);

        row.extend(header.getHeaderCnt());

        NamedNodeMap rowAttrs = rowElement.getAttributes();
        int rowAttrCnt = rowAttrs.getLength();
        for (int i = 0; i < rowAttrCnt; i++) {
            Node rowAttr = rowAttrs.item(i);
            if (rowAttr == null) continue;

            String name = rowAttr.getNodeName();
            if (name == null) continue;

            String value = rowAttr.getNodeValue();
            row.setAttr(name, value);
        }

        Node rowLastChild = rowElement.getLastChild();
        boolean isRowLastChild = false;

        boolean columnSetFlags [] = new boolean[header.getHeaderCnt()]; // Default = false
        // false is not loaded , true load
        for (Node node = rowElement.getFirstChild(); node != null; ) {
            // The next sibling is read before a possible removeChild, which would cut the node off
            // from its siblings; the loop stops after the original last child.
            Node nextNode = node.getNextSibling();
            if (node == rowLastChild) {
                isRowLastChild = true; //row 마지막 원소
            }

            if (node.getNodeType() != Node.ELEMENT_NODE) { //Row Element 가 요소(엘리먼트) 타입이 아니면 최초 로딩시 삭제
                rowElement.removeChild(node);
            } else {
                String columnName = node.getNodeName();
                int columnIdx = header.getHeaderIndex(columnName);
                if (columnIdx > -1) { //-1 이면 Header Not Column(탐색실패)
                    Element columnElement = (Element) node;
                    Column column = new Column();
                    column.init(columnElement);
                    row.setColumn(columnIdx, column);
                    columnSetFlags[columnIdx] = true;
                }
            }
            if (isRowLastChild) {
                break;
            }
            node = nextNode;
        }

        for(int i=0; i<columnSetFlags.length; i++){
            if(columnSetFlags[i] == false){
                String columnName = header.getHeaderColumnString(i);
                Column column = createColumn(columnName, null);
                row.setColumn(i, column);
            }
        }

        return row;
    }

    /**
     * Example: reading row 3 twice calls getRow once, and switching to row 4 replaces the cache.
     */
    private Row getCacheRow(int rowIdx) {
        if (cacheIdx != rowIdx) {
            cacheRow = getRow(rowIdx);
            cacheIdx = rowIdx;
        }
        return cacheRow;
    }

    protected boolean isDataSync() {
        return dataSet.isDataSync();
    }

    String getRowTagName() {
        return rowTagName;
    }

}
