/*
 * Keeps a tabular data set whose rows live as child elements of a DOM root and exposes it through
 * 1-based row and column positions. OriginalData owns every row in storage order, including rows
 * marked deleted. FrontData maps each visible position to an original row index and carries a
 * status per visible row. DelData lists the original indexes of deleted rows, and AutoCUD, Sort
 * and Filter all work from the same OriginalData. Most public methods first turn a view index into
 * an array index, resolve it through frontData, and then read or write the row in originalData.
 */
package org.tortador.plugin.dataset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.tortador.plugin.DataSet;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.submission.format.URLEncodedSubmitFormatter;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSetImpl implements DataSet {

	private static final long serialVersionUID = -7746116876825663375L;
	private DataSetBuilder dataSetBuilder;

	/**
	 * Column names and their positions; set(), get() and find() resolve a column name here before
	 * touching a row.
	 */
	private final Header header;

	/**
	 * Every row in storage order; deleted rows stay here so their values can still be read by
	 * autoCUD and getDelTableValue.
	 */
	private final OriginalData originalData;

	/**
	 * Visible order: maps each front position to an original row index and holds a status per
	 * visible row.
	 */
	private final FrontData frontData;

	/**
	 * Original indexes of rows deleted while srcSync was true.
	 */
	private final DelData delData;

	private final AutoCUD autoCUD;

	private final Sort sort;

	private final Filter filter;

	/**
	 * Not final because setRootElement can swap it; originalData is told about the new root at the
	 * same time.
	 */
	private Element root;

	private final String id;

	private final String rowTagName;

	/**
	 * Decides whether deleteRow records rows in delData; can be changed later with setDataSync.
	 */
	private boolean srcSync;

	public DataSetImpl(String id, DataSetBuilder dataSetBuilder, Element root,
			String rowTagName, boolean useOriginVal, boolean srcSync) {

		this.id = id;
		this.rowTagName = rowTagName;
		this.dataSetBuilder = dataSetBuilder;
		this.srcSync = srcSync;

		this.root = root;

		// Header is built first because OriginalData and Sort both take it, and AutoCUD, Sort and
		// Filter all take originalData, so this order cannot be changed.
		header = new Header();

		originalData = new OriginalData(header, this.root, this, rowTagName);

		frontData = new FrontData();

		delData = new DelData();

		autoCUD = new AutoCUD(originalData);
		autoCUD.setUseOriginVal(useOriginVal);

		sort = new Sort(header, originalData, frontData);

		filter = new Filter(originalData, frontData);

	}

	public Header getHeader() {
		return header;
	}

	protected Element getRootNode() {
		return root;
	}

	public String getID() {

		return id;
	}

	protected void setRootElement(Element root) {

		this.root = root;

		originalData.setRootElement(root);

	}

	/**
	 * Registers a row that already exists as an element, giving its front entry status 1, where
	 * addRow() uses 2 and insertRow uses 16.
	 */
	protected void addRow(Element element) {

		int index = originalData.addRow(element);

		frontData.addRow(index, 1);
	}

	public void addRow() {

		// Status가 New 인 row 를 추가한다.

		int index = originalData.addRow();

		frontData.addRow(index, 2);
	}

	/**
	 * Returns the visible row count after the insert. Example with 3 visible rows: insertRow(2,
	 * true) gives pos 1 and insertPos 2; the new row takes front position 2, and because 3 < 4
	 * rows the element of front row 3 is the target, so the new element is moved before it in the
	 * DOM.
	 */
	public int insertRow(int pos, boolean after) {

		pos = toArrayIndex(pos);

		// Only assigned in the branch with rows; the empty branch uses its own local index.
		int newRowIndex = 0;
		if (frontData.getRowCnt() > 0) {

			// pos가 1이고 after가 false 이면 insertPos를 0으로 한다.
			int insertPos = after ? (pos + 1) : pos;
			// row 추가 어디에 추가하지 DOM을 이용해서 순서를 변경하기

			newRowIndex = originalData.addRow();

			frontData.addRow(insertPos, newRowIndex, 16);

			// Original 에서 추가된 빈 row의 Element를 얻어온다.
			Element needMove = originalData.getRow(newRowIndex)
					.getRowElement();

			// 새 row 다음에 보이는 row의 Element (없으면 null)
			Element target = (insertPos + 1 < frontData.getRowCnt()) ? originalData
					.getRow(frontData.getOriginalIndex(insertPos + 1))
					.getRowElement() : null;

			// With after=true and no following visible row, the new element stays where
			// originalData.addRow put it.
			if (after) {

				// 맨 마지막 row 뒤가 아니라면 target 노드 앞으로 옮긴다.
				if (target != null) {

					root.insertBefore(needMove, target);

				}

			} else {

				// With after=false the target is never null while rows exist, but DOM insertBefore
				// with a null reference would append the node at the end.
				root.insertBefore(needMove, target);

			}

		} else {

			// 화면에 Row가 하나도 없을경우에는 해당 index에 add Row만 한다.

			int index = originalData.addRow();

			// With no visible rows the converted pos is used as the front position as is.
			frontData.addRow(pos, index, 16);

		}

		// update rowCnt
		return frontData.getRowCnt();

	}

	/**
	 * Returns -1 when the position is out of range, 1 when frontData.delete throws
	 * IndexOutOfBoundsException, and 0 on success; the row is only marked, never removed from
	 * originalData.
	 */
	public int deleteRow(int pos) {

		try {

			pos = toArrayIndex(pos);

			// 삭제할 row index 체크 한다.

			if (!frontData.rangeCheck(pos)) {

				return -1;

			}

			// Read before the front entry is deleted, because afterwards this position points at
			// another row or nothing.
			int index = frontData.getOriginalIndex(pos);

			try {
				// 1. 프론트 데이터에서 index 번째 Row를 삭제 한다.
				frontData.delete(pos);
			} catch (IndexOutOfBoundsException e) {
				PluginLogger.error(e);
				return 1;
			}

			// 2. 삭제할 Row는 원본 데이터에서 제거하지 않고 Status를 삭제로 변경해서 autoCUD때 참조 할수 있도록 한다.
			Row findedRow = originalData.getRow(index);

			// srcSync가 true 일경우에만 delData에 삭제 Row를 넣는다.
			if (srcSync) {

				// 3. delData(ROW'S Number) table에 index row를 추가 한다.

				if (findedRow.getStatus() != 2) {
					// Rows with status 2 are kept out of delData, so the delete table only lists
					// rows that were not added in this session.
					delData.addRow(index);
				}

				// Under srcSync a row of status 1 and any status other than 2 ends at status 4,
				// and a row of status 2 ends at 9.
				if (findedRow.getStatus() == 1) {

					findedRow.setStatus(9);

					findedRow.setStatus(4);

				} else if (findedRow.getStatus() == 2) {

					// 신규 추가 Row 이면서 삭제처리 되었을 경우는 더이상 수정작업이 필요치 않으므로 Merge 로 Status를 변경한다.

					findedRow.setStatus(9);

				} else {

					findedRow.setStatus(4);

				}

			} else {

				// 신규 추가로 포함된 Row라면 MERGE 할 Row로 처리 한다.

				if (findedRow.getStatus() == 2) {

					findedRow.setStatus(9);

				} else {

					findedRow.setStatus(4);

				}

			}

		} catch (TortadorPluginException e) {
			// Plugin exceptions pass through unchanged; any other throwable is logged and wrapped,
			// the same pattern as most public methods below.
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

		return 0;
	}

	/**
	 * Swaps only the front-to-original mapping of two visible positions; the DOM order and
	 * originalData are left as they are. Positions 0 and 1 both mean the first row.
	 */
	public void changeRowIndex(int oldIndex, int newIndex) {

		oldIndex = toArrayIndex(oldIndex);

		newIndex = toArrayIndex(newIndex);

		int original_old = frontData.getOriginalIndex(oldIndex);

		int original_new = frontData.getOriginalIndex(newIndex);

		frontData.setOriginalIndex(oldIndex, original_new);

		frontData.setOriginalIndex(newIndex, original_old);

	}

	public void setIndex(int pos) {
		pos = toArrayIndex(pos);
		frontData.setIndex(pos);
	}

	public int getIndex() {
		return frontData.getIndex();
	}

	public int getRowCnt() {
		return frontData.getRowCnt();
	}

	/**
	 * A null value is stored as an empty string. Out-of-range rows are logged and ignored.
	 */
	public void setRowAttr(int row, String name, String value) {

		if (value == null)
			value = "";

		int index = getOriginalDataIndex(row);

		if (index == -1) {

			PluginLogger.error("Outof Range : " + row);

			return;
		}

		Row r = originalData.getRow(index);

		r.setAttr(name, value);

	}

	/**
	 * Returns null when the row is out of range.
	 */
	public String getRowAttr(int row, String name) {

		row = getOriginalDataIndex(row);

		if (row == -1) {

			return null;

		}

		// Row Object 얻기
		Row r = originalData.getRow(row);

		return r.getAttr(name);

	}

	public int getStatus(int index) {

		index = toArrayIndex(index);

		if (!frontData.rangeCheck(index)) {
			PluginLogger.error("Outof Range : " + index);
			return -1;
		}

		return frontData.getStatus(index);
	}

	/**
	 * Writes the status both to the front entry and to the original row so that views built from
	 * either side agree.
	 */
	public void setStatus(int index, int status) {

		index = toArrayIndex(index);

		if (!frontData.rangeCheck(index)) {
			PluginLogger.error("Outof Range : " + index);
			return;
		}

		frontData.setStatus(index, status);

		index = frontData.getOriginalIndex(index);

		originalData.getRow(index).setStatus(status);
	}

	/**
	 * Both ends are 1-based and inclusive: setStatusRange(2, 4, s) updates array positions 1, 2
	 * and 3.
	 */
	public void setStatusRange(int st, int end, int status) {

		// 1 base index를 array index로 변환
		st = toArrayIndex(st);
		end = toArrayIndex(end);

		for (int i = st; i <= end; i++) {
			frontData.setStatus(i, status);
			int oriIndex = frontData.getOriginalIndex(i);
			originalData.getRow(oriIndex).setStatus(status);
		}

	}

	public void setStatusAll(int status) {

		int cnt = frontData.getRowCnt();

		for (int i = 0; i < cnt; i++) {
			frontData.setStatus(i, status);
			int oriIndex = frontData.getOriginalIndex(i);
			originalData.getRow(oriIndex).setStatus(status);
		}

	}

	/**
	 * Returns 1-based positions with a delimiter after each one, including the last; with rows 1
	 * and 3 matching and a null delim the result is "1,3,", and it is empty when nothing matches.
	 */
	public String getStatusIndex(int status, String delim) {

		delim = (delim == null) ? "," : delim;

		int cnt = frontData.getRowCnt();

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < cnt; i++) {

			if (status == frontData.getStatus(i)) {

				// 기존 string 구성방식은 마지막 엘리먼트 얻을때 처리하기 힘들어 delim을 붙인후 스트링에서
				// 삭제하도록 처리함으로써 성능에 좋지 않아 보일수 있으나 그것은 단순히 delim string만 붙이는것이고 데이터를
				// 포함한 경우에는 delim 값을 지움으로 getStatusIndex를 호출하는 횟수가 적으니 성능상의 큰변화는 없다고 본다.

				sb.append(Integer.toString(toViewIndex(i)));

				sb.append(delim);
			}

		}

		return sb.toString();
	}

	/**
	 * The equation is a comma-separated list of column:value terms, and a row matches only if
	 * every term equals that column's current value exactly. For "A:x,B:y" a visible row 2 with
	 * A=x and B=y adds "2," to the result. Values cannot contain commas, since the split happens
	 * before the colon is searched.
	 */
	public String find(String equation) {

		// java line token을 이용해서 index값을 변환 할려고 했지만 속도가 너무 느릴거 같아서 일단 String.Split으로
		// 해본다.

		if (equation == null || "".equals(equation.trim())
				|| equation.indexOf(":") < 0) {
			PluginLogger.error("Unvalid Finder Format : " + equation);
			return null;
		}

		// The split runs once here, not per row.
		String[] eqs = equation.split("[,]");

		String colName;
		String value;

		StringBuilder sb = new StringBuilder();

		boolean equality;

		int cnt = frontData.getRowCnt();

		int rowIndex;

		int pos;

		Row r;

		for (int i = 0; i < cnt; i++) {

			// 비교식 초기화
			equality = true;
			// front INDEX
			rowIndex = frontData.getOriginalIndex(i);
			// row 얻어옴
			r = originalData.getRow(rowIndex);

			for (int j = 0; j < eqs.length; j++) {

				// Splits at the first colon, so in "A:1:2" the value compared is "1:2".
				pos = eqs[j].indexOf(":");
				// 비교할 값의 칼럼이름
				colName = eqs[j].substring(0, pos);
				// 칼럼의 헤더 인덱스
				rowIndex = header.getHeaderIndex(colName);

				// An unknown column makes the whole call return null, but only once a row reaches
				// that term, so with no visible rows an unknown column still yields "".
				if (rowIndex == -1) {
					PluginLogger.error("Column Not Found : " + colName);
					return null;
				}

				// 비교값
				value = eqs[j].substring(pos + 1);

				if (!value.equals(r.getColumn(rowIndex).getValue())) {

					equality = false;

					break;
				}

			}

			if (equality) {
				sb.append(toViewIndex(i));
				sb.append(",");
			}

		}

		// Like getStatusIndex, the result keeps a trailing comma.
		return sb.toString();

	}

	public int addColumn(String columnName) {
		originalData.addColumn(columnName);
		return 0;
	}

	/**
	 * The 1-based index may equal the header count, which appends. With 3 columns, index 4 becomes
	 * 3 and is allowed, while index 5 becomes 4 and returns -1.
	 */
	public int addColumn(int index, String columnName) {
		index = toArrayIndex(index);

		if (index > header.getHeaderCnt()) {
			return -1;
		}

		originalData.addColumn(index, columnName);

		return 0;

	}

	public int removeColumn(String columnName) {
		int index = header.getHeaderIndex(columnName);
		if (index == -1) {
			PluginLogger.error("Column Not Found : " + columnName);
			return -1;
		}
		originalData.removeColumn(index);

		return 0;

	}

	/**
	 * Returns 1 when the value was stored and 0 when the row is out of range or the column is
	 * unknown; a null value is stored as "".
	 */
	public int set(int index, String columnName, String value) {

		if (value == null)
			value = "";

		index = toArrayIndex(index);

		if (!frontData.rangeCheck(index)) {
			return 0;
		}

		int rowIndex = frontData.getOriginalIndex(index);

		// column 을 구분하는데 hashMap을 이용할것인가 아니면 DataSet 내부에서 Array를 이용할 것인가?
		// hashMap이 처리도 간단하고 다른데만 응용하면 되니까 이방식으로 하면 될 듯. 다른데 받아서 HashMap으로
		// 설정가능하게만
		int columnIndex = header.getHeaderIndex(columnName);

		if (columnIndex == -1) {
			PluginLogger.error("Column Not Found : " + columnName);
			return 0;
		}

		originalData.setValue(rowIndex, columnIndex, value);

		// After setValue the original row's status is copied to the front entry so both sides
		// carry the same status.
		int status = originalData.getRow(rowIndex).getStatus();

		frontData.setStatus(index, status);

		return 1;

	}

	/**
	 * Like set, but it writes through setValueOnly and leaves the front status untouched.
	 */
	public int simpleSet(int index, String columnName, String value) {

		if (value == null)
			value = "";
		try {

			index = toArrayIndex(index);
			// 잘못된 인덱스일경우 -1 값이 리턴 되지 않도록 처리하지 않는다.
			if (!frontData.rangeCheck(index)) {
				return 0;
			}

			int rowIndex = frontData.getOriginalIndex(index);

			// column 을 구분하는데 hashMap을 이용할것인가 아니면 DataSet 내부에서 Array를 이용할 것인가?
			// hashMap이 처리도 간단하고 다른데만 응용하면 되니까 이방식으로 하면 될 듯. 다른데 받아서 HashMap으로
			// 설정가능하게만
			int columnIndex = header.getHeaderIndex(columnName);

			if (columnIndex == -1) {
				PluginLogger.error("Column Not Found : " + columnName);
				return 0;
			}

			originalData.setValueOnly(rowIndex, columnIndex, value);

		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

		return 1;

	}

	/**
	 * Returns null for an out-of-range row and "" for an unknown column or a null value.
	 */
	public String get(int index, String columnName) {

		try {

			index = toArrayIndex(index);

			if (!frontData.rangeCheck(index)) {
				return null;
			}

			int rowIndex = frontData.getOriginalIndex(index);
			// column 을 구분하는데 hashMap을 이용할것인가 아니면 DataSet 내부에서 Array를 이용할 것인가?
			// hashMap이 처리도 간단하고 다른데만 응용하면 되니까 이방식으로 하면 될 듯. 다른데 받아서 HashMap으로
			// 설정가능하게만
			int columnIndex = header.getHeaderIndex(columnName);

			String value = null;

			if (columnIndex == -1) {
				PluginLogger.error("Column Not Found : " + columnName);
			} else {
				value = originalData.getValue(rowIndex, columnIndex);
			}

			if (value == null) {
				value = "";
			}

			// The value is passed through Util.getEncodeData only when PluginMain.userBrowser is
			// not 1 and the JRE version is at least 1.7.
			if (PluginMain.userBrowser != 1
					&& Util.getJREVersionNumber() >= 1.7) {

				value = Util.getEncodeData(value);

			}

			return value;
		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);
		}

	}

	/**
	 * Same lookup and encoding as get, but it reads the column's original value instead of the
	 * current one.
	 */
	public String getOrigin(int index, String columnName) {

		try {

			index = toArrayIndex(index);

			if (!frontData.rangeCheck(index)) {
				return null;
			}

			int rowIndex = frontData.getOriginalIndex(index);
			// column 을 구분하는데 hashMap을 이용할것인가 아니면 DataSet 내부에서 Array를 이용할 것인가?
			// hashMap이 처리도 간단하고 다른데만 응용하면 되니까 이방식으로 하면 될 듯. 다른데 받아서 HashMap으로
			// 설정가능하게만
			int columnIndex = header.getHeaderIndex(columnName);

			String value = null;

			if (columnIndex == -1) {
				PluginLogger.error("Column Not Found : " + columnName);
			} else {
				value = originalData.getOriginalValue(rowIndex, columnIndex);
			}

			if (value == null) {
				value = "";
			}

			if (PluginMain.userBrowser != 1
					&& Util.getJREVersionNumber() >= 1.7) {

				value = Util.getEncodeData(value);

			}

			return value;

		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}
	}

	/**
	 * Takes a 1-based column position.
	 */
	public String getColName(int colIndex) {
		colIndex = toArrayIndex(colIndex);
		return header.getHeaderColumn(colIndex).getColumnName();
	}

	public int getColCnt() {
		return header.getHeaderCnt();
	}

	/**
	 * Copies a column into another data set that the shared builder finds by id; returns false if
	 * the column or the target is missing.
	 */
	public boolean cloneCol(String colName, String to) {

		int headeIndex = header.getHeaderIndex(colName);
		if (headeIndex == -1) {
			PluginLogger.error("Column Not Found : " + colName);
			return false;
		}

		DataSetImpl targetData = (DataSetImpl) dataSetBuilder.getDataSet(to);

		if (targetData == null) {
			PluginLogger.error("DataSet is null : " + to);
			return false;
		}

		// The target needs the column before cloneColumn fills its values.
		targetData.addColumn(colName);

		// 대상 DataSet에 자신의 칼럼 데이터를 복제한다.
		targetData.originalData.cloneColumn(headeIndex, colName, this.originalData);
		// The target's filter is cleared after its columns change.
		targetData.filter.clear();

		return true;
	}

	public String getCRUDAttr(String key) {
		return autoCUD.getAttr(key);
	}

	public void setCRUDAttr(String key, String value) {
		if (value == null)
			value = "";
		autoCUD.setAttr(key, value);

	}

	public void addCRUDTable(String tablename) {
		autoCUD.createTableInfo(tablename);
	}

	/**
	 * Table names joined by commas with no trailing comma; empty when none are registered.
	 */
	public String getCRUDTableNames() {
		Iterator e = autoCUD.getTableNames();

		StringBuilder sb = new StringBuilder();

		while (e.hasNext()) {
			sb.append((String) e.next());
			sb.append(",");
		}

		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

	public void addPrimaryKey(String tableName, String colName, String alias) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		if (ti != null) {
			ti.addPrimaryKey(alias, colName);
		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}
	}

	/**
	 * Returns null when the table is not registered and "" when it has no keys; each entry is
	 * written as its map value, a colon, then its key.
	 */
	public String getPrimaryKeys(String tableName) {

		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		String result = null;

		if (ti != null) {

			Iterator items = ti.getPrimaryKeys();

			Map.Entry e;

			StringBuilder sb = new StringBuilder();

			while (items.hasNext()) {

				e = (Map.Entry) items.next();

				sb.append((String) e.getValue());

				sb.append(":");

				sb.append((String) e.getKey());

				sb.append(",");

			}

			if (sb.length() > 0)
				sb.delete(sb.length() - 1, sb.length());

			result = sb.toString();

		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}

		return result;
	}

	public void addUpdateColumn(String tableName, String colName, String alias) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		if (ti != null) {
			ti.addUpdateColumn(alias, colName);
		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}
	}

	public void clearPrimaryKeys(String tableName) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		if (ti != null) {
			ti.clearPrimaryKey();
		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}

	}

	public void clearUpdateColumns(String tableName) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		if (ti != null) {
			ti.clearUpdateKey();
		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}

	}

	/**
	 * Formats the same way as getPrimaryKeys, over the update columns.
	 */
	public String getUpdateCols(String tableName) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		String result = null;

		if (ti != null) {

			Iterator items = ti.getUpdateColumns();

			Map.Entry e;

			StringBuilder sb = new StringBuilder();

			while (items.hasNext()) {

				e = (Map.Entry) items.next();

				sb.append((String) e.getValue());

				sb.append(":");

				sb.append((String) e.getKey());

				sb.append(",");

			}

			if (sb.length() > 0)
				sb.delete(sb.length() - 1, sb.length());

			result = sb.toString();

		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}

		return result;

	}

	public String getPrefix(String tableName) {

		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		String result = null;

		if (ti != null) {

			result = ti.getPrefix();

		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}

		return result;

	}

	public int removeCRUDTable(String tablename) {
		autoCUD.removeTableInfo(tablename);
		return 0;
	}

	public void removePrimaryKey(String tableName, String colName, String alias) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		if (ti != null) {
			ti.removePrimaryKey(alias);
		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}

	}

	public void removeUpdateColumn(String tableName, String colName,
			String alias) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		if (ti != null) {
			ti.removeUpdateColumn(alias);
		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}

	}

	public void setPrefix(String tableName, String prefix) {
		AutoCUDTableInfo ti = autoCUD.getTableInfo(tableName);

		if (ti != null) {
			ti.setPrefix(prefix);
		} else {
			PluginLogger.error("AutoCUD Table not register : " + tableName);
		}
	}

	public String getAutoCRUDString() {

		try {
			return autoCUD.getAutoCRUDString();
		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);
		}
	}

	/**
	 * 삭제된 Row 개수만큼 row가 반환 된다.
	 */
	public int getDelTableRowCnt() {
		return delData.getRowCnt();
	}

	/**
	 * index is a 1-based position in the delete table. The value is read from originalData because
	 * deleted rows are never removed there.
	 */
	public String getDelTableValue(int index, String colName) {
		index = toArrayIndex(index);
		int colIndex = header.getHeaderIndex(colName);
		if (colIndex == -1) {
			PluginLogger.error("Column Not Found : " + colName);
			return null;
		}
		index = delData.getOriginalIndex(index);
		return originalData.getValue(index, colIndex);
	}

	/**
	 * With isAll, every column of every visible row is set back to its original value through
	 * setValueOnly; otherwise only the row at frontData.getIndex() is restored.
	 */
	public void restoreOriginVal(boolean isAll) {

		try {

			if (isAll) {

				int cnt = frontData.getRowCnt();

				int col_cnt = header.getHeaderCnt();

				for (int i = 0; i < cnt; i++) {
					int index = frontData.getOriginalIndex(i);
					Row r = originalData.getRow(index);

					for (int j = 0; j < col_cnt; j++) {
						Column c = r.getColumn(j);
						c.setValueOnly(c.getOriginalValue());
					}
				}
			} else {

				int i = frontData.getIndex();
				Row r = originalData.getRow(i);

				int colCnt = getColCnt();
				for (int k = 0; k < colCnt; k++) {
					Column c = r.getColumn(k);
					c.setValueOnly(c.getOriginalValue());
				}

			}

		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}
	}

	public void writeAutoCUDData(URLEncodedSubmitFormatter urlWriter)
			throws IOException {

		try {
			autoCUD.writeAutoCRUDData(urlWriter, null);
		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

	}

	/**
	 * Each call adds one sort item; nothing is sorted until sort() runs.
	 */
	public void setSortItem(String colName, int type, boolean isAsc) {

		SortItem si = new SortItem(colName, type, isAsc);

		sort.add(si);

	}

	public String getSortItem(String colName) {

		try {

			String result = null;

			SortItem item = sort.get(colName);

			if (item != null) {
				result = item.toString();
			}

			return result;
		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}
	}

	/**
	 * Column names of the current sort items joined by commas, with no trailing comma.
	 */
	public String getSortItemColumNames() {

		SortItem[] items = sort.getSortItems();

		StringBuffer sb = new StringBuffer();

		for (SortItem item : items) {
			sb.append(item.getColumnName());
			sb.append(",");
		}

		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}

		return sb.toString();
	}

	public void clearSortItem() {
		sort.clear();
	}

	public void sort() {

		try {

			sort.doSort();

		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

	}

	/**
	 * The view-delete flag is set before filtering or clearing so it applies to either. Always
	 * returns 1 unless an exception is thrown.
	 */
	public int compositeFilter(String expression, boolean enable,
			boolean isViewDelete) {

		try {

			filter.setIsViewDeleteFlag(isViewDelete);

			if (enable)
				filter.doFilter(expression);
			else
				filter.clear();

			return 1;

		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

	}

	/**
	 * Returns "" when nothing matches; otherwise each index is followed by a comma, including the
	 * last.
	 */
	public String compositeIdx(String expression) {

		try {

			int[] result = filter.retrieveIndex(expression);

			if (result == null || result.length == 0)
				return "";

			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < result.length; i++) {
				sb.append(result[i]);
				sb.append(",");
			}

			return sb.toString();
		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);
		}

	}

	public void setDataSync(boolean isDataSync) {
		this.srcSync = isDataSync;
	}

	/**
	 * Turns a 1-based view index into an array index, and anything at or below 1 becomes 0: 3
	 * gives 2, while 1, 0 and -5 all give 0. It is static and package-visible so other classes in
	 * the package can share the conversion.
	 */
	static int toArrayIndex(int viewIndex) {
		return (viewIndex <= 1) ? 0 : viewIndex - 1;
	}

	private int toViewIndex(int arrayIndex) {

		return ++arrayIndex;
	}

	public int rebuild(boolean refresh) {
		try {
			return this.dataSetBuilder.rebuild(refresh);
		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

	}

	/**
	 * With removeChild, every element named rowTagName under root is removed from the DOM first;
	 * then all row structures, sort items and filter are cleared. autoCUD settings are kept.
	 */
	public void reset(boolean removeChild) {

		try {

			if (removeChild) {

				NodeList nl = this.root.getElementsByTagName(this.rowTagName);

				// The length is read once because the NodeList is live and shrinks with each
				// removal, so the loop always removes item 0.
				int len = nl.getLength();

				// 여기서 jdom 과 XML의 차이가 있다. jdom은 list에서 item index 0을 계속 삭제해주기 때문에 remove할만큼
				// 만 반복문을 돌리면 되지만 XML 의 경우 List를 지속적으로 처리하기 때문에 어디서 오류가 날지 attr row가
				// 2개 이상일때가 아니면 장담하기 힘들어 잘 테스트 해야 할 필요가 있다.

				for (int i = 0; i < len; i++) {
					Node removed = nl.item(0);
					this.root.removeChild(removed);
				}

			}

			this.originalData.clear();

			this.frontData.clear();

			this.delData.clear();

			this.sort.clear();

			this.filter.clear();

		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

	}

	public boolean isDataSync() {
		return srcSync;
	}

	/**
	 * Same as reset(false): the DOM is left untouched.
	 */
	public void clear() {

		try {
			this.originalData.clear();

			this.frontData.clear();

			this.delData.clear();

			this.sort.clear();

			this.filter.clear();

		} catch (TortadorPluginException e) {
			throw e;

		} catch (Throwable t) {

			PluginLogger.error(t);

			throw new TortadorPluginException(t);

		}

	}

	/**
	 * Returns the original row index for a 1-based position, or -1 when it is out of range.
	 */
	private int getOriginalDataIndex(int pos) {

		pos = toArrayIndex(pos);

		if (!frontData.rangeCheck(pos)) {
			return -1;
		}

		return frontData.getOriginalIndex(pos);

	}

	/**
	 * 주의 : 이 메소드를 함부로 사용하게 되면 전체 메모리를 차지하는 현상을 막지 못할수 있음.
	 */
	public List<HashMap<String, String>> getRowDataList(int st, int end) {

		String[] headerColumns = this.header.getHeaderColumn();

		int len = headerColumns.length;

		int cnt = this.frontData.getRowCnt();

		end = (end > cnt - 1) ? cnt - 1 : end;

		int row_idx = 0;
		String col_name = null;
		List<HashMap<String, String>> allRow = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		for (int i = st; i <= end; i++) {

			row_idx = this.frontData.getOriginalIndex(i);

			map = new HashMap<String, String>();

			for (int k = 0; k < len; k++) {
				col_name = headerColumns[k];
				String value = this.originalData.getValue(row_idx, k);
				map.put(col_name, value);
			}

			allRow.add(map);

		}

		return allRow;
	}

	// front data의 row index 정보를 주기 위해 컬럼 추가
	public List<HashMap<String, String>> getRowDataListContainFrontIndex(
			int st, int end) {

		String[] headerColumns = this.header.getHeaderColumn();

		int len = headerColumns.length;

		int cnt = this.frontData.getRowCnt();

		end = (end > cnt - 1) ? cnt - 1 : end;

		int row_idx = 0;
		String col_name = null;
		List<HashMap<String, String>> allRow = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		for (int i = st; i <= end; i++) {

			row_idx = this.frontData.getOriginalIndex(i);

			map = new HashMap<String, String>();

			map.put("@frontIndex",
					String.valueOf(this.frontData.getFrontDataRowIndex(i)));

			for (int k = 0; k < len; k++) {
				col_name = headerColumns[k];
				String value = this.originalData.getValue(row_idx, k);
				map.put(col_name, value);
			}

			allRow.add(map);

		}

		return allRow;
	}

	/**
	 * getRowDataList(int st, int end)의 jsonarray.toString 버전.
	 * 
	 * @param st
	 * @param end
	 */
	public String getRowDataStr(int st, int end) {

		st = toArrayIndex(st);

		end = toArrayIndex(end);

		List<HashMap<String, String>> list = getRowDataList(st, end);

		return (new JSONArray(list)).toString();

	}

	// front data의 row index 정보를 주기 위해 컬럼 추가
	public String getRowDataStrContainFrontIndex(int st, int end) {

		st = toArrayIndex(st);

		end = toArrayIndex(end);

		List<HashMap<String, String>> list = getRowDataListContainFrontIndex(
				st, end);

		return (new JSONArray(list)).toString();

	}

	/**
	 * Returns a [1-based position, value] pair for each visible row whose attribute is present and
	 * not empty.
	 */
	public List<List<String>> getRowsAttr(String name) {

		int rowCnt = frontData.getRowCnt();

		List<List<String>> setList = new ArrayList<List<String>>();

		Row r;
		String attrValue;
		List<String> rowSet = null;
		for (int i = 0; i < rowCnt; i++) {
			r = originalData.getRow(frontData.getOriginalIndex(i));
			attrValue = r.getAttr(name);

			if (attrValue != null && !attrValue.equalsIgnoreCase("")) {

				rowSet = new ArrayList<String>();
				rowSet.add(i + 1 + "");
				rowSet.add(attrValue);
				setList.add(rowSet);

			}

		}

		return setList;
	}

	/**
	 * Sets the attribute on visible rows only; rows hidden by the filter are left as they are.
	 */
	public void setRowsAttr(String name, String value) {
		if (value == null)
			value = "";

		int rowCnt = frontData.getRowCnt();

		Row r;
		for (int i = 0; i < rowCnt; i++) {
			r = originalData.getRow(frontData.getOriginalIndex(i));
			r.setAttr(name, value);

		}

	}

	public boolean isKeepOriginalValue() {
		return autoCUD.useOriginVal();
	}

	public int getSrcType() {
		return dataSetBuilder.getSrcType();
	}

	public String getConnectionInfo() {
		return dataSetBuilder.getConnectionInfo();
	}

	public String getSourceQuery() {
		return dataSetBuilder.getSourceQuery();
	}

	/**
	 * Returns the 1-based original index; an out-of-range position yields 0, since
	 * getOriginalDataIndex returns -1.
	 */
	public int getInstanceRowIndex(int frontIndex) {
		return getOriginalDataIndex(frontIndex) + 1;
	}

	/**
	 * front data 의 로우 인덱스를 반환
	 * 
	 * @param viewIndex
	 */
	public int getFrontRowIndex(int viewIndex) {

		int i = toArrayIndex(viewIndex);

		return frontData.getFrontDataRowIndex(i);

	}

}
