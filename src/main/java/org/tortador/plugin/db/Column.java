package org.tortador.plugin.db;

/**
 * One field of a source row: the header (column name) and its value, both as text.
 */
public class Column {

	private String header;
	
	private String value;
	
	public Column() {
	}
	
	public Column(String header, String value) {
		this.header = header;
		this.value = value;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
