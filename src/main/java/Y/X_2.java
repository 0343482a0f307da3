/*
 * Contract for values that can be cloned, compared and checked for equality, either plainly or
 * with an SI or V_2 argument, as well as tested for emptiness and disposed. The shared
 * ArrayStrategy deep-copies arrays of such values.
 */
package Y;

public interface X_2 {
   ArrayStrategy s_arrayStrategy = new ArrayStrategy();

   X_2 clone(SI env);

   int compare(X_2 other);

   int compare(X_2 other, V_2 comparer);

   int compare(X_2 other, SI env);

   boolean equals(X_2 other);

   boolean equals(X_2 other, SI env);

   boolean isEmpty();

   void dispose();

   public static class ArrayStrategy extends ZI_2.StrategyImpl implements ZI_2.Strategy {
      public void deepCopy(Object[] source, Object[] target, int count, ND nd, int i, SI env) {
         X_2[] values = (X_2[])source;

         for(int index = 0; index < count; ++index) {
            X_2 value = values[index];
            // Null slots stay null, and the other elements are cloned with env.
            target[index] = value != null?value.clone(env):null;
         }

      }
   }
}
