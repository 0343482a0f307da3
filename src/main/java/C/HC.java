/*
 * Rectangle that records whether its location and size are automatic, and can carry an optional
 * offset point and optional percentage coordinates. Setting location or size through the overrides
 * turns the matching automatic flag off, and init(boolean) turns both back on. Percentage
 * coordinates exist only after createPercentCoords, or after a copy from an object that has them.
 * getPercentCoords and the RWLocation view assert they exist, and the RWLocation setters write
 * through to them while clearing the owner's flags.
 */
package C;

public class HC extends N.RZ {
   /**
    * True while location is automatic; setLocation and the RWLocation location setters clear it.
    */
   private boolean autoLocation;
   /**
    * True while size is automatic; setSize and the RWLocation size setters clear it.
    */
   private boolean autoSize;
   /**
    * Null means no offset is used; setOffset creates it when first needed.
    */
   private N.ZZ offset;
   /**
    * Null until createPercentCoords or copy supplies an instance.
    */
   private PercentCoordinates percentCoords;

   public HC() {
      this.init(false);
   }

   protected HC(HC source, Y.SI context) {
      super(source, context);
   }

   public Y.KB newInstance(Y.SI context) {
      return new HC(this, context);
   }

   public void copy(Y.X_2 source, Y.SI context) {
      HC other = (HC)source;
      this.autoLocation = other.autoLocation;
      this.autoSize = other.autoSize;
      this.offset = (N.ZZ)LZ.clone(other.offset, context);
      super.copy(source, context);
      // Percentage coordinates go into a new instance, so this object never shares the source's; a
      // source without them leaves this one without.
      if (other.hasPercentCoords()) {
         this.percentCoords = new PercentCoordinates();
         this.percentCoords.copy(other.percentCoords);
      } else {
         this.percentCoords = null;
      }

   }

   public boolean isAutoLocation() {
      return this.autoLocation;
   }

   public boolean isAutoSize() {
      return this.autoSize;
   }

   public RWLocation getRWLocation() {
      // Returns a new view on each call; it asserts that percentage coordinates exist, so call
      // createPercentCoords first when hasPercentCoords is false.
      return new RWLocation();
   }

   public void setAutoLocation(boolean autoLocation) {
      this.autoLocation = autoLocation;
   }

   public void setAutoSize(boolean autoSize) {
      this.autoSize = autoSize;
   }

   public void setLocation(int x, int y) {
      super.setLocation(x, y);
      this.autoLocation = false;
   }

   public void setSize(int width, int height) {
      super.setSize(width, height);
      this.autoSize = false;
   }

   public N.ZZ getOffset() {
      return this.offset;
   }

   public void init(boolean useOffset) {
      // With useOffset true the offset becomes a zero point; with false it is dropped.
      if (useOffset) {
         this.setOffset(0, 0);
      } else {
         this.offset = null;
      }

      this.setBounds(0, 0, 0, 0);
      // Setting the flags after setBounds ensures both end true, whatever setBounds does.
      this.autoSize = true;
      this.autoLocation = true;
   }

   public void init(HC source) {
      // Copies with a null context.
      this.copy(source, (Y.SI)null);
   }

   public boolean isUseOffset() {
      return this.offset != null;
   }

   public void setOffset(int x, int y) {
      if (this.offset == null) {
         this.offset = new N.ZZ();
      }

      this.offset.set(x, y);
   }

   public String toString() {
      return super.toString();
   }

   boolean hasPercentCoords() {
      return this.percentCoords != null;
   }

   PercentCoordinates getPercentCoords() {
      // Precondition: hasPercentCoords must be true, otherwise AssertionError is thrown.
      if (!this.hasPercentCoords()) {
         throw new AssertionError();
      } else {
         return this.percentCoords;
      }
   }

   PercentCoordinates createPercentCoords() {
      // Replaces any existing coordinates with a fresh instance holding default values.
      this.percentCoords = new PercentCoordinates();
      return this.percentCoords;
   }

   void clearPercentCoords() {
      this.percentCoords = null;
   }

   boolean isAutoLocationAndSize() {
      return this.autoLocation && this.autoSize;
   }

   void setAutoBoth(boolean auto) {
      this.autoSize = auto;
      this.autoLocation = auto;
   }

   /**
    * Percentage position and size; x and y also serve as offsets once an offset setter has run.
    */
   static class PercentCoordinates {
      private double width;
      private double height;
      private double x;
      private double y;
      private boolean offsetsUsed = false;
      private boolean inner = false;

      public void copy(PercentCoordinates other) {
         this.width = other.width;
         this.height = other.height;
         this.x = other.x;
         this.y = other.y;
         this.offsetsUsed = other.offsetsUsed;
         this.inner = other.inner;
      }

      public double getWidth() {
         return this.width;
      }

      public void setWidth(double width) {
         this.width = width;
      }

      public double getHeight() {
         return this.height;
      }

      public void setHeight(double height) {
         this.height = height;
      }

      public void setRight(double right) {
         // Width is derived from the current x, so set x first: x 10 and right 40 give width 30.
         this.width = right - this.x;
      }

      public void setBottom(double bottom) {
         // Height is derived from the current y, in the same way setRight uses x.
         this.height = bottom - this.y;
      }

      public double getX() {
         return this.x;
      }

      public void setX(double x) {
         // A negative x is clamped to 0.
         this.x = x >= 0.0D ? x : 0.0D;
      }

      public double getY() {
         return this.y;
      }

      public void setY(double y) {
         this.y = y >= 0.0D ? y : 0.0D;
      }

      public double getXOffset() {
         // Asserts that offsets were set; the value returned is the same x field that setX writes.
         if (!this.offsetsUsed) {
            throw new AssertionError();
         } else {
            return this.x;
         }
      }

      public void setXOffset(double offset) {
         // Stores the value unclamped, unlike setX, and marks offsets as used; only copy can
         // unmark them.
         this.x = offset;
         this.offsetsUsed = true;
      }

      public double getYOffset() {
         if (!this.offsetsUsed) {
            throw new AssertionError();
         } else {
            return this.y;
         }
      }

      public void setYOffset(double offset) {
         this.y = offset;
         this.offsetsUsed = true;
      }

      public boolean usesOffsets() {
         return this.offsetsUsed;
      }

      public boolean isInner() {
         return this.inner;
      }

      public void setInner(boolean inner) {
         this.inner = inner;
      }
   }

   /**
    * Live view over the owner's percentage coordinates: every getter and setter goes straight
    * through to them.
    */
   public class RWLocation {
      private boolean auto;
      private final HC owner;

      public boolean isAutoLocation() {
         boolean result = this.auto || HC.this.isAutoLocation();
         // Both offsets must be exactly 0.0 for the zero-offset case to apply.
         if (this.usesOffset()) {
            // a zero offset counts as automatic placement
            return result || this.getXOffset() == 0.0D && this.getYOffset() == 0.0D;
         } else {
            return result;
         }
      }

      public boolean isAutoSize() {
         return this.auto || this.owner.isAutoSize();
      }

      public void setX(double x) {
         this.owner.getPercentCoords().setX(x);
         // Setting a percentage position ends automatic location on the owner.
         this.owner.autoLocation = false;
      }

      public double getX() {
         return this.owner.getPercentCoords().getX();
      }

      public void setY(double y) {
         this.owner.getPercentCoords().setY(y);
         this.owner.autoLocation = false;
      }

      public double getY() {
         return this.owner.getPercentCoords().getY();
      }

      public void setHeight(double height) {
         this.owner.getPercentCoords().setHeight(height);
         // Each size setter, including setRight and setBottom, ends automatic sizing on the owner.
         this.owner.autoSize = false;
      }

      public double getHeight() {
         return this.owner.getPercentCoords().getHeight();
      }

      public void setWidth(double width) {
         this.owner.getPercentCoords().setWidth(width);
         this.owner.autoSize = false;
      }

      public double getWidth() {
         return this.owner.getPercentCoords().getWidth();
      }

      public void setRight(double right) {
         this.owner.getPercentCoords().setRight(right);
         this.owner.autoSize = false;
      }

      public void setBottom(double bottom) {
         this.owner.getPercentCoords().setBottom(bottom);
         this.owner.autoSize = false;
      }

      public void setXOffset(double offset) {
         this.owner.getPercentCoords().setXOffset(offset);
         this.owner.autoLocation = false;
      }

      public double getXOffset() {
         return this.owner.getPercentCoords().getXOffset();
      }

      public void setYOffset(double offset) {
         this.owner.getPercentCoords().setYOffset(offset);
         this.owner.autoLocation = false;
      }

      public double getYOffset() {
         return this.owner.getPercentCoords().getYOffset();
      }

      public boolean usesOffset() {
         return this.owner.getPercentCoords().usesOffsets();
      }

      public boolean isInner() {
         return this.owner.getPercentCoords().isInner();
      }

      public void setInner(boolean inner) {
         this.owner.getPercentCoords().setInner(inner);
      }

      /**
       * Private, so instances come only from getRWLocation; it fails at once when the owner has no
       * percentage coordinates.
       */
      private RWLocation() {
         this.owner = HC.this;
         this.auto = false;
         if (!HC.this.hasPercentCoords()) {
            throw new AssertionError();
         }
      }
   }
}
