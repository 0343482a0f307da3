package J;

/**
 * The owner of a drawing (a sheet, a chart). The drawing asks it for permission before a change,
 * tells it about shapes coming and going, and leaves to it what anchors mean.
 */
public interface W_2 {
   void checkAllowNewShapes() throws Y.D_2;

   void checkAllowSelection(DB shape, short type) throws Y.D_2;

   void checkAllowChanges(DB shape) throws Y.D_2;

   com.selnotia.ss.XC createClientTextbox();

   CZ createShapeFormat(X_2 group);

   /**
    * Turns the public anchor into a client anchor, reusing buffer when it is not null.
    */
   A_2 getClientAnchor(A_2 buffer, YC anchor);

   YC getShapeAnchor(A_2 anchor);

   void getSizeEMUs(A_2 anchor, N.MI size);

   void initNewShape(DB shape);

   void onAddShape(DB shape);

   void onDeleteShape(DB shape);

   void onGroupShape(DB shape);

   void onUngroupShape(DB shape);

   void onPlacingShape(DB shape);

   void onPlacedShape(DB shape);

   void setModified();
}
