/*
 * Keeps state under a D_2 parent: an optional plot value, an options object, a behind-points flag
 * and a QZ helper. reset returns all of them to their defaults, and initWith hands the options to
 * another object.
 */
package C;

import Y.DS;

public class H_2 extends FC {
   private D_2 parent;
   private DS plotValue;
   private Y.R_2 options;
   private boolean behindPoints;
   QZ helper;

   H_2(D_2 parent) {
      this.parent = parent;
      this.options = new Y.R_2();
      this.helper = new QZ(this);
   }

   public Y.KB D(Y.SI context) {
      throw new UnsupportedOperationException();
   }

   public void Z(Y.X_2 source, Y.SI context) {
      throw new UnsupportedOperationException();
   }

   public int getAutoLineWidth() {
      return 15;
   }

   public int getAutoPaletteIndex() {
      return 0;
   }

   public double getPlotValue() {
      // A missing or non-numeric plot value reads as 0.0.
      return this.plotValue == null ? 0.0D : (this.plotValue.isNumber() ? this.plotValue.getNumber() : 0.0D);
   }

   public boolean isBehindPoints() {
      return this.behindPoints;
   }

   II_2 getChart() {
      return this.parent.getChart();
   }

   final OZ getLegend() {
      return this.getChart().m_legend;
   }

   Y.NZ initWith(Y.NZ target) {
      // Initializes target from this object's options and returns it, so calls can be chained.
      target.init(this.options);
      return target;
   }

   void reset() {
      this.m_line.I(false);
      this.helper.D();
      this.options.clear();
      this.plotValue = null;
      // After reset, behindPoints is true, and getPlotValue gives 0.0 because the plot value was
      // dropped.
      this.behindPoints = true;
   }

   void release() {
   }
}
