/*
 * Extends the Swing file chooser so that approving a save dialog on an existing file first asks
 * for confirmation, cancelling clears any selection, and the dialog it creates stays above other
 * windows.
 */
package org.tortador.plugin.file;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

public class TortadorPluginFileChooser extends JFileChooser {
	private final static long serialVersionUID = 4456461301611275021L;

	private final static String confirmDialogTitle="";
	/**
	 * Message pattern for MessageFormat; {0} receives the selected file's absolute path.
	 */
	private final static String confirmDialogMessage="{0}은(는) 이미 있습니다.\n바꾸시겠습니까?";
	
	public TortadorPluginFileChooser() {
		super();
	}

	public TortadorPluginFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
	}

	public TortadorPluginFileChooser(File currentDirectory) {
		super(currentDirectory);
	}

	public TortadorPluginFileChooser(FileSystemView fsv) {
		super(fsv);
	}

	public TortadorPluginFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
	}

	public TortadorPluginFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
	}

	/**
	 * Any answer other than yes returns without approving, so the chooser stays open and another
	 * name can be picked.
	 */
	@Override
	public void approveSelection() {
		if(getDialogType() == JFileChooser.SAVE_DIALOG){
			File selectedFile = getSelectedFile();
			if(selectedFile.exists()){
				int result = JOptionPane.showConfirmDialog(
						this,
						MessageFormat.format(confirmDialogMessage, selectedFile.getAbsolutePath()), 
						confirmDialogTitle, 
						JOptionPane.YES_NO_OPTION);
				if(result != JOptionPane.YES_OPTION){
					return;
				}
			}
		}
		super.approveSelection();
	}

	@Override
	public void cancelSelection() {
		// Clearing both selections first makes getSelectedFile return null after a cancel instead
		// of the last highlighted file.
		setSelectedFile(null);
		setSelectedFiles(null);
		
		super.cancelSelection();
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog jdialog = super.createDialog(parent);
		jdialog.setAlwaysOnTop(true);
		return jdialog;
	}
}
