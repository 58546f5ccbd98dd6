package hec.heclib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number that may be undefined, shown with a number of decimals (precision; -1 = as needed).
 */
public class HecDouble {

  private static final double MISSING = -Float.MAX_VALUE;

  private double _value = MISSING;
  private boolean _defined;
  private int _precision = -1;

  public HecDouble() {
  }

  HecDouble(double value, int precision) {
    _precision = precision;
    if (value != MISSING) {
      _value = value;
      _defined = true;
    }
  }

  public void setPrecision(int precision) {
    _precision = precision;
  }

  public boolean isDefined() {
    return _defined;
  }

  public void setUndefined() {
    _value = MISSING;
    _defined = false;
  }

  /** Takes the value (or undefined state) of other; the precision stays. */
  public void set(HecDouble other) {
    _value = other._value;
    _defined = other._defined;
  }

  /** Parses a decimal number; 0 if it parsed, -1 (value unchanged) otherwise. */
  public int set(String text) {
    String s = text == null ? "" : text.trim();
    if (!s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
      return -1;
    }
    _value = Double.parseDouble(s);
    _defined = true;
    return 0;
  }

  /** The value, -Float.MAX_VALUE when undefined. */
  public double value() {
    return _value;
  }

  /** The value with precision decimals; "" when undefined. */
  @Override
  public String toString() {
    if (!_defined) {
      return "";
    }
    BigDecimal d = BigDecimal.valueOf(_value);
    d = _precision >= 0 ? d.setScale(_precision, RoundingMode.HALF_UP) : d.stripTrailingZeros();
    return d.toPlainString();
  }
}
