/*
 * Models one drawing shape that belongs to a drawing (m_dg) and, unless it is the patriarch, to a
 * parent group. It holds the shape's type, auto-shape kind, flip flags, anchors, client data and
 * textbox, and keeps further properties through the inherited typed get/put calls keyed by short
 * IDs. Mutators such as the flips and setClientAnchor first ask the drawing's client through
 * checkAllowChanges, then invalidate views, change state and invalidate layout. Views are tracked
 * in a doubly linked list of weak references, purged from a reference queue shared per drawing
 * group before each walk. The inner API class, created lazily by getAPI, wraps calls in the
 * drawing's getLock and releaseLock.
 */
package J;

import N.MI;
import N.QZ;

import Y.SF;
import Y.TD;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class DB extends LC {
   /**
    * Static, so every shape gets its reference queue from this one factory, keyed by the shape's
    * group.
    */
   private static final ReferenceQueueFactory referenceQueueFactory = new ReferenceQueueFactory();
   /**
    * Its I() value is the number getID returns; the copy constructor maps it with HZ.getDstCopy.
    */
   final AZ shapeId;
   public final II_2 m_dg;
   /**
    * Every constructor starts it as the box 0,0 to 21600,21600; Z(other, copyInfo) overwrites it
    * in place.
    */
   QZ bounds;
   /**
    * Stays -1 until setAutoShapeType or a copy sets it; isAllowChangeType switches on it.
    */
   public short m_eShape;
   public boolean m_bFlipH;
   public boolean m_bFlipV;
   /**
    * Value 4 makes isGroup true, and only value 1 lets isAllowChangeType return true.
    */
   public short m_eType;
   public com.selnotia.ss.WC m_cd;
   public com.selnotia.ss.XC m_ct;
   N.LI layoutInfo;
   /**
    * Set by B() when the shape was not marked added; read by isDeleted.
    */
   boolean deleted;
   /**
    * Set by Z() on this shape or on the object TI() returns; B() clears it instead of marking the
    * shape deleted.
    */
   boolean added;
   /**
    * Fixed at construction; the copy constructor takes it from the source.
    */
   final boolean transientShape;
   private FZ parentGroupShape;
   /**
    * Holds the last RGB given to setFillColor with its palette value; getFillColor prefers it
    * unless it is index-only.
    */
   private N.SZ fillColorInfo;
   private com.selnotia.ss.QZ linkedCalcFormula;
   private byte[] linkedFormulaBuffer;
   /**
    * setClientAnchor and setChildAnchor each null the other anchor, so at most one is set through
    * them; initClientAnchor and initChildAnchor set one without touching the other.
    */
   private A_2 clientAnchor;
   private QZ childAnchor;
   /**
    * Created on first getAPI call and reused after that.
    */
   private API apiInstance;
   /**
    * Head of the view list; new nodes are pushed in front.
    */
   private WeakShapeViewRef viewRefs = null;

   /**
    * Used by D(copyInfo). Resets flags and bounds, maps drawing, shape ID and parent to their
    * destination copies, and makes new client data and textbox instances. Type, flips, bounds and
    * anchors are copied by Z(other, copyInfo).
    */
   protected DB(DB source, Y.SI copyInfo) {
      super(source, copyInfo);
      this.deleted = false;
      this.added = false;
      this.m_eShape = -1;
      this.m_bFlipH = false;
      this.m_bFlipV = false;
      this.bounds = new QZ(0, 0, 21600, 21600);
      this.transientShape = source.transientShape;
      this.m_dg = (II_2)HZ.getDstCopy(source.m_dg, copyInfo);
      this.m_cd = (com.selnotia.ss.WC)HZ.newInstance(source.m_cd, copyInfo);
      this.m_ct = (com.selnotia.ss.XC)HZ.newInstance(source.m_ct, copyInfo);
      this.shapeId = (AZ)HZ.getDstCopy(source.shapeId, copyInfo);
      this.parentGroupShape = (FZ)HZ.getDstCopy(source.parentGroupShape, copyInfo);
   }

   /**
    * Overloads without a parent use the drawing's patriarch group shape, those without an ID take
    * one from the drawing's handle factory, and those without the flag build a non-transient
    * shape.
    */
   DB(II_2 drawing, short type) {
      this(drawing, type, false);
   }

   DB(II_2 drawing, short type, boolean isTransient) {
      this(drawing, drawing.getPatriarchGroupShape(), type, isTransient);
   }

   DB(II_2 drawing, A_2 anchor, short type) {
      this(drawing, anchor, type, false);
   }

   DB(II_2 drawing, A_2 anchor, short type, boolean isTransient) {
      this(drawing, type, isTransient);
      // The anchor is set after the whole constructor chain has run.
      this.initClientAnchor((A_2)anchor.clone(null));
   }

   DB(II_2 drawing, FZ parent, short type) {
      this(drawing, parent, type, false);
   }

   DB(II_2 drawing, AZ id, FZ parent, short type) {
      this(drawing, id, parent, type, false);
   }

   /**
    * The integer ID is resolved through the drawing's I(idValue, td), which may throw.
    */
   DB(II_2 drawing, int idValue, FZ parent, short type, TD td) throws Exception {
      this(drawing, drawing.I(idValue, td), parent, type, false);
   }

   DB(II_2 drawing, FZ parent, short type, boolean isTransient) {
      this(drawing, drawing.getHandleFactory().I(), parent, type, isTransient);
   }

   /**
    * Every non-copy constructor ends here; anchors, textbox and client data stay null.
    */
   DB(II_2 drawing, AZ id, FZ parent, short type, boolean isTransient) {
      this.deleted = false;
      this.added = false;
      this.m_eShape = -1;
      this.m_bFlipH = false;
      this.m_bFlipV = false;
      this.bounds = new QZ(0, 0, 21600, 21600);
      this.transientShape = isTransient;
      this.m_dg = drawing;
      this.shapeId = id;
      this.m_eType = type;
      this.parentGroupShape = parent;
   }

   protected Y.KB D(Y.SI copyInfo) {
      return new DB(this, copyInfo);
   }

   /**
    * other must be a DB or the cast throws ClassCastException. Client data and textbox go through
    * HZ.makeClone, anchors through HZ.clone, and bounds are copied into the existing QZ. The
    * superclass copy runs before parentGroupShape is mapped.
    */
   protected void Z(Y.X_2 other, Y.SI copyInfo) {
      DB source = (DB)other;
      this.m_cd = (com.selnotia.ss.WC)HZ.makeClone(source.m_cd, copyInfo);
      this.m_ct = (com.selnotia.ss.XC)HZ.makeClone(source.m_ct, copyInfo);
      this.m_eType = source.m_eType;
      this.m_eShape = source.m_eShape;
      this.m_bFlipH = source.m_bFlipH;
      this.m_bFlipV = source.m_bFlipV;
      this.bounds.copy(source.bounds);
      this.clientAnchor = (A_2)HZ.clone(source.clientAnchor, copyInfo);
      this.childAnchor = (QZ)HZ.clone(source.childAnchor, copyInfo);
      super.Z(other, copyInfo);
      this.parentGroupShape = (FZ)HZ.getDstCopy(source.parentGroupShape, copyInfo);
   }

   /**
    * Marks this shape added, or, when TI() returns an object, marks that object cast to DB.
    */
   void Z() {
      if (this.TI() == null) {
         this.added = true;
      } else {
         ((DB)this.TI()).added = true;
      }

   }

   /**
    * Clears deleted only for a shape already marked added; otherwise nothing changes.
    */
   void C() {
      if (this.added) {
         this.added = true;
         this.deleted = false;
      }

   }

   /**
    * For a shape marked added, clearing the mark is enough; otherwise views are invalidated first
    * and then the shape is flagged deleted.
    */
   void B() {
      if (this.added) {
         this.added = false;
      } else {
         this.invalidate();
         this.deleted = true;
      }

   }

   /**
    * The four z-order methods delegate to the parent group, so they need a non-null
    * parentGroupShape, which the patriarch does not have.
    */
   public void bringForward() throws SF {
      this.parentGroupShape.bringForward(this);
   }

   public void bringToFront() throws SF {
      this.parentGroupShape.bringToFront(this);
   }

   protected API D() {
      return new API();
   }

   /**
    * isAllowChanges treats any throw from checkAllowChanges as refusal, so a refused check never
    * reaches deleteShape.
    */
   public void delete() throws SF {
      this.m_dg.getClient().checkAllowChanges(this);
      this.m_dg.deleteShape(this);
   }

   /**
    * Same as delete but without asking the client.
    */
   public void deleteNoCheck() throws SF {
      this.m_dg.deleteShape(this);
   }

   /**
    * Views are invalidated before the toggle and layout after it; two calls bring back the first
    * state.
    */
   public void flipHorizontal() throws Y.D_2 {
      this.m_dg.getClient().checkAllowChanges(this);
      this.invalidate();
      this.m_bFlipH = !this.m_bFlipH;
      this.invalidateObjLayout();
   }

   public void flipVertical() throws Y.D_2 {
      this.m_dg.getClient().checkAllowChanges(this);
      this.invalidate();
      this.m_bFlipV = !this.m_bFlipV;
      this.invalidateObjLayout();
   }

   /**
    * Works only for WC objects that are DB.API instances; other implementations fail the cast.
    */
   public static DB fromShape(WC shape) {
      return ((API)shape).getShapeImpl();
   }

   public WC getAPI() {
      if (this.apiInstance == null) {
         this.apiInstance = this.D();
      }

      return this.apiInstance;
   }

   public short getAutoShapeType() {
      return this.m_eShape;
   }

   public QZ getChildAnchorReadOnly() {
      return this.childAnchor;
   }

   public A_2 getClientAnchor() {
      return this.getClientAnchor(true);
   }

   /**
    * With notifyPlacing true, the client's onPlacingShape fires before the anchor is returned;
    * releaseClientAnchor fires the matching onPlacedShape.
    */
   public A_2 getClientAnchor(boolean notifyPlacing) {
      if (notifyPlacing) {
         this.m_dg.getClient().onPlacingShape(this);
      }

      return this.clientAnchor;
   }

   /**
    * Same object as getClientAnchor, but the client is not notified.
    */
   public A_2 getClientAnchorReadOnly() {
      return this.clientAnchor;
   }

   public com.selnotia.ss.WC getClientData() {
      return this.m_cd;
   }

   public int getID() {
      return this.shapeId.I();
   }

   /**
    * Reads string property 896, which setName writes. When it is empty, the default from I() is
    * appended; that default is empty in this class, so an unnamed plain DB gets an empty name.
    */
   public Y.R_2 getName(Y.R_2 buffer) {
      Y.R_2 name = this.getString((short)896, buffer);
      if (name.getLength() == 0) {
         name.append(this.I());
      }

      return name;
   }

   protected String I() {
      return "";
   }

   protected int E() {
      return this.m_dg.m_dgg.I(this);
   }

   protected Y.IC getGroup() {
      return this.getDrawingGroup().getGroup();
   }

   protected X_2 getDrawingGroup() {
      return this.m_dg.m_dgg;
   }

   public void setName(String name) {
      this.putString((short)896, name);
   }

   /**
    * size is an out parameter that the client fills from the client anchor.
    */
   public void getOriginalSizeEMUs(MI size) {
      this.m_dg.getClient().getSizeEMUs(this.clientAnchor, size);
   }

   public FZ getParentGroupShape() {
      return this.parentGroupShape;
   }

   public short getType() {
      return this.m_eType;
   }

   public int getZOrderPosition() throws SF {
      return this.m_dg.getZOrderPosition(this);
   }

   public void initClientAnchor(A_2 anchor) {
      this.clientAnchor = anchor;
   }

   public void initChildAnchor(QZ anchor) {
      this.childAnchor = anchor;
   }

   /**
    * After the inherited invalidation, each view that has not been collected is invalidated;
    * getViewRefs purges queued references first.
    */
   public void invalidate() {
      super.invalidate();

      for(WeakShapeViewRef ref = this.getViewRefs(); ref != null; ref = ref.getNext()) {
         GB view = ref.getView();
         if (view != null) {
            view.invalidate();
         }
      }

   }

   /**
    * Views get invalidateView rather than invalidate, then the whole drawing's layout is
    * invalidated.
    */
   public void invalidateObjLayout() {
      WeakShapeViewRef ref;
      for(ref = this.getViewRefs(); ref != null; ref = ref.getNext()) {
         GB view = ref.getView();
         if (view != null) {
            view.invalidateView();
         }
      }

      this.m_dg.invalidateObjLayout();
   }

   /**
    * Any Throwable from the client check, errors included, yields false.
    */
   public boolean isAllowChanges() {
      try {
         this.m_dg.getClient().checkAllowChanges(this);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Type 1 with auto-shape kind 0, 1 or 3 gives true; kind 2, the initial -1 and any other kind
    * fall to false. Example: type 1 with m_eShape 3 returns true, while type 4 returns false
    * whatever m_eShape is.
    */
   public boolean isAllowChangeType() {
      if (this.m_eType == 1) {
         switch(this.m_eShape) {
            case 0:
               return true;
            case 1:
               return true;
            default:
            case 2:
               break;
            case 3:
               return true;
         }
      }

      return false;
   }

   /**
    * The client is asked with a fixed second argument of 0; any throw means false.
    */
   public boolean isAllowSelection() {
      try {
         this.m_dg.getClient().checkAllowSelection(this, (short)0);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Allowed unless boolean property 119 is set; the API flip and rotation calls check this.
    */
   public boolean isAllowTransform() {
      return !this.getBool((short)119);
   }

   /**
    * Returns false here, so setText does nothing on a plain DB unless a subclass overrides this.
    */
   public boolean isAllowText() {
      return false;
   }

   public boolean isGroup() {
      return this.m_eType == 4;
   }

   /**
    * A shape without a parent counts as the patriarch, whatever its type.
    */
   public boolean isPatriarchGroup() {
      return this.getParentGroupShape() == null;
   }

   /**
    * True for the patriarch and its direct children; the short-circuit keeps a null parent from
    * being dereferenced.
    */
   public boolean isTopLevel() {
      return this.isPatriarchGroup() || this.parentGroupShape.isPatriarchGroup();
   }

   public boolean hasAnchor() {
      return this.clientAnchor != null || this.childAnchor != null;
   }

   public boolean hasClientTextbox() {
      return this.m_ct != null;
   }

   public String getText() {
      return this.hasClientTextbox() ? this.m_ct.getText() : null;
   }

   public void setParentGroupShape(FZ parent) {
      this.parentGroupShape = parent;
   }

   /**
    * The textbox is created on demand before the text is set, then layout is invalidated.
    */
   public void setText(String text) {
      if (this.isAllowText()) {
         this.createClientTextbox();
         this.m_ct.setText(text);
         this.invalidateObjLayout();
      }

   }

   /**
    * An existing textbox is kept. Making a new one also sets int property 139 to 2.
    */
   public void createClientTextbox() {
      if (!this.hasClientTextbox()) {
         this.m_ct = this.m_dg.getClient().createClientTextbox();
         this.putInt((short)139, 2);
      }

   }

   public boolean isDeleted() {
      return this.deleted;
   }

   public boolean isHorizontalFlip() {
      return this.m_bFlipH;
   }

   public boolean isVerticalFlip() {
      return this.m_bFlipV;
   }

   public boolean isTransient() {
      return this.transientShape;
   }

   /**
    * True with a textbox or when boolean property 443 or 447 is set; evaluation stops at the first
    * true.
    */
   public boolean isHitTestAsFilled() {
      return this.hasClientTextbox() || this.getBool((short)443) || this.getBool((short)447);
   }

   /**
    * Raises current from 0 to 1 only when requested is 1; flag is not read. Examples: (1, 0) gives
    * 1, (1, 2) gives 2, (0, 0) gives 0.
    */
   public short pickSelectionType(short requested, short current, boolean flag) {
      if (current == 0 && requested == 1) {
         current = requested;
      }

      return current;
   }

   public void releaseClientAnchor() {
      this.releaseClientAnchor(true);
   }

   /**
    * Only notifies the client; the anchor stays in place.
    */
   public void releaseClientAnchor(boolean notifyPlaced) {
      if (notifyPlaced) {
         this.m_dg.getClient().onPlacedShape(this);
      }

   }

   /**
    * Rebuilds a group from the drawing's regroup record chosen by this shape's regroup ID. Each
    * shape whose ID equals the record's m_fridNew is removed from the patriarch list and added to
    * a new FZ, which is inserted at the index of the last match. Example: shapes A, B, C, D with B
    * and D matching give insertPos 1 and then 2, so the group lands after A and C. If this shape's
    * ID is positive and differs from m_fridNew, the method recurses and returns the later group.
    */
   public FZ regroupShapes(DZ undo) throws SF {
      int regroupID = this.getRegroupID();
      NC regroupItem = this.m_dg.getRegroupItem(regroupID);
      FZ group = new FZ(this.m_dg);
      // Falls back to the end of the list; it is replaced whenever a shape matches.
      int insertPos = this.m_dg.getShapeCount();

      for(int i = 0; i < this.m_dg.getShapeCount(); ++i) {
         DB shape = this.m_dg.getShapeImpl(i);
         if (regroupItem.m_fridNew == shape.getRegroupID()) {
            insertPos = i;
            // the index steps back so the shape that slid into this slot is visited next
            this.m_dg.getPatriarchGroupShape().m_shapes.delete(i--, 1);
            group.addShape(shape, undo);
         }
      }

      // With no match, the new group is never added and the record is kept.
      if (group.getShapeCount() == 0) {
         throw new OZ(OZ.eRegroupUnavailable);
      } else {
         this.m_dg.addShape(group, insertPos);
         this.m_dg.removeRegroupItem(regroupItem);
         // A positive m_fridOld becomes the new group's regroup ID.
         if (regroupItem.m_fridOld > 0) {
            group.setRegroupID(regroupItem.m_fridOld);
         }

         if (regroupID > 0 && regroupID != regroupItem.m_fridNew) {
            group = this.regroupShapes(undo);
         }

         return group;
      }
   }

   public void sendBackward() throws SF {
      this.parentGroupShape.sendBackward(this);
   }

   public void sendToBack() throws SF {
      this.parentGroupShape.sendToBack(this);
   }

   /**
    * No permission check here; layout is invalidated so views redraw the new kind.
    */
   public void setAutoShapeType(short shapeType) {
      this.m_eShape = shapeType;
      this.invalidateObjLayout();
   }

   public void setChildAnchor(QZ anchor) {
      this.childAnchor = anchor;
      this.clientAnchor = null;
   }

   /**
    * Reuses the existing QZ and allocates one only on first use.
    */
   public void setChildAnchor(int x1, int y1, int x2, int y2) {
      if (this.childAnchor == null) {
         this.childAnchor = new QZ();
      }

      this.childAnchor.set(x1, y1, x2, y2);
      this.clientAnchor = null;
   }

   /**
    * The client is told before and after the change. An existing anchor is updated through copy,
    * otherwise a clone is stored, both with the drawing group's null copy info; the child anchor
    * is dropped.
    */
   public void setClientAnchor(A_2 anchor) throws Y.D_2 {
      this.m_dg.getClient().checkAllowChanges(this);
      this.invalidate();
      this.m_dg.getClient().onPlacingShape(this);
      if (this.clientAnchor == null) {
         this.clientAnchor = (A_2)anchor.clone(this.m_dg.m_dgg.getNullCopyInfo());
      } else {
         this.clientAnchor.copy(anchor, this.m_dg.m_dgg.getNullCopyInfo());
      }

      this.m_dg.getClient().onPlacedShape(this);
      this.childAnchor = null;
      this.invalidateObjLayout();
   }

   /**
    * Unlike setClientAnchor, it keeps the caller's object itself, so later changes to that object
    * change this shape's anchor.
    */
   public void setClientAnchorDirect(A_2 anchor) throws Y.D_2 {
      this.m_dg.getClient().checkAllowChanges(this);
      this.invalidate();
      this.m_dg.getClient().onPlacingShape(this);
      this.clientAnchor = anchor;
      this.m_dg.getClient().onPlacedShape(this);
      this.childAnchor = null;
      this.invalidateObjLayout();
   }

   // rotation is stored in degrees and exposed in radians
   public double getRotation() {
      return this.getDouble((short)4) * 2.0D * 3.141592653589793D / 360.0D;
   }

   /**
    * Converts back to degrees for property 4, so π/2 is stored as 90, and getRotation turns 90
    * into about 1.5708.
    */
   public void setRotation(double radians) {
      this.invalidate();
      this.putDouble((short)4, radians * 360.0D / (2.0D * 3.141592653589793D));
      this.invalidateObjLayout();
   }

   /**
    * Stored in int property 904 and compared by regroupShapes.
    */
   public int getRegroupID() {
      return this.getInt((short)904);
   }

   public void setRegroupID(int id) {
      this.putInt((short)904, id);
   }

   /**
    * Commands 0 to 3 mean forward, front, backward and back; any other value moves nothing and
    * only reports the position, narrowed from int to short.
    */
   public short setZOrder(short command) throws SF {
      switch(command) {
         case 0:
            this.bringForward();
            break;
         case 1:
            this.bringToFront();
            break;
         case 2:
            this.sendBackward();
            break;
         case 3:
            this.sendToBack();
            break;
         default:
            break;
      }

      return (short)this.getZOrderPosition();
   }

   public void ungroupShapes(DZ undo) throws SF {
   }

   public boolean usesArrowFormat() {
      return this.getBool((short)507);
   }

   public boolean usesFillFormat() {
      return this.getBool((short)383);
   }

   public boolean usesLineFormat() {
      return this.getBool((short)380);
   }

   boolean F() {
      return false;
   }

   boolean G() {
      return true;
   }

   /**
    * The WeakShapeViewRef constructor links itself at the head of viewRefs, so the new object does
    * not need to be kept. Cleared references are purged first.
    */
   public void addShapeView(GB view) {
      this.purgeClearedViewRefs();
      new WeakShapeViewRef(view);
   }

   public void removeShapeView(GB view) {
      this.purgeClearedViewRefs();
      WeakShapeViewRef ref = this.findViewRef(view);
      ref.unlink();
   }

   WeakShapeViewRef getViewRefs() {
      this.purgeClearedViewRefs();
      return this.viewRefs;
   }

   public void setFontsAsUsed() {
      if (this.hasClientTextbox()) {
         this.m_ct.setFontsAsUsed();
      }

   }

   /**
    * Matches by identity, not equals; returns null when the view is not registered.
    */
   private WeakShapeViewRef findViewRef(GB view) {
      for(WeakShapeViewRef ref = this.viewRefs; ref != null; ref = ref.next) {
         if (view == ref.get()) {
            return ref;
         }
      }

      return null;
   }

   /**
    * Unlinks each reference the garbage collector has cleared and enqueued. The queue is shared
    * per group, so polled nodes may belong to other shapes, which is why unlink works on the
    * node's owner and not on this.
    */
   private void purgeClearedViewRefs() {
      ReferenceQueue queue = this.referenceQueue();
      WeakShapeViewRef ref = null;

      while((ref = (WeakShapeViewRef)queue.poll()) != null) {
         ref.unlink();
      }

   }

   private ReferenceQueue referenceQueue() {
      return (ReferenceQueue)referenceQueueFactory.get(this.getGroup());
   }

   public byte[] getLinkedFormulaBuffer() {
      return this.linkedFormulaBuffer;
   }

   public com.selnotia.ss.QZ getLinkedCalcformula() {
      return this.linkedCalcFormula;
   }

   /**
    * Buffer and formula are always replaced together.
    */
   public void setLinkedFormulaBuffer(byte[] buffer, com.selnotia.ss.QZ formula) {
      this.linkedFormulaBuffer = buffer;
      this.linkedCalcFormula = formula;
   }

   /**
    * Returns the cached RGB unless it is index-only. Otherwise int property 385 is converted
    * through the client's palette, with that value passed as both color arguments.
    */
   public int getFillColor() {
      if (this.fillColorInfo != null && !this.fillColorInfo.isIndexOnly()) {
         return this.fillColorInfo.getRGB();
      } else {
         int msoColor = this.getInt((short)385);
         return HZ.getRGB(this.m_dg.m_dgg.m_client.getPalette(), msoColor, msoColor);
      }
   }

   /**
    * Keeps the exact RGB with its palette value so getFillColor can return the RGB, and stores the
    * palette value in property 385.
    */
   public void setFillColor(int rgb) {
      int msoColor = HZ.getMsoColor(this.m_dg.m_dgg.m_client.getPalette(), rgb);
      this.fillColorInfo = new N.SZ(rgb, msoColor);
      this.putInt((short)385, msoColor);
   }

   /**
    * Nothing is cached here, so the result is whatever HZ.getRGB derives from the palette value
    * setLineColor stored.
    */
   public int getLineColor() {
      int msoColor = this.getInt((short)448);
      return HZ.getRGB(this.m_dg.m_dgg.m_client.getPalette(), msoColor, msoColor);
   }

   public void setLineColor(int rgb) {
      int msoColor = HZ.getMsoColor(this.m_dg.m_dgg.m_client.getPalette(), rgb);
      this.putInt((short)448, msoColor);
   }

   public int getLineWidth() {
      return this.getInt((short)459);
   }

   public void setLineWidth(int width) {
      this.putInt((short)459, width);
   }

   // doubly linked list node holding a weakly referenced view of this shape
   class WeakShapeViewRef extends WeakReference {
      private WeakShapeViewRef previous;
      private WeakShapeViewRef next;
      /**
       * Needed because nodes are also reached through the shared queue, not only through their own
       * shape.
       */
      private final DB owner;

      GB getView() {
         return (GB)this.get();
      }

      WeakShapeViewRef getNext() {
         return this.next;
      }

      /**
       * Moves the owner's head to next when this node is the head, then bridges the neighbours.
       * Clearing both links means a second call on a node that is not the head changes nothing.
       */
      void unlink() {
         if (this.owner.viewRefs == this) {
            this.owner.viewRefs = this.next;
         }

         if (this.previous != null) {
            this.previous.next = this.next;
         }

         if (this.next != null) {
            this.next.previous = this.previous;
         }

         this.next = null;
         this.previous = null;
      }

      /**
       * Registers with the group's queue so the node is enqueued once its view is collected, then
       * pushes itself onto the owner's list.
       */
      WeakShapeViewRef(GB view) {
         super(view, DB.this.referenceQueue());
         this.owner = DB.this;
         if ((this.next = this.owner.viewRefs) != null) {
            this.next.previous = this;
         }

         this.owner.viewRefs = this;
      }
   }

   /**
    * Public facade whose methods run the owner's call between the drawing's getLock and
    * releaseLock. The ones written with try/finally release the lock even when an exception
    * escapes.
    */
   public class API implements WC {
      private final DB owner;

      public API() {
         this.owner = DB.this;
      }

      public void bringForward() throws SF {
         this.getLock();
         this.owner.bringForward();
         this.releaseLock();
      }

      public void bringToFront() throws SF {
         this.getLock();
         this.owner.bringToFront();
         this.releaseLock();
      }

      public boolean canChangeType() {
         this.getLock();
         boolean allowChangeType = this.getShapeImpl().isAllowChangeType();
         this.releaseLock();
         return allowChangeType;
      }

      public boolean canFlip() {
         this.getLock();
         boolean allowTransform = this.getShapeImpl().isAllowTransform();
         this.releaseLock();
         return allowTransform;
      }

      /**
       * Asks the drawing as a whole for regroup records; nothing here depends on this shape.
       */
      public boolean canRegroup() {
         this.getLock();
         boolean hasRegroupItems = this.owner.m_dg.hasRegroupItems();
         this.releaseLock();
         return hasRegroupItems;
      }

      /**
       * An SF from getType counts as not being a group.
       */
      public boolean canUngroup() {
         this.getLock();
         try {
            boolean isGroup = this.getType() == EB.eGroup;
            this.releaseLock();
            return isGroup;
         } catch (SF e) {
            this.releaseLock();
            return false;
         }
      }

      /**
       * Only top-level shapes can be deleted here; grouped shapes get RB with
       * eNotSupportedByGroupedShape.
       */
      public void delete() throws SF {
         this.getLock();
         try {
            if (!this.owner.isTopLevel()) {
               throw new RB(RB.eNotSupportedByGroupedShape);
            } else {
               this.owner.delete();
            }
         } finally {
            this.releaseLock();
         }
      }

      public void flipHorizontal() throws Y.D_2, RB {
         this.getLock();
         try {
            if (!this.owner.isAllowTransform()) {
               throw new RB(RB.eNotSupportedByObject);
            } else {
               this.owner.flipHorizontal();
            }
         } finally {
            this.releaseLock();
         }
      }

      public void flipVertical() throws Y.D_2, RB {
         this.getLock();
         try {
            if (!this.owner.isAllowTransform()) {
               throw new RB(RB.eNotSupportedByObject);
            } else {
               this.owner.flipVertical();
            }
         } finally {
            this.releaseLock();
         }
      }

      public JI getAutoShapeType() throws SF {
         this.getLock();
         JI autoShape = HZ.getEAutoShape(this.owner.getAutoShapeType());
         this.releaseLock();
         return autoShape;
      }

      /**
       * A format object from the client is filled from this shape with put. On SF the stack trace
       * is printed and null is returned.
       */
      public IZ getFormat() {
         this.getLock();

         try {
            CZ format = this.owner.m_dg.getClient().createShapeFormat(this.owner.m_dg.m_dgg);
            format.put(this.owner);
            this.releaseLock();
            return (IZ)format;
         } catch (SF e) {
            e.printStackTrace();
            this.releaseLock();
            return null;
         }
      }

      public int getID() {
         this.getLock();
         int id = this.owner.getID();
         this.releaseLock();
         return id;
      }

      public void getLock() {
         this.owner.m_dg.getLock();
      }

      public String getName() {
         this.getLock();
         String name = this.owner.getName(null).toString();
         this.releaseLock();
         return name;
      }

      /**
       * The client converts the internal client anchor into the public YC form.
       */
      public YC getShapeAnchor() {
         this.getLock();
         YC anchor = this.owner.m_dg.getClient().getShapeAnchor(this.owner.clientAnchor);
         this.releaseLock();
         return anchor;
      }

      public DB getShapeImpl() {
         return this.owner;
      }

      public String getText() {
         this.getLock();
         String text = this.owner.getText();
         this.releaseLock();
         return text;
      }

      public SI getType() throws SF {
         this.getLock();
         try {
            return HZ.getEShape(this.owner.getType());
         } finally {
            this.releaseLock();
         }
      }

      public int getZOrderPosition() throws SF {
         this.getLock();
         int position = this.owner.getZOrderPosition();
         this.releaseLock();
         return position;
      }

      public boolean hasText() {
         this.getLock();
         boolean hasTextbox = this.owner.hasClientTextbox();
         this.releaseLock();
         return hasTextbox;
      }

      public boolean isAllowChanges() {
         this.getLock();
         boolean allowChanges = this.owner.isAllowChanges();
         this.releaseLock();
         return allowChanges;
      }

      public boolean isAllowSelection() {
         this.getLock();
         boolean allowSelection = this.owner.isAllowSelection();
         this.releaseLock();
         return allowSelection;
      }

      public boolean isAllowText() {
         this.getLock();
         boolean allowText = this.owner.isAllowText();
         this.releaseLock();
         return allowText;
      }

      public boolean isHorizontalFlip() {
         this.getLock();
         boolean flipped = this.owner.isHorizontalFlip();
         this.releaseLock();
         return flipped;
      }

      public boolean isVerticalFlip() {
         this.getLock();
         boolean flipped = this.owner.isVerticalFlip();
         this.releaseLock();
         return flipped;
      }

      public void releaseLock() {
         this.owner.m_dg.releaseLock();
      }

      public void sendBackward() throws SF {
         this.getLock();
         this.owner.sendBackward();
         this.releaseLock();
      }

      public void sendToBack() throws SF {
         this.getLock();
         this.owner.sendToBack();
         this.releaseLock();
      }

      public void setAutoShapeType(JI autoShape) {
         this.getLock();
         this.owner.setAutoShapeType(autoShape.getValue());
         this.releaseLock();
      }

      /**
       * format must be a CZ; get applies it to the shape, the reverse of getFormat's put, and the
       * drawing is then marked modified.
       */
      public void setFormat(IZ format) {
         this.getLock();
         ((CZ)format).get(this.owner);
         this.owner.m_dg.setModified();
         this.releaseLock();
      }

      public void setName(String name) {
         this.getLock();
         this.owner.setName(name);
         this.releaseLock();
      }

      /**
       * The permission check runs before the transform check, so a refused change comes from
       * checkAllowChanges and not as RB.
       */
      public void setRotation(double radians) throws Y.D_2, RB {
         this.getLock();
         try {
            this.owner.m_dg.getClient().checkAllowChanges(this.owner);
            if (!this.owner.isAllowTransform()) {
               throw new RB(RB.eNotSupportedByObject);
            } else {
               this.owner.setRotation(radians);
            }
         } finally {
            this.releaseLock();
         }
      }

      /**
       * The client builds a client anchor from the current one and the public anchor, and
       * setClientAnchorDirect stores it without cloning.
       */
      public void setShapeAnchor(YC anchor) throws Y.D_2, UC {
         this.getLock();
         try {
            this.owner.setClientAnchorDirect(this.owner.m_dg.getClient().getClientAnchor(this.owner.clientAnchor, anchor));
         } finally {
            this.releaseLock();
         }
      }

      public void setText(String text) {
         this.getLock();
         this.owner.setText(text);
         this.releaseLock();
      }

      public short setZOrder(AI command) throws SF {
         this.getLock();
         short position = this.owner.setZOrder(command.getValue());
         this.releaseLock();
         return position;
      }
   }

   // one reference queue per drawing group
   private static class ReferenceQueueFactory extends Y.DC {
      /**
       * Gives each group a new, empty queue.
       */
      protected Object initialValue(Y.IC group) {
         return new ReferenceQueue();
      }

      private ReferenceQueueFactory() {
      }
   }
}
