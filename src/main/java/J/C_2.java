package J;

/**
 * An auto shape: a rectangle, oval, line, text box or comment note (m_eShape). Shapes read from
 * a file keep their OpenXML markup so they can be written back as read. A comment note knows the
 * cell it belongs to and its author, and always has text.
 */
public class C_2 extends DB {
   private short row;
   private short col;
   private String author;
   private String openXML;

   C_2(II_2 drawing, A_2 anchor, short shape) {
      super(drawing, anchor, (short)1);
      this.m_eShape = shape;
      if (shape == 4) {
         this.createClientTextbox();
      }

   }

   protected C_2(C_2 source, Y.SI copyInfo) {
      super(source, copyInfo);
   }

   protected Y.KB D(Y.SI copyInfo) {
      return new C_2(this, copyInfo);
   }

   protected void Z(Y.X_2 other, Y.SI copyInfo) {
      C_2 source = (C_2)other;
      this.row = source.row;
      this.col = source.col;
      this.author = source.author;
      this.openXML = source.openXML;
      super.Z(other, copyInfo);
   }

   public boolean isAllowText() {
      return true;
   }

   public short getRow() {
      return this.row;
   }

   public void setRow(short row) {
      this.row = row;
   }

   public short getCol() {
      return this.col;
   }

   public void setCol(short col) {
      this.col = col;
   }

   public String getAuthor() {
      return this.author;
   }

   public void setAuthor(String author) {
      this.author = author;
   }

   public String getOpenXMLStringBuffer() {
      return this.openXML;
   }

   public void setOpenXMLStringBuffer(String xml) {
      this.openXML = xml;
   }
}
