/*
 * Alignment settings for a cell format, adding merge-cells and indent on top of N.S_2, along with
 * extra horizontal alignment codes.
 */
package com.selnotia.ss;

public interface G_2 extends N.S_2 {

  EProperty eMergeCells       = new EProperty ();
  EProperty eIndent           = new EProperty ();

  /**
   * These horizontal alignment values use the codes 0x0, 0x4 and 0x6.
   */
  EHorizontal eHorizontalGeneral = new EHorizontal ((short)0x0);
  EHorizontal eHorizontalFill    = new EHorizontal ((short)0x4);
  EHorizontal eHorizontalCenterAcrossCells = new EHorizontal ((short)0x6);

  boolean isMergeCells ();
  void setMergeCells (boolean merge);


  int getIndent ();
  void setIndent (int indent);
}
