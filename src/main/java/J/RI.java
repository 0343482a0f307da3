package J;

/**
 * Fill kinds of the drawing (the values of the fill type property 384, beside pattern 1) and the
 * properties of a fill format.
 */
public interface RI {
   N.Q_2.EType eFillTextured = new N.Q_2.EType((short)2);
   N.Q_2.EType eFillGradient = new N.Q_2.EType((short)4);
   EProperty eFillType = new EProperty((short)0);
   EProperty eAuto = new EProperty((short)1);

   final class EProperty extends Y.LZ.EProperty {
      private static int nextPosition = 0;

      EProperty(short value) {
         super(value);
      }

      public int getNextPosition() {
         return nextPosition++;
      }
   }
}
