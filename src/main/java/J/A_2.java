package J;

/**
 * Where a shape sits, in the terms of the drawing's client: cells and offsets on a sheet, model
 * coordinates in a chart. Shapes keep their own copy and take new values through copy.
 */
public interface A_2 extends Y.X_2 {
   void copy(Y.X_2 source, Y.SI copyInfo);
}
