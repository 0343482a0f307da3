/*
 * Contract for the layered request encoders: each layer wraps another through setOutputStream and
 * writes through the stream that call returns. In the shown layers the outer one asks the inner
 * one first, so data passes through the outer transform before the inner one. finish does the
 * layer's own closing work and then moves inward.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.OutputStream;

public abstract class SubmitOutputStream extends OutputStream {
	
	/** 设置下层输出流，返回包装后的输出流。 */
	public abstract OutputStream setOutputStream(OutputStream out) throws IOException;

	/** 写字符串 */
	public abstract void write(String str) throws IOException;
	
	/** 写byte */
	public abstract void write(int b) throws IOException;

	/** 写byte数组 */
	public abstract void write(byte[] b) throws IOException;

	/** 写byte数组 */
	public abstract void write(byte[] buf, int off, int len) throws IOException;

	/** 刷新流 */
	public abstract void flush() throws IOException;
	
	/** 数据写完时进行的操作 */
	public abstract void finish() throws IOException;

	/** 关闭流 */
	public abstract void close() throws IOException;

	/** 获得该流所代表的内容的content-type。 */
	public abstract String getContentType();
	
}
