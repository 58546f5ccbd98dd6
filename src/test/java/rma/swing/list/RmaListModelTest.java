/*
 * Checks three things in the list model. In sorted mode (constructor flag true), adds and setAll
 * keep the items ordered and drop duplicates, with switches for case-insensitive and descending
 * order. removeElements reports each removed row to listeners, and the search methods honor their
 * whole-word and case options. Item is not Comparable, so it sends sorting down the RMASort path.
 */
package rma.swing.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class RmaListModelTest
{
  /** Not Comparable, so sort() takes the RMASort path. */
  private record Item(String name)
  {
    @Override
    public String toString()
    {
      return name;
    }
  }

  @Test
  void keepsItemsSortedWithoutDuplicates()
  {
    RmaListModel<String> model = new RmaListModel<>(true);
    for (String s : new String[] {"pear", "Apple", "fig", "pear"})
    {
      model.addElement(s);
    }
    // Case-sensitive ascending order puts "Apple" first because 'A' (65) sorts before 'f' (102),
    // and the second "pear" is dropped.
    assertEquals(List.of("Apple", "fig", "pear"), model.getList());

    RmaListModel<Item> items = new RmaListModel<>(true);
    items.setCaseInsensitiveSort(true);
    items.setAscendingSort(false);
    items.addElements(new Item[] {new Item("b"), new Item("C"), new Item("a")});
    // Case-insensitive descending order gives C,b,a. A case-sensitive descending sort would give
    // b,a,C, because 'C' is 67, below both 'a' and 'b'.
    assertEquals("C,b,a", String.join(",", items.getList().stream().map(Item::toString).toList()));

    RmaListModel<String> descending = new RmaListModel<>(true, "c", "b", "a");
    descending.setAscendingSort(false);
    descending.sort();
    // After the descending sort, each add is placed in order, so "bb" lands between "c" and "b".
    descending.addElement("d");
    descending.addElement("bb");
    assertEquals(List.of("d", "c", "bb", "b", "a"), descending.getList());
    // setAll replaces all of the contents, then sorts them descending and drops the repeated "z".
    descending.setAll(new String[] {"x", "z", "y", "z"});
    assertEquals(List.of("z", "y", "x"), descending.getList());
  }

  @Test
  void removeElementsReportsTheRowsRemoved()
  {
    RmaListModel<String> model = new RmaListModel<>(false, "a", "b", "c");
    List<String> events = new ArrayList<>();
    model.addListDataListener(new ListDataListener()
    {
      public void intervalAdded(ListDataEvent e) {events.add("added " + e.getIndex0() + "-" + e.getIndex1());}
      public void intervalRemoved(ListDataEvent e) {events.add("removed " + e.getIndex0() + "-" + e.getIndex1());}
      public void contentsChanged(ListDataEvent e) {events.add("changed " + e.getIndex0() + "-" + e.getIndex1());}
    });
    // "x" is not in the list, so only "b" at index 1 is removed, and exactly one event, for the
    // interval 1-1, is fired.
    model.removeElements(new Object[] {"x", "b"});
    assertEquals(List.of("a", "c"), model.getList());
    assertEquals(List.of("removed 1-1"), events);
  }

  @Test
  void searchesWithWholeWordAndCaseOptions()
  {
    RmaListModel<String> model = new RmaListModel<>(false, "flow at gage", "Flowline", "stage");
    // From these results: with the last flag true, "flowline" no longer matches "Flowline". With
    // the fourth flag true, "stag" no longer matches inside "stage", so only a whole word counts.
    assertEquals(1, model.firstIndexOf("flowline", 0, false, false, false));
    assertEquals(-1, model.firstIndexOf("flowline", 0, false, false, true));
    assertEquals(2, model.firstIndexOf("stag", 0, false, false, true));
    assertEquals(-1, model.firstIndexOf("stag", 0, false, true, true));
    // Searching from row 1 still finds row 0, the only item holding the whole word "gage", when
    // the third flag is true.
    assertEquals(0, model.firstIndexOf("GAGE", 1, true, true, false));
    assertEquals(0, model.lastIndexOf("flow", 2, true, true));
  }
}
