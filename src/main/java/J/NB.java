package J;

/**
 * A fill texture: one of the preset fill patterns, known by its number.
 */
public class NB {
   private final int pattern;

   NB(int pattern) {
      this.pattern = pattern;
   }

   public int getPattern() {
      return this.pattern;
   }
}
