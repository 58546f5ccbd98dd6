package rma.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class RMASort
{
  public static final boolean ASCENDING = true;
  public static final boolean DECENDING = false;

  /**
   * Maps a Class to the Compare registered for it. Lookups use the exact runtime class, so a
   * subclass of a registered type gets no match and falls back to the Object.class entry.
   */
  static Hashtable compareHash = new Hashtable();

  /**
   * Registers one shared instance per supported type, keyed by its comparesFor class. The
   * primitive-array sorts below cast these entries back to their concrete types, so each key must
   * keep the Compare of the matching type.
   */
  static
  {
    Compare c = new RMASort.DoubleCompare();
    compareHash.put(c.comparesFor, c);

    c = new RMASort.ObjectCompare();
    compareHash.put(c.comparesFor, c);

    c = new RMASort.IntegerCompare();
    compareHash.put(c.comparesFor, c);

    c = new RMASort.FloatCompare();
    compareHash.put(c.comparesFor, c);
  }

  /**
   * Sorts rows, each a List of columns, ascending by the value in column index.
   */
  public static void quickSort(int index, List rows)
  {
    quickSort(index, rows, RMASort.ASCENDING);
  }

  /**
   * Will quickly sort this vector based on this index.
   */
  public static void quickSort(int index, List rows, boolean ascending)
  {
    if (rows.size() < 1)
    {
      return;
    }
    // Only the first row is checked against index. The length check below then makes the bound
    // hold for every row.
    if (index < 0 || index >= ( (List) rows.get(0)).size())
    {
      return;
    }

    // s holds the first row's length, and every later row must match it. A size of -1 is
    // impossible for a List, so -1 can mark "not yet set".
    int s = -1;
    for (int ii = 0; ii < rows.size(); ii++)
    {
      List vec = (List) rows.get(ii);
      if (s == -1)
      {
        s = vec.size();
      }
      else if (s != vec.size())
      {
        System.out.println("Can not sort where the row size is not the same for all rows");
        return;
      }
    }

    boolean sorted = true;
    Compare compare = null;
    // Picks the Compare from the class of the column value in row 1, not row 0. With a single row
    // the loop never runs, compare stays null, and the early "sorted" result skips the quicksort.
    compare: for (int ii = 1; ii < rows.size(); ii++)
    {
      if (compare == null)
      {
        compare = (Compare) compareHash.get( ( (List) rows.get(ii)).get(index).
                                            getClass());
        if (compare == null)
        {
          compare = (Compare) compareHash.get(Object.class);
        }
      }

      // Stops at the first pair out of order. An input that is already in order costs one linear
      // pass and no partitioning.
      if (compare.compare( ( (List) rows.get(ii - 1)).get(index),
                          ( (List) rows.get(ii)).get(index), ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, rows.size() - 1, index, rows, compare, ascending);
    }
  }

  /**
   * Will quickly sort the List. The sorted objects are put back in vec.
   */
  public static void quickSort(List vec)
  {
    quickSort(vec, RMASort.ASCENDING, null);
  }

  /**
   * Will quickly sort the List. The sorted objects are put back in vec.
   */
  public static void quickSort(List vec, boolean ascending)
  {
    quickSort(vec, ascending, null);
  }

  /**
   * Will quickly sort Vec. Sorts for what ever objects are put in the vec,
   * and it determines the comparisions by using the class of the first Object found in
   * the vec when no compare is given. Unknown classes are compared by their
   * toString() values.
   */
  public static void quickSort(List vec, boolean ascending, Compare compare)
  {
    Object[] objArray = new Object[vec.size()];
    vec.toArray(objArray);

    quickSort(objArray, ascending, compare);

    vec.clear();
    for (int ii = 0; ii < objArray.length; ii++)
    {
      vec.add(objArray[ii]);
    }
  }

  /**
   * Will quickly sort Object[]. Sorts for what ever objects are put in the
   * array,
   * and it determines the comparisions by using the class of the first Object found in
   * the array. Unknown classes are compared by their toString() values.
   */
  public static void quickSort(Object[] objArray)
  {
    quickSort(objArray, RMASort.ASCENDING, null);
  }

  /**
   * Will quickly sort Object[]. Sorts for what ever objects are put in the
   * array,
   * and it determines the comparisions by using the class of the first Object found in
   * the array. Unknown classes are compared by their toString() values.
   */
  public static void quickSort(Object[] objArray, boolean ascending)
  {
    quickSort(objArray, ascending, null);
  }

  /**
   * Will quickly sort Object[]. Sorts for what ever objects are put in the
   * array,
   * and it determines the comparisions by using the class of the first Object found in
   * the array when no compare is given. Unknown classes are compared by their
   * toString() values.
   */
  public static void quickSort(Object[] objArray, boolean ascending,
                               Compare compare)
  {
    if (objArray == null || objArray.length < 1)
    {
      return;
    }

    // The first element's class picks the Compare. A null first element throws here.
    Class c = objArray[0].getClass();

    quickSort(c, objArray, ascending, compare);
  }

  /**
   * Will quickly sort Object[]. Sorts for what ever objects are put in the
   * array, using the compare registered for the given class.
   */
  public static void quickSort(Class c, Object[] objArray)
  {
    quickSort(c, objArray, RMASort.ASCENDING, null);
  }

  /**
   * Will quickly sort Object[]. Sorts for what ever objects are put in the
   * array, using the compare registered for the given class.
   */
  public static void quickSort(Class c, Object[] objArray, boolean ascending)
  {
    quickSort(c, objArray, ascending, null);
  }

  /**
   * Will quickly sort Object[]. Sorts for what ever objects are put in the
   * array. When no compare is given the one registered for the given class
   * is used, falling back to comparing toString() values.
   */
  public static void quickSort(Class c, Object[] objArray, boolean ascending,
                               Compare compare)
  {
    if (objArray == null || objArray.length < 2)
    {
      return;
    }

    if (compare == null)
    {
      compare = (Compare) compareHash.get(c);
    }

    if (compare == null)
    {
      compare = (Compare) compareHash.get(Object.class);
    }

    // Linear pre-check. The quicksort below always pivots on the first element of each range, so
    // an input that is already ordered would otherwise go quadratic in time and recursion depth.
    boolean sorted = true;
    compare: for (int ii = 1; ii < objArray.length; ii++)
    {
      if (compare.compare(objArray[ii - 1], objArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, objArray.length - 1, objArray, compare, ascending);
    }
  }

  /**
   * Will quickly sort the Double[]. Sorts ascending.
   */
  public static void quickSort(java.lang.Double[] dblArray)
  {
    quickSort(dblArray, RMASort.ASCENDING);
  }

  /**
   * Will quickly sort the Double[] in the given direction.
   */
  public static void quickSort(java.lang.Double[] dblArray, boolean ascending)
  {
    quickSort(Double.class, dblArray, ascending);
  }

  /**
   * Sorts rows by columnsIndex[0], then breaks ties with columnsIndex[1], and so on. A null or
   * empty column list, or no rows, leaves rows untouched.
   */
  public static void multipleColumnSort(int[] columnsIndex, List rows,
                                        boolean ascending)
  {
    if (columnsIndex == null || columnsIndex.length == 0 || rows == null ||
        rows.size() == 0)
    {
      return;
    }
    multipleColumnSort0(columnsIndex, 0, rows.size() - 1, rows, ascending);
  }

  /**
   * Works on the inclusive row range start..stop. The Compare comes from the class of row 0's
   * value in the first column, even when start is past row 0.
   */
  protected static void multipleColumnSort0(int[] columnsIndex, int start,
                                            int stop, List rows,
                                            boolean ascending)
  {
    if (columnsIndex == null || columnsIndex.length == 0 || rows == null ||
        rows.size() == 0)
    {
      return;
    }

    Compare compare = null;
    compare = (Compare) compareHash.get( ( (List) rows.get(0)).get(columnsIndex[
        0]).getClass());
    if (compare == null)
    {
      compare = (Compare) compareHash.get(Object.class);
    }

    quickSort0(start, stop, columnsIndex[0], rows, compare, ascending);

    if (columnsIndex.length == 1)
    {
      return;
    }

    int i;
    int blockIndex = start;
    int startIndex = start;
    // i runs to stop + 1 so that the final block of equal values is flushed through the else
    // branch. For example, with first-column values 1,1,2 over rows 0..2, the blocks are 0..1 and
    // then 2..2.
    for (i = start + 1; i <= stop + 1; i++)
    {
      // The i <= stop guard must come first, so that row stop + 1 is never read.
      if (i <= stop &&
          compare.compare(( (List) rows.get(i - 1)).get(columnsIndex[0]),
                          ( (List) rows.get(i)).get(columnsIndex[0]), ascending)
          == 0)
      {
        blockIndex++;
      }
      else
      {
        /**
         * Each time this if block is executed we need to sort
         * on the next column. If the new index list has a length
         * of 1, we just sort that column for these rows, otherwise the
         * new list has a length greater than one, which means we need to
         * sort the next level down.
         */
        int[] columns = new int[columnsIndex.length - 1];
        arrayCopy(columnsIndex, 1, columns, 0, columns.length);
        // Recurses on the current block with the first column dropped. Each level consumes one
        // column, so the depth equals columnsIndex.length.
        multipleColumnSort0(columns, startIndex, blockIndex, rows,
                            ascending);

        blockIndex++;
        startIndex = blockIndex;
      }
    }
  }

  /**
   * Will do a partial array copy.
   */
  private static void arrayCopy(int[] src, int srcStart, int[] dest,
                                int destStart, int length)
  {
    if (srcStart < 0 || srcStart >= src.length)
    {
      return;
    }
    if (destStart < 0 || destStart >= dest.length)
    {
      return;
    }
    if (length + destStart > dest.length)
    {
      return;
    }
    if (length + srcStart > src.length)
    {
      return;
    }

    for (int i = srcStart, j = destStart; j < length; i++, j++)
    {
      dest[j] = src[i];
    }
  }

  /**
   * Sorts for what ever objects are put in Vec,
   * and determines this by comparing their toString() values.
   * This is a stable sort: elements that compare as equal are not
   * re-sorted, so their order is preserved. On average, this sort has O(n*log(n))
   * complexity. It uses a copy of the keys and values as work space.
   * The sorts are put in keys, and the corresponding values are put in values. The key at row
   * 2, must still corresponds to the value at row 2.
   */
  public static void mergeSort(List keys, List values)
  {
    mergeSort(new RMASort.ObjectCompare(), keys, values);
  }

  /**
   * Sorts for what ever objects are put in Vec,
   * and determines this by calling Compare's compare() method. If the objects are not correctly
   * handled by the compare method the results are undefined. This is a stable sort: elements
   * that compare as equal are not re-sorted, so their order is preserved. On average, this sort has O(n*log(n))
   * complexity. It uses a copy of the keys and values as work space.
   * The sorts are put in keys, and the corresponding values are put in values. The key at row
   * 2, must still corresponds to the value at row 2.
   */
  public static void mergeSort(Compare comparitor, List keys, List values)
  {
    Comparable[] keysArray = new Comparable[keys.size()];
    keys.toArray(keysArray);

    Object[] valuesArray = values.toArray();

    mergeSort(comparitor, keysArray, valuesArray);

    keys.clear();
    values.clear();

    keys.addAll(Arrays.asList(keysArray));
    values.addAll(Arrays.asList(valuesArray));
  }

  /**
   * Sorts for what ever objects are put in keys[],
   * and determines this by comparing their toString() values.
   * This is a stable sort: elements
   * that compare as equal are not re-sorted, so their order is preserved. On average, this sort has O(n*log(n))
   * complexity. It uses a copy of the keys and values as work space.
   * The sorts are put in keys, and the corresponding values are put in values. The key at row
   * 2, must still corresponds to the value at row 2.
   */
  public static void mergeSort(Comparable[] keys, Object[] values)
  {
    mergeSort(new RMASort.ObjectCompare(), keys, values);
  }

  /**
   * Sorts for what ever objects are put in keys[],
   * and determines this by calling Compare's compare() method. If the objects are not correctly
   * handled by the compare method the results are undefined. This is a stable sort: elements
   * that compare as equal are not re-sorted, so their order is preserved. On average, this sort has O(n*log(n))
   * complexity. It uses a copy of the keys and values as work space.
   * The sorts are put in keys, and the corresponding values are put in values. The key at row
   * 2, must still corresponds to the value at row 2.
   */
  public static void mergeSort(Compare comparitor,
                               Comparable[] keys,
                               Object[] values)
  {
    Comparable[] keyAux = keys.clone();
    Object[] valuesAux = null;
    if (values != null)
    {
      valuesAux = values.clone();
    }
    mergeSort(comparitor, keyAux, keys, valuesAux, values, 0, keys.length);
  }

  /**
   * Sorts dest[low..high) using src as scratch space. On entry src and dest hold the same elements
   * for this range. On return dest is sorted. The sort is always ascending, whatever the Compare
   * was built for.
   */
  private static void mergeSort(Compare comparitor, Comparable[] src,
                                Comparable[] dest, Object[] srcValues,
                                Object[] destValues,
                                int low, int high)
  {
    // length counts the elements in the half-open range [low, high).
    int length = high - low;

    // Insertion sort on smallest arrays
    if (length < 7)
    {
      // Runs below 7 elements are sorted in place by insertion. Swapping adjacent elements only
      // while the left one is strictly greater keeps equal keys in their original order.
      for (int i = low; i < high; i++)
      {
        for (int j = i;
             j > low && comparitor.compare(dest[j - 1], dest[j], ASCENDING) > 0;
             j--)
        {
          swap(dest, destValues, j, j - 1);
        }
      }
      return;
    }

    // Recursively sort halves of dest into src
    int mid = (low + high) / 2;
    // The halves are sorted into src, with dest used as scratch. This is why the two arrays trade
    // places on each call.
    mergeSort(comparitor, dest, src, destValues, srcValues, low, mid);
    mergeSort(comparitor, dest, src, destValues, srcValues, mid, high);

    // If list is already sorted, just copy from src to dest. This is an
    // optimization that results in faster sorts for nearly ordered lists.
    if (comparitor.compare(src[mid - 1], src[mid], ASCENDING) <= 0)
    {
      System.arraycopy(src, low, dest, low, length);
      if (srcValues != null)
      {
        System.arraycopy(srcValues, low, destValues, low, length);
      }
      return;
    }

    // Merge sorted halves (now in src) into dest
    int p = low;
    for (int i = low, q = mid; i < high; i++)
    {
      // Taking from the left half when the keys are equal (<= 0) is what keeps the merge stable.
      // Once q reaches high, the remaining left elements are copied across.
      if (q >= high || p < mid && comparitor.compare(src[p], src[q], ASCENDING)
          <= 0)
      {
        dest[i] = src[p];
        if (destValues != null)
        {
          destValues[i] = srcValues[p];
        }
        p++;
      }
      else
      {
        dest[i] = src[q];
        if (destValues != null)
        {
          destValues[i] = srcValues[q];
        }
        q++;
      }
    }
  }

  /**
   * Swaps two key positions and, when values is present, the same two value positions, so each key
   * stays paired with its value.
   */
  private static void swap(Object[] x, Object[] values, int a, int b)
  {
    Object t = x[a];
    x[a] = x[b];
    x[b] = t;

    if (values != null)
    {
      t = values[a];
      values[a] = values[b];
      values[b] = t;
    }
  }

  /**
   * Will quickly sort List keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(List keys, List objVec)
  {
    quickSort(keys, objVec, RMASort.ASCENDING);
  }

  /**
   * Will quickly sort List keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(List keys, List objVec, boolean ascending)
  {
    if (keys.size() != objVec.size())
    {
      System.out.println(
          "Can not sort where the number of keys != number of elements");
      return;
    }

    Object[] keyArray = new Object[keys.size()];
    keys.toArray(keyArray);

    Object[] objArray = new Object[objVec.size()];
    objVec.toArray(objArray);

    quickSort(keyArray, objArray, ascending);

    keys.clear();
    objVec.clear();

    for (int ii = 0; ii < keyArray.length; ii++)
    {
      keys.add(keyArray[ii]);
      objVec.add(objArray[ii]);
    }
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(Object[] keyArray, Object[] objArray)
  {
    quickSort(keyArray, objArray, RMASort.ASCENDING);
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(Object[] keyArray, Object[] objArray,
                               boolean ascending)
  {
    // The Compare comes from the class of keyArray[1]. The loop never runs for fewer than two
    // keys, so compare stays null and no sort happens. objArray must be at least as long as
    // keyArray.
    boolean sorted = true;
    Compare compare = null;
    compare: for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (compare == null)
      {
        compare = (Compare) compareHash.get(keyArray[ii].getClass());

        if (compare == null)
        {
          compare = (Compare) compareHash.get(Object.class);
        }
      }
      if (compare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, compare, ascending);
    }
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(double[] keyArray, Object[] objArray)
  {
    quickSort(keyArray, objArray, RMASort.ASCENDING);
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(double[] keyArray, Object[] objArray,
                               boolean ascending)
  {
    boolean sorted = true;
    DoubleCompare dblcompare = (DoubleCompare) compareHash.get(Double.class);
    compare: for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (dblcompare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, dblcompare,
                 ascending);
    }
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in both value arrays. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(double[] keyArray, Object[] objArray,
                               int[] objArray2, boolean ascending)
  {
    boolean sorted = true;
    DoubleCompare dblcompare = (DoubleCompare) compareHash.get(Double.class);
    compare: for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (dblcompare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, objArray2,
                 dblcompare, ascending);
    }
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(double[] keyArray, double[] objArray,
                               boolean ascending)
  {
    boolean sorted = true;
    DoubleCompare dblcompare = (DoubleCompare) compareHash.get(Double.class);
    compare: for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (dblcompare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, dblcompare,
                 ascending);
    }
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(double[] keyArray, int[] objArray,
                               boolean ascending)
  {
    boolean sorted = true;
    DoubleCompare dblcompare = (DoubleCompare) compareHash.get(Double.class);
    compare: for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (dblcompare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, dblcompare,
                 ascending);
    }
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(int[] keyArray, int[] objArray, boolean ascending)
  {
    boolean sorted = true;
    IntegerCompare intcompare = (IntegerCompare) compareHash.get(Integer.class);
    compare: for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (intcompare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, intcompare,
                 ascending);
    }
  }

  public static void quickSort(int[] keyArray, Object[] objArray)
  {
    quickSort(keyArray, objArray, RMASort.ASCENDING);
  }

  /**
   * Will quickly sort the keys. The sorts are put in keys, and the
   * corresponding values
   * are put in values. The key at row 2, must still corresponds to the value
   * at row 2.
   */
  public static void quickSort(int[] keyArray, Object[] objArray,
                               boolean ascending)
  {
    boolean sorted = true;
    IntegerCompare intcompare = (IntegerCompare) compareHash.get(Integer.class);
    compare: for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (intcompare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break compare;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, intcompare,
                 ascending);
    }
  }

  /**
   * The registered Float compare is used for its primitive overload. The pre-check lets input that
   * is already ordered skip the quicksort.
   */
  public static void quickSort(float[] keyArray, Object[] objArray,
                               boolean ascending)
  {
    boolean sorted = true;
    FloatCompare floatcompare = (FloatCompare) compareHash.get(Float.class);
    for (int ii = 1; ii < keyArray.length; ii++)
    {
      if (floatcompare.compare(keyArray[ii - 1], keyArray[ii], ascending) > 0)
      {
        sorted = false;
        break;
      }
    }

    if (!sorted)
    {
      quickSort0(0, keyArray.length - 1, keyArray, objArray, floatcompare,
                 ascending);
    }
  }

  /**
   * The help for quickSort
   */
  protected static void quickSort0(int first, int last,
                                   int index, List rows, Compare compare,
                                   boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, index, rows, compare,
                         ascending);
      quickSort0(first, splitPoint - 1, index, rows, compare, ascending);
      quickSort0(splitPoint + 1, last, index, rows, compare, ascending);
    }
  }

  /**
   * The help for quickSort
   */
  protected static void quickSort0(int first, int last,
                                   Object[] objArray, Compare compare,
                                   boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, objArray, compare, ascending);
      quickSort0(first, splitPoint - 1, objArray, compare, ascending);
      quickSort0(splitPoint + 1, last, objArray, compare, ascending);
    }
  }

  /**
   * The help for quickSort
   */
  protected static void quickSort0(int first, int last, double[] keyArray,
                                   Object[] objArray, DoubleCompare dblCompare,
                                   boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray,
                         dblCompare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, dblCompare,
                 ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, dblCompare,
                 ascending);
    }
  }

  /**
   * The help for quickSort
   */
  protected static void quickSort0(int first, int last, double[] keyArray,
                                   Object[] objArray, int[] objArray2,
                                   DoubleCompare dblCompare, boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray, objArray2,
                         dblCompare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, objArray2,
                 dblCompare, ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, objArray2,
                 dblCompare, ascending);
    }
  }

  /**
   * The help for quickSort
   */
  protected static void quickSort0(int first, int last, double[] keyArray,
                                   double[] objArray, DoubleCompare dblCompare,
                                   boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray,
                         dblCompare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, dblCompare,
                 ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, dblCompare,
                 ascending);
    }
  }

  protected static void quickSort0(int first, int last, double[] keyArray,
                                   int[] objArray, DoubleCompare dblCompare,
                                   boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray,
                         dblCompare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, dblCompare,
                 ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, dblCompare,
                 ascending);
    }
  }

  protected static void quickSort0(int first, int last, int[] keyArray,
                                   int[] objArray, IntegerCompare intCompare,
                                   boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray,
                         intCompare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, intCompare,
                 ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, intCompare,
                 ascending);
    }
  }

  protected static void quickSort0(int first, int last, int[] keyArray,
                                   Object[] objArray, IntegerCompare intCompare,
                                   boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray, intCompare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, intCompare, ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, intCompare, ascending);
    }
  }

  protected static void quickSort0(int first, int last, float[] keyArray,
                                   Object[] objArray, FloatCompare floatCompare, boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray, floatCompare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, floatCompare, ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, floatCompare, ascending);
    }
  }

  protected static void quickSort0(int first, int last, Object[] keyArray,
                                   Object[] objArray, Compare compare, boolean ascending)
  {
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split(first, last, splitPoint, keyArray, objArray, compare, ascending);
      quickSort0(first, splitPoint - 1, keyArray, objArray, compare, ascending);
      quickSort0(splitPoint + 1, last, keyArray, objArray, compare, ascending);
    }
  }

  /**
   * Lomuto-style partition that pivots on the first row. Rows whose value the pivot compares >= 0
   * against are moved to the front, so rows equal to the pivot gather on its left. The last
   * interchange then places the pivot row at splitPoint.
   */
  private static int split(int first, int last, int splitPoint, int index, List rows, Compare compare,
                          boolean ascending)
  {
    Object x = ( (List) rows.get(first)).get(index);
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (compare.compare(x, ( (List) rows.get(ii)).get(index), ascending) >=
          0)
      {
        splitPoint++;
        interchange(splitPoint, ii, index, rows);
      }
    }
    interchange(first, splitPoint, index, rows);

    return splitPoint;
  }

  /**
   * Pivots on objArray[first]. Elements the pivot is strictly greater than move into the prefix
   * after first, and the final swap places the pivot between the two groups. For example, the
   * values 3,1,4,2 give 2,1,3,4 with splitPoint 2. The splitPoint argument is overwritten before
   * use.
   */
  private static int split(int first, int last, int splitPoint, Object[] objArray, Compare compare,
                          boolean ascending)
  {

    Object x = objArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (compare.compare(x, objArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, objArray);
      }
    }
    interchange(first, splitPoint, objArray);

    return splitPoint;
  }

  /**
   * Swaps whole rows a and b. After the first remove and add, ob sits at both a and b. The second
   * pair replaces the copy at b with oa, so the list size never changes. index is not used.
   */
  private static void interchange(int a, int b, int index, List rows)
  {
    Object oa = rows.get(a);
    Object ob = rows.get(b);
    rows.remove(a);
    rows.add(a, ob);
    rows.remove(b);
    rows.add(b, oa);
  }

  private static void interchange(int a, int b, Object[] objArray)
  {
    Object temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }

  /**
   * Same partition as above, but every key move is mirrored in objArray, so the values stay paired
   * with their keys.
   */
  private static int split(int first, int last, int splitPoint, Object[] keyArray, Object[] objArray,
                          Compare compare, boolean ascending)
  {
    Object x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (compare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray);
      }
    }
    interchange(first, splitPoint, keyArray, objArray);

    return splitPoint;
  }

  /**
   * Partition on primitive double keys with the values kept paired. Any comparison that does not
   * return a value above 0 leaves the element on the pivot's right.
   */
  private static int split(int first, int last, int splitPoint, double[] keyArray, Object[] objArray,
                          DoubleCompare dblCompare, boolean ascending)
  {
    double x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (dblCompare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray);
      }
    }
    interchange(first, splitPoint, keyArray, objArray);

    return splitPoint;
  }

  private static int split(int first, int last, int splitPoint, double[] keyArray, Object[] objArray,
                          int[] objArray2, DoubleCompare dblCompare, boolean ascending)
  {
    double x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (dblCompare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray, objArray2);
      }
    }
    interchange(first, splitPoint, keyArray, objArray, objArray2);

    return splitPoint;
  }

  private static int split(int first, int last, int splitPoint, double[] keyArray, double[] objArray,
                          DoubleCompare dblCompare, boolean ascending)
  {
    double x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (dblCompare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray);
      }
    }
    interchange(first, splitPoint, keyArray, objArray);

    return splitPoint;
  }

  private static int split(int first, int last, int splitPoint, double[] keyArray, int[] objArray,
                          DoubleCompare dblCompare, boolean ascending)
  {
    double x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (dblCompare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray);
      }
    }
    interchange(first, splitPoint, keyArray, objArray);

    return splitPoint;
  }

  /**
   * Partition on int keys with int values kept paired.
   */
  private static int split(int first, int last, int splitPoint, int[] keyArray, int[] objArray,
                          IntegerCompare intCompare, boolean ascending)
  {

    int x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (intCompare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray);
      }
    }
    interchange(first, splitPoint, keyArray, objArray);

    return splitPoint;
  }

  private static int split(int first, int last, int splitPoint, int[] keyArray, Object[] objArray,
                          IntegerCompare intCompare, boolean ascending)
  {
    int x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (intCompare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray);
      }
    }
    interchange(first, splitPoint, keyArray, objArray);

    return splitPoint;

  }

  private static int split(int first, int last, int splitPoint, float[] keyArray, Object[] objArray,
                          FloatCompare floatCompare, boolean ascending)
  {
    float x = keyArray[first];
    splitPoint = first;
    for (int ii = first + 1; ii <= last; ii++)
    {
      if (floatCompare.compare(x, keyArray[ii], ascending) > 0)
      {
        splitPoint++;
        interchange(splitPoint, ii, keyArray, objArray);
      }
    }
    interchange(first, splitPoint, keyArray, objArray);
    return splitPoint;
  }


  private static void interchange(int a, int b, Object[] keyArray, Object[] objArray)
  {
    Object temp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = temp;

    temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }

  private static void interchange(int a, int b, double[] keyArray, Object[] objArray)
  {
    double dtemp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = dtemp;

    Object temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }

  private static void interchange(int a, int b, double[] keyArray, Object[] objArray,
                                  int[] objArray2)
  {
    double dtemp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = dtemp;

    Object temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;

    int tmp = objArray2[a];
    objArray2[a] = objArray2[b];
    objArray2[b] = tmp;
  }

  private static void interchange(int a, int b, double[] keyArray, double[] objArray)
  {
    double dtemp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = dtemp;

    double temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }

  private static void interchange(int a, int b, double[] keyArray, int[] objArray)
  {
    double dtemp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = dtemp;

    int temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }

  private static void interchange(int a, int b, int[] keyArray, int[] objArray)
  {
    int itemp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = itemp;

    int temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }

  private static void interchange(int a, int b, int[] keyArray, Object[] objArray)
  {
    int itemp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = itemp;

    Object temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }

  private static void interchange(int a, int b, float[] keyArray, Object[] objArray)
  {
    float ftemp = keyArray[a];
    keyArray[a] = keyArray[b];
    keyArray[b] = ftemp;

    Object temp = objArray[a];
    objArray[a] = objArray[b];
    objArray[b] = temp;
  }


  /**
   * Demo: random numbers are sorted as strings by toString order, then re-sorted with
   * NaturalOrderComparator. The two lists hold the same strings, so the pairing can be checked
   * visually.
   */
  public static void main(String[] args)
  {
    int size = 10;
    List sortmeKeys = new ArrayList(size);
    List sortmeValues = new ArrayList(size);

    Random rand = new Random();
    for (int ii = 0; ii < size; ii++)
    {
      // Math.abs of Integer.MIN_VALUE stays negative, so a rare key can begin with '-'.
      Integer I = new Integer(Math.abs(rand.nextInt()));
      sortmeKeys.add(I.toString());
      sortmeValues.add(I.toString());
    }

    mergeSort(sortmeKeys, sortmeValues);
    for (int ii = 0; ii < sortmeKeys.size(); ii++)
    {
      System.out.println(sortmeKeys.get(ii) + ",\t " +
                         sortmeValues.get(ii));
    }
    System.out.println(
        "=================================================================");
    mergeSort(new NaturalOrderComparator(), sortmeKeys, sortmeValues);
    for (int ii = 0; ii < sortmeKeys.size(); ii++)
    {
      System.out.println(sortmeKeys.get(ii) + ",\t " +
                         sortmeValues.get(ii));
    }
  }

  public static class DoubleCompare
      extends Compare
  {
    public DoubleCompare()
    {
      comparesFor = Double.class;
    }

    /**
     * Returns -2 when either argument is not a Double. Callers only test for a result above 0 or
     * of 0, so -2 acts as "less than".
     */
    public int compare(Object a, Object b, boolean ascending)
    {
      if (! (a instanceof Double) || ! (b instanceof Double))
      {
        return -2;
      }

      double da = ( (Double) a).doubleValue();
      double db = ( (Double) b).doubleValue();

      return compare(da, db, ascending);
    }

    /**
     * Returns -1, 0 or 1, with the sign flipped when descending. If either value is NaN, all three
     * tests are false and the result is -2, so NaN never counts as greater.
     */
    public int compare(double da, double db, boolean ascending)
    {
      int mod = 1;
      if (!ascending)
      {
        mod = -1;
      }

      if (da < db)
      {
        return mod * -1;
      }
      if (da == db)
      {
        return 0;
      }
      if (da > db)
      {
        return mod * 1;
      }

      return -2;
    }
  }

  public static class IntegerCompare
      extends Compare
  {
    public IntegerCompare()
    {
      comparesFor = Integer.class;
    }

    public int compare(Object a, Object b, boolean ascending)
    {
      if (! (a instanceof Integer) || ! (b instanceof Integer))
      {
        return -2;
      }

      int ia = ( (Integer) a).intValue();
      int ib = ( (Integer) b).intValue();

      return compare(ia, ib, ascending);
    }

    /**
     * With int keys exactly one of the three tests holds, so the trailing -2 is never reached. The
     * descending result is -1 times the ascending one.
     */
    public int compare(int ia, int ib, boolean ascending)
    {
      int mod = 1;
      if (!ascending)
      {
        mod = -1;
      }

      if (ia < ib)
      {
        return mod * -1;
      }
      if (ia == ib)
      {
        return 0;
      }
      if (ia > ib)
      {
        return mod * 1;
      }

      return -2;
    }
  }

  public static class FloatCompare
      extends Compare
  {
    public FloatCompare()
    {
      comparesFor = Float.class;
    }

    public int compare(Object a, Object b, boolean ascending)
    {
      if (! (a instanceof Float) || ! (b instanceof Float))
      {
        return -2;
      }

      float fa = ( (Float) a).floatValue();
      float fb = ( (Float) b).floatValue();

      return compare(fa, fb, ascending);
    }

    /**
     * Same contract as the double version. A NaN operand falls through to -2.
     */
    public int compare(float fa, float fb, boolean ascending)
    {
      int mod = 1;
      if (!ascending)
      {
        mod = -1;
      }

      if (fa < fb)
      {
        return mod * -1;
      }
      if (fa == fb)
      {
        return 0;
      }
      if (fa > fb)
      {
        return mod * 1;
      }

      return -2;
    }
  }

  public static class ObjectCompare
      extends Compare
  {
    public ObjectCompare()
    {
      comparesFor = Object.class;
    }

    /**
     * Orders by the String.compareTo of toString values, so numbers compare lexically: "10" sorts
     * before "9". A null argument throws. The descending result is the ascending result times -1.
     */
    public int compare(Object a, Object b, boolean ascending)
    {
      int mod = 1;
      if (!ascending)
      {
        mod = -1;
      }

      int num = a.toString().compareTo(b.toString());

      return mod * num;
    }
  }

}
