/*
 * Base type for the response-decoding streams. It redeclares nine InputStream methods as abstract,
 * so a subclass must supply each one, even those InputStream would otherwise provide.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.InputStream;

public abstract class SubmitInputStream extends InputStream {

	public abstract int read() throws IOException;

	public abstract int read(byte b[]) throws IOException;

	public abstract int read(byte b[], int off, int len) throws IOException;

	public abstract long skip(long n) throws IOException;

	public abstract int available() throws IOException;

	public abstract void close() throws IOException;

	public abstract void mark(int readlimit);

	public abstract void reset() throws IOException;

	public abstract boolean markSupported();
	
}
