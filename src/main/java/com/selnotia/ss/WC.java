/*
 * Wraps one drawing object DB from a sheet. It keeps a shape type worked out from the object's
 * kind, a few layout flags, an optional form control XJ, and embedded data with its client QZ. The
 * inner AnchorImpl presents the shape as an anchor of type N_2 and passes row and column geometry
 * on to the drawing's client anchor TC. Shape type 25 is the exception: it is treated as one cell,
 * taken from the picture's own row and column. Formula access goes through to the control when
 * there is one, and copies map shape and control through the SI copy context.
 */
package com.selnotia.ss;

import J.DB;
import J.FZ;

import Y.AF;
import Y.SI;

/**
 * Container for an object shape.<br>
 * Provide public access to shape properties.
 *
 */
public class WC extends Y.BJ implements Constants {

	/** The drawing object */
    DB shape;

    
	/**
	 * Built lazily by getBook and then cached, so a later change of control does not rebuild it.
	 */
	private FS book;
	/**
	 * One anchor per WC, bound to this instance as its owner; getAnchor hands back this same
	 * object every time.
	 */
	private AnchorImpl anchor = new AnchorImpl();
    
    /**
     * Container for a control
     */
    XJ control;

    /**
     * shape type
     */
    short shapeType;
    
    /**
     * id of the shape object
     */
    int id;
                
    /**
     * Whether or not this shape is printable.
     */
    boolean printable;
    
    /**
     * Whether or not this shape is resizable.
     */
    boolean resizable;

    /**
     * Whether or not the shape is selectable.
     */
    boolean selectable;

    /**
     * whether or not its 'alwaysLocked' record is set
     */
    boolean alwaysLocked;

    /**
     * whether or not the shape is locked
     */
    boolean C;
    
    int version;

    /**
     * the anchor client used to anchor this embedded object
     */
    TC fromDrawingClient;
    
    /**
     * the embedded object data
     */
    byte[] data;
    
    /**
     * client to the embedded object
     */
    QZ client;
    
    /**
     * Constructor.
     */
    WC() {
    	// The id starts at -1 and getID reports -1 until something assigns it; printable,
    	// resizable and selectable start true.
    	id = -1;
    	printable = true;
    	resizable = true;
    	selectable = true;
    	alwaysLocked = false;
    }

    /**
     * Sets the defaults first, then lets setShape work out shapeType and, for controls, the
     * control field.
     */
    WC(DB _shape) {
    	this();
        this.setShape(_shape);
    }

    /**
     * copy constructor 
     * @param src
     * @param sdc
     */
    protected WC(WC src, SI sdc) {
    	super(src, sdc);
    	// src.shape is dereferenced here, so it must not be null; control stays null when the
    	// source has none.
    	shape = (DB) src.shape.getDstCopy(sdc);
    	control = src.control != null ? (XJ) src.control.getDstCopy(sdc) : null;
    }
    
    /**
     * Copies are made through the copy constructor, which maps shape and control through sdc.
     */
    protected Y.KB D(SI sdc) {
    	return new WC(this, sdc);
    }
    
    N_2 getAnchor() {
    	return anchor; 
    }
    
    /**
     * src must be a WC; the flags and id are copied directly, while shape and control are mapped
     * through the copy context, and data, client and the cached book are left as they were.
     */
    protected void Z(Y.X_2 src, SI sdc) {
        WC s = (WC) src;
        shapeType = s.shapeType;
        id = s.id;
        selectable = s.selectable;
        alwaysLocked = s.alwaysLocked;
        resizable = s.resizable;
        printable = s.printable;
        shape = (DB) OS.getDstCopy(s.shape, sdc);
        control = (XJ) OS.getDstCopy(s.control, sdc);
    }
    
    /**
     * An XF control gets a DS wrapper; any other case builds FS over the drawing object.
     */
    FS getBook() {
    	if (book == null)
	       	if (control != null && control instanceof XF)
	       		book = new DS(((XF) control));
	       	 else
	       		book = new FS(shape);
	    return book;	
    }

   /**
    * Finds the sheet through the drawing's client, so shape and its m_dg must be set.
    */
   final OH getSheet() {
    	return OH.fromDrawingClient(shape.m_dg.getClient());
    }
    
    /**
     * Returns the id of this shape object.
     */
    public int getID() {
        return id; 
    }
    
    /**
     * The formula accessors answer null, or a count of 0, when no control is attached, so a plain
     * drawing has no formulas.
     */
    public QZ getFormula(int index) {
    	return control == null ? null : control.getFormula(index);
    }
    public RZ getFormulaContainer(int index) {
    	return control == null ? null : control.getFormulaContainer(index);
    }
    public int getFormulaCount() {
    	return control == null ? 0 : control.getFormulaCount();
    }
    
    public void setAlwaysLocked(boolean b) {
    	alwaysLocked = b;
    }


    /**
     * Gets whether or not this shape is printable.
     */
    public boolean isPrint() {
        // Reads the drawing object's own boolean property rather than the printable field, so the
        // two are not kept in step.
        return shape.getBool((short) 959);
    }

    /**
     * Sets whether or not this shape is printable.
     */
    public void setPrint(boolean b) {
        shape.putBool((short) 959, b);
    }
    
    /**
     * shapeType defaults to 30, and any unlisted m_eShape keeps it. For m_eType 1 the shape kind
     * is mapped, for example m_eShape 2 gives 1 and 4 gives 25, which the anchor treats as a
     * single cell. m_eType 2 takes the control's own m_eControl, and m_eType 3 gives 8.
     */
    public void setShape(DB _shape) {
	    	shape = _shape;
	        shapeType = 30;
	        
	        switch(_shape.m_eType) {
	        case 1:
	        	switch(_shape.m_eShape) {
	        	case 0:
					shapeType = 2;
					break;
	        	case 1:
					shapeType = 3;
					break;
	        	case 2:
					shapeType = 1;
					break;
	        	case 3:
	        		shapeType = 6;
	        		break;
	        	case 4:
	        		shapeType = 25;
	        		break;
	        	case 9:
	        		shapeType = 9;
	        		break;
	        	case 19:
	        		shapeType = 4;
	        		break;
	        	}
	        	break;
    		case 2:
    			// A type-2 object that is not an XJ stops here with shapeType 30 and the control
    			// field unchanged.
    			if (!(_shape instanceof XJ))
    				return;
				control = (XJ) _shape;
				shapeType = control.m_eControl;
    			break;
	        case 3:
	        	shapeType = 8;
	        	break;
	        }
    }
    
    TC getClientAnchor() {
    	// Read again on every call, so an anchor replaced in the drawing is picked up; it must be
    	// a TC or the cast fails.
    	J.A_2 tmp = shape.getClientAnchorReadOnly();
    	if (fromDrawingClient != tmp)
    		fromDrawingClient = (TC) tmp;
    	return fromDrawingClient;
    }
    
    /**
     * re-calculate the formula for the shape/control object
     */
    void recalc() {
    	if (control != null)
    		control.recalc();
    }
    
    /**
     * mark the embedded drawing objects as used for font usage
     *
     */
    void setFontsAsUsed() {
    	shape.setFontsAsUsed();
    }
    
    /**
     * mark the formulas used in this shape as used
     */
    void markUsed(short rgch) {
    	// A plain shape marks each of its control's formulas, counting down. A group instead
    	// passes rgch to the WC of each child, so each child's m_cd must be non-null.
    	if (!shape.isGroup()) {
    		for (int i = getFormulaCount(); i-- > 0; ) {
    			getFormula(i).setUsed();
    		}
    	} else {
    		FZ grp = (FZ) shape;
    		for (int i = 0; i < grp.getShapeCount(); i++) {
    			DB ds = grp.getShapeImpl(i);
    			ds.m_cd.markUsed(rgch);
    		}
    	}
    	
    	// The embedded object's client is marked used only when data is set; setData stores the
    	// two together, so client should not be null here.
    	if (this.data != null) {
    		TI book = this.getSheet().getBook();
    		this.client.setUsed();
    	}
    	
    	 // A calc formula linked to the shape is marked used as well, when there is one.
    	 QZ linkedCF = shape.getLinkedCalcformula();
    	 if (linkedCF != null)
    		 linkedCF.setUsed();
    }
    
    void setData(byte[] b, QZ client) {
    	this.data = b;
    	this.client = client;
    }
    
    byte[] getData() {
    	return this.data;
    }
    
    QZ getClient() {
    	return this.client;
    }
    
    /**
     * Anchor view of the owning WC. Moving, sizing, cropping and fixup change the client anchor
     * and then invalidate the layout. Insert and delete either update the sheet's anchor index or
     * add the shape to the drawing.
     */
    private class AnchorImpl extends Y.FD implements N_2 {

    	final private WC owner = WC.this;
    	
    	WC getOwner() {
    		return owner;
    	}
    	
        public Y.KB newInstance(SI sdc) {
        	// A new anchor is made by creating a new shape through sdc and returning that shape's
        	// anchor, so the anchor is always copied along with its shape.
        	return (Y.KB) ((DB) owner.shape.newInstance(sdc)).m_cd.getAnchor();
        }

        public void copy(Y.X_2 src, SI sdc) {
        	// src must be another AnchorImpl; its owner's shape contents are copied into this
        	// owner's shape, and the control is mapped or cleared.
        	WC sh = ((AnchorImpl) src).getOwner();
        	owner.shape.copy(sh.shape, sdc);
        	owner.control = sh.control != null ? (XJ) sh.control.getDstCopy(sdc) : null;
        }

        public EAnchorType getType() {
        	// Returns the eShape value held by the base class.
        	return this.eShape;
        }
        
        public N_2 getClonedAnchor(SI sdc) {
        	// Under undo the same anchor is reused; otherwise the anchor of the shape's mapped
        	// copy is returned.
        	if (sdc.isUndo())
        		return this;
        	return ((DB) owner.shape.getDstCopy(sdc)).m_cd.getAnchor();
        }
    	
        public N_2 cloneAtOffset(SI sdc, int rowOffset, int colOffset) {
        	N_2 ret = (N_2) clone(sdc);
        	ret.offset(rowOffset, colOffset);
        	return ret;
        }

        public SC getCellDecoration() {
        	return owner.control == null ? null : owner.control.getCellDecoration();
        }

        public N_2 replicate(JC jc, boolean replicatesGroupFmt) {
        	// Returns null, which matches replicatesWithCells answering false.
        	return null;
        }

        /**
         * For type 25 the picture cell moves too: row 10 with rowDelta 3 becomes 13. The short
         * casts wrap when a result passes 32767.
         */
        public void offset(int rowDelta, int colDelta) {
        	owner.getClientAnchor().add(rowDelta, colDelta);
    		owner.shape.invalidateObjLayout();
    		// shape type 25 is anchored to a single cell
        	if (owner.shapeType == 25) {
        		J.C_2 pic = ((J.C_2) owner.shape);
        		pic.setRow((short) (pic.getRow() + rowDelta));
        		pic.setCol((short) (pic.getCol() + colDelta));
        	}
        }
        
        /**
         * Each resize and crop changes the client anchor first and then invalidates the layout, so
         * the next layout uses the new bounds.
         */
        public void addSize(int rowDelta, int colDelta) {
        	owner.getClientAnchor().addSize(rowDelta, colDelta);
    		owner.shape.invalidateObjLayout();
        }

        public void cropTop(int rows) {
        	owner.getClientAnchor().cropTop(rows);
    		owner.shape.invalidateObjLayout();
        }
        public void cropLeft(int cols) {
        	owner.getClientAnchor().cropLeft(cols);
    		owner.shape.invalidateObjLayout();
        }
        public void cropBottom(int rows) {
        	owner.getClientAnchor().cropBottom(rows);
    		owner.shape.invalidateObjLayout();
        }
        public void cropRight(int cols) {
        	owner.getClientAnchor().cropRight(cols);
    		owner.shape.invalidateObjLayout();
        }

        public void startFragment(int row1, int col1, int row2, int col2) {
        	// Fragments are not supported and throw LF; fragmentOnPartialChange returns false.
        	throw new Y.LF();
        }
        public void finishFragment() {
        	throw new Y.LF();
        }

        public boolean intersects(int row1, int col1, int row2, int col2) {
        	// A type-25 shape counts as one point inside an inclusive range: a picture at row 5,
        	// column 2 against rows 0 to 5 and columns 0 to 1 gives false, because 2 is greater
        	// than 1.
        	if (owner.shapeType == 25) {
        		J.C_2 pic = (J.C_2) owner.shape;
        		int row = pic.getRow();
        		int col = pic.getCol();
        		return row1 <= row && row2 >= row
        			&& col1 <= col && col2 >= col;
        	}
        	return owner.getClientAnchor().intersects(row1, col1, row2, col2);
        }

        public boolean isContainedBy(int row1, int col1, int row2, int col2) {
        	if (owner.shapeType == 25) {
        		J.C_2 pic = (J.C_2) owner.shape;
        		int row = pic.getRow();
        		int col = pic.getCol();
        		return row >= row1 && col >= col1
    				&& row <= row2 && col <= col2;
        	}
        	return owner.getClientAnchor().isContainedBy(row1, col1, row2, col2);
        }

        public int getRow1() {
        	// For type 25 both corners give the picture's cell, so the range is a single cell.
        	if (owner.shapeType == 25)
        		return ((J.C_2) owner.shape).getRow();
        	return owner.getClientAnchor().getRow1();
        }

        public int getCol1() {
        	if (owner.shapeType == 25)
        		return ((J.C_2) owner.shape).getCol();
        	return owner.getClientAnchor().getCol1();
        }

        public int getRow2() {
        	if (owner.shapeType == 25)
        		return ((J.C_2) owner.shape).getRow();
        	return owner.getClientAnchor().getRow2();
        }

        public int getCol2() {
        	if (owner.shapeType == 25)
        		return ((J.C_2) owner.shape).getCol();
        	return owner.getClientAnchor().getCol2();
        }

        public ZK getRangeDirect() {
        	return owner.getClientAnchor();
        }

        public boolean prepareForFixup(
        		boolean canAffectRow, boolean canAffectCol,
        		int rowUpper, int colUpper) {
        	TC r = owner.getClientAnchor();
    		// Preparation starts when the far edge reaches the limit, or when a one-row or
    		// one-column anchor sits just below it. For example, with rowUpper 100 a single-row
    		// anchor at row 99 passes because 99 >= 99. It then invalidates the shape and returns
    		// true.
    		if (canAffectRow && r.getRow2() >= rowUpper
    		 || canAffectCol && r.getCol2() >= colUpper
    		 || canAffectRow && r.isSingleRow() && r.getRow1() >= rowUpper - 1
    		 || canAffectCol && r.isSingleCol() && r.getCol1() >= colUpper - 1) {
        		owner.shape.invalidate();
        		r.prepareForFixup(OH.fromDrawingClient(owner.shape.m_dg.getClient()));
        		return true;
        	}
        	return false;
        }

        public void fixup(boolean canAffectRow, boolean canAffectCol, int rowUpper, int colUpper) {
        	TC r = owner.getClientAnchor();
    		// Fixup acts only when the far edge reaches the limit; the single-row and
    		// single-column cases accepted by prepareForFixup are not checked again here.
    		if (canAffectRow && r.getRow2() >= rowUpper
    		 || canAffectCol && r.getCol2() >= colUpper) {
        		r.fixup(OH.fromDrawingClient(owner.shape.m_dg.getClient()));
        		owner.shape.invalidateObjLayout();
    		}
        }

        public boolean movesWithCells() {
        	// Type-25 shapes always move with cells; others follow the anchor's m_bDontMove flag.
        	if (owner.shapeType == 25)
        		return true;
        	return !owner.getClientAnchor().m_bDontMove;
        }
        
        public boolean sizesWithCells(boolean global) {
        	// The global argument is ignored, and type 25 gets no special case here.
        	return !owner.getClientAnchor().m_bDontSize;
        }

        public boolean sizesWithPrepend(boolean global) {
        	return false;
        }

        public boolean sizesWithAppend(boolean global) {
        	return false;
        }

        public boolean prependsByDefault(boolean global) {
        	return false;
        }

        public boolean appendsByDefault(boolean global) {
        	return false;
        }

        public boolean copiesWithCells(short selectMode) {
        	TC r = owner.getClientAnchor();
        	// Copying along with cells needs selectMode 7, an owner that is not alwaysLocked, and
        	// an anchor that moves.
        	return selectMode == 7
        		&& !owner.alwaysLocked
        		&& !r.m_bDontMove;
        }
        
        public boolean floatsOverCells() {
        	TC r = owner.getClientAnchor();
        	// Floats when the shape moves with cells, or when it does not size with them.
        	return !r.m_bDontMove || r.m_bDontSize;
        }
        
        public boolean diesWithCells(short rgch) {
        	// Only type-25 shapes are deleted along with their cells.
        	if (owner.shapeType == 25)
        		return true;
        	
        	return false;
        }
        
        public boolean fragmentOnPartialChange() {
        	return false;
        }
        
        public boolean replicatesWithCells(JC jc) {
        	return false;
        }

        public boolean isProtected() {
        	// Counts as protected whenever the sheet's isAllowed(1) answers false.
        	return !owner.getSheet().isAllowed(1);
        }

        /**
         * The check hooks do nothing, so none of these operations is refused by this anchor.
         */
        public void checkMove(Params params) {
        }
        public void checkSize(Params params) {
        }
        public void checkCopy(Params params) {
        }
        public void checkDie(Params params) {
        }
        public void checkPartialChange(Params params) {
        }
        public void checkShear(Params params) {
        }

        public void checkEditCut(Params params) {
        }
        public void checkEditCopy(Params params) {
        }
        public void checkReplicate(Params params) {
        }

        /**
         * Next link in a singly linked list of hit anchors.
         */
        private N_2 nextHit;

        public final void clearHits() {
        	N_2 next;
        	// The next link is read before each entry is unlinked, so the walk can finish; this
        	// anchor's own link is cleared last.
        	for (N_2 hit = nextHit; hit != null; hit = next) {
        		next = hit.getNextHit();
        		hit.setNextHit(null);
        	}
        	nextHit = null;
        }
        public void setNextHit(N_2 hit) {
        	this.nextHit = hit;
        }
        public N_2 getNextHit() {
        	return this.nextHit;
        }

        public void insertAnchor(OH sheet, boolean add) {
        	// With add set, the anchor goes into the sheet's anchor index; otherwise the shape is
        	// added to its drawing.
        	if (add)
        		sheet.m_anchors.insert(this);
        	else
        		owner.shape.m_dg.addShape(owner.shape);
        }
        
        public void deleteAnchor(OH sheet, boolean add) {
        	if (add)
        		sheet.m_anchors.delete(this);
        	else
        		try {
        			owner.shape.m_dg.deleteShape(owner.shape);
        		} catch (Y.MC e) {
        			// A failure to delete the shape from the drawing is rethrown wrapped in AF.
        			throw new AF(e);
        		}
        }

        /**
         * The tree callbacks do nothing and rtGetNode returns null, so no tree node is remembered.
         */
        public void rtOnAdd(N.NZ tree) {
        }
        public void rtOnRemove(N.NZ tree) {
        }

    	public N.NZ.Node rtGetNode() {
    		return null;
    	}

        public N.NZ.Item.EType rtGetType() {
			return this.getType();
        }

        /**
         * The area and rectangle queries always use the client anchor, even for type 25, unlike
         * intersects and the corner getters.
         */
        public long rtGetUnionArea(N.NZ.Item item) {
        	return owner.getClientAnchor().rtGetUnionArea(item);
        }
        public long rtGetIntersectionArea(N.NZ.Item item) {
        	return owner.getClientAnchor().rtGetIntersectionArea(item);
        }
        public long rtGetArea() {
        	return owner.getClientAnchor().rtGetArea();
        }

        public void rtGetRect(N.LI rect) {
        	owner.getClientAnchor().rtGetRect(rect);
        }
        public long rtGetUnionArea(N.LI rect) {
        	return owner.getClientAnchor().rtGetUnionArea(rect);
        }
        public void rtUnion(N.LI rect) {
        	owner.getClientAnchor().rtUnion(rect);
        }
        public boolean rtIntersects(N.LI rect) {
        	return owner.getClientAnchor().rtIntersects(rect);
        }
        public boolean rtIsContainedBy(N.LI rect) {
        	return owner.getClientAnchor().rtIsContainedBy(rect);
        }
        public boolean rtContains(N.KI region) {
        	return owner.getClientAnchor().rtContains(region);
        }
    }
    
    
}
