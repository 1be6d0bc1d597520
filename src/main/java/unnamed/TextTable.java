/*
 * Implements a chained hash table that rejects null keys and null values. put inserts or replaces,
 * get walks one bucket's chain, and resize grows the bucket array when the load percentage passes
 * the threshold. Entries are HashEntry nodes with cached hashes, so growing never calls hashCode
 * again. buckets and size are package-visible so other classes can empty the table.
 */
package unnamed;

public final class TextTable {

  public TextTable() {
    this(16, 75);
  }

  private TextTable(int initialCapacity, int loadFactor) {
    // Masking by length - 1 only works for power-of-two tables.
    int exp = 1;
    // exp runs 1, 2, 4, ... and stops at 32, which is not 21, so powerOfTwo ends false and indices
    // use the modulo branch.
    while (exp < 21) {
      exp <<= 1;
    }
    if (exp != 21) {
      this.powerOfTwo = false;
    } else {
      this.powerOfTwo = true;
    }
    this.buckets = new HashEntry[21];
    // The threshold is a percentage of the bucket count.
    this.loadThreshold = loadFactor;
  }

  public final Object put(Object key, Object value) {
    if (key == null || value == null) {
      throw new IllegalArgumentException("HashMap cannot accept null key [" + key + "] or value [" + value
          + "].");
    }
    // The check uses the size before this insertion, and also runs when the key will only be
    // replaced. With 21 buckets, 16 entries give 1600/21 = 76 > 75, so the 17th put first grows
    // the table to 41 buckets.
    if (this.size * 100 / this.buckets.length > this.loadThreshold) {
      this.resize();
    }
    int hash = key.hashCode();
    int index;
    if (this.powerOfTwo) {
      // Clearing the sign bit keeps the index non-negative for negative hash codes.
      index = (hash & 0x7fffffff) & this.buckets.length - 1;
    } else {
      index = (hash & 0x7fffffff) % this.buckets.length;
    }
    HashEntry existing;
    if ((existing = this.buckets[index]) == null) {
      HashEntry entry = new HashEntry(hash, key, value);
      this.buckets[index] = entry;
      this.size++;
      return null;
    }
    HashEntry prev = null;
    do {
      // A duplicate key replaces the value and returns the old one without changing size.
      if (existing.key.equals(key)) {
        Object oldValue = existing.value;
        existing.value = value;
        return oldValue;
      }
      prev = existing;
    } while ((existing = existing.next) != null);
    // New keys are appended at the tail of the chain.
    prev.next = new HashEntry(hash, key, value);
    this.size++;
    return null;
  }

  public final Object get(Object key) {
    if (key == null) {
      throw new IllegalArgumentException();
    }
    int index;
    if (this.powerOfTwo) {
      index = (key.hashCode() & 0x7fffffff) & this.buckets.length - 1;
    } else {
      index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
    }
    HashEntry candidate;
    if ((candidate = this.buckets[index]) == null) {
      return null;
    }
    do {
      // continue in a do-while jumps to the loop condition, so it advances to the next entry
      // rather than looping in place.
      if (!candidate.key.equals(key))
        continue;
      return candidate.value;
    } while ((candidate = candidate.next) != null);
    return null;
  }

  public final String toString() {
    StringBuffer buf = new StringBuffer(this.size * 23);
    buf.append(super.toString()).append("{\n");
    // The array is sized from size, so size must equal the number of chained entries. Only values
    // are printed, not keys.
    Object[] items = new Object[this.size];
    int index = 0;
    for (int i = 0; i < this.buckets.length; ++i) {
      HashEntry current = this.buckets[i];
      while (current != null) {
        items[index] = current.value;
        ++index;
        current = current.next;
      }
    }
    for (int i = 0; i < items.length; ++i) {
      buf.append(items[i]);
      buf.append('\n');
    }
    buf.append('}');
    return buf.toString();
  }

  private void resize() {
    int newBucketLength;
    if (this.powerOfTwo) {
      newBucketLength = this.buckets.length << 1;
    } else {
      // The modulo layout grows to twice minus one: 21, 41, 81.
      newBucketLength = (this.buckets.length << 1) - 1;
    }
    HashEntry[] newBuckets = new HashEntry[newBucketLength];
    for (int bucketIndex = 0; bucketIndex < this.buckets.length; ++bucketIndex) {
      int newIndex;
      HashEntry existing = this.buckets[bucketIndex];
      while (existing != null) {
        if (this.powerOfTwo) {
          // The hash cached in the entry is reused, so keys are not hashed again.
          newIndex = (existing.hash & 0x7fffffff) & newBucketLength - 1;
        } else {
          newIndex = (existing.hash & 0x7fffffff) % newBucketLength;
        }
        HashEntry newExisting = newBuckets[newIndex];
        // Moved entries are appended at the tail of the new chain, keeping their relative order.
        if (newExisting != null) {
          while (newExisting.next != null) {
            newExisting = newExisting.next;
          }
          newExisting.next = existing;
        } else {
          newBuckets[newIndex] = existing;
        }
        HashEntry saved = existing;
        existing = existing.next;
        // Cutting the link after saving the successor stops a moved entry from dragging its old
        // chain into the new bucket.
        saved.next = null;
      }
    }
    this.buckets = newBuckets;
  }

  private final int loadThreshold;

  HashEntry[] buckets;

  private final boolean powerOfTwo;

  int size;
}
