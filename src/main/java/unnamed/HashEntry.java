/*
 * Holds one key-value pair of a chained hash table, with its cached hash and a link to the next
 * entry in the same bucket.
 */
package unnamed;

final class HashEntry {
  public HashEntry(int hash, Object key, Object value) {
    this.hash = hash;
    this.key = key;
    this.value = value;
  }

  public final int hash;
  public final Object key;
  public Object value;
  public HashEntry next;
}
