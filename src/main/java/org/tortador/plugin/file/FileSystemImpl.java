/*
 * Gives a plugin host local file operations (copy, move, delete, create folder, existence checks,
 * directory listing, launching a file) and a Swing file picker, with results as booleans or
 * semicolon-joined strings. Most public methods wrap a package-private *Impl method in a
 * FileSystemPrivilegedAction, which finds it by name through reflection and runs it inside
 * AccessController.doPrivileged, so the work runs with this code's own permissions. Failures reach
 * callers as TortadorPluginException, logged once where they are first wrapped. Text files are
 * opened through a per-path FileItem cache, and close() closes those items and disposes the
 * picker's windows.
 */
package org.tortador.plugin.file;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.tortador.plugin.FileItem;
import org.tortador.plugin.FileSystem;
import org.tortador.plugin.NotSupportMethodException;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.util.Util;

public class FileSystemImpl implements FileSystem {

	private static final long serialVersionUID = -6929074924838307906L;
	
	//for FileItem Object Cache , key is file path
	private Map<String,FileItem> fileItems;
	
	/**
	 * Modal dialog owned by a hidden JFrame; it is the picker's parent and carries its icon, and
	 * close() disposes both.
	 */
	private JDialog chooserParent;
	
	/**
	 * Built on the first picker call and reused by later ones, so settings not reset per call,
	 * such as the title, carry over.
	 */
	private JFileChooser jFileChooser;
	
	/**
	 * Empty file and empty array used to clear any selection left in the reused chooser.
	 */
	private static final File nofile = new File("");
	
	private static final File[] nofiles = new File[0];
	
	/**
	 * Finds the first "(*.ext" part of a filter description; see the save case of
	 * showFilePickerImpl.
	 */
	private static final String EXTREGEX = "(\\(\\*.[a-zA-Z0-9]+)";
	
	/**
	 * Carries the picker result out of the Runnable, which cannot assign a local variable;
	 * showFilePicker resets it to "" after every call.
	 */
	private String resultPath = "";
	
	private boolean isWebkit;
	
	public FileSystemImpl(int codeBase) {
		// 4 identifies a WebKit browser, where the picker must run on the Swing event thread
		isWebkit = codeBase == 4;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#chmod(java.lang.String, int)
	 */
	@Override
	public boolean chmod(String filePath, int permissionFlag) {
		// Always throws; no permission change is attempted.
		throw new NotSupportMethodException();
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#copyFile(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public boolean copyFile(String sourceDir, String targetdir,
			final boolean force) {
		try{
			// Arguments are matched to copyFileImpl by the exact class array, with boolean.class
			// for the primitive flag; the Boolean result is unboxed on return.
			return new FileSystemPrivilegedAction<Boolean>(this,"copyFileImpl",new Class[]{String.class,String.class,boolean.class},new Object[]{sourceDir,targetdir,force}).doRun();
		}catch(org.tortador.plugin.main.TortadorPluginException e){
			// Plugin exceptions pass through untouched so the message from the inner layer is
			// kept; anything else is logged and wrapped.
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	Boolean copyFileImpl(String sourceDir, String targetdir,
			final boolean force){
		File source = new File(sourceDir);
		if(!source.exists()){
			PluginLogger.error("Source File NotFound : " + sourceDir);
			return false;
		}
		File target = new File(targetdir);
		// With force set, an existing target is overwritten; without it, an existing target stops
		// the copy.
		if(!force && target.exists()){
			PluginLogger.error("Target File Already Exists : " + targetdir);
			return false;
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// opening the target would empty the source before it is read
			if(source.getCanonicalFile().equals(target.getCanonicalFile())){
				PluginLogger.error("Source and Target are the same File : " + targetdir);
				return false;
			}
			fis = new FileInputStream(source);
			// Append is !force: with force the target is truncated, and without it the target was
			// just checked to be absent, so a new file is written.
			fos = new FileOutputStream(target,!force);
			int b = -1;
			// Copies in 128-byte chunks; write uses the count read, so a short final chunk does
			// not copy stale bytes.
			byte[] buf = new byte[128];
			while((b= fis.read(buf)) > -1){
				fos.write(buf,0,b);
			}
		} catch (FileNotFoundException e) {
			PluginLogger.error(e);
			return false;
		} catch (IOException e) {
			PluginLogger.error(e);
			return false;
		}finally{
			Util.release(fis);
			Util.release(fos);
		}
		return true;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#createFolder(java.lang.String)
	 */
	@Override
	public boolean createFolder(String dirPath) {
		try {
			return new FileSystemPrivilegedAction<Boolean>(this,"createFolderImpl",new Class[]{String.class},new Object[]{dirPath}).doRun();
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	Boolean createFolderImpl(String dirPath){
		File file = new File(dirPath);
		// An existing file at this path also counts, so creating a folder over a file returns
		// false.
		if(file.exists()){
			PluginLogger.error("Folder Already Exists : " + dirPath);
			return false;
		}
		// mkdirs also creates any missing parent folders and returns false if any level cannot be
		// made.
		return file.mkdirs();
	}
	
	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#deleteFile(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean deleteFile(String dirPath, String fileExt) {
		try {
			return new FileSystemPrivilegedAction<Boolean>(this,"deleteFileImpl",new Class[]{String.class,String.class},new Object[]{dirPath,fileExt}).doRun();
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	Boolean deleteFileImpl(String dirPath, String fileExt){
		File file = new File(dirPath);
		// File.delete removes a file or an empty directory only; a non-empty directory returns
		// false.
		return file.delete();
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#driveExists(java.lang.String)
	 */
	@Override
	public boolean driveExists(String drivePath) {
		// A drive counts as existing when its root path is an existing directory, for example
		// "C:\\".
		return folderExists(drivePath);
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#executeFile(java.lang.String)
	 */
	@Override
	public boolean executeFile(String filePath) {
		try {
			return new FileSystemPrivilegedAction<Boolean>(this,"executeFileImpl",new Class[]{String.class}, new Object[]{filePath}).doRun();
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	Boolean executeFileImpl(String filePath){
		if(!isQuotablePath(filePath)){
			PluginLogger.error("Invalid File Path : " + filePath);
			return false;
		}
		String path =  filePath;
		// The path is wrapped in quotes so spaces in it do not split it into several arguments.
		path = "\"" + path + "\""; 
		// start treats its first quoted argument as a window title, so a fixed title goes first
		// and the quoted path is read as the target.
		String[] exec = new String[]{"cmd","/c","start","\"title\"",path};
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		try {
			process = runtime.exec(exec);
			// waitFor reports cmd's exit code, which reflects whether start could launch the file,
			// not the launched program's own result.
			return process.waitFor() == 0;
		} catch (IOException e) {
			// After logging, control falls through to the final return false.
			PluginLogger.error(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up can still see the interruption.
			Thread.currentThread().interrupt();
			return false;
			
		}
		
		return false;
	}

	// Windows paths never contain double quotes or control characters,
	// so the path can always be passed as a single quoted argument
	private static boolean isQuotablePath(String filePath){
		for(int i=0; i<filePath.length(); i++){
			char c = filePath.charAt(i);
			if(c == '"' || c < 0x20){
				return false;
			}
		}
		return true;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#fileExists(java.lang.String)
	 */
	@Override
	public boolean fileExists(String filePath) {
		try {
			return new FileSystemPrivilegedAction<Boolean>(this,"fileExistsImpl",new Class[]{String.class},new Object[]{filePath}).doRun();
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	Boolean fileExistsImpl(String filePath){
		File file = new File(filePath);
		// A directory at the path gives false.
		return file.exists() && file.isFile();
	}
	
	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#folderExists(java.lang.String)
	 */
	@Override
	public boolean folderExists(String folderPath) {
		try {
			return new FileSystemPrivilegedAction<Boolean>(this,"folderExistsImpl",new Class[]{String.class},new Object[]{folderPath}).doRun();
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	Boolean folderExistsImpl(String folderPath){
		File file = new File(folderPath);
		// A plain file at the path gives false.
		return file.exists() && file.isDirectory();
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#getFileList(java.lang.String)
	 */
	@Override
	public String getFileList(String dirPath) {
		try {
			return new FileSystemPrivilegedAction<String>(this,"getFileListImpl",new Class[]{String.class},new Object[]{dirPath}).doRun();
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	String getFileListImpl(String dirPath){
		StringBuilder sb = new StringBuilder();
		File dirFile = new File(dirPath);
		// list returns null when the path is not a directory or cannot be read; that case and an
		// empty folder both yield "".
		String[] files = dirFile.list();
		if(files != null && files.length > 0){
			for(int i=0; i<files.length; i++){
				if(i>0){
					sb.append(";");
				}
				// Only bare names are joined, not full paths; "a.txt" and "b" give "a.txt;b".
				sb.append(files[i]);
			}
		}
		return sb.toString();
	}
	
	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#moveFile(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean moveFile(final String sourceDir, final String targetDir) {
		try {
			return new FileSystemPrivilegedAction<Boolean>(this,"moveFileImpl",new Class[]{String.class,String.class}, new Object[]{sourceDir,targetDir}).doRun();
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	Boolean moveFileImpl(final String sourceDir, final String targetDir){
		File source = new File(sourceDir);
		if(!source.exists()){
			PluginLogger.error("Source File NotFound : " + sourceDir);
			return false;
		}
		File target = new File(targetDir);
		// renameTo behaves differently across platforms and may fail, for example when source and
		// target are on different volumes; failure shows only as false.
		return source.renameTo(target);
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#openTextFile(java.lang.String, int, boolean, int)
	 */
	@Override
	public FileItem openTextFile(String filePath, int iomode, boolean force,
			int format) {
		try {
			if(fileItems == null){
				fileItems = new HashMap<String, FileItem>();
			}
			// A second open of the same path returns the cached item instead of a new one, but
			// only if the requested iomode matches.
			if(fileItems.containsKey(filePath)){
				FileItemImpl fileItem = (FileItemImpl)fileItems.get(filePath);
				if(fileItem != null){
					if(fileItem.getIomode() != iomode){
						String error = "Already exists FileObject and Unmatch iomode : exists FileObject iomode = " + fileItem.getIomode() + " new mode : " + iomode;
						PluginLogger.error(error);
						throw new TortadorPluginException(error);
					}
					return fileItem;
				}else{
					// A null entry under the key is dropped so a fresh item can be stored below.
					fileItems.remove(filePath);
				}
			}
			// The item gets a reference to this object, which lets it reach removeFileItem.
			FileItemImpl fileItem = new FileItemImpl(filePath,iomode,force,format,this);
			fileItems.put(filePath, fileItem);
			return fileItem;
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		} 
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#showFilePicker(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String)
	 */
	@Override
	public String showFilePicker(final String title, final String initFileName,
			final String fileFilter, final int pickerFlag, final String initPath) {
		try {
			if(isWebkit){
				// invokeAndWait runs the picker on the Swing event thread and blocks until it
				// finishes, so resultPath is set before it is read below; it must not be called
				// from the event thread itself.
				SwingUtilities.invokeAndWait(new Runnable(){

					@Override
					public void run() {
						FileSystemPrivilegedAction<String> pa = new FileSystemPrivilegedAction<String>(FileSystemImpl.this,"showFilePickerImpl",new Class[]{String.class,String.class,String.class,int.class,String.class}, new Object[]{title,initFileName,fileFilter,pickerFlag,initPath});
						resultPath = pa.doRun();
					}
					
				});
			}else{
				FileSystemPrivilegedAction<String> pa = new FileSystemPrivilegedAction<String>(FileSystemImpl.this,"showFilePickerImpl",new Class[]{String.class,String.class,String.class,int.class,String.class}, new Object[]{title,initFileName,fileFilter,pickerFlag,initPath});
				resultPath = pa.doRun();	
			}
			// The return value is taken before the finally block clears resultPath, so the reset
			// does not change what the caller gets.
			return resultPath;
		}catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		} finally{
			resultPath = "";
		}
	}

	String showFilePickerImpl(String title, String initFileName,
			String fileFilter, int pickerFlag, String initPath) {
		if(jFileChooser == null){
			createFileChooser();
		}
		// Filters are cleared each call so only this call's filter is shown; with the accept-all
		// filter turned off it is the only choice.
		jFileChooser.resetChoosableFileFilters();
		final TortadorFileFilter filter = new TortadorFileFilter();
		filter.setAcceptFilePattern(fileFilter);
		jFileChooser.addChoosableFileFilter(filter);
		jFileChooser.setFileFilter(filter);
		jFileChooser.setAcceptAllFileFilterUsed(false);
		if(title != null && !"".equals(title)){
			jFileChooser.setDialogTitle(title);
		}
		// An empty string is not skipped here, unlike the title, and is passed to
		// setCurrentDirectory as a File.
		if(initPath != null){
			File initFile = new File(initPath);
			jFileChooser.setCurrentDirectory(initFile);
		}
		/*
			1 means open a single file
			3 means open multiple files
			4 means save a file
			8 means select a folder
			anything else is treated like 1
		 */
		switch (pickerFlag) {
		case 1:
			jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			jFileChooser.setMultiSelectionEnabled(false);
			jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			filter.setShowMode(2);
			break;
		case 3:
			jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			jFileChooser.setMultiSelectionEnabled(true);
			jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			filter.setShowMode(2);
			break;
		case 4:
			jFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			jFileChooser.setMultiSelectionEnabled(false);
			jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			filter.setShowMode(2);
			break;
		case 8:
			jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			jFileChooser.setMultiSelectionEnabled(false);
			jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			filter.setShowMode(1);
			break;
		default:
			jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			jFileChooser.setMultiSelectionEnabled(false);
			jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			filter.setShowMode(2);
			break;
		}
		// Selection is reset in a fixed order: with a name, the multi-selection is cleared before
		// the single file is set; without one, both are set to empty.
		if(initFileName != null && !"".equals(initFileName)){
			jFileChooser.setSelectedFiles(nofiles);
			jFileChooser.setSelectedFile(new File(initFileName));
		}else{
			jFileChooser.setSelectedFile(nofile);
			jFileChooser.setSelectedFiles(nofiles);
		}
		// A null button text makes the chooser use the default approve label for the dialog type
		// set above.
		int result = jFileChooser.showDialog(chooserParent, null);
		//OK
		if(0 == result){
			String path = null;
			switch (pickerFlag) {
			case 3:
				File[] files = jFileChooser.getSelectedFiles();
				// Several files are joined as absolute paths with ";", for example
				// "C:\\a.txt;C:\\b.txt"; one file gives its path alone.
				if(files.length > 1){
					StringBuilder sb = new StringBuilder();
					for(int i=0; i<files.length; i++){
						if(i>0){
							sb.append(";");
						}
						sb.append(files[i].getAbsolutePath());
					}
					path =  sb.toString();
				}else{
					path = files[0].getAbsolutePath();
				}
				break;
			case 4:
				File file = jFileChooser.getSelectedFile();
				path = file.getAbsolutePath();
				String inputFileName = file.getName();
				String desp = filter.getDescription();
				// An extension is added only when the typed name has no dot and the filter is not
				// "*.*". With description "Text (*.txt)" and typed name "notes", the match
				// "(*.txt" is cut at its dot to ".txt" and the path becomes ...\\notes.txt.
				if(inputFileName.indexOf('.') == -1){
					if(!"*.*".equals(desp)){
						Pattern patternF = Pattern.compile(EXTREGEX,Pattern.CASE_INSENSITIVE);
						Matcher matcher = patternF.matcher(desp);
						if(matcher.find()){
							String ext = matcher.group(0);
							ext = ext.substring(ext.indexOf('.'));
							path += ext;
							File f = new File(path);
							// renameTo moves any existing file at the typed name to the extended
							// path; if none exists, nothing changes on disk.
							file.renameTo(f);
						}
					}
				}
				break;
			default:
				// Flags 1, 8 and any unlisted value return the single selected file or folder.
				path = jFileChooser.getSelectedFile().getAbsolutePath();
				break;
			}
			return path;
		}
		return "";
	}

	/*
	 * 
	 * (non-Javadoc)
	 * @see org.tortador.plugin.FileSystem#close()
	 */
	@Override
	public void close() {
		if(this.fileItems != null){
			// Iterates over a copy so the loop stays valid even if closing an item removes entries
			// from fileItems.
			Iterator<Entry<String, FileItem>> it = new HashMap<String, FileItem>(this.fileItems).entrySet().iterator();
			while(it.hasNext()){
				FileItem fileItem = it.next().getValue();
				if(fileItem != null){
					fileItem.close();
				}
			}
		}
		// Dropping the chooser makes the next picker call build a new one, together with a new
		// parent dialog.
		this.jFileChooser = null;
		if(this.chooserParent != null){
			this.chooserParent.dispose();
			// The owner is the hidden JFrame made in createFileChooser; disposing only the dialog
			// would leave that frame alive.
			this.chooserParent.getOwner().dispose();
			this.chooserParent = null;
		}
	}

	/**
	 * Expects fileItems to exist, which openTextFile sets up on first use; after removal the next
	 * open of that path creates a new item.
	 */
	void removeFileItem(String key){
		this.fileItems.remove(key);
	}
	
	private void createFileChooser(){
		JFrame parentFrame = new JFrame();
		chooserParent = new JDialog(parentFrame, true);
		// The context class loader is tried first, with this class's loader as fallback when it is
		// null.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if(cl == null){
			cl = getClass().getClassLoader();
		}
		InputStream iconIS = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int b = -1;
		StringBuffer iconPath = new StringBuffer("org/tortador/plugin/file/");
		iconPath.append("icon.png");
		
		try {
			iconIS = cl.getResourceAsStream(iconPath.toString());
			byte[] buf = new byte[128];
			// The icon bytes are read in full into memory because the ImageIcon constructor used
			// here takes a byte array.
			while((b = iconIS.read(buf)) > -1){
				bos.write(buf,0,b);
			}
			iconIS.close();
			ImageIcon icon = new ImageIcon(bos.toByteArray());
			this.chooserParent.setIconImage(icon.getImage());
		} catch (IOException e) {
			PluginLogger.error(e);
		}finally{
			Util.release(iconIS);
		}
		String currentPath=System.getProperty("user.home");
		// The chooser starts in the user's home folder; showFilePickerImpl can change it through
		// initPath.
		jFileChooser = new TortadorPluginFileChooser(currentPath);
		jFileChooser.setPreferredSize(new Dimension(650,350));
	}
	
	/**
	 * Runs a named *Impl method of FileSystemImpl with elevated rights; paramClasses must match
	 * the declared signature exactly, primitives included, or the lookup fails.
	 */
	public class FileSystemPrivilegedAction<T> implements PrivilegedAction<T>{

		private FileSystemImpl fileSystemImpl;
		
		private String methodName;
		
		private Class[] paramClasses;
		
		private Object[] parameters;
		
		public FileSystemPrivilegedAction(FileSystemImpl fileSystemImpl, String methodName,
				Class[] paramClasses, Object[] parameters) {
			this.fileSystemImpl = fileSystemImpl;
			this.methodName = methodName;
			this.paramClasses = paramClasses;
			this.parameters = parameters;
		}

		public T doRun(){
			try {
				// doPrivileged calls run() below with this code's own permissions rather than
				// those of the calling code.
				return AccessController.doPrivileged(this);
			} catch (TortadorPluginException e) {
				throw e;
			} catch (Throwable e) {
				PluginLogger.error(e);
				throw new TortadorPluginException(e);
			}
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public T run() {
			try{
				// getDeclaredMethod finds the package-private *Impl methods, which getMethod would
				// not, as it only sees public ones.
				Method method = fileSystemImpl.getClass().getDeclaredMethod(methodName, paramClasses);
				// invoke unboxes the wrapper arguments, such as Boolean and Integer, to match the
				// primitive parameters.
				return (T)method.invoke(fileSystemImpl, parameters);
			} catch (TortadorPluginException e) {
				throw e;
			} catch (InvocationTargetException e) {
				// Reflection wraps whatever the target throws, so it is unwrapped here; a plugin
				// exception is rethrown as is, and anything else is logged and wrapped once.
				Throwable targetException = e.getTargetException();
				if(targetException == null){
					PluginLogger.error(e);
					throw new TortadorPluginException(e);
				}
				if(targetException instanceof TortadorPluginException){
					throw (TortadorPluginException)targetException;
				}else{
					PluginLogger.error(targetException);
					throw new TortadorPluginException(targetException);
				}
			} catch (Throwable e) {
				PluginLogger.error(e);
				throw new TortadorPluginException(e);
			}
		}
		
	}
	
}
