/*
 * Adds registration calls and an EZ source lookup to X_2.
 */
package Y;

public interface YC extends X_2 {
   void register();

   void unregister();

   EZ getSource();

   boolean hasSource();
}
