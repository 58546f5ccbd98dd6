package hec.io;

/** An array record: integer, float or double values. */
public class ArrayContainer extends DataContainer {

  public int[] intArray;
  public float[] floatArray;
  public double[] doubleArray;

  public ArrayContainer() {
  }
}
