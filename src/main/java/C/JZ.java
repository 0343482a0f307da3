/*
 * A fill setting made of an auto flag, an invert-negative flag, fore and back colors, a type (0 is
 * none, 1 is solid) and an optional property container whose presence makes it a gel frame.
 * getBrush builds a brush from these on first use and caches it; setSolid, init and copy drop the
 * cache, and the none and auto setters reach it through setSolid. RWFillImpl is a live view over
 * the same object that reads and writes pattern fills through the property container.
 */
package C;

import J.LC;

public class JZ extends Y.FD {
  private boolean autoSet;

  private boolean invertNegative;

  private int foreColor;

  private int backColor;

  private short type;

  private II_2 model;
  
  private N.I_2 brush;

  private LC propertyContainer;
  
  /**
   * These two brushes are shared by every instance that returns them, so the recoloring step in
   * getBrush never applies to autoFill itself.
   */
  private static final N.H_2 autoFill= new N.H_2();
  
  private static final N.H_2 noneFill= new N.H_2();
  
  private String gradientString;
  
  static {
    autoFill.setAuto(true);
    noneFill.setPattern(0);
  }
  

  public JZ() {
  }

  public JZ(II_2 source) {
    model = source;
  }

  protected JZ(JZ source, Y.SI context) {
    super(source, context);
  }

  public Y.KB newInstance(Y.SI context) {
    return new JZ(this, context);
  }

  public void copy(Y.X_2 t, Y.SI context) {
    JZ source = (JZ) t;
    autoSet = source.autoSet;
    invertNegative = source.invertNegative;
    foreColor = source.foreColor;
    backColor = source.backColor;
    type = source.type;
    gradientString = source.gradientString;

    // The property container is cloned through the copy context, and the model is mapped to its
    // destination copy, so the new fill shares neither with its source.
    propertyContainer = (LC) LZ.clone(source.propertyContainer, context);
    super.copy(t, context);
    model = (II_2) LZ.getDstCopy(source.model, context);
    // Dropped so a brush cached from the source is never reused here.
    clearBrushCache();
  }

  /**
   * An overload, not an override of Object.equals; the gradient string and model are not compared.
   */
  public boolean equals(JZ that) {
    return type == that.type &&
            autoSet == that.autoSet &&
            invertNegative == that.invertNegative &&
            foreColor == that.foreColor &&
            backColor == that.backColor &&
            sameContainer(that.propertyContainer);
  }

  private boolean sameContainer(LC that) {
    // Two containers match by their properties; otherwise the fills match only when both have
    // none.
    if (propertyContainer != null && that != null) return propertyContainer.sameProps(that);
    return propertyContainer == that;
  }

  public void delete() {
    setNone();
  }

  public N.I_2 getBrush() {
    return getBrush(-1);
  }
  
  public N.I_2 getBrush(int pixelColor) {
    // Built once and cached until clearBrushCache; later, a pixel color only recolors the cached
    // brush in auto mode, after the shared autoFill is replaced by a brush of this fill's own.
    if (brush == null || brush == autoFill && pixelColor != -1) brush = createBrush(pixelColor);
    else if (pixelColor != -1 && isAuto()) brush.setFillColor(pixelColor);
    return brush;
  }

  private N.I_2 createBrush(int pixelColor) {
    N.I_2 brush;
    // Auto wins over gel frame and type: with no pixel color the shared autoFill is returned,
    // otherwise a new pattern brush uses the pixel color as foreground and 9 as background.
    if (isAuto()) {
      brush = pixelColor == -1 ? (N.I_2) autoFill : 
              createPatternBrush(pixelColor, 9);
    }
    else if (isGelFrame()) {
      // Needs a model, since the drawing group is read from the model's source.
      J.F_2 plotBrush = new J.F_2();
      plotBrush.set(model.getModelSource().getDrawingGroupImpl(), propertyContainer);
      brush = plotBrush;
    }
    else {
      // Type 0 gives the shared noneFill; any other type gets a new pattern brush from the stored
      // colors.
      switch (type) {
        case 0:
          brush = noneFill;
          break;
        default:
          brush = (N.I_2) createPatternBrush(foreColor, backColor);
          break;
      }
    }
    return brush;
  }

  private N.H_2 createPatternBrush(int fColor, int bColor) {
    N.H_2 brush = new N.H_2();
    brush.set(1, fColor, bColor, false);
    return brush;
  }

  public int getBackColor() {
    return backColor;
  }

  public int getForeColor() {
    return foreColor;
  }

  public LC getPropertyContainer() {
    return propertyContainer;
  }

  public short getType() {
    return type;
  }

  public boolean isAuto() {
    return autoSet;
  }

  public boolean isGelFrame() {
    return propertyContainer != null;
  }

  public boolean isInvertNegative() {
    return invertNegative;
  }

  public boolean isNone() {
    return type == 0;
  }

  public boolean isSolid() {
    return type == 1;
  }

  public void setInvertNegative(boolean bln) {
    invertNegative = bln;
  }

  public void setAuto() {
    // clearFill makes the fill solid with colors 1 and 0 and drops any property container, so
    // turning auto on also ends a gel frame.
    clearFill();
    autoSet = true;
  }
  
  public void setGelFrame() {
    ensurePropertyContainer();
  }

  public void setNone() {
    clearFill();
    type = 0;
  }

  public void setSolid(int fColor, int bColor) {
    type = 1;
    foreColor = fColor;
    backColor = bColor;
    autoSet = false;
    propertyContainer = null;
    clearBrushCache();
  }

  private void clearFill() {
    setSolid(1, 0);
  }

  void clearBrushCache() {
    brush = null;
  }

  void setAutoAndInvert(boolean bln) {
    setAuto();
    // With true, setNone runs clearFill again, which turns auto back off, so the fill ends as none
    // with auto false; with false it stays auto, solid 1 and 0; invertNegative ends false either
    // way.
    if (bln) setNone();
    invertNegative = false;
  }

  public void init(JZ source) {
    autoSet = source.autoSet;
    invertNegative = source.invertNegative;
    foreColor = source.foreColor;
    backColor = source.backColor;
    type = source.type;

    // The source's properties are copied into this fill's own container, created if missing,
    // rather than sharing the source's; the gradient string and model are left unchanged.
    if (source.propertyContainer == null) propertyContainer = null;
    else {
      ensurePropertyContainer();
      propertyContainer.copy(source.propertyContainer);
    }
    clearBrushCache();
  }

  private void ensurePropertyContainer() {
    if (propertyContainer == null) {
      propertyContainer = new LC();
    }
  }
  
  public void setGradientString(String v) {
    gradientString = v;
  }
  
  public String getGradientString() {
    return gradientString;
  }
  
  public N.OZ getRWFill() {
    return new RWFillImpl();
  }
  
  public class RWFillImpl implements N.OZ {
    private final JZ owner = JZ.this;

    public RWFillImpl() {
    }
    
    public void setGradientString(String v) {
      owner.setGradientString(v);
    }
    
    public String getGradientString() {
      return owner.getGradientString();
    }
    
    public int getForegroundColor() {
      // For a pattern, the color is read from container property 385 and resolved through the
      // model's palette with 65 as the last argument; otherwise the stored foreground is returned.
      return isPattern() ? J.HZ.getRGB(owner.model.getPalette(), owner.propertyContainer.getInt((short) 385), 65) : owner.foreColor;
    }
    
    public int getBackgroundColor() {
      return isPattern() ? J.HZ.getRGB(owner.model.getPalette(), owner.propertyContainer.getInt((short) 387), 64) : owner.backColor;
    }
    
    public void setSolid(int fColor) {
      // The background is always set to 64.
      owner.setSolid(fColor, 64);
    }
    
    public boolean isSolid() {
      // A gel frame never counts as solid here, even when its type is 1.
      return !owner.isGelFrame() && owner.isSolid();
    }
    
    public boolean isPattern() {
      // True only for a gel frame whose property 384 holds 1, the value setPattern writes.
      return owner.isGelFrame() && owner.propertyContainer.getInt((short) 384) == 1;
    }
    
    public void setPattern(int pattern, int foreColor, int backColor) {
      // The auto flag and type are left as they are, so an auto fill still gets the auto brush
      // from getBrush after this call.
      owner.setGelFrame();
      LC fill = owner.getPropertyContainer();
      fill.putInt((short) 384, 1);
      J.NB textureImp = owner.model.getModelSource().getDrawingGroupImpl().m_cache.getPattern(pattern);
      owner.model.getModelSource().getDrawingGroupImpl().m_cache.addTexture(textureImp);
      new J.MZ(textureImp).writePatternImage(fill);
      fill.putBool((short) 443, true);
      // A color of 0 is replaced by 65 for the foreground and 64 for the background before it is
      // converted.
      fill.putInt((short) 385, J.HZ.getMsoColor(owner.model.getPalette(), foreColor !=0 ? foreColor : 65 ));
      fill.putInt((short) 387, J.HZ.getMsoColor(owner.model.getPalette(), backColor !=0 ? backColor : 64 ));
      owner.clearBrushCache();
    }
    
    public int getPattern() {
      // Needs a property container with property 390 set, as setPattern leaves it; the stored
      // bytes are handed to the cache to find the pattern index.
      byte[] ar = owner.propertyContainer.getByteBufferDirect((short) 390).array();
      Y.UZ strm = new Y.UZ((ar), 8);  
      return owner.model.getModelSource().getDrawingGroupImpl().m_cache.getPatternIndex(strm);
    }
    
    public boolean isTransparent() {
      return owner.isNone();
    }
    
    public void setTransparent() {
      // Goes through clearFill, so auto is turned off and any gel frame container is dropped.
      owner.setNone();
    }
    
    public boolean isAuto() {
      return owner.isAuto();
    }
  }
}
