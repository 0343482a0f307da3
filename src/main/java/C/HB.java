/*
 * Lays out, draws and hit-tests the slices of a pie plot, keeping one slice object per data point
 * in the slices list. init sizes that list to the point count. layout then sizes the labels,
 * requests a tile and calls layoutPie, which walks the points in order. For each point, layoutPie
 * gives the slice a start angle and sweep, shapes it through wedgeLayout and places its label at
 * the slice bisector. draw, add2PlotPaintRect, selectAt and the selection-region methods all read
 * that slice geometry, so they need layout to have run after init.
 */
package C;

class HB extends RD {
   /**
    * Shared with the layout code: layoutPie reads its rectangle and series total and writes its
    * centre and axis fields.
    */
   KB pieDelegate;
   /**
    * One slice per data point, indexed like the points; resizeSlices creates the entries.
    */
   private Y.S_2 slices;
   /**
    * Holds a value only while layoutPie runs and is null otherwise; relayoutLabels passes it on as
    * it finds it.
    */
   private N.L_2 graphics;
   /**
    * Class object for C.LB, looked up on the first construction and reused by every later one.
    */
   static Class pieSliceClass;

   HB(BB painter) {
      this(painter, true);
   }

   HB(BB painter, boolean delegateFlag) {
      super(painter);
      this.slices = new Y.S_2(pieSliceClass == null ? (pieSliceClass = classForName("C.LB")) : pieSliceClass);
      this.pieDelegate = new KB(this, delegateFlag);
   }

   public void add2PlotPaintRect(N.RZ rect) {
      super.add2PlotPaintRect(rect);
      // Walks the slices from the last index down to 0; index-- > 0 tests before it decrements, so
      // an empty list runs no iteration.
      int index = this.getSize();

      // slice bounds are inflated only while they are merged into the paint rectangle
      while (index-- > 0) {
         N.RZ bounds = this.getSlice(index).getBounds();
         bounds.grow(this.m_painter.m_iX18, this.m_painter.m_iX18);
         rect.add(bounds);
         // Undoing the grow gives the bounds object back its original size, while rect keeps the
         // enlarged union.
         bounds.grow(-this.m_painter.m_iX18, -this.m_painter.m_iX18);
      }

   }

   public boolean checkType(QD plotGroup) {
      // Accepts only plot groups whose type code is 6.
      return plotGroup.getType() == 6;
   }

   public NI createDataPointLabelInfo(RI pointInfo) {
      return new SB(this.m_painter, pointInfo);
   }

   public void draw(N.L_2 g) {
      for(int index = 0; index < this.getSize(); ++index) {
         QI dataPoint = this.getDataPoint(index);
         g.setPen(dataPoint.getBackDrop().getLineStyle());
         I(g, dataPoint);
         // The cast picks the N.CZ overload of BB.I for bar-type plot groups; other groups use the
         // LB overload.
         if (this.isBarType()) {
            BB.I(g, (N.CZ)this.getSlice(index));
         } else {
            BB.I(g, this.getSlice(index));
         }
      }

   }

   public N.CZ getDataPointPolygon(int index) {
      return this.getSlice(index);
   }

   public KB getPieDelegate() {
      return this.pieDelegate;
   }

   public void init(QD plotGroup) {
      this.init(plotGroup, true);
   }

   public void init(QD plotGroup, boolean flag) {
      super.init(plotGroup, flag);
      this.pieDelegate.init(flag);
      // Runs after super.init, so getSize gives the point count as it stands once the new plot
      // group is set.
      this.resizeSlices(this.slices, this.getSize());
   }

   public boolean isPaintable() {
      return this.pieDelegate.isPaintable();
   }

   public void layout(N.L_2 g) {
      // Labels are sized before the tile is requested, and the pie is laid out last with
      // valuesFlag true.
      this.pieDelegate.sizeLabels(g);
      this.getPieLayout().getTile(this.pieDelegate, g);
      this.layoutPie(g, true);
   }

   public void relayoutLabels() {
      // Re-places each label at its own stored angle against its slice rectangle, using graphics,
      // which is non-null only during layoutPie.
      for(int index = 0; index < this.getSize(); ++index) {
         SB label = this.getLabelInfo(index);
         LB slice = this.getSlice(index);
         this.layoutLabel(this.graphics, label, slice, label.getAngle());
      }

   }

   void selectAt(ND selection) {
      // Only the first slice that contains the point is compared; any later slice that overlaps it
      // is ignored.
      for(int index = 0; index < this.getSize(); ++index) {
         if (this.getSlice(index).contains(selection.m_x, selection.m_y)) {
            this.compareGUISelection(selection, this.getPointInfo(index));
            break;
         }
      }

   }

   GB getPieLayout() {
      return this.getPlotInfo().I;
   }

   SB getLabelInfo(int index) {
      return (SB)this.getPointLabelInfo(index);
   }

   LB getSlice(int index) {
      return (LB)this.slices.getObject(index);
   }

   /**
    * Grows or shrinks list to count, and only the slots from the old size up to count get new LB
    * objects. For example, size 3 and count 5 fill indexes 3 and 4, and an equal size leaves the
    * list untouched.
    */
   void resizeSlices(Y.S_2 list, int count) {
      int size = list.getSize();
      if (size != count) {
         list.setSize(count, true);
         for(int index = size; index < count; ++index) {
            list.setObject(index, new LB());
         }
      }

   }

   protected boolean isBarType() {
      return this.getPlotGroup().isBOPPOPTypeBar();
   }

   void layoutLabel(N.L_2 g, SB label, LB slice, double angle) {
      label.layout4Pie(g, slice.C, angle);
   }

   void layoutPie(N.L_2 g, boolean valuesFlag) {
      TB plot = this.getPlot();
      double angle = this.getStartAngleForLayout();
      int plotExplosion = plot.getExplosionForLayout();
      YB plotValues = this.getPlotValues(valuesFlag);
      N.RZ rect = this.pieDelegate.m_rect;
      this.pieDelegate.m_centerX = rect.midX();
      this.pieDelegate.m_centerY = rect.midY();
      // Both axes are half the rectangle width, so the pie is circular within the delegate
      // rectangle.
      this.pieDelegate.m_majorAxis = this.pieDelegate.m_minorAxis = rect.halfWidth();
      double total = this.pieDelegate.m_dAbsoluteSeriesYValueTotal;
      // Labels count as stacked when the first label's current position is 11; with no points the
      // layout is never stacked.
      boolean stacked = this.getSize() > 0 ? this.getLabelInfo(0).getCurrentPosition() == 11 : false;
      int maxExplosion = 0;
      // The largest point explosion is gathered only when labels are stacked, there are several
      // tiles, or text may not intersect; otherwise maxExplosion stays 0 and the maxExplosion
      // branch of wedgeLayout is skipped.
      if (stacked || !this.getPieLayout().isSingleTile() || !this.getChart().getExtendedFeatures().isAllowTextIntersect()) {
         for(int index = 0; index < this.getSize(); ++index) {
            maxExplosion = K.Z_2.max(maxExplosion, this.getDataPoint(index).getExplosionForLayout());
         }
      }

      this.graphics = g;

      for(int index = 0; index < this.getSize(); ++index) {
         double sweep;
         // Each sweep is the point's share of 360 by the series total: values 1 and 3 with total 4
         // give 90 and 270. With a total of zero or less, every slice gets the full 360.
         if (total > 0.0) {
            double value = plotValues.getValue(index).getYValue();
            sweep = 360.0 * (value / total);
         } else {
            sweep = 360.0;
         }

         LB slice = this.getSlice(index);
         int pointExplosion = this.getDataPoint(index).getExplosionForLayout();
         slice.I = angle;
         slice.Z = sweep;
         // Each slice starts from the whole delegate rectangle, and wedge then shrinks or moves
         // this copy.
         slice.C.copy(rect);
         this.wedge(slice, plotExplosion, pointExplosion, maxExplosion);
         SB label = this.getLabelInfo(index);
         // The label sits on the bisector, at the start angle plus half the sweep.
         this.layoutLabel(g, label, slice, angle + sweep / 2.0);
         if (stacked) {
            this.pieDelegate.checkPrevAndNextLabels(label, index, false, false);
         } else {
            // For labels that are not stacked, the flag is true when the label position is not 9
            // or when either explosion is positive.
            this.pieDelegate.checkPrevAndNextLabels(label, index, label.getCurrentPosition() != 9 || pointExplosion > 0 || plotExplosion > 0);
         }

         // The next slice starts where this one ended, so the slices follow each other around the
         // circle.
         angle += sweep;
      }

      if (stacked) {
         this.pieDelegate.adjustLabels4Stacked(this.getPieLayout().getOriginalPlotRectangle(), g);
      } else {
         this.pieDelegate.adjustLabels4BestFit();
      }

      // Cleared so the graphics is not held past this layout pass.
      this.graphics = null;
   }

   void prepareLayout(N.L_2 g) {
   }

   void finishLayout(N.L_2 g) {
   }

   /**
    * Builds the slice from its rectangle, start and sweep: it shrinks the rectangle to make room
    * for explosions and moves the slice outward. centerX, centerY and separate stay 0, 0 and false
    * when no explosion value is positive.
    */
   void wedgeLayout(LB slice, int plotExplosion, int pointExplosion, int inset, int maxExplosion, boolean translate, boolean wedgeFlag) {
      int centerX = 0;
      int centerY = 0;
      boolean separate = false;
      N.RZ rect = slice.C;
      double start = slice.I;
      double sweep = slice.Z;
      if (plotExplosion > 0 || pointExplosion > 0 || maxExplosion > 0) {
         centerX = rect.midX();
         centerY = rect.midY();
         // A point counts as separate when its explosion is not negative and differs from the
         // plot's; with plot explosion 1000, only smaller point explosions count.
         separate = pointExplosion > -1 && pointExplosion != plotExplosion;
         int radius = rect.halfWidth();
         if (plotExplosion == 1000 && pointExplosion > -1) {
            separate = pointExplosion < plotExplosion;
         }

         // Integer shrink in proportion to the plot explosion: explosion 25 and radius 100 give
         // 2500 / 125 = 20.
         int offset = plotExplosion * radius / (plotExplosion + 100);
         if (!separate || plotExplosion != 0) {
            rect.grow(-offset, -offset);
         }

         // Example with plot 0, point 20, max 20 and radius 120: the first shrink is skipped
         // because the point is separate. This one shrinks by 20*120/120 = 20, translate stays
         // true, and the point offset below is again 20*120/120 = 20.
         if (maxExplosion != 0 && plotExplosion == 0) {
            offset = maxExplosion * radius / (maxExplosion + 100);
            rect.grow(-offset, -offset);
            translate = translate && (separate || plotExplosion > 0);
         }

         if (translate) {
            if (separate) {
               if (maxExplosion == 0) {
                  // Without a max explosion, the point offset is a plain percentage of the radius.
                  offset = pointExplosion * radius / 100;
               } else {
                  offset = pointExplosion * radius / (pointExplosion + 100);
               }
            }

            // move the slice outwards along the bisector of its arc
            double middle = start + sweep / 2.0;
            // Each coordinate adds 0.5 before it is truncated to int.
            rect.translate((int)((double)offset * K.Z_2.cos(middle) + 0.5D), (int)((double)offset * K.Z_2.sin(middle) + 0.5D));
         }
      }

      // The inset is applied after the explosion, so it shrinks the final, possibly moved,
      // rectangle.
      rect.grow(-inset, -inset);
      ID.wedge(slice, rect, start, sweep, wedgeFlag);
      if (separate) {
         // Slope of the line from the original centre to the centre of the moved rectangle; when
         // checkWedgeBounds returns true, the wedge is built again from rect.
         double slope = (double)(centerY - rect.midY()) / (double)(centerX - rect.midX());
         N.RZ bounds = slice.getBounds();
         if (this.m_painter.checkWedgeBounds(slope, bounds, rect)) {
            ID.wedge(slice, rect, start, sweep, wedgeFlag);
         }
      }

   }

   void wedge(LB slice, int plotExplosion, int pointExplosion, int maxExplosion) {
      // Plain wedge: no inset, and translation allowed.
      this.wedgeLayout(slice, plotExplosion, pointExplosion, 0, maxExplosion, true, true);
   }

   public ZZ createSelectionDraggable(YC selection, RI pointInfo) {
      return new IZ(selection, pointInfo);
   }

   public void getSelectionRgn(N.TZ region) {
      int index = this.getSize();

      // Adds the region of every slice, last index first.
      while (index-- > 0) {
         ND.getSelRgn4MidPieSlice(region, this.getDataPointPolygon(index));
      }

   }

   public void getSelectionRgn4DataPoint(N.TZ region, int index) {
      ND.getSelRgn4PieSlice(region, this.getDataPointPolygon(index));
   }

   public boolean isDataPointSelectionDraggable() {
      // A pie with several tiles allows dragging only when the plot has no explosion.
      if (this.getPieLayout().isSingleTile()) {
         return true;
      } else {
         return this.getPlot().getExplosionForLayout() == 0;
      }
   }

   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException as
         // its cause.
         throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
   }
}
