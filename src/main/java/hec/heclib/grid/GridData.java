package hec.heclib.grid;

/** A grid's description and its cell values, row by row (numberOfCellsX * numberOfCellsY). */
public class GridData {

  public GridInfo gridInfo = new GridInfo();
  public float[] data;

  public GridData() {
  }

  public GridInfo getGridInfo() {
    return gridInfo;
  }
}
