package rma.util;

/**
 * A three-way comparison for the RMASort routines. RMASort passes the requested direction to
 * compare and never flips the result itself, so each implementation applies ascending: the result
 * is above 0 when a belongs after b in that direction, 0 when they are equal and below 0 otherwise.
 */
public abstract class Compare
{
  /** The class this Compare is registered for in RMASort. */
  public Class comparesFor;

  public abstract int compare(Object a, Object b, boolean ascending);
}
