package J;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A picture. Its image is given as data, or as the name of a file that is read when the data is
 * needed.
 */
public class JC extends DB {
   private byte[] image;
   private String fileName;

   public JC(II_2 drawing, A_2 anchor) {
      super(drawing, anchor, (short)3);
   }

   protected JC(JC source, Y.SI copyInfo) {
      super(source, copyInfo);
   }

   protected Y.KB D(Y.SI copyInfo) {
      return new JC(this, copyInfo);
   }

   protected void Z(Y.X_2 other, Y.SI copyInfo) {
      JC source = (JC)other;
      this.image = source.image;
      this.fileName = source.fileName;
      super.Z(other, copyInfo);
   }

   public void setImage(byte[] data) {
      this.image = data;
      this.fileName = null;
      this.invalidateObjLayout();
   }

   public void setImageFileName(String name) {
      this.image = null;
      this.fileName = name;
      this.invalidateObjLayout();
   }

   /**
    * The image data; a picture given by file name reads its file.
    */
   public byte[] getImage() throws IOException {
      return this.fileName != null ? this.getImageData() : this.image;
   }

   /**
    * The image data, read from the picture's file when it was given by name.
    */
   public byte[] getImageData() throws IOException {
      return this.image != null ? this.image : Files.readAllBytes(new File(this.fileName).toPath());
   }
}
