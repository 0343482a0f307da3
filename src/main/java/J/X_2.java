package J;

import java.util.ArrayList;

/**
 * The drawings of a book as one group: it hands out the shape ids, which are unique within the
 * group, and keeps the fill textures that the drawings share.
 */
public class X_2 {
   public final ZZ m_client;
   public final TextureCache m_cache = new TextureCache();
   private final ArrayList drawings = new ArrayList();
   private int maxID;

   public X_2(ZZ client) {
      this.m_client = client;
   }

   public Y.IC getGroup() {
      return this.m_client.getGroup();
   }

   public void addDrawing(II_2 drawing) {
      this.drawings.add(drawing);
   }

   /**
    * A copy session that maps nothing, for copying values such as anchors.
    */
   public Y.SI getNullCopyInfo() {
      return new Y.SI();
   }

   /**
    * A new shape id.
    */
   public synchronized AZ I() {
      return new AZ(++this.maxID);
   }

   /**
    * The id id as read from a file; later new ids come after it.
    */
   synchronized AZ I(int id) {
      if (id > this.maxID) {
         this.maxID = id;
      }

      return new AZ(id);
   }

   /**
    * The number of shape among the shapes of its class in the group's drawings, counting from 1
    * in drawing and z order; 0 when the group does not hold it.
    */
   public int I(DB shape) {
      int number = 0;

      for(int i = 0; i < this.drawings.size(); ++i) {
         FZ patriarch = ((II_2)this.drawings.get(i)).getPatriarchGroupShape();

         for(int j = 0; j < patriarch.getShapeCount(); ++j) {
            DB other = patriarch.getShapeImpl(j);
            if (other.getClass() == shape.getClass()) {
               ++number;
               if (other == shape) {
                  return number;
               }
            }
         }
      }

      return 0;
   }

   /**
    * The textures that fills of the group's drawings use, one per preset pattern.
    */
   public static class TextureCache {
      private final ArrayList textures = new ArrayList();

      /**
       * The texture of preset pattern pattern, the one in the cache when there is one.
       */
      public NB getPattern(int pattern) {
         for(int i = 0; i < this.textures.size(); ++i) {
            NB texture = (NB)this.textures.get(i);
            if (texture.getPattern() == pattern) {
               return texture;
            }
         }

         return new NB(pattern);
      }

      public void addTexture(NB texture) {
         if (!this.textures.contains(texture)) {
            this.textures.add(texture);
         }

      }

      /**
       * The pattern number of the texture image that strm reads, past its record header (see MZ).
       */
      public int getPatternIndex(Y.UZ strm) {
         int pattern = 0;

         for(int i = 0; i < 4; ++i) {
            pattern |= (strm.read() & 0xFF) << 8 * i;
         }

         return pattern;
      }
   }
}
