package com.selnotia.ss;

import Y.SI;
import Y.KB;
import Y.X_2;
import Y.R_2;

/**
 * An item view that delegates to an item list model.
 */
public class ItemListView extends ItemView {
	
	private ItemList.Model model;
		
	private short type;

	/**
	 * Copy constructor; model and type are left for copyFrom to fill in.
	 */
	protected ItemListView (ItemListView src, SI p) {
		super (src, p);
	}

	protected ItemListView (ItemList.Model model, short type) {
		setModel (model);
		this.type = type;
	}

	protected ItemListView (ItemList.Model model) {
		this (model, (short)0);
	}

	public KB newCopy(SI p) {
		return new ItemListView (this, p);
	}

	public void copyFrom(X_2 src, SI p) {
		ItemListView cb = (ItemListView)src;
		type = cb.type;
		super.copyFrom (src, p);
		// The model is taken through Y.JC.getDstCopy with the same copy info rather than
		// being shared directly with the source view.
		model = (ItemList.Model)Y.JC.getDstCopy(cb.model, p);
	}

	protected ItemList.Model getModel() {
		return model;
	}

	protected void setModel(ItemList.Model p) {
		model = p;
	}

	protected R_2 getItemText(int linenumber, boolean foreditor) {
		// Each accessor forwards to the model's super method. Until a model is set, these throw
		// NullPointerException.
		return model.superGetItemText(linenumber, foreditor);
	}
	
	protected int getMaxLines() {
		return model.superGetMaxLines();
	}
	protected int getMinWidth() {
		return model.superGetMinWidth();
	}
	protected int getNumItems() {
		return model.superGetNumItems();
	}	
	protected int getSelection() {
		return model.superGetSelection();
	}	
	protected short getType() {
		return type;
	}
	public void setType(short p) {
		type = p;
	}	
	protected void recalc() {
		model.superRecalc();
	}
	protected void setSelection(int ndx, boolean big) {
		model.superSetSelection(ndx, big);
	}

}
