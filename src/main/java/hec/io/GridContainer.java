/*
 * Holds a grid record's GridData, which getGridData returns unchanged.
 */
package hec.io;

import hec.heclib.grid.GridData;

/** A grid record. */
public class GridContainer extends DataContainer {

  public GridData gridData;

  public GridContainer() {
  }

  public GridData getGridData() {
    return gridData;
  }
}
