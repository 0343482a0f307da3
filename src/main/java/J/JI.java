package J;

/**
 * An auto shape kind (DB.m_eShape): 0 rectangle, 1 oval, 2 line, 3 text box, 4 comment note, ...
 */
public class JI {
   private final short value;

   public JI(short value) {
      this.value = value;
   }

   public short getValue() {
      return this.value;
   }
}
