/*
 * Exercises RMASort in place on a list, an array, int keys with a parallel value array, two
 * parallel lists merge-sorted with a natural-order comparator, and list rows sorted on one column
 * and then on two.
 */
package rma.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RMASortTest
{
  /**
   * Returns a mutable ArrayList, because the sorts reorder lists in place.
   */
  private static List<Object> row(Object... v)
  {
    return new ArrayList<>(Arrays.asList(v));
  }

  @Test
  void sortsListsArraysPairsAndRows()
  {
    List<Object> list = row(3.0, 1.5, 2.0);
    RMASort.quickSort(list, RMASort.DECENDING);
    assertEquals(List.of(3.0, 2.0, 1.5), list);

    Object[] words = {"pear", "apple", "fig"};
    RMASort.quickSort(words);
    assertArrayEquals(new Object[] {"apple", "fig", "pear"}, words);

    int[] keys = {3, 1, 2};
    Object[] values = {"c", "a", "b"};
    // The values array is reordered along with its keys, so each value stays paired with its key.
    RMASort.quickSort(keys, values, RMASort.DECENDING);
    assertArrayEquals(new int[] {3, 2, 1}, keys);
    assertArrayEquals(new Object[] {"c", "b", "a"}, values);

    List<Object> natKeys = row("a10", "a2", "a1");
    List<Object> natValues = row(10, 2, 1);
    // The expected order puts "a2" before "a10", which plain string order would reverse, and the
    // values list follows its keys.
    RMASort.mergeSort(new NaturalOrderComparator(), natKeys, natValues);
    assertEquals(List.of("a1", "a2", "a10"), natKeys);
    assertEquals(List.of(1, 2, 10), natValues);

    List<Object> rows = row(row(2, "b"), row(1, "z"), row(2, "a"), row(1, "y"));
    RMASort.quickSort(0, rows, RMASort.DECENDING);
    // Only column 0 is checked, because the order of rows with equal keys is not asserted.
    assertEquals(List.of(2, 2, 1, 1), rows.stream().map(r -> ((List<?>) r).get(0)).toList());
    // Column 1 breaks ties in column 0, so (1,y) comes before (1,z) and (2,a) before (2,b).
    RMASort.multipleColumnSort(new int[] {0, 1}, rows, RMASort.ASCENDING);
    assertEquals(List.of(row(1, "y"), row(1, "z"), row(2, "a"), row(2, "b")), rows);
  }
}
