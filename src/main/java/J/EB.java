package J;

/**
 * The shape types: auto shapes (1), controls and embedded objects (2), pictures (3) and groups
 * (4).
 */
public final class EB {
   public static final SI eAutoShape = new SI((short)1);
   public static final SI eObject = new SI((short)2);
   public static final SI ePicture = new SI((short)3);
   public static final SI eGroup = new SI((short)4);

   private EB() {
   }
}
