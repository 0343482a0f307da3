/*
 * Builds AES ciphers for the encrypting submit streams from one built-in key string, decoded with
 * the project's BASE64 helper. Each call returns a newly initialised Cipher in encryption or
 * decryption mode, so every stream holds its own cipher state.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.tortador.plugin.io.BASE64;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;

public class EncHelper {
	
	private static final transient String algorithm = "AES";
	/**
	 * ECB without padding means the total input to a cipher must be a whole number of 16-byte AES
	 * blocks. EncSubmitOutputStream.finish pads with zero bytes for this reason, and
	 * EncSubmitInputStream strips them.
	 */
	private static final transient String transformation = "AES/ECB/NOPadding";
	
	//base64 encoded key
	private static final transient String key = "MDk4NTc0NjI1MWhzZ2V5cg==";
	
	public static final Cipher createEncryptionCipher(){
		return createModedCipher(Cipher.ENCRYPT_MODE);
	}
	
	public static final Cipher createDecryptionCipher(){
		return createModedCipher(Cipher.DECRYPT_MODE);
	}
	
	/**
	 * Every checked failure, from decoding the key to initialising the cipher, is logged and
	 * rethrown as TortadorPluginException. The method declares no throws clause, so that exception
	 * is unchecked.
	 */
	private static final Cipher createModedCipher(int mode){
		try{
			BASE64 decoder = new BASE64();
			byte[] keyBytes;
			keyBytes = decoder.decode(key);
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, algorithm);
			Cipher cipher;
			cipher = Cipher.getInstance(transformation);
			cipher.init(mode, skeySpec);
			return cipher;
		}catch(IOException ioe){
			PluginLogger.error(ioe);
			throw new TortadorPluginException(ioe);
		}catch(NoSuchAlgorithmException nsae){
			PluginLogger.error(nsae);
			throw new TortadorPluginException(nsae);
		}catch(NoSuchPaddingException nspe){
			PluginLogger.error(nspe);
			throw new TortadorPluginException(nspe);
		}catch(InvalidKeyException ike){
			PluginLogger.error(ike);
			throw new TortadorPluginException(ike);
		}
	}

}
