package hec.dataTable;

import hec.io.TimeSeriesContainer;

public class TimeSeriesNotesColumn extends TimeSeriesColumnBase {

  int[][] inotes = null;
  String[] cnotes = null;

  int sizeEachNote = 0;
  /**
   * Only character notes are kept, and only when there are no integer notes of positive size;
   * otherwise cnotes stays null. tsc.cnotes must hold at least numberValues entries.
   */
  public TimeSeriesNotesColumn(TimeSeriesContainer tsc) {
    super(tsc);
    if (tsc.numberValues < 1) {
      return;
    }
    // Only character notes are copied; integer notes are not shown
    if ((tsc.inotes == null || tsc.sizeEachNote <= 0) && tsc.cnotes != null){
      cnotes = new String[tsc.numberValues];
      for (int i = 0; i < tsc.numberValues; i++){
        cnotes[i] = new String(tsc.cnotes[i]);
      }
    }
  }

  @Override
  protected Object getObject(int i) {
    return getValue(i, false);
  }

  @Override
  public String getValue(int ordinate, boolean showCommas) {
    // ordinate is used directly as an index into cnotes; with no character notes the note is empty.
    return cnotes == null ? "" : cnotes[ordinate];
  }
  
  @Override
  public String getName() {
    if (_timeSeriesContainer != null) {
      // The base name gets a second header line, "Notes".
      return super.getName() + "\nNotes";
    } else {
      return "";
    }
  }
}
