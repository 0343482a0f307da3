package org.tortador.plugin.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class TortadorFileFilter extends FileFilter{
	private String description;
	private String[] exts;
	private int showMode = 2;
	boolean isAll = false;
	/**
	 * Pattern of alternating description and extension list, separated by '|'.
	 * Extensions inside one list are separated by ';'.
	 * @param exts
	 */
	public void setAcceptFilePattern(String exts){
		if(exts == null || "".equals(exts) || "*.*".equals(exts)){
			isAll = true;
			description = "All Files (*.*)";
			return;
		}
		
		StringBuilder descriptionSb = new StringBuilder();
		List<String> extsList = new ArrayList<String>();
		// even entries are descriptions, odd entries are extension lists
		String[] tmpexts = exts.split("[|]");
		for(int tmpextsIndex = 0; tmpextsIndex < tmpexts.length; tmpextsIndex+=2){
			if(tmpextsIndex > 0){
				descriptionSb.append(";");
			}
			if(tmpextsIndex+1 >= tmpexts.length) break;
			
			descriptionSb.append(tmpexts[tmpextsIndex]);
			
			String[] exts2 = tmpexts[tmpextsIndex+1].split(";");
			for(int exts2Index = 0; exts2Index < exts2.length; exts2Index++) {
				if(exts2[exts2Index] != null){
					exts2[exts2Index] = exts2[exts2Index].replaceAll("", "");
					exts2[exts2Index] = exts2[exts2Index].trim();
					
					if(exts2[exts2Index].equals("")==false){
						// an entry is "csv", ".csv" or "*.csv": the extension is kept; "*.*" keeps "*", any extension
						extsList.add(exts2[exts2Index].substring(exts2[exts2Index].lastIndexOf('.') + 1));
					}
				}
			}
		}
		description = descriptionSb.toString();
		this.exts=extsList.toArray(new String[]{});	
	}

	void setShowMode(int showMode){
		this.showMode = showMode;
	}
	
	@Override
	public boolean accept(File f) {
		if(isAll) return true;
		if(f.isDirectory()) return true;
		// show mode 1: only directories are shown
		if(showMode == 1) return false;
		if(this.exts == null) return false;
		
		String name = f.getName();
		int index = name.lastIndexOf(".");
		if(index == -1) return false;
		
		String fileExt = name.substring(index+1);
		for(String ext : this.exts){
			if(ext.equals("*") || fileExt.equalsIgnoreCase(ext)){
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return this.description;
	}
}
