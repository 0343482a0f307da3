package J;

/**
 * The format of shapes, taken from one shape and given to others: fill, line and shadow.
 */
public class CZ extends LC implements IZ {
   private static final short[] SETS = new short[]{384, 448, 512};
   /**
    * The group whose colours the format's colour properties refer to.
    */
   protected final X_2 m_dgg;

   public CZ(X_2 group) {
      this.m_dgg = group;
   }

   protected CZ(CZ src, Y.SI copyInfo) {
      super(src, copyInfo);
      this.m_dgg = src.m_dgg;
   }

   protected Y.KB D(Y.SI copyInfo) {
      return new CZ(this, copyInfo);
   }

   /**
    * Takes the format of shape.
    */
   public void put(DB shape) {
      for(int i = 0; i < SETS.length; ++i) {
         this.copySet(shape, SETS[i]);
      }

   }

   /**
    * Gives this format to shape.
    */
   public void get(DB shape) {
      shape.invalidate();

      for(int i = 0; i < SETS.length; ++i) {
         shape.copySet(this, SETS[i]);
      }

      shape.invalidateObjLayout();
   }
}
