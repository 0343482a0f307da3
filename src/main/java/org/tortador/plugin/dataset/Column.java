/*
 * Holds one cell's original and current value, optionally backed by a DOM element and its first
 * text node. setValue fills the original on first use, moves the owning row's status on a real
 * change, and then stores the value. When the row reports data sync, the text node is updated too,
 * and load reads it back.
 */
package org.tortador.plugin.dataset;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class Column {

    /**
     * Sentinel for an unset original, compared by reference, so only this very instance counts as
     * unset; getOriginalValue reports it as an empty string.
     */
    private static final String ORIGINAL_INIT = "original init value";

    private String originalValue;

    private String currentValue;

    private Row row;

    private Element column;

    private Text text;

    public Column() {
        originalValue = ORIGINAL_INIT;
        currentValue = "";
    }

    public Column(Element column, Text text) {
        this.column = column;
        this.text = text;
        originalValue = ORIGINAL_INIT;
        currentValue = "";
    }

    public void init(Element column) {
        this.column = column;
        // The first child must be a Text node or the cast fails; a missing child is replaced by a
        // new empty text node, so text is set afterwards.
        Text text = (Text) this.column.getFirstChild();
        if (text == null) {
            text = this.column.getOwnerDocument().createTextNode("");
            this.column.appendChild(text);
        }
        this.text = text;
        originalValue = text.getData();
        currentValue = originalValue;
    }

    public void init(String originalValue) {
        this.originalValue = originalValue;
        currentValue = originalValue;
    }

    public Element getColumnNode() {
        return column;
    }

    public String getValue() {
        return currentValue;
    }

    public String getOriginalValue() {
        if (originalValue == ORIGINAL_INIT) {
            return "";
        } else {
            return originalValue;
        }
    }

    public void setValue(String value) {
        value = (value == null) ? "" : value;

        // This runs before the equality check, so the first setValue fills the original even when
        // nothing changes. Example: new Column(), then setValue("x") makes the original "x" and,
        // since current "" differs, moves the row status.
        if (originalValue == ORIGINAL_INIT) {
            originalValue = value;
        }

        if (currentValue.equals(value))
            return;

        // a changed value moves the row status: 16 -> 2, 1 -> 8
        if (row != null) {
            if (row.getStatus() == 16) {
                row.setStatus(2);
            } else if (row.getStatus() == 1) {
               row.setStatus(8);
            } 
        }

        // setValueOnly asks the row about data sync, so setRow must have been called before a
        // value is stored.
        setValueOnly(value);
    }

    public void setValueOnly(String value) {
        currentValue = (value == null) ? "" : value;

        if (isDataSync()) {
            sync();
        }
    }

    public void setRow(Row row) {
        this.row = row;
        this.row.getRowElement().appendChild(column);
    }

    public void load() {
        currentValue = text.getData();
    }

    public void sync() {
        text.setData(currentValue);
    }

    protected boolean isDataSync() {
        return row.isDataSync();
    }
}
