package org.tortador.plugin.submission.protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.tortador.plugin.FileSystem;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.util.Util;

public class FileDownloader {
	/**
	 * Asks the user where to save the response body, then copies it there. Returns false if the
	 * dialog is cancelled or an existing file can't be deleted. IO errors are logged and rethrown
	 * as TortadorPluginException. The caller's stream is not closed here.
	 */
	public static boolean fileDownload(JSMediator jsMediator, InputStream in, String defaultName, boolean isWait, String resType) {
		FileSystem fs = jsMediator.getFileSystemObject();
		
		// Progress is hidden while the dialog is open and shown again only after a file is chosen.
		// On cancel it stays hidden.
		if(isWait) jsMediator.progressAction(false, null);
		
		// mode 4: save dialog
		String fileName = fs.showFilePicker(null, defaultName, null, 4, null);
		
		if((fileName == null) || "".equals(fileName)) {
			return false;
		}
		
		if(isWait) jsMediator.progressAction(true, null);
		
		File saveFile = new File(fileName);
		if(saveFile.exists()) if (!saveFile.delete()) return false;
		
		byte[] buffer = new byte[512];
		int readBytes = 0;
		
		FileOutputStream out = null;
		
		try {
			out = new FileOutputStream(saveFile);
			
			// resType must not be null. For ZIP, only the first entry's content is written.
			if(resType.trim().toUpperCase().equalsIgnoreCase("ZIP")) {
				ZipInputStream zin = null;
				try{
				  zin = new ZipInputStream(in);
				  zin.getNextEntry();

				  while( (readBytes = zin.read(buffer)) > -1 ) {
					  out.write(buffer, 0, readBytes);
				  }
				} finally {
					zin.close();
				}
			} else {
				while( (readBytes = in.read(buffer)) > -1 ) {
					out.write(buffer, 0, readBytes);
				}	
			}
		} catch(IOException ioe) {
			PluginLogger.error(ioe);
			throw new TortadorPluginException(ioe);
		} finally {
			Util.release(out);
		}

		return true;
	}
}
