/*
 * Holds two sort modes as shorts; the series mode is 0 by default, so a new instance already sorts
 * series by index.
 */
package C;

public class JI extends Y.V_2 {
  private short dataPointSort;

  private short seriesSort;

  public boolean isSortDataPointByPercentValue() {
    return dataPointSort == 2;
  }
  
  public void setSortDataPointByPercentValue() {
    dataPointSort = 2;
  }

  public boolean isSortSeriesByIndex() {
    return seriesSort == 0;
  }
  
  public void setSortSeriesByIndex() {
    seriesSort = 0;
  }
}
