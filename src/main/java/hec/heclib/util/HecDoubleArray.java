package hec.heclib.util;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * An array of numbers where -Float.MAX_VALUE marks an undefined element, with a display
 * precision (-1 = unset).
 */
public class HecDoubleArray {

  private static final double MISSING = -Float.MAX_VALUE;

  private double[] _values = new double[0];
  private int _precision = -1;

  public HecDoubleArray() {
  }

  public void set(double[] values) {
    _values = values.clone();
  }

  public void set(int i, HecDouble value) {
    _values[i] = value.isDefined() ? value.value() : MISSING;
  }

  /** A copy of element i; write it back with set(i, HecDouble). */
  public HecDouble element(int i) {
    return new HecDouble(_values[i], _precision);
  }

  public void setPrecision(int precision) {
    _precision = precision;
  }

  public int precision() {
    return _precision;
  }

  /** Decimals (0 to 6) that the defined values need. */
  public int estimatePrecision() {
    int decimals = 0;
    for (double v : _values) {
      if (v != MISSING) {
        decimals = Math.max(decimals, BigDecimal.valueOf(v).stripTrailingZeros().scale());
      }
    }
    return Math.min(decimals, 6);
  }

  /** Index of the last defined element, -1 if none. */
  public int lastDefined() {
    for (int i = _values.length - 1; i >= 0; i--) {
      if (_values[i] != MISSING) {
        return i;
      }
    }
    return -1;
  }

  public int numberElements() {
    return _values.length;
  }

  /** Truncates, or pads with undefined elements. */
  public void resize(int n) {
    resize(n, Math.min(n, _values.length));
  }

  /**
   * Growing inserts undefined elements before atRow; shrinking removes (old - new) elements from
   * atRow.
   */
  public void resize(int newSize, int atRow) {
    double[] next = new double[newSize];
    int old = _values.length;
    int shift = newSize - old;
    System.arraycopy(_values, 0, next, 0, Math.min(atRow, newSize));
    if (shift >= 0) {
      Arrays.fill(next, atRow, atRow + shift, MISSING);
      System.arraycopy(_values, atRow, next, atRow + shift, old - atRow);
    } else {
      System.arraycopy(_values, atRow - shift, next, atRow, newSize - atRow);
    }
    _values = next;
  }

  /** A copy of the values; undefined elements are -Float.MAX_VALUE. */
  public double[] getDoubleArray() {
    return _values.clone();
  }
}
