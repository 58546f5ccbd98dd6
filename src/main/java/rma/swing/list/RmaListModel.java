package rma.swing.list;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import rma.util.Compare;
import rma.util.Contains;
import rma.util.RMASort;

/**
 *  Use RmaListModel within your swing components if you require a list model
 *  where you can insert data dynamically. 
 *  <p>
 *  Optionally you may turn on sorting.
 *
 * @see        AbstractListModel
 * @see        javax.swing.JList
 */
@SuppressWarnings("all")
public class RmaListModel<E> extends AbstractListModel<E>
                        implements MutableComboBoxModel<E>, Serializable
{
  protected boolean  _ascendingSort   = true;
  protected boolean  _enableSort      = false;
  protected boolean  _caseInsensitiveSort = false;
  protected Object   _selectedObject;
  protected List<E>  delegate = new Vector<E>();


  /**
   * The delegate is a Vector from the field initializer, so the Vector-only methods have an effect
   * unless a subclass replaces it.
   */
  public RmaListModel()
  {
  }
  
  /**
   * Creates an empty model; when sorting is enabled, items are added
   * and inserted in sorted order.
   * 
   * @param enableSort flag indicating to enable the sort 
   */
  public RmaListModel(boolean enableSort) 
  {
    this();
    _enableSort = enableSort;
  }
  
  /**
   * Creates a model containing the given items; when sorting is enabled,
   * items are added and inserted in sorted order.
   * 
   * @param enableSort flag indicating to enable the sort 
   * @param items the initial items
   */
  public RmaListModel(boolean enableSort, Collection<E> items) 
  {
    this(enableSort);
    // The items pass through addAll, so they are sorted once at the end when sorting is enabled.
    addAll(items);
  }

  /**
   * Creates a model containing the given items; when sorting is enabled,
   * items are added and inserted in sorted order.
   * 
   * @param enableSort flag indicating to enable the sort 
   * @param items the initial items
   */
  public RmaListModel(boolean enableSort, E... items) 
  {
    this(enableSort);
    addAll(items);
  }
  

  /**
   * Flag indicating ascending or descending sort order.
   *   
   * @param tf true = ascending; false = descending
   */
  public void setAscendingSort(boolean tf) {_ascendingSort = tf;}

  /**
   * Flag indicating ascending or descending sort order.
   * Returns true if the sort is set to ascending order; false if it's descending.
   * 
   * @return true if ascending
   */
  public boolean isAscendingSort() {return _ascendingSort;}



  
  
  /**
   * Returns the length of the list.
   *
   * @return  the length of the list
   */
  public int getSize()
  {
    return delegate.size();
  }

  /**
   * Returns the value at the specified index.
   *
   * @param   index  the requested index
   * @return  the value at <code>index</code>
   */
  public E getElementAt(int index)
  {
    return delegate.get(index);
  }

  /**
   * Copies the components of this list into the specified array.
   *
   * @param   anArray  the array into which the components get copied
   */
  public void copyInto(Object anArray[])
  {
    delegate.toArray(anArray);
  }

  /**
   * Trims the capacity of the underlying vector to be its current
   * size.
   *
   * <p>An application can use this operation to minimize the storage
   * of the RmaListModel instance.
   * 
   * @deprecated only has an effect when the underlying list is a Vector
   */
  @Deprecated
  public void trimToSize()
  {
    if(delegate instanceof Vector) ((Vector) delegate).trimToSize();
  }

  /**
   * Increases the capacity of the underlying vector, if
   * necessary, to ensure that it can hold at least the number of
   * components specified by the minimum capacity argument.
   *
   * @param   minCapacity   the desired minimum capacity.
   * @deprecated only has an effect when the underlying list is a Vector
   */
  @Deprecated
  public void ensureCapacity(int minCapacity)
  {
    if(delegate instanceof Vector) ((Vector) delegate).ensureCapacity(minCapacity);
  }

  /**
   * Sets the size of this list.
   * <p>
   * Only has an effect when the underlying list is a Vector.
   *
   * @param newSize the new size of this list
   * @deprecated only has an effect when the underlying list is a Vector
   */
  @Deprecated
  public void setSize(int newSize)
  {
    // The event is fired only after the resize. Growing pads the list with nulls and fires an
    // added interval for them; shrinking fires a removed interval for the dropped tail.
    if(!(delegate instanceof Vector)) return;
    
    int oldSize = delegate.size();
    ((Vector) delegate).setSize(newSize);
    if (oldSize > newSize) {
      fireIntervalRemoved(this, newSize, oldSize-1);
    }
    else if (oldSize < newSize) {
      fireIntervalAdded(this, oldSize, newSize-1);
    }
  }

  /**
   * Returns the current capacity of the underlying vector, or the size
   * of the list if it is not a Vector.
   *
   * @return  the current capacity
   * @deprecated only meaningful when the underlying list is a Vector
   */
  @Deprecated
  public int capacity()
  {
    if(delegate instanceof Vector)
      return ((Vector) delegate).capacity();
    return delegate.size();
  }

  /**
   * Returns the number of components in this list.
   *
   * @return  the number of components in this list
   */
  public int size()
  {
    return delegate.size();
  }

  /**
   * Tests if this list has no components.
   *
   * @return  <code>true</code> if and only if this list has
   *          no components, that is, its size is zero;
   *          <code>false</code> otherwise.
   */
  public boolean isEmpty()
  {
    return delegate.isEmpty();
  }

  /**
   * Returns an enumeration of the components of this list.
   *
   * @return  an enumeration of the components of this list
   */
  @Deprecated
  public Enumeration<E> elements()
  {
    return Collections.enumeration(delegate);
  }

  /**
   * Returns an iterator over the components of this list.
   *
   * @return  an iterator over the components of this list
   */
  public Iterator<E> iterator()
  {
    return delegate.iterator();
  }

  /**
   * Tests if the specified object is a component in this list.
   *
   * @param   elem   an object
   * @return  <code>true</code> if and only if the specified object
   *          is the same as a component in this list, as determined
   *          by the <code>equals</code> method; <code>false</code>
   *          otherwise.
   */
  public boolean contains(Object elem)
  {
    return delegate.contains(elem);
  }

	/**
	 * Searches forward from index for an element whose string form contains
	 * the specified substring, optionally wrapping around to the start.
	 *
	 * @param match the substring to search
	 * @param index the index to start searching from
	 * @param wrap set true to continue the search from the beginning of the list
	 * @param wholeWord set true if only whole words should be matched
	 * @param caseSensitive set true for a case sensitive match
	 * @return the index of the match or -1 if it is not found
	 */
	public int firstIndexOf(String match, int index, boolean wrap, boolean wholeWord, boolean caseSensitive)
	{
    // An index outside the list returns -1 before the search starts, so an empty list always gives
    // -1.
    if(index < 0 || index >= delegate.size()) return -1;
    Contains contains = new Contains(wholeWord);
    // Both the pattern and each element are upper-cased, which makes the match case-insensitive
    // without changing the Contains call.
    if(!caseSensitive) match=match.toUpperCase();
    
    for (int ii=index;ii<delegate.size();ii++)
    {
      if(this.matchDelegateIndex(ii, match, caseSensitive, contains)) return ii;
    }
    
    if(!wrap) return -1;
    
    // The wrapped pass stops before index, so each element is tested at most once.
    for (int ii=0;ii<index;ii++)
    {
      if(this.matchDelegateIndex(ii, match, caseSensitive, contains)) return ii;
    }
    return -1;
	}

  /**
   * Searches backwards from index to the start of this list for an element
   * whose string form contains the specified substring. Returns the index to
   * the match if it is found or -1 if it is not found.
   * 
	 * @param match the substring to search
	 * @param index the index to start searching from
	 * @param wholeWord set true if only whole words should be matched
	 * @param caseSensitive set true for a case sensitive match
	 * @return the index of the match or -1 if it is not found
	 */
	public int lastIndexOf(String match, int index, boolean wholeWord, boolean caseSensitive)
	{
    if(index < 0 || index >= delegate.size()) return -1;
    Contains contains = new Contains(wholeWord);
    if(!caseSensitive) match=match.toUpperCase();
    
    for (int ii=index;ii>=0;ii--)
      if(this.matchDelegateIndex(ii, match, caseSensitive, contains)) return ii;
    return -1;
	}



    /**
     * checks contains operation.
     */
    private boolean matchDelegateIndex(int delegateIndex, String match, boolean caseSensitive, Contains contains)
    {
      Object delegateItem = delegate.get(delegateIndex);
      // Null elements never match; they are skipped rather than passed to toString.
      if(delegateItem == null) return false;
      String delegateString = delegateItem.toString();
      if(!caseSensitive) delegateString = delegateString.toUpperCase();

      if(contains.contains(delegateString, match)) return true;
      return false;
    }

  /**
   * Searches for the first occurrence of <code>elem</code> beginning at
   * the first component of this list.
   * <p>Returns the index of the first occurrence of the object argument
   * in this list; returns <code>-1</code> if the object is not found.
   *
   * @param   elem   an object.
   * @return  the index of the first occurrence of the argument in this list;
   *          returns <code>-1</code> if the object is not found.
   * @see     Object#equals(Object)
   */

    public int indexOf(Object elem)
    {
      return delegate.indexOf(elem);
    }

  /**
   * Returns the index of the first occurrence of the specified object in
   * this list, searching forwards from <code>index</code>, or returns -1 if
   * the object is not found. More formally, returns the lowest index i
   * such that
   * <code>(i&nbsp;&gt;=&nbsp;index&nbsp;&amp;&amp;&nbsp;(elem==null&nbsp;?&nbsp;get(i)==null&nbsp;:&nbsp;elem.equals(get(i))))</code>,
   * or -1 if there is no such index.
   *
   * @param   elem    an object.
   * @param   index   the non-negative index to start searching from.
   * @return  the index of the first occurrence of the object argument in
   *		this list at position <code>index</code> or later in the
   *		list; returns <code>-1</code> if the object is not found.
   * @see     Object#equals(Object)
   */
    @Deprecated
    public int indexOf(Object elem, int index)
    {
      // This overload and lastIndexOf(Object, int) search only when the delegate is a Vector. For
      // any other list they report -1, as if the object were not found.
      if(delegate instanceof Vector) 
        return ((Vector) delegate).indexOf(elem,index);
      return -1;
    }

  /**
   * Searches backwards for the specified object, starting from the last
   * component of this list.
   *
   * @param   elem   the desired component.
   * @return  the index of the last occurrence of the specified object in
   *          this list; returns <code>-1</code> if the object is not found.
   * @see     Object#equals(Object)
   */
    public int lastIndexOf(Object elem) 
    {
      return delegate.lastIndexOf(elem);
    }

  /**
   * Searches backwards for the specified object, starting from the
   * specified index, and returns an index to it.
   *
   * @param   elem    the desired component.
   * @param   index   the index to start searching from.
   * @return  the index of the last occurrence of the specified object in this
   *          list at position less than or equal to <code>index</code> in the list;
   *          <code>-1</code> if the object is not found.
   * @see     Object#equals(Object)
   */
    @Deprecated
    public int lastIndexOf(Object elem, int index)
    {
      if(delegate instanceof Vector) 
        return ((Vector) delegate).lastIndexOf(elem, index);
      return -1;
    }

  /**
   * Returns the component at the specified <code>index</code>. <em><b>matches get(int index)</b></em>
   *
   * <b>Note:</b> Although this method is not deprecated, the preferred
   *    method to use is <code>getElementAt</code>, which implements the
   *    <code>ListModel</code> interface.
   * @param index an index into this list
   * @return  the component at the specified index
   * @see     #size()
   */
  public Object get(int index)
  {
    return delegate.get(index);
  }

  /**
  * Returns the index of the specified object in this list.
  *
  * @param anObject the object to look for
  * @return  the index of the object, or -1 if it is not found.
  */
  public int getIndexOf(Object anObject)
  {
    return delegate.indexOf(anObject);
  }

  /**
   * Returns the first component of this list.
   *
   * @return     the first component of this list.
   * @exception  NoSuchElementException  if this list is empty.
   */
  @Deprecated
  public Object firstElement() 
  {
    try
    {
      return delegate.get(0);
    }
    catch (IndexOutOfBoundsException e)
    {
      // The bounds exception from the list is translated into the exception Vector's firstElement
      // and lastElement throw, and an empty list raises it here.
      throw new NoSuchElementException();
    }
  }

  /**
   * Returns the last component of the list.
   *
   * @return  the last component of the list.
   * @exception  NoSuchElementException  if this list is empty.
   */
  @Deprecated
  public Object lastElement()
  {
    try
    {
      return delegate.get(delegate.size() - 1);
    }
    catch (IndexOutOfBoundsException e)
    {
      throw new NoSuchElementException();
    }
  }

  /**
   * Sets the component at the specified index of this list to the
   * specified object and notifies the listeners.
   *
   * @param	obj     object to set
   * @param   index	element index
   */
  public void setElementAt(E obj, int index)
  {
    delegate.set(index, obj);
    super.fireContentsChanged(this, index, index);
  }

  /**
   * Deletes the component at the specified index of this list and notifies
   * the listeners.
   *
   * @param   index	the index of the object to remove
   */
  public void removeElementAt(int index)
  {
   	Object o = delegate.get(index);
    // The element is read before removal so the selection can be compared by identity afterwards.
    // A selected element that is equal but not the same instance stays selected.
    delegate.remove(index);
    super.fireIntervalRemoved(this, index, index);
    if(_selectedObject == o)     _selectedObject = null;
  }

  /**
   * Inserts the specified object at the specified index of this list,
   * and notifies the listeners.
   *
   * @param      obj	the object to add
   * @param      index	the index where to add the object
   * @exception  ArrayIndexOutOfBoundsException  If the index was invalid
   */
  public void insertElementAt(E obj, int index)
  {
    delegate.add(index, obj);
    super.fireIntervalAdded(this, index, index);
  }
  
  /**
   * Validate that the specified collection contains only the Comparable interface
   */
  public boolean checkComparable(List list)
  {
    if (list == null) return true;
    for (int i = 0; i < list.size(); i++) {
      if (!(list.get(i) instanceof Comparable)) return false;
    }
    return true;
  }
  
  public boolean  getCaseInsensitiveSort(){return _caseInsensitiveSort;}

  public void     setCaseInsensitiveSort(boolean caseInsensitiveSort){_caseInsensitiveSort = caseInsensitiveSort;}

  /**
   * if sort enabled, then sort the collection based on the model's sort flags!
   */
  public boolean sort()
  {
    if (!this._enableSort) return false;
    // The Comparator is used only when every element is Comparable. Even then it compares toString
    // values and not natural order. Any null element fails this check, so null lists go to RMASort
    // instead.
    if(this.checkComparable(delegate)) {
      Comparator comparator = new Comparator() {
          public int compare(Object o1, Object o2) {
              String so1;
              String so2;
              if (_caseInsensitiveSort) {
                  so1 = o1.toString().toUpperCase();
                  so2 = o2.toString().toUpperCase();
              }
              else {
                  so1 = o1.toString();
                  so2 = o2.toString();
              }
              int val = so1.compareTo(so2);
              // Negating the result flips the order for a descending sort. The result is never
              // Integer.MIN_VALUE, because String.compareTo returns a character or length
              // difference.
              if(!_ascendingSort) val *= -1;
              return val;
          }
    
          public boolean equals(Object obj) {
              if (obj == null) return false;
              return this.toString().equalsIgnoreCase(obj.toString());
          }
      };
      Collections.sort(delegate, comparator);
    }
    else if (_caseInsensitiveSort) 
    {
      Compare compare = new Compare() {
          // RMASort passes the ascending flag here and never flips the result itself.
          public int compare(Object a, Object b, boolean ascending) { 
            String so1 = a.toString().toUpperCase();
            String so2 = b.toString().toUpperCase();
            return ascending ? so1.compareTo(so2) : so2.compareTo(so1);
          }        
      };
    
      RMASort.quickSort(delegate, this._ascendingSort, compare);
    }
    else {
        RMASort.quickSort(delegate, this._ascendingSort);
    }
    return true;
  }

  /**
   * @see ListModel
   */
  public void addElements(E[] objs)
  {
    // Null array entries are skipped, so the fired interval covers only the items actually
    // appended. If every entry is null, nothing is added and no interval is fired.
    if ((objs == null) || (objs.length < 1)) return;

    int index = 0;
    int lastIndex = 0;
    index = delegate.size();

    for (int i = 0; i < objs.length; i++)
    {
      if (objs[i] != null)
      {
        delegate.add(objs[i]);
      }
    }
    lastIndex = delegate.size() - 1;

    // When a sort runs, positions of existing rows may move, so the whole range is reported as
    // changed rather than as an added interval.
    if(this.sort()) //sort if necessary
    {
      index = 0;
      lastIndex = delegate.size() - 1;
      super.fireContentsChanged(this, index, lastIndex);
    }
    else if(lastIndex >= index)
      super.fireIntervalAdded(this, index, lastIndex);

    return;
  }

  /**
   * @see ListModel
   */
  public void addElement(E obj)
  {
    int index = this.addElementPrivate(obj);
    if(index < 0) return;
    super.fireIntervalAdded(this, index, index);
  }

  /**
   * @see addElement
   */
  private int addElementPrivate(E obj)
  {
    int index = delegate.size();
    // Duplicates, judged by equals, are silently dropped, and -1 tells addElement to fire nothing.
    // Only this single-item path and setAll(E[]) reject duplicates; the bulk add methods keep
    // them.
    if (delegate.contains(obj)) return -1;

    //test to see if sort is enabled and if it is items are inserted alphabeticly
    if ((_enableSort)&& (index > 0))
    {
      boolean inserted = false;
      for (index = 0; index < delegate.size(); index++)
      {
        Object currentObject = delegate.get(index);

        // compare() sorts ascending, so its sign is flipped for a descending sort. Each step calls
        // toString on both objects, so a null obj or a null element throws NullPointerException.
        if ((_ascendingSort ? 1 : -1) * this.compare(obj, currentObject) < 0)
        {
          delegate.add(index, obj);
          inserted = true;
          break;
        }
      }
      // When no element compares greater, the loop leaves index equal to the old size, so the
      // returned index is also right for the append.
      if(!inserted) delegate.add(obj);
      return index;
    }

    //add element @ end of list
    else
    {
      delegate.add(obj);
      return index;
    }
}
  
  /**
   * Returns a negative integer, zero, or a positive integer as this element
   * newObj is less than, equal to, or greater than the specified element != null.
   * <p>
   * This implemenation will use the toString() operator along with the case insensitive
   * sort setting to perform the comparision.
   * 
   * @param newObj the object attempting to insert
   * @param existingObj the existing object in the collection
   * @return -1, 0, + integer
   */
  protected int compare(Object newObj, Object existingObj)
  {
    if(this._caseInsensitiveSort) 
      return newObj.toString().toUpperCase().compareTo(existingObj.toString().toUpperCase());
    
   return newObj.toString().compareTo(existingObj.toString());
 }
  
  /**
   * @see ListModel
   */
  public void removeElement(Object obj)
  {
    // The index is taken before removal so the listener is told where the row was. When the object
    // is absent, nothing is fired.
    int index = indexOf(obj);

    delegate.remove(obj);

    if(index >= 0) super.fireIntervalRemoved(this, index, index);
    if(this._selectedObject == obj) this._selectedObject = null;
  }

  /**
   * @see ListModel
   */
  public void removeElements(Object[] objs)
  {
    if ((objs == null) || (objs.length < 1)) return;
    // The range starts from the indexes of the first and last requested objects; an absent first
    // object does not lower the start. Each later index is measured after earlier removals, so the
    // fired range is approximate, and nothing is fired when nothing was removed.
    int index = indexOf(objs[0]);
    if(index < 0) index = Integer.MAX_VALUE;
    int lastIndex = indexOf(objs[objs.length - 1]);
    int removedIndex = 0;

    for (int i = 0; i < objs.length; i++)
    {
      if (objs[i] != null)
      {
        removedIndex = indexOf(objs[i]);
        if(removedIndex < 0) continue;
        
        // List.remove(Object) removes only the first equal element, so duplicates in the model
        // survive one request each.
        delegate.remove(objs[i]);

        index = Math.min(index, removedIndex);
        lastIndex = Math.max(lastIndex, removedIndex);
        if(this._selectedObject == objs[i]) this._selectedObject = null;
      }
    }

    if(lastIndex >= 0) super.fireIntervalRemoved(this, index, lastIndex);
  }

  /**
   * @see ListModel
   */
  public void removeAllElements()
  {
    int index1 = delegate.size() - 1;

    delegate.clear();
    if (index1 >= 0) super.fireIntervalRemoved(this, 0, index1);
    // Unlike clear(), this also drops the selection.
    this._selectedObject = null;
  }

  public Object[] toArray()
  {
    Object[] rv = new Object[delegate.size()];
    delegate.toArray(rv);
    return rv;
  }

  public Object elementAt(int index)
  {
    return delegate.get(index);
  }

  public Object set(int index, E element)
  {
    Object rv = delegate.get(index);
    delegate.set(index, element);
    super.fireContentsChanged(this, index, index);
    return rv;
  }

  public void add(int index, E element)
  {
    delegate.add(index, element);
    super.fireIntervalAdded(this, index, index);
  }

  public Object remove(int index)
  {
    Object rv = delegate.get(index);
    delegate.remove(index);
    super.fireIntervalRemoved(this, index, index);
    
    if(_selectedObject == rv)   _selectedObject = null;
    return rv;
  }

  public void clear()
  {
    int index1 = delegate.size() - 1;

    // The selection is left as it is, even though the list is now empty.
    delegate.clear();
    if (index1 >= 0) super.fireIntervalRemoved(this, 0, index1);

  }

  public void removeRange(int fromIndex, int toIndex)
  {
    // Removal runs from the top down so the lower indexes are not shifted while the loop is still
    // using them. Both bounds are inclusive.
    for (int i = toIndex; i >= fromIndex; i--)
    {
      Object o = delegate.get(i);
      delegate.remove(i);
      if(_selectedObject == o)     _selectedObject = null;
    }
    super.fireIntervalRemoved(this, fromIndex, toIndex);
  }


  /**
   * @param enableSort The enableSort to set.
   */
  public void setEnableSort(boolean enableSort)
  {
    this._enableSort = enableSort;
  }

  /**
   * @return Returns the enableSort.
   */
  public boolean isEnableSort()
  {
    return this._enableSort;
  }

  public void setSelectedItem(Object anObject)
  {
    // A change is fired only when the new item differs by equals. Setting null over null, or an
    // equal object, is a no-op. The index range (-1, -1) is the convention combo boxes use for a
    // selection change.
    if ((_selectedObject != null && !_selectedObject.equals(anObject)) ||
        _selectedObject == null && anObject != null)
    {
      _selectedObject = anObject;
      fireContentsChanged(this, -1, -1);
    }

  }

  public Object getSelectedItem()
  {
    return _selectedObject;
  }

  public int getSelectedIndex()
  {
    return delegate.indexOf(_selectedObject);
  }
  
  /**
   * @param o a list of items to be contained by this model
   */
  public void setAll(E[] o)
  {
  	int i = 0;
    if(o == null) return;
    int size = delegate.size();
    delegate.clear();
    
    for(i=0;i<o.length;i++)
      addElementPrivate(o[i]);

    // When the list shrank (duplicates dropped by addElementPrivate count too), the rows past its
    // new end are reported as removed; the rows it holds now are reported as changed.
    if(size > delegate.size()) this.fireIntervalRemoved(this, delegate.size(), size - 1);
    if(!delegate.isEmpty()) this.fireContentsChanged(this, 0, delegate.size() - 1);
  }
  
  /**
   * @param c a collection of items to be contained by this model
   */
  public void setAll(Collection<? extends E> c)
  {
    // The size is captured before clearing so that the change event can still cover the rows that
    // were removed.
    int size = delegate.size();
    delegate.clear();
    if(c==null) {
    	this.fireContentsChanged(this, 0, size);
      return;
    }
    
    Iterator iter = c.iterator();
    while(iter.hasNext())
    {
      Object obj = iter.next();
      // Unlike addAll(Object[]), nulls are kept here, and a later sort may throw on them because
      // of toString calls.
      delegate.add((E) obj);
    }
    
    this.sort();
    // Unlike the other paths, sort() here may return false without any other effect, and a single
    // contents-changed event is fired either way.
    this.fireContentsChanged(this, 0, c.size());
  }
  
  /**
   * Adds all the elements from the specified Collection and notifies
   * the listeners once.
   * @param c the collection of items to add.
   */
  public void addAll(Collection<? extends E> c)
  {
    if(c==null || c.isEmpty()) return;
    Iterator<? extends E> iter = c.iterator();
    int startIndex = delegate.size();
    
    while(iter.hasNext())
    {
        delegate.add(iter.next());
    }
    
    int endIndex = delegate.size()-1;
    // Clamping to 0 keeps the range non-negative; the empty case already returned above.
    if(endIndex < 0) endIndex = 0;
    
    // Items are appended first and sorted afterwards as one operation, unlike addElement's ordered
    // insert. Duplicates are not filtered out here.
    if(this.sort())
    {
      startIndex = 0;
      fireContentsChanged(this, startIndex, endIndex);
    }
    else
      super.fireIntervalAdded(this, startIndex, endIndex);
  }
  
  
  /**
   * Adds all the non-null elements from the specified array and notifies
   * the listeners once.
   * @param o the array of items to add.
   */
  public void addAll(Object[] o)
  {
    if(o == null || o.length==0) return;
    int startIndex = delegate.size();
    
    for(int i=0;i<o.length;i++)
    {
      // Null entries are skipped, so endIndex reflects only the items actually added.
      if(o[i]==null) continue;
      delegate.add((E)o[i]);
    }
    
    int endIndex = delegate.size()-1;
    
    if(this.sort())
    {
      startIndex = 0;
      fireContentsChanged(this, startIndex, endIndex);
    }
    else if(endIndex >= startIndex)
      super.fireIntervalAdded(this, startIndex, endIndex);
  }
  
  /**
   * @return the vector containing all elements in the list model
   */
  public Vector<E> getVector()
  {
    return new Vector<E>(delegate);
  }

  /**
   * @return a copy of the underlying list that has the same values as
   * this model.
   */
  public List<E> getList()
  {
    // The cast assumes the delegate is a Vector, and any other List implementation throws
    // ClassCastException. getVector copies the list instead and works for any List.
    return (List) ((Vector)delegate).clone();
  }

  /**
   * @return the elements of this model, one per line
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    for (int i=0;i<delegate.size();i++)
      buf.append(delegate.get(i)).append("\n");
    
    return buf.toString();
  }

  /**
   * This is a manual smoke test that fills the model with 1000 random numeric strings and prints
   * the result after each bulk operation.
   */
  public static void main(String args[])
  {
    System.out.println("Generating test strings");
    Vector v1 = new Vector();
    Vector v2 = new Vector();
    Random random = new Random();

    for (int i=0; i<1000; i++)
    {
    	v1.addElement(Double.toString(random.nextDouble() * 100000));
    }

    Object[] obj = new Object[v1.size()];
    v1.copyInto(obj);

    RmaListModel model = new RmaListModel(true);
    System.out.println("Testing addElements");
    model.addElements(obj);

    System.out.println("Testing addAll (Collection)");
    model.addAll(v1);
    System.out.println(model);

    
    System.out.println("Testing addAll (Object[])");
    model.removeAllElements();
    model.addAll(obj);
    System.out.println(model);

    
    System.out.println("Testing setAll (Collection)");
    model.setAll(v1);
    System.out.println(model);
    

    System.out.println("Testing setAll (Object[])");
    model.setAll(obj);
    System.out.println(model);
    
  }
	/**
	 * Notifies the listeners that the given range of rows has changed.
	 */
  public void fireContentsChanged(int startRowIndex, int endRowIndex)
  {
  	super.fireContentsChanged(this, startRowIndex, endRowIndex);
  }

}
