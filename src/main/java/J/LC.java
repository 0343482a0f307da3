package J;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A set of drawing properties keyed by property id: booleans, numbers, text and binary data. Ids
 * come in sets of 64 (geometry from 320, fill from 384, line from 448, ...), so a whole set can be
 * taken over from another container. A property that was never set reads as false, 0 or empty.
 */
public class LC extends Y.BJ {
   private final TreeMap props = new TreeMap();
   /**
    * For a copy made to save undo state, the live container it was taken from.
    */
   private LC source;

   public LC() {
   }

   protected LC(LC src, Y.SI copyInfo) {
      super(src, copyInfo);
      if (copyInfo != null && copyInfo.isUndo()) {
         this.source = src;
      }
   }

   protected Y.KB D(Y.SI copyInfo) {
      return new LC(this, copyInfo);
   }

   protected void Z(Y.X_2 other, Y.SI copyInfo) {
      this.copy((LC)other);
      super.Z(other, copyInfo);
   }

   /**
    * The live container this undo copy stands for, or null.
    */
   public LC TI() {
      return this.source;
   }

   /**
    * Invalidating an undo copy also invalidates the live container it stands for.
    */
   public void invalidate() {
      if (this.source != null) {
         this.source.invalidate();
      }
   }

   /**
    * Replaces every property by those of other; binary values are copied, not shared.
    */
   public void copy(LC other) {
      this.props.clear();
      this.putAll(other.props);
   }

   /**
    * Replaces the properties of the set that starts at id set (a multiple of 64) by those of
    * other.
    */
   public void copySet(LC other, short set) {
      Short first = Short.valueOf(set);
      Short end = Short.valueOf((short)(set + 64));
      this.props.subMap(first, end).clear();
      this.putAll(other.props.subMap(first, end));
   }

   private void putAll(Map values) {
      for(Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
         Map.Entry e = (Map.Entry)it.next();
         Object value = e.getValue();
         this.props.put(e.getKey(), value instanceof byte[] ? ((byte[])value).clone() : value);
      }
   }

   /**
    * Whether other holds the same properties with equal values; binary values compare by content.
    */
   public boolean sameProps(LC other) {
      return this.props.keySet().equals(other.props.keySet()) && java.util.Arrays.deepEquals(this.props.values().toArray(), other.props.values().toArray());
   }

   public boolean getBool(short id) {
      Object value = this.props.get(Short.valueOf(id));
      return value != null && ((Boolean)value).booleanValue();
   }

   public int getInt(short id) {
      Object value = this.props.get(Short.valueOf(id));
      return value == null ? 0 : ((Number)value).intValue();
   }

   public double getDouble(short id) {
      Object value = this.props.get(Short.valueOf(id));
      return value == null ? 0.0D : ((Number)value).doubleValue();
   }

   /**
    * Fills buffer (a new one when it is null) with the text of the property and returns it.
    */
   public Y.R_2 getString(short id, Y.R_2 buffer) {
      Object value = this.props.get(Short.valueOf(id));
      if (buffer == null) {
         buffer = new Y.R_2();
      }

      return buffer.init(value == null ? "" : (String)value);
   }

   /**
    * The binary value itself, not a copy, or null when the property is not set.
    */
   public ByteBuffer getByteBufferDirect(short id) {
      byte[] value = (byte[])this.props.get(Short.valueOf(id));
      return value == null ? null : ByteBuffer.wrap(value);
   }

   public void putBool(short id, boolean value) {
      this.props.put(Short.valueOf(id), Boolean.valueOf(value));
   }

   public void putInt(short id, int value) {
      this.props.put(Short.valueOf(id), Integer.valueOf(value));
   }

   public void putDouble(short id, double value) {
      this.props.put(Short.valueOf(id), Double.valueOf(value));
   }

   public void putString(short id, String value) {
      this.props.put(Short.valueOf(id), value);
   }

   /**
    * The container keeps data itself; the caller must not change it afterwards.
    */
   public void putBytes(short id, byte[] data) {
      this.props.put(Short.valueOf(id), data);
   }
}
