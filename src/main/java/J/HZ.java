package J;

/**
 * Helpers of the drawing classes: copying the fields of a shape, shape colours and the API values
 * of shape types. A shape colour (the "mso" value kept in a property) is either 0 for none set, a
 * palette index with flag 0x08000000, or an explicit colour 0x00BBGGRR.
 */
public class HZ extends Y.JC {
   private static final int PALETTE_FLAG = 0x08000000;

   /**
    * An empty object of value's class, entered in the session as its copy; null stays null.
    */
   public static Object newInstance(Y.KB value, Y.SI copyInfo) {
      return value == null ? null : value.newInstance(copyInfo);
   }

   /**
    * Fills the copy of value that the session already holds, or makes a new one.
    */
   public static Object makeClone(Y.KB value, Y.SI copyInfo) {
      if (value == null) {
         return null;
      } else {
         Y.KB dst = copyInfo == null ? null : (Y.KB)copyInfo.getDstCopy(value);
         if (dst == null) {
            return value.clone(copyInfo);
         } else {
            dst.copy(value, copyInfo);
            return dst;
         }
      }
   }

   /**
    * The 0xRRGGBB colour of a shape colour; none set gives the palette entry autoIndex.
    */
   public static int getRGB(N.UI palette, int msoColor, int autoIndex) {
      if (msoColor == 0) {
         return palette.getRGB(autoIndex);
      } else if ((msoColor & PALETTE_FLAG) != 0) {
         return palette.getRGB(msoColor & 0xFF);
      } else {
         return (msoColor & 0xFF) << 16 | msoColor & 0xFF00 | msoColor >> 16 & 0xFF;
      }
   }

   /**
    * The shape colour of an 0xRRGGBB colour: the nearest entry of the palette's workbook colours.
    */
   public static int getMsoColor(N.UI palette, int rgb) {
      return PALETTE_FLAG | palette.getNearestPaletteIndex(rgb, 8);
   }

   public static JI getEAutoShape(short shape) {
      return new JI(shape);
   }

   public static SI getEShape(short type) throws Y.MC {
      switch(type) {
         case 1:
            return EB.eAutoShape;
         case 2:
            return EB.eObject;
         case 3:
            return EB.ePicture;
         case 4:
            return EB.eGroup;
         default:
            throw new Y.MC();
      }
   }
}
