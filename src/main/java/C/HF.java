/*
 * Keeps a flag that invalidate sets to true; nothing else here changes it.
 */
package C;

public class HF implements SI {
   private boolean invalidated;

   public void invalidate() {
      this.invalidated = true;
   }
}
