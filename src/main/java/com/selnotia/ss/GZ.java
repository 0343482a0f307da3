/*
 * Describes border settings for a cell format, per edge or inner line. Each element can be
 * cleared, given a style, given a style with a color, or given a style with a color index.
 * EProperty keys the edges by short codes and EStyle holds the line-style codes 0x0 to 0xD.
 */
package com.selnotia.ss;

import Y.FF;
import Y.LZ;

public interface GZ extends LZ {

  EProperty eBorderBottom     = new GZ.EProperty ((short)0);
  EProperty eBorderDiagDown   = new GZ.EProperty ((short)1);
  EProperty eBorderDiagUp     = new GZ.EProperty ((short)1);
  EProperty eBorderInsideHoriz= new GZ.EProperty ((short)2);
  EProperty eBorderInsideVert = new GZ.EProperty ((short)3);
  EProperty eBorderLeft       = new GZ.EProperty ((short)4);
  EProperty eBorderRight      = new GZ.EProperty ((short)5);
  EProperty eBorderTop        = new GZ.EProperty ((short)6);

  EStyle eBorderNone              = new EStyle ((short)0x0);
  EStyle eBorderThin              = new EStyle ((short)0x1);
  EStyle eBorderMedium            = new EStyle ((short)0x2);
  EStyle eBorderDashed            = new EStyle ((short)0x3);
  EStyle eBorderDotted            = new EStyle ((short)0x4);
  EStyle eBorderThick             = new EStyle ((short)0x5);
  EStyle eBorderDouble            = new EStyle ((short)0x6);
  EStyle eBorderHair              = new EStyle ((short)0x7);
  EStyle eBorderMediumDashed      = new EStyle ((short)0x8);
  EStyle eBorderDashDot           = new EStyle ((short)0x9);
  EStyle eBorderMediumDashDot     = new EStyle ((short)0xA);
  EStyle eBorderDashDotDot        = new EStyle ((short)0xB);
  EStyle eBorderMediumDashDotDot  = new EStyle ((short)0xC);
  EStyle eBorderSlantedDashDot    = new EStyle ((short)0xD);

  void clearAll ();
  void clear (EProperty element);
  int getColor (EProperty element);
  int getColorIndex (EProperty element);
  EStyle getStyle (EProperty element);
  boolean isColorIndex (EProperty element);
  void setStyleAndColor (EProperty element, EStyle style, int color);
  void setStyle (EProperty element, EStyle style);
  void setStyleAndColorIndex (EProperty element, EStyle style, int colorIndex);

  final class EProperty extends LZ.EProperty {
    public EProperty (short stgr) {super (stgr);}
    /**
     * nextIndex is static, so every EProperty instance draws from one shared counter, and each
     * call to getNextPosition returns the next number.
     */
    private static int nextIndex=0;
    public int getNextPosition () {return nextIndex++;}
  }
  final class EStyle extends FF {
    public EStyle (short value) {super (value);}
  }
}
