/*
 * Supplies empty implementations of the book listener, edit listener and view handler callbacks,
 * so a subclass can override only the ones it needs. Methods that must return something give back
 * an argument unchanged, null or false. The class holds no state and needs no call order.
 */
package com.selnotia.ss;

import Y.SF;
import Y.R_2;

/**
 * An empty implementation of the book listener interfaces, for extension.
 * 
 */
public class BookAdapter implements BookListener, BookEditListener, BookViewHandler {

	@Override
	public void bookInited() {
	}

	@Override
	public void bookUpdate(boolean b) throws InterruptedException {
		
	}

	@Override
	public void cancelEdit() {

	}

	public N.UI createPalette() {
		return null;
	}

	public N.WZ createTextLayout() {
		return null;
	}

	@Override
	public void endClipboard() {

	}

	/**
	 * Returns the canceled flag it was given as the result; startEdit does the same.
	 */
	@Override
	public boolean endEdit(R_2 value, boolean canceled) {
		return canceled;
	}

	@Override
	public void endRecalc(boolean brc) {

	}

	@Override
	public void modified() {

	}

	/**
	 * Forwards to the eight-argument overload with fixed head, tail and anchor values, so a
	 * subclass that overrides only that overload also receives two-argument calls.
	 */
	@Override
	public void modified(int rw, int col) {
		modified(rw, col, 32768, 1073741824, 32768, -2, -2, -2);
	}

	@Override
	public void modified(int rw, int col, int rHead, int rTail, int cHead, int rAnchor, int cAnchor, int sel_cnt) {

	}

	@Override
	public boolean hyperlinkClicked(String address, int modifierKeys) {
		return false;
	}

	@Override
	public void selectionChanged() {
		
	}
	
	@Override
	public void showError(String msg) {

	}

	@Override
	public boolean startEdit(R_2 value, boolean canceled) {
		return canceled;
	}

	@Override
	public void startRecalc() {

	}


	/**
	 * Returns the incoming action unchanged.
	 */
	public short validationFailed(Sheet sheet, int rw, int col, short action, R_2 title, R_2 message) {
		return action;
	}
	
	@Override
	public void viewChanged() {
		
	}

	@Override
	public void viewUpdate() {
		
	}

	/**
	 * Returns false without touching the sheet; setRowHeightAuto does the same.
	 */
	public boolean setColumnWidthAuto(Sheet sheet, int minCol, int maxCol,
			int width, int height, boolean phase2) throws SF {
		return false;
	}

	public boolean setRowHeightAuto(Sheet sheet, int minRw, int maxRw,
			int width, int height,boolean phase2) throws SF {
		return false;
	}
	
	public void setColumnWidthAuto(Sheet sheet, AutoFitRange p) throws SF {
	}

	@Override
	public Object getBookModel() {
		return null;
	}

}
