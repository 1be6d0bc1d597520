package unnamed;

import java.util.Vector;

/**
 * Growable list of objects (strings, commands) kept in insertion order.
 */
public final class StringList {

  private Vector items = new Vector();

  public final void add(Object item) {
    items.addElement(item);
  }

  public final Object get(int index) {
    return items.elementAt(index);
  }

  public final int size() {
    return items.size();
  }

  /**
   * Copies the items into the given array, which must hold size() entries, and returns it.
   */
  public final Object[] toArray(Object[] array) {
    // Vector.copyInto throws when the array is shorter than size(). A longer array keeps its extra
    // entries.
    items.copyInto(array);
    return array;
  }
}
