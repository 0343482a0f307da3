package J;

/**
 * Writes a texture into a fill as its texture image (property 390): an 8-byte record header (the
 * record type, then the length of what follows) followed by the texture's pattern number, all
 * little-endian.
 */
public class MZ {
   static final int RECORD_TYPE = 0xF01F;
   private final NB texture;

   public MZ(NB texture) {
      this.texture = texture;
   }

   public void writePatternImage(LC fill) {
      byte[] image = new byte[12];
      putInt(image, 0, RECORD_TYPE << 16);
      putInt(image, 4, 4);
      putInt(image, 8, this.texture.getPattern());
      fill.putBytes((short)390, image);
   }

   private static void putInt(byte[] data, int at, int value) {
      for(int i = 0; i < 4; ++i) {
         data[at + i] = (byte)(value >> 8 * i);
      }

   }
}
