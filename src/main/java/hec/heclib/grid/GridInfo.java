package hec.heclib.grid;

/**
 * The description of a grid: its time window (minutes, see hec.heclib.util.HecTime), size, cell
 * size, lower-left corner and units.
 */
public class GridInfo {

  public int startTime;
  public int endTime;
  public int numberOfCellsX;
  public int numberOfCellsY;
  public float cellSize;
  public float lowerLeftX;
  public float lowerLeftY;
  public String units;

  public GridInfo() {
  }

  public int getStartTime() {
    return startTime;
  }

  public int getEndTime() {
    return endTime;
  }
}
