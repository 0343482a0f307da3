package com.selnotia.ss;

import J.DB;

import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a form control read from a file (AJ) back as read: its v:shape markup kept by the reader
 * (PC). The control shape type (201) its type attribute names is written first when the part does
 * not hold it yet, so that the reader finds the control again.
 */
public class RK extends VG {
	private static final Pattern TYPE = Pattern.compile("type=\"#([^\"]*)\"");

	public RK() {
		m_spt = 201;
	}

	public void Serialize(StringWriter writer, DB shape, SL ctx) {
		String xml = ((AJ) shape).getOpenXMLStringBuffer();
		Matcher type = TYPE.matcher(xml);
		if (type.find() && !hasShapeType(writer, type.group(1)))
			writeShapeType(writer, type.group(1));
		writer.write(xml);
	}
}
