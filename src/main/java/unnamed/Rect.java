/*
 * A mutable integer rectangle of position and size that is all zero after construction or reset.
 */
package unnamed;

public final class Rect {
  public Rect() {
    reset();
  }

  public final void reset() {

    height = 0;
    width = 0;
    y = 0;
    x = 0;
  }

  public int x;

  public int y;

  public int width;

  public int height;
}
