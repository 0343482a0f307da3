package J;

import com.selnotia.ss.TC;

import java.util.ArrayList;

/**
 * The shapes of one sheet or chart, under a patriarch group whose order is the z order (the first
 * shape is at the back). The client (W_2) owns the drawing and decides what its anchors mean.
 */
public class II_2 extends Y.BJ {
   /**
    * Twips per pixel, and EMUs per pixel, at 96 pixels per inch.
    */
   private static final double TWIPS_PER_PIXEL = 15.0D;
   private static final double EMUS_PER_PIXEL = 9525.0D;
   private final W_2 client;
   public X_2 m_dgg;
   private FZ patriarch;
   private final ArrayList regroupItems = new ArrayList();
   private API api;

   public II_2(W_2 client, X_2 group) {
      this(client, group, 0, (Y.TD)null);
   }

   /**
    * id is the number the drawing had in its group when it was read (0 for a new drawing). The
    * group numbers shapes, not drawings, so it is not kept.
    */
   public II_2(W_2 client, X_2 group, int id, Y.TD data) {
      this.client = client;
      this.m_dgg = group;
      // The patriarch is made while patriarch is still null, so it gets no parent.
      this.patriarch = new FZ(this);
   }

   protected II_2(II_2 src, Y.SI copyInfo) {
      this(src, (W_2)HZ.getDstCopy(src.client, copyInfo), copyInfo);
   }

   /**
    * A copy of src that belongs to client.
    */
   protected II_2(II_2 src, W_2 client, Y.SI copyInfo) {
      super(src, copyInfo);
      this.client = client;
      this.m_dgg = src.m_dgg;
   }

   protected Y.KB D(Y.SI copyInfo) {
      return new II_2(this, copyInfo);
   }

   protected void Z(Y.X_2 other, Y.SI copyInfo) {
      II_2 src = (II_2)other;
      this.patriarch = (FZ)src.patriarch.getDstCopy(copyInfo);
      this.regroupItems.clear();
      this.regroupItems.addAll(src.regroupItems);
      super.Z(other, copyInfo);
   }

   /**
    * A shape copied on its own stays in its drawing; only a session that copies the drawing (a
    * sheet copy) gives another one.
    */
   public Y.KB getDstCopy(Y.SI copyInfo) {
      Object dst = copyInfo == null ? null : copyInfo.getDstCopy(this);
      return dst != null ? (Y.KB)dst : this;
   }

   public W_2 getClient() {
      return this.client;
   }

   public FZ getPatriarchGroupShape() {
      return this.patriarch;
   }

   public X_2 getHandleFactory() {
      return this.m_dgg;
   }

   /**
    * The id of a shape read from a file.
    */
   public AZ I(int id, Y.TD data) {
      return this.m_dgg.I(id);
   }

   public int getShapeCount() {
      return this.patriarch.getShapeCount();
   }

   public DB getShapeImpl(int index) {
      return this.patriarch.getShapeImpl(index);
   }

   public int getZOrderPosition(DB shape) {
      return shape.getParentGroupShape().indexOf(shape);
   }

   public V_2 getAPI() {
      if (this.api == null) {
         this.api = new API();
      }

      return this.api;
   }

   /**
    * The drawing changes under the lock of its group.
    */
   public void getLock() {
      this.m_dgg.getGroup().getLock();
   }

   public void releaseLock() {
      this.m_dgg.getGroup().releaseLock();
   }

   /**
    * Adds an auto shape of kind shape (DB.m_eShape) at anchor on top of the others.
    */
   public DB addAutoShape(short shape, A_2 anchor) throws Y.D_2 {
      this.client.checkAllowNewShapes();
      C_2 autoShape = new C_2(this, anchor, shape);
      this.addShape(autoShape);
      return autoShape;
   }

   /**
    * Puts shape on top of the others.
    */
   public void addShape(DB shape) {
      this.addShape(shape, this.patriarch.getShapeCount());
   }

   /**
    * Puts shape at z position index among the top-level shapes. A shape new to the client gets
    * its client data first.
    */
   public void addShape(DB shape, int index) {
      this.patriarch.insert(shape, index);
      shape.setParentGroupShape(this.patriarch);
      if (shape.getClientData() == null) {
         this.client.initNewShape(shape);
      }

      shape.Z();
      this.client.onAddShape(shape);
      shape.invalidateObjLayout();
   }

   public void deleteShape(DB shape) throws Y.SF {
      FZ parent = shape.getParentGroupShape();
      parent.remove(shape);
      shape.B();
      this.client.onDeleteShape(shape);
      this.invalidateObjLayout();
   }

   /**
    * Shapes were placed, sized or formatted anew.
    */
   public void invalidateObjLayout() {
      this.client.setModified();
   }

   public void setModified() {
      this.client.setModified();
   }

   public boolean hasRegroupItems() {
      return !this.regroupItems.isEmpty();
   }

   /**
    * The latest ungrouping whose children carry regroupID, else the latest one.
    */
   public NC getRegroupItem(int regroupID) {
      for(int i = this.regroupItems.size(); i-- > 0; ) {
         NC item = (NC)this.regroupItems.get(i);
         if (item.m_fridNew == regroupID) {
            return item;
         }
      }

      return (NC)this.regroupItems.get(this.regroupItems.size() - 1);
   }

   void addRegroupItem(NC item) {
      this.regroupItems.add(item);
   }

   public void removeRegroupItem(NC item) {
      this.regroupItems.remove(item);
   }

   /**
    * The sizes in twips of the anchor's first and last column (left, right) and row (top,
    * bottom). A drawing without cells has the default sheet metrics, 64 by 20 pixels.
    */
   public void getRCSize(TC anchor, N.LI size) {
      size.left = size.right = 960L;
      size.top = size.bottom = 300L;
   }

   /**
    * Sets the anchor's offsets within its first and last cell (1/1024 of the column width, 1/256
    * of the row height) from offsets in EMUs: left and top in the first cell, right and bottom in
    * the last.
    */
   public void convertShapeOffsetsFromEmus(TC anchor, N.QZ offsets) {
      N.LI size = new N.LI();
      this.getRCSize(anchor, size);
      anchor.m_nC1 = fromEmus(offsets.left, size.left, 1024);
      anchor.m_nC2 = fromEmus(offsets.right, size.right, 1024);
      anchor.m_nR1 = fromEmus(offsets.top, size.top, 256);
      anchor.m_nR2 = fromEmus(offsets.bottom, size.bottom, 256);
   }

   /**
    * The reverse of convertShapeOffsetsFromEmus.
    */
   public void convertShapeOffsetsToEmus(TC anchor, N.QZ offsets) {
      N.LI size = new N.LI();
      this.getRCSize(anchor, size);
      offsets.left = toEmus(anchor.m_nC1, size.left, 1024);
      offsets.right = toEmus(anchor.m_nC2, size.right, 1024);
      offsets.top = toEmus(anchor.m_nR1, size.top, 256);
      offsets.bottom = toEmus(anchor.m_nR2, size.bottom, 256);
   }

   // a cell of zero size takes offset 0
   private static short fromEmus(long emus, long cellTwips, int units) {
      double cellPixels = cellTwips / TWIPS_PER_PIXEL;
      return cellPixels == 0.0D ? 0 : (short)Math.min(units, Math.round(emus / EMUS_PER_PIXEL * units / cellPixels));
   }

   private static int toEmus(int offset, long cellTwips, int units) {
      return (int)Math.round(offset * (cellTwips / TWIPS_PER_PIXEL) / units * EMUS_PER_PIXEL);
   }

   /**
    * The drawing's public interface; each call runs under the drawing lock.
    */
   class API implements V_2 {
      public WC addShape(JI shape, YC anchor) throws Y.D_2 {
         II_2.this.getLock();

         try {
            A_2 clientAnchor = II_2.this.client.getClientAnchor((A_2)null, anchor);
            return II_2.this.addAutoShape(shape.getValue(), clientAnchor).getAPI();
         } finally {
            II_2.this.releaseLock();
         }
      }
   }
}
