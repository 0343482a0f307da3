/*
 * Encrypts written bytes with an AES cipher from EncHelper and layers over another
 * SubmitOutputStream in the same way as the other wrappers. setOutputStream must be called first
 * because it creates both the cipher and the CipherOutputStream. finish tops up the last partial
 * block with zero bytes, then finishes the inner layer.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class EncSubmitOutputStream extends SubmitOutputStream {

	private SubmitOutputStream submitOutputStream;
	
	private Cipher cipher;
	
	private CipherOutputStream cOut;

	public EncSubmitOutputStream(SubmitOutputStream submitOutputStream) {
		this.submitOutputStream = submitOutputStream;
	}

	public OutputStream setOutputStream(OutputStream outputStream) throws IOException {
		OutputStream os = submitOutputStream.setOutputStream(outputStream);
		this.cipher = EncHelper.createEncryptionCipher();
		this.cOut = new CipherOutputStream(os, cipher);
		return this.cOut;
	}

	public void write(String str) throws IOException {
		// getBytes() with no charset argument uses the platform default charset.
		cOut.write(str.getBytes());
	}

	public void write(int b) throws IOException {
		this.cOut.write(b);
	}

	public void write(byte[] b) throws IOException {
		cOut.write(b);
	}

	public void write(byte[] buf, int off, int len) throws IOException {
		cOut.write(buf, off, len);
	}

	public void flush() throws IOException {
		this.cOut.flush();
	}
	
	public void finish() throws IOException {
		// Padding is added only when the transformation name contains NOPADDING, in any letter
		// case.
		if(cipher.getAlgorithm().toUpperCase().indexOf("NOPADDING")>-1){
			int blockSize = cipher.getBlockSize();
			// getOutputSize(0) reports what the cipher would emit from the bytes it still holds.
			// With a block size of 16 and 5 bytes held this gives 5, so 11 zero bytes are written;
			// 0 bytes held, or a full block, adds nothing.
			int outputSize = cipher.getOutputSize(0);
			if(outputSize>0 && blockSize>outputSize){
				//补齐为blockSize的倍数。
				byte[] buf = new byte[blockSize-outputSize];
				write(buf);
			}
		}
		submitOutputStream.finish();
	}

	public void close() throws IOException {
		cOut.close();
	}

	public String getContentType() {
		String ct = submitOutputStream.getContentType();
		if(ct==null){
			return "application/octet-stream";//默认为2进制流。
		}else{
			return ct;
		}
	}

}
