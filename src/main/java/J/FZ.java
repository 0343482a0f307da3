package J;

import com.selnotia.ss.TC;

/**
 * A group of shapes. The drawing's patriarch is the group without a parent; the order of the
 * list is the z order, the first shape at the back.
 */
public class FZ extends DB {
   public final Y.SJ m_shapes = new Y.SJ(DB.class);

   FZ(II_2 drawing) {
      super(drawing, (short)4);
   }

   protected FZ(FZ source, Y.SI copyInfo) {
      super(source, copyInfo);
   }

   protected Y.KB D(Y.SI copyInfo) {
      return new FZ(this, copyInfo);
   }

   protected void Z(Y.X_2 other, Y.SI copyInfo) {
      FZ source = (FZ)other;
      this.m_shapes.clear();

      for(int i = 0; i < source.getShapeCount(); ++i) {
         this.m_shapes.addItem(source.getShapeImpl(i).getDstCopy(copyInfo));
      }

      super.Z(other, copyInfo);
   }

   public int getShapeCount() {
      return this.m_shapes.getSize();
   }

   public DB getShapeImpl(int index) {
      return (DB)this.m_shapes.getObject(index);
   }

   int indexOf(DB shape) {
      for(int i = 0; i < this.m_shapes.getSize(); ++i) {
         if (this.m_shapes.getObject(i) == shape) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Puts shape at index; the shapes from there on move up.
    */
   void insert(DB shape, int index) {
      this.m_shapes.addItem(shape);

      for(int i = this.m_shapes.getSize() - 1; i > index; --i) {
         this.m_shapes.setObject(i, this.m_shapes.getObject(i - 1));
      }

      this.m_shapes.setObject(index, shape);
   }

   void remove(DB shape) {
      int index = this.indexOf(shape);
      if (index >= 0) {
         this.m_shapes.delete(index, 1);
      }

   }

   /**
    * Takes shape into this group on top of its shapes; undo, when given, is told of the move. A
    * group without an anchor takes that of its first shape, and on a sheet grows over the cells
    * of the shapes that follow.
    */
   public void addShape(DB shape, DZ undo) {
      FZ from = shape.getParentGroupShape();
      this.m_shapes.addItem(shape);
      shape.setParentGroupShape(this);
      A_2 anchor = shape.getClientAnchorReadOnly();
      A_2 own = this.getClientAnchorReadOnly();
      if (own == null && anchor != null) {
         this.initClientAnchor((A_2)anchor.clone(this.m_dg.m_dgg.getNullCopyInfo()));
      } else if (own instanceof TC && anchor instanceof TC) {
         ((TC)own).union((TC)own, (TC)anchor);
      }

      this.m_dg.getClient().onGroupShape(shape);
      if (undo != null) {
         undo.onMove(shape, from, this);
      }

   }

   /**
    * Moves the group's shapes into its parent at the group's place and deletes the group. The
    * shapes get a new regroup id, and the drawing remembers it with the group's own, so that
    * regroupShapes can build the group again.
    */
   public void ungroupShapes(DZ undo) throws Y.SF {
      II_2 drawing = this.m_dg;
      drawing.getClient().checkAllowChanges(this);
      FZ parent = this.getParentGroupShape();
      int at = parent.indexOf(this);
      int fridNew = drawing.m_dgg.I().I();
      drawing.addRegroupItem(new NC(fridNew, this.getRegroupID()));

      while(this.getShapeCount() > 0) {
         DB shape = this.getShapeImpl(0);
         this.m_shapes.delete(0, 1);
         parent.insert(shape, ++at);
         shape.setParentGroupShape(parent);
         shape.setRegroupID(fridNew);
         if (undo != null) {
            undo.onMove(shape, this, parent);
         }

         drawing.getClient().onUngroupShape(shape);
      }

      drawing.deleteShape(this);
   }

   public void bringForward(DB shape) {
      int index = this.indexOf(shape);
      if (index < this.m_shapes.getSize() - 1) {
         this.move(index, index + 1);
      }

   }

   public void bringToFront(DB shape) {
      this.move(this.indexOf(shape), this.m_shapes.getSize() - 1);
   }

   public void sendBackward(DB shape) {
      int index = this.indexOf(shape);
      if (index > 0) {
         this.move(index, index - 1);
      }

   }

   public void sendToBack(DB shape) {
      this.move(this.indexOf(shape), 0);
   }

   // the shapes between the two places close the gap
   private void move(int from, int to) {
      DB shape = this.getShapeImpl(from);
      int step = to > from ? 1 : -1;

      for(int i = from; i != to; i += step) {
         this.m_shapes.setObject(i, this.m_shapes.getObject(i + step));
      }

      this.m_shapes.setObject(to, shape);
      shape.invalidate();
      this.m_dg.setModified();
   }
}
