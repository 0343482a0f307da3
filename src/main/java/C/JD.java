/*
 * An axis with no line, title, ticks or grid, whose only visible parts are its labels: it is
 * visible when fd.Z() is true, and its labels show only if the primary plot group also reports
 * isRadarAxisLabels. initScale calls B() and then, when both visibility flags are set, picks a
 * font for the whole label set and draws every label through the painter. layoutLabels places each
 * label outside the segment for the same index in fd, and getSelectionRgn passes each label info
 * with the result to ND.D.
 */
package C;

class JD extends J_2 {
  private FD fd;

  JD(FD fd) {
    super(fd.I);
    this.fd = fd;
  }

  /**
   * Only type 0 is accepted; every other type is rejected.
   */
  public boolean checkType(short type) {
    return (type == 0);
  }

  public S_2 createDelegate() {
    return null;
  }

  public N.UZ createSegment() {
    return null;
  }

  public O_2 createTitleInfo() {
    return null;
  }

  public void getAxisLineCoordinates(N.ZZ p1, N.ZZ p2, double angle, boolean aa) {
    // No Line...
  }

  public void getGridCoordinates(N.ZZ p1, N.ZZ p2, int value, boolean major, boolean start) {
  }

  public void getLabelCoordinates(N.ZZ p1, int orientation, int binary) {
  }

  public void getTickCoordinates(N.ZZ p1, N.ZZ p2, int i1, int i2, short s, boolean b) {
  }

  public void getTitleCoordinates(N.L_2 gc, N.ZZ p1) {
    // No Title...
  }

  public void initScale(N.L_2 gc) {
    B();
    // The font is chosen once for the full label set, so every label is measured and drawn with
    // the same font.
    if (m_bVisible && m_bLabelsVisible) {
      m_painter.selectFontForLayout(gc, getLabels());
      drawLabels(gc);
    }
  }

  public boolean isCrossBetweenForInit() {
    return false;
  }

  public boolean isLabelsSwitchedForInit() {
    return false;
  }

  public boolean isLabelsVisibleForInit() {
    // Both conditions are needed; with no primary plot group the labels stay hidden even when
    // fd.Z() is true.
    if (fd.Z()) {
      RB plotGroup = fd.I().getPrimaryPlotGroup();
      if (plotGroup != null) return plotGroup.isRadarAxisLabels();
    }
    return false;
  }

  public boolean isReverseOrderForInit() {
    return false;
  }

  public boolean isTickSwitchedForInit() {
    return false;
  }

  public boolean isTitleViewable() {
    return false;
  }

  public boolean isVerticalForInit() {
    return true;
  }

  public boolean isVerticalForTickLabelsForInit() {
    return true;
  }

  public boolean isVisibleForInit() {
    return fd.Z();
  }

  public void layoutLabels(N.L_2 gc, boolean primary) {
    if (m_bVisible && m_bLabelsVisible) {
      G_2 info = getMainAxisLabelLevelInfo();
      N.UZ s;
      double angle;
      ED labelInfo;
      int x1, y1, x2, y2;
      int xCenter;
      int yCenter;
      int length;
      // The count comes from the main label level, but each segment is read from fd by the same
      // index, so fd must hold at least that many entries.
      for (int i3 = 0, i4 = info.getAxisLabelInfoCount(); i3 < i4; i3++) {
        labelInfo = fd.I(i3);
        s = labelInfo.m_segment;
        x1 = s.x1;
        y1 = s.y1;
        x2 = s.x2;
        y2 = s.y2;
        length = labelInfo.getLength2D();
        angle = labelInfo.I;
        // Adding 0.5 before the int cast rounds a positive offset, e.g. 3.6 becomes 4; a negative
        // one such as -3.6 becomes -3.1 and truncates toward zero to -3.
        xCenter = (int) (ID.getAdjacent(m_painter.m_iX72, angle) + 0.5);
        yCenter = (int) (ID.getOpposite(m_painter.m_iY72, angle) + 0.5);
        // Only the segment's end point is shifted by the painter offset projected along the label
        // angle; the start point is used as is.
        ID.positionOutside(info.getAxisLabelInfo(i3), x1, y1, x2 + xCenter, y2 + yCenter, length, angle);
      }
    }
  }

  private void drawLabels(N.L_2 gc) {
    MZ labels = getLabels();
    G_2 info = getMainAxisLabelLevelInfo();

    for (int i = 0, c = info.getAxisLabelInfoCount(); i < c; i++) {
      E_2 labelInfo = info.getAxisLabelInfo(i);
      m_painter.I(gc, labels, labelInfo, labelInfo.I, 30, 48, -1, true, true);
    }
  }

  public String getSelectedTip() {
    return m_painter.getRscString(1073741847);
  }

  public void getSelectionRgn(N.TZ result) {
    G_2 info = getMainAxisLabelLevelInfo();

    // Walks from the last label down to index 0.
    for (int i = info.getAxisLabelInfoCount(); i-- > 0;) {
      E_2 labelInfo = info.getAxisLabelInfo(i);
      ND.D(result, labelInfo);
    }
  }
}
