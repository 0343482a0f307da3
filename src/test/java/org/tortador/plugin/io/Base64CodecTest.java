package org.tortador.plugin.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class Base64CodecTest {

	@Test
	public void flushMidStreamDoesNotPadAndFinishWritesLastQuantum() throws Exception {
		byte[] data = "tortaDor base64 layer: 1 2 3 \u00e9".getBytes("UTF-8");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Base64OutputStream out = new Base64OutputStream(bos);
		out.write(data, 0, 4);
		out.flush();
		assertEquals("dG9y", bos.toString("US-ASCII"));
		out.write(data[4]);
		out.write(data, 5, data.length - 5);
		out.flush();
		out.finish();
		String text = bos.toString("US-ASCII");
		assertEquals(java.util.Base64.getEncoder().encodeToString(data), text);

		InputStream in = new Base64InputStream(new ByteArrayInputStream(text.getBytes("US-ASCII")));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			back.write(b);
		}
		assertArrayEquals(data, back.toByteArray());
		assertArrayEquals(data, new BASE64().decode(text));
	}
}
