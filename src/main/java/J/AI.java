package J;

/**
 * A z-order move (DB.setZOrder): 0 forward, 1 to the front, 2 backward, 3 to the back.
 */
public class AI {
   private final short value;

   public AI(short value) {
      this.value = value;
   }

   public short getValue() {
      return this.value;
   }
}
