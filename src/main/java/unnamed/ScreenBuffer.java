/*
 * Keeps shared static pixel buffers of imageWidth times imageHeight ints. init must run before
 * allocate, because allocate sizes its arrays from those fields. allocate creates missing buffers
 * by level, and on memory exhaustion it drops the optional ones and retries the main buffer.
 * clearCache empties the shared table by clearing its buckets directly.
 */
package unnamed;

public final class ScreenBuffer {

  public static int[] pixels;

  private static int[] auxPixels;

  private static int[] extraPixels;

  public static int imageWidth;

  public static int imageHeight;

  private static TextTable cacheMap = new TextTable();

  public static void init(int width, int height) {

    System.out.println("ImageCache.init(" + width + "," + height + ")");
    System.out.println("init.1: free memory = " + Runtime.getRuntime().freeMemory() / 1024L);

    System.gc();
    imageWidth = width;
    imageHeight = height;
  }

  public static void allocate(int level) {

    int size = imageWidth * imageHeight;

    try {
      // Higher levels also allocate the lower-level buffers.
      switch (level) {
        // Cases fall through: level 3 also creates auxPixels, level 2 only auxPixels, and any
        // other level only pixels. Example: 240 by 320 gives 76800 ints per array.
        case 3 :

          if (extraPixels == null) {
            extraPixels = new int[size];
          }
        case 2 :

          if (auxPixels == null) {
            auxPixels = new int[size];
          }
      }

      if (pixels == null) {
        pixels = new int[size];
      }
    } catch (OutOfMemoryError e) {

      ErrorLog.logError("ImageCache.allocate", e);
      releaseBuffers();

      // A second OutOfMemoryError on this retry is not caught and propagates to the caller.
      if (pixels == null) {
        pixels = new int[size];
      }
    }
  }

  public static void releaseBuffers() {
    extraPixels = null;
    auxPixels = null;

    System.gc();
  }

  public static void clearCache() {
    // Works through the package-visible buckets and size; setting size to 0 keeps the put load
    // check and toString consistent.
    TextTable hc = cacheMap;
    for (int i = 0; i < hc.buckets.length; i++)
      hc.buckets[i] = null;
    hc.size = 0;

    System.gc();
  }
}
