package hec.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a time-series collection, in order. Each member's F part holds its sequence as
 * "C:" + a 6-character sequence + "|" + the rest of the version.
 */
public class TimeSeriesCollectionContainer extends DataContainer {

  private final List<TimeSeriesContainer> _members = new ArrayList<>();

  public TimeSeriesCollectionContainer() {
  }

  /** A member may be null. */
  public void add(TimeSeriesContainer tsc) {
    _members.add(tsc);
  }

  public boolean remove(TimeSeriesContainer tsc) {
    return _members.remove(tsc);
  }

  public int size() {
    return _members.size();
  }

  public TimeSeriesContainer get(int i) {
    return _members.get(i);
  }

  public TimeSeriesContainer[] get() {
    return _members.toArray(new TimeSeriesContainer[0]);
  }

  /** The member with this sequence, or null. */
  public TimeSeriesContainer get(String sequence) {
    for (TimeSeriesContainer tsc : _members) {
      if (tsc != null && sequence.equals(sequenceOf(tsc))) {
        return tsc;
      }
    }
    return null;
  }

  /** A new array of the members' sequences ("" for a member without one). */
  public String[] getSequences() {
    String[] sequences = new String[_members.size()];
    for (int i = 0; i < sequences.length; i++) {
      sequences[i] = sequenceOf(_members.get(i));
    }
    return sequences;
  }

  /** The first member's times, or null when there is none. */
  public int[] getTimes() {
    return _members.isEmpty() || _members.get(0) == null ? null : _members.get(0).times;
  }

  private static String sequenceOf(TimeSeriesContainer tsc) {
    if (tsc == null || tsc.fullName == null) {
      return "";
    }
    String f = new hec.heclib.dss.DSSPathname(tsc.fullName).fPart();
    return f.startsWith("C:") && f.length() >= 8 ? f.substring(2, 8) : "";
  }
}
