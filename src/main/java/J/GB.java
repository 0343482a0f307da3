package J;

/**
 * A view that shows a shape. The shape tells its views when its area must be painted again and
 * when their layout is out of date.
 */
public interface GB {
   void invalidate();

   void invalidateView();
}
