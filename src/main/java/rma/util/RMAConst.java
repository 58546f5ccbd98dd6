package rma.util;

/**
 * Shared value constants. A value is valid when it is a finite number and none of the markers
 * the library uses for "undefined".
 */
public final class RMAConst
{
  /** The missing-value marker of the data containers. */
  private static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;

  private RMAConst()
  {
  }

  /** False for NaN, the infinities, -Float.MAX_VALUE, -Double.MAX_VALUE and -Double.MIN_VALUE. */
  public static boolean isValidValue(double v)
  {
    return !(Double.isNaN(v) || Double.isInfinite(v) || v == UNDEFINED_DOUBLE
        || v == -Double.MAX_VALUE || v == -Double.MIN_VALUE);
  }
}
