/*
 * Wraps one file opened through RandomAccessFile as a plugin FileItem, reading and writing text in
 * a charset chosen from a numeric format code. The constructor opens the file through
 * FileItemPrivilegedAction, which calls openFile reflectively under AccessController.doPrivileged,
 * and copy reaches copyImpl the same way. All reads, seeks and writes share the single file
 * pointer of accessFile: read, readAll and copy restore it when done, readLine advances it, and
 * every write moves it to the end first. Each public method logs unexpected throwables and wraps
 * them in TortadorPluginException, while an existing TortadorPluginException passes through
 * unchanged.
 */
package org.tortador.plugin.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.tortador.plugin.FileItem;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.util.Util;

public class FileItemImpl implements FileItem{
	private static final long serialVersionUID = 7493706939224240820L;
	
	private String fileName;
	private int iomode;
	private boolean create;
	private int format;
	private String charSet;
	private FileSystemImpl fileSystem;
	private RandomAccessFile accessFile;
	
	FileItemImpl(String fileName, int iomode, boolean create, int format, FileSystemImpl fileSystem) throws IOException{
		this.fileName = fileName;
		this.iomode = iomode;
		this.create = create;
		this.format = format;
	    // Formats 2 and 3 decode as utf-8, 4 and 5 as utf-16le, and 1 or any other code falls back
	    // to the file.encoding system property.
	    switch(format){
	    case 1:
	    	charSet = Util.getSystemProperty("file.encoding");
	    	break;
	    case 2:
	    	charSet = "utf-8";
	    	break;
	    case 3:
	    	charSet = "utf-8";
	    	break;
	    case 4:
	    	charSet = "utf-16le";
	    	break;
	    case 5:
	    	charSet = "utf-16le";
	    	break;
	    default:
	    	charSet = Util.getSystemProperty("file.encoding");
	    }
	    this.fileSystem = fileSystem;
	    

	    try{
	    	// The action looks openFile up by name and an empty parameter-type list, so that
	    	// signature must stay as it is; the returned Object is cast back to RandomAccessFile.
	    	this.accessFile= (RandomAccessFile) new FileItemPrivilegedAction(
	    			this, 
	    			"openFile", 
	    			new Class[]{}, 
	    			new Object[]{}).doRun();
		    
		    // iomode 4 appends at the end, iomode 1 truncates the file
		    if(this.iomode == 4){
				this.seekToEnd();
			}else if(this.iomode == 1){
				accessFile.setLength(0);
				this.seekToBegin();
			}
	    }catch(TortadorPluginException e){
	    	throw e;
	    }catch(Throwable e){
	    	PluginLogger.error(e);
	    	throw new TortadorPluginException(e);
	    }
	}
	
	/**
	 * Applies the create flag before opening: when true a missing file is created empty, when
	 * false a missing file throws File not found. Modes 0 and 8 open read-only, while 1, 2, 4 and
	 * any other value open read-write.
	 */
	RandomAccessFile openFile(){
		try{
			File file = new File(fileName);
			String accessMode;
			if(this.create){
				if(file.exists() == false){
					file.createNewFile();
				}
			}else{
				if(file.exists()==false){
					PluginLogger.error("target file not exist.");
					throw new TortadorPluginException("File not found : " + fileName);
				}
				
			}
			switch(this.iomode){
			case 0:
				accessMode	= "r";
				break;
			case 1:
				accessMode	= "rw";
				break;
			case 2:
				accessMode	= "rw";
				break;
			case 4:
				accessMode	= "rw";
				break;
			case 8:
				accessMode	= "r";
				break;
			default:
				accessMode	= "rw";
			}
			return new RandomAccessFile(file, accessMode);
		}catch (IOException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	@Override
	public void copy(final String targetName, final boolean mode) {
		try{
			new FileItemPrivilegedAction(
					this, 
					"copyImpl", 
					new Class[]{String.class, boolean.class},
					new Object[]{targetName, mode}).doRun();
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
	 * Copies the whole file from byte 0 in 128-byte blocks, whatever the current position. mode
	 * true overwrites the target (append is false), mode false appends to it. The finally block
	 * closes the target stream and seeks back to the saved position even when the copy fails.
	 */
	Boolean copyImpl(String targetName, boolean mode) {
		long filePos = this.getFilePos();
		FileOutputStream tarFos=null;
		try{
			File targetFile = new File(targetName);
			if(targetFile.exists() == false){
				targetFile.createNewFile();
			}
			
	        byte[] bytes = new byte[128];
	        int readNum;
	        tarFos = new FileOutputStream(targetFile, !mode);
	        
	        this.seekToBegin();
	        while((readNum=accessFile.read(bytes)) > -1){
	            tarFos.write(bytes, 0, readNum);
	        }
	        return true;
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}finally{
			Util.release(tarFos);
			
			this.seek(filePos, 0);
		}
	}
	
	@Override
	public long getFilePos() {
		try{
			return accessFile.getFilePointer();
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	@Override
	public boolean isEndOfFile() {
		try {
			// True only when the pointer sits exactly at the current length, for example right
			// after seekToEnd or any write.
			return this.getFilePos() == accessFile.length();
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	@Override
	public String read(int nNbBytesToRead) {
		// Reads up to nNbBytesToRead bytes from the current position and decodes them, then the
		// finally block seeks back, so repeated calls return the same text.
		long filePos = this.getFilePos();

		try{
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] bytes = new byte[128];

			// For 300 bytes: fullCnt is 2, rest is 44 and readCnt is 3; the third block is cut to
			// at most 44 bytes, so at most 300 bytes are kept.
			int fullCnt = nNbBytesToRead / 128;
			int rest = nNbBytesToRead % 128;
			int readCnt = fullCnt+(rest>0?1:0);
			
			int readNum;
			for(int i=0; i < readCnt; i++){
				if((readNum=accessFile.read(bytes)) > -1){
					bao.write(bytes, 0, i<fullCnt ? readNum : Math.min(readNum, rest));
				}else break;
			}
	        bytes = bao.toByteArray();
	        return new String(bytes, charSet);
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}finally{
			this.seek(filePos, 0);
		}
	}

	@Override
	public String readAll(){
		long filePos = this.getFilePos();

		try{
	        byte[] bytes = new byte[128];
	        ByteArrayOutputStream bao = new ByteArrayOutputStream();
			int readNum;
			
			// Reading starts at byte 0 regardless of the current position, and the pointer is
			// restored afterwards.
			this.seekToBegin();
			while((readNum=accessFile.read(bytes)) > -1){
				bao.write(bytes, 0, readNum);
	        }
			
			// format 2 (utf-8) drops the byte order mark
			if(format == 2){
				bytes = Util.removeUTFBOMCode(bao);
			}else{
				bytes = bao.toByteArray();
			}
			
	        return new String(bytes, charSet);
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}finally{
			this.seek(filePos, 0);
		}
			
	}

	@Override
	public String readLine() {
		try{
			int b = -1;
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// A unit is the byte width of a newline in charSet, 2 under utf-16le and 1 under
			// utf-8, so line endings are matched one character unit at a time.
			byte[] unit = new byte["\n".getBytes(charSet).length];
			boolean escape = false;
			while(escape == false){
				switch(b = readUnit(unit)){
				case '\n':
					escape = true;
					break;
				// A carriage return also ends the line; if the next unit is not a newline the
				// pointer moves back so that unit starts the next line. For "ab\r\ncd" the call
				// returns "ab" and leaves the pointer at "c".
				case '\r':
					escape = true;
					long filePosCache = accessFile.getFilePointer();
					if(readUnit(unit) != '\n'){
						accessFile.seek(filePosCache);
					}
					break;
				case -1:
					escape = true;
					break;
				default:
					bao.write(unit, 0, unit.length);
				}
			}
			
	        String rv = null;
	        // An empty string comes back both at end of file and for an empty line, so the result
	        // alone cannot tell them apart; isEndOfFile can.
	        if (b == -1 && bao.size() == 0)
	            rv = "";
	        else{
	        	// Under format 2 each line goes through Util.removeUTFBOMCode, as readAll does for
	        	// the whole file.
	        	if(this.format == 2){
	        		rv = new String(Util.removeUTFBOMCode(bao), charSet);
	        	}else{
	        		rv = new String(bao.toByteArray(), charSet);
	        	}
	        }
			
	        return rv;
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	// one character unit: one byte, or two (little-endian) in utf-16le; -1 at the end
	private int readUnit(byte[] unit) throws IOException {
		if(accessFile.read(unit) < unit.length) return -1;
		return unit.length == 1 ? unit[0] & 0xff : (unit[0] & 0xff) | (unit[1] & 0xff) << 8;
	}

	@Override
	public void seek(long offset, int whence) {
		try{
			// whence: 0 = from begin, 1 = from current position, 2 = to end
			switch(whence){
			case 0:
				accessFile.seek(offset);
				break;
			case 1:
				// skipBytes only moves forward and stops at the end of file, and the offset is
				// cast to int; whence 2 ignores offset entirely.
				accessFile.skipBytes((int)offset);
				break;
			case 2:
				this.seekToEnd();
				break;
			default:
				throw new TortadorPluginException("Not support whence code : "+whence);
			}
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	@Override
	public void seekToBegin(){
		try{
			accessFile.seek(0);
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	@Override
	public void seekToEnd() {
		try {
			accessFile.seek(accessFile.length());
		}catch(TortadorPluginException e){
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	@Override
	public boolean write(String value, int nNbBytesToWrite) {
		try{
			// Truncation counts characters, not bytes: with utf-8, ("héllo", 3) writes "hél",
			// which is 4 bytes.
			if(value != null && value.length() > nNbBytesToWrite){
				value = value.substring(0, nNbBytesToWrite);
			}
			this.seekToEnd();
			
			accessFile.write(value.getBytes(charSet));
			return true;
		}catch (IOException e) {
			PluginLogger.error(e);
			return false;
		} catch(TortadorPluginException e){
			throw e;
		} catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	@Override
	public boolean writeLine(String value) {
		try{
			this.seekToEnd();
			// write-line
			accessFile.write(value.getBytes(charSet));
			// The terminator is encoded in charSet, so under utf-16le it takes 4 bytes, which
			// readLine reads back as one carriage-return unit followed by one newline unit.
			accessFile.write("\r\n".getBytes(charSet));
			return true;
		}catch (IOException e) {
			PluginLogger.error(e);
			return false;
		} catch(TortadorPluginException e){
			throw e;
		} catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	@Override
	public boolean writeStr(String value) {
		try{
			this.seekToEnd();
			
			accessFile.write(value.getBytes(charSet));
			return true;
		}catch (IOException e) {
			PluginLogger.error(e);
			return false;
		} catch(TortadorPluginException e){
			throw e;
		} catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	
	@Override
	public boolean writeLineUnicodeStr(String value){
		// Behaves exactly like writeLine; the encoding still comes from the format code.
		return this.writeLine(value);
		
	}

	@Override
	public boolean writeUnicodeStr(String value){
		return this.writeStr(value);
		
	}

	@Override
	public boolean close() {
		try{
			// The file is closed before the item is unregistered from fileSystem by its file name;
			// later calls on this item fail because accessFile is closed.
			Util.release(accessFile);
			fileSystem.removeFileItem(this.fileName);
			
			PluginLogger.debug("File Object closed : " + this.fileName);
			return true;
		}catch (TortadorPluginException e) {
			throw e;
		}catch(Throwable e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	public String getFileName() {
		return fileName;
	}

	public int getIomode() {
		return iomode;
	}

	public boolean isCreate() {
		return create;
	}

	public int getFormat() {
		return format;
	}
	
	/**
	 * Runs one named method of a FileItemImpl inside AccessController.doPrivileged, so the file
	 * access is checked against this code's own permissions rather than those of its callers.
	 */
	public class FileItemPrivilegedAction<T> implements PrivilegedAction<T>{
		private FileItemImpl fileItemImpl;
		private String methodName;
		private Class[] paramClasses;
		private Object[] parameters;
		
		public FileItemPrivilegedAction(FileItemImpl fileItemImpl, String methodName, Class[] paramClasses, Object[] parameters){
			this.fileItemImpl = fileItemImpl;
			this.methodName = methodName;
			this.paramClasses = paramClasses;
			this.parameters = parameters;
		}
		
		public T doRun(){
			try{
	    		return AccessController.doPrivileged(this);
	    	}catch (TortadorPluginException e) {
	    		throw e;
	    	}catch(Throwable e){
	    		PluginLogger.error(e);
	    		throw new TortadorPluginException(e);
	    	}
		}
        
		@SuppressWarnings("unchecked")
        @Override
        public T run() {
        	try{
        		// getDeclaredMethod finds methods of any access declared on the runtime class
        		// itself, including package-private ones such as openFile and copyImpl, but not
        		// inherited ones.
        		Method method = fileItemImpl.getClass().getDeclaredMethod(this.methodName, this.paramClasses);
        		return (T) method.invoke(fileItemImpl, this.parameters);
        	}catch (TortadorPluginException e) {
        		throw e;
        	}catch(InvocationTargetException e){
            	Throwable et = e.getTargetException();
        		if(et == null){
            		PluginLogger.error(e);
        			throw new TortadorPluginException(e);
            	}
        		if(et instanceof TortadorPluginException){
        			throw (TortadorPluginException)et;
        		}else{
        			PluginLogger.error(et);
        			throw new TortadorPluginException(et);
        		}
	    	}catch(Throwable e){
        		PluginLogger.error(e);
	    		throw new TortadorPluginException(e);
        	}
        }
    }
}
