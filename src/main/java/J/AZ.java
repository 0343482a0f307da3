package J;

/**
 * The id of a shape, unique within its drawing group.
 */
public class AZ {
   private final int id;

   AZ(int id) {
      this.id = id;
   }

   public int I() {
      return this.id;
   }
}
