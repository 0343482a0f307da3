package J;

/**
 * The brush of a fill given as drawing properties: it paints the fill colour (property 385) of
 * the properties, the window colour when none is set.
 */
public class F_2 extends N.I_2 {
   public void set(X_2 group, LC fill) {
      this.setFillColor(HZ.getRGB(group.m_client.getPalette(), fill.getInt((short)385), 65));
   }
}
