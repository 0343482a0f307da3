/*
 * Groups seven chart formatting parts (align, fill, font, data label, number, marker and line) for
 * one chart. Flat getters and setters forward to the matching part. The constructor creates every
 * part and then initializes each, so later calls can rely on none being null. Two property-id
 * switches map the same numeric ids to a property descriptor and to the part that owns it; ids
 * they do not handle fall through to the superclass. The D override and the Z override that takes
 * a context always throw UnsupportedOperationException.
 */
package C;

import Y.IC;
import Y.JS;
import Y.MC;

public class HZ extends N.BI implements J.ZZ {
   I_2 align;
   SZ fill;
   EZ font;
   LI dataLabel;
   IB number;
   UC marker;
   BC line;
   /**
    * Supplies the model source used for the palette, drawing group and value formats, and the
    * group returned by getGroup.
    */
   II_2 chart;

   HZ(II_2 chart) {
      this.chart = chart;
      this.createFormats();
      // createFormats must run first, because init calls init on every part.
      this.init();
   }

   protected Y.KB D(Y.SI context) {
      throw new UnsupportedOperationException();
   }

   protected void Z(Y.X_2 source, Y.SI context) {
      throw new UnsupportedOperationException();
   }

   public I_2 align() {
      return this.align;
   }

   public LI dataLabel() {
      return this.dataLabel;
   }

   public SZ fill() {
      return this.fill;
   }

   public EZ font() {
      return this.font;
   }

   public N.A_2 getAlignFormat() {
      return this.align;
   }

   public II_2 getChart() {
      return this.chart;
   }

   public short getDataLabelPosition() {
      return this.dataLabel.getPosition().getValue();
   }

   public String getDataLabelSeparator() {
      return this.dataLabel.getSeparator();
   }

   // maps the data label type flags to the single label type code
   public short getDataLabelType() {
      // Only these exact values map: 10 gives 4, while a combination not listed, such as 6, gives
      // 0.
      switch(this.dataLabel.getType()) {
      case 2:
         return 3;
      case 4:
         return 1;
      case 8:
         return 2;
      case 10:
         return 4;
      case 16:
         return 5;
      default:
         return 0;
      }
   }

   public int getDataLabelTypes() {
      return this.dataLabel.getType();
   }

   public J.X_2 getDrawingGroup() {
      return this.chart.getModelSource().getDrawingGroupImpl();
   }

   protected N.R_2 getFillFormat() {
      return this.fill;
   }

   protected N.Y_2 getFontFormat() {
      return this.font;
   }

   public IC getGroup() {
      return this.chart.getGroup();
   }

   public int getLineColor() {
      return this.line.getColor();
   }

   public int getLineColorIndex() {
      return this.line.getColorIndex();
   }

   public short getLineStyle() {
      return this.line.Z();
   }

   public int getLineWeight() {
      return this.line.I();
   }

   public int getMarkerBackground() {
      return this.marker.getBackColor();
   }

   public int getMarkerForeground() {
      return this.marker.getForeColor();
   }

   public int getMarkerSize() {
      return this.marker.getSizeTwips();
   }

   public short getMarkerStyle() {
      return this.marker.I();
   }

   public Y.BD getNumberFormat() {
      return this.number;
   }

   public short getPattern() {
      // A user texture reports 89, a preset texture its preset value and a gradient its compatible
      // gradient value; other fill types use the superclass pattern.
      N.Q_2.EType type = this.fill.getType();
      if (type == J.RI.eFillTextured) {
         if (this.fill.isTextureTypeUser()) {
            return 89;
         } else {
            return this.fill.getPresetTexture().getValue();
         }
      } else if (type == J.RI.eFillGradient) {
         return this.fill.getCompatGradient();
      } else {
         return super.getPattern();
      }
   }

   public N.UI getPalette() {
      return this.chart.getModelSource().getPalette();
   }

   public String getPatternURL() {
      return this.fill.getTextureName();
   }

   public void init() {
      this.align.init();
      this.fill.init();
      this.font.init();
      this.dataLabel.init();
      this.number.init();
      this.marker.init();
      this.line.init();
   }

   public boolean isAnythingDefined() {
      // Short-circuits: the superclass is asked only when no data label, marker or line setting is
      // defined.
      return this.dataLabel.isDefined() || this.marker.isDefined() || this.line.isDefined() || super.isAnythingDefined();
   }

   public boolean isAnythingUsed() {
      return this.dataLabel.isUsed() || this.marker.isUsed() || this.line.isUsed() || super.isAnythingUsed();
   }

   public boolean isFillShadow() {
      // The shadow flag is stored on the line part, not on the fill.
      return this.line.isShadow();
   }

   public boolean isLineAuto() {
      return this.line.isAuto();
   }

   public boolean isMarkerAuto() {
      return this.marker.isAuto();
   }

   public boolean isPatternAuto() {
      return this.fill.isAuto();
   }

   public boolean isValueFormatLinkedToDataSource() {
      return this.number.isLinkedToDataSource();
   }

   public BC line() {
      return this.line;
   }

   public UC marker() {
      return this.marker;
   }

   public IB number() {
      return this.number;
   }

   public void setAllDefined(boolean defined) {
      this.dataLabel.setAllDefined(defined);
      this.marker.setAllDefined(defined);
      this.line.setAllDefined(defined);
      super.setAllDefined(defined);
   }

   public void setAllUsed(boolean used) {
      this.dataLabel.setAllUsed(used);
      this.marker.setAllUsed(used);
      this.line.setAllUsed(used);
      super.setAllUsed(used);
   }

   public void setDataLabelPosition(short position) throws Y.SF {
      this.dataLabel.setPosition(position);
   }

   public void setDataLabelSeparator(String separator) {
      this.dataLabel.setSeparator(separator);
   }

   public void setDataLabelTypes(int types) throws Y.SF {
      this.dataLabel.setType(types);
   }

   public void setFillShadow(boolean shadow) {
      this.line.setShadow(shadow);
   }

   public void setLineAuto(boolean auto) {
      // Turning auto off switches to custom only when the line is not none, so a none line stays
      // none.
      if (auto) {
         this.line.setAuto();
      } else if (!this.line.isNone()) {
         this.line.setCustom();
      }

   }

   public void setLineColor(int color) {
      // The line type is saved and written back, so a colour change leaves the type as it was.
      BC.EType type = this.line.getType();
      this.line.setColor(color);
      this.line.setType(type);
   }

   public void setLineColorIndex(int colorIndex) {
      BC.EType type = this.line.getType();
      this.line.setColorIndex(colorIndex);
      this.line.setType(type);
   }

   public void setLineStyle(short style) throws Y.SF {
      N.IZ.checkStyle(style);
      this.line.I(style);
   }

   public void setLineWeight(int weight) throws Y.SF {
      // A weight that fails the check goes to throwBadArgument; the type is kept as in
      // setLineColor.
      if (!LZ.checkLineWeight(weight)) {
         this.throwBadArgument();
      }

      BC.EType type = this.line.getType();
      this.line.I(weight);
      this.line.setType(type);
   }

   public void setMarkerAuto(boolean auto) {
      // Same rule as setLineAuto: a none marker stays none.
      if (auto) {
         this.marker.setAuto();
      } else if (!this.marker.isNone()) {
         this.marker.setCustom();
      }

   }

   public void setMarkerBackground(int color) {
      this.marker.setBackColor(color);
   }

   public void setMarkerBackgroundIndex(int colorIndex) {
      // The marker type is saved around the index change, so the type is left as it was.
      UC.EType type = this.marker.getType();
      this.marker.setBackColorIndex(colorIndex);
      this.marker.setType(type);
   }

   public void setMarkerForeground(int color) {
      this.marker.setForeColor(color);
   }

   public void setMarkerForegroundIndex(int colorIndex) {
      UC.EType type = this.marker.getType();
      this.marker.setForeColorIndex(colorIndex);
      this.marker.setType(type);
   }

   public void setMarkerSize(int size) throws Y.SF {
      // The size is in twips, matching getMarkerSize, and the marker type is kept.
      UC.EType type = this.marker.getType();
      this.marker.setSizeTwips(size);
      this.marker.setType(type);
   }

   public void setMarkerStyle(short style) throws Y.SF {
      this.marker.I(style);
   }

   public void setPatternAuto(boolean auto) {
      this.fill.setAuto(auto);
   }

   public void setPatternURL(String url) {
      this.fill.setUserTexture(url);
   }

   public void setValueFormatLinkedToDataSource(boolean linked) {
      this.number.setLinkedToDataSource(linked);
   }

   public void values2Indexes() {
      super.values2Indexes();
      // After the superclass conversion, a used number format that has a value format object gets
      // one rebuilt by the chart's model source.
      if (this.number.isUsed() && this.getValueFormatObject() != null) {
         this.number.setValueFormatObject(this.chart.getModelSource().makeValueFormat(this.getValueFormatObject()));
      }

   }

   void applyNumberFormat(JS format) {
      this.number.I(format);
   }

   private void createFormats() {
      this.align = new I_2(this);
      this.fill = new SZ(this);
      this.font = new EZ(this);
      this.dataLabel = new LI(this, this);
      this.number = new IB(this);
      this.marker = new UC(this);
      this.line = new BC(this);
   }

   protected Y.LZ.EProperty I(short id) throws MC {
      // Every id handled here also appears in Z, which returns the owning part; for example, 35
      // gives BC.eColor here and the line part there.
      switch(id) {
      case 18:
         return J.RI.eFillType;
      case 34:
         return BC.eStyle;
      case 35:
         return BC.eColor;
      case 36:
         return BC.eWeight;
      case 37:
         return BC.eType;
      case 38:
         return J.RI.eAuto;
      case 500:
         return LI.eType;
      case 501:
         return LI.ePosition;
      case 502:
         return UC.eStyle;
      case 503:
         return UC.eForeColor;
      case 504:
         return UC.eBackColor;
      case 505:
         return UC.eSize;
      case 506:
         return UC.eType;
      case 507:
         return IB.eLinked;
      case 508:
         return BC.eShadow;
      case 509:
         return EZ.eAutoScale;
      case 510:
         return LI.eSeparator;
      default:
         return super.I(id);
      }
   }

   protected Y.MZ Z(short id) {
      // Keep in step with I: ids 18 and 38 belong to the fill, and ids 34 to 37 plus 508 to the
      // line.
      switch(id) {
      case 18:
      case 38:
         return this.fill;
      case 34:
      case 35:
      case 36:
      case 37:
      case 508:
         return this.line;
      case 500:
      case 501:
      case 510:
         return this.dataLabel;
      case 502:
      case 503:
      case 504:
      case 505:
      case 506:
         return this.marker;
      case 507:
         return this.number;
      case 509:
         return this.font;
      default:
         return super.Z(id);
      }
   }
}
