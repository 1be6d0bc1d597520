package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image loading, scaling and pixel helpers.
 */
public final class ImageUtil {

  /**
   * Returns null, after logging the error, when the image cannot be loaded.
   */
  public static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception e) {
      ErrorLog.logError("ImageUtil.loadImage " + path, e);
    }
    return null;
  }

  /**
   * Nearest-neighbour scaling. Mode 1 keeps the aspect ratio and fits the image inside width by
   * height; any other mode stretches it to exactly width by height.
   */
  public static Image scaleImage(Image image, int width, int height, int mode) {
    int w = image.getWidth();
    int h = image.getHeight();
    if (mode == 1) {
      // The aspect ratios are compared by cross-multiplying, so no division is needed. For
      // example, 200x100 fitted into 100x100 gives 200*100 > 100*100, so the height becomes
      // 100*100/200 = 50.
      if (w * height > h * width) {
        // The floor of one keeps a very wide image at least one row high.
        height = Math.max(1, h * width / w);
      } else {
        width = Math.max(1, w * height / h);
      }
    }
    int[] src = new int[w * h];
    image.getRGB(src, 0, w, 0, 0, w, h);
    int[] dst = new int[width * height];
    for (int y = 0; y < height; y++) {
      // Integer division takes the source row at or above the target row's position. For example,
      // h=100 and height=50 read source row 6 for target row 3.
      int row = (y * h / height) * w;
      for (int x = 0; x < width; x++) {
        dst[y * width + x] = src[row + x * w / width];
      }
    }
    return Image.createRGBImage(dst, width, height, true);
  }

  public static void clearPixels(int[] pixels) {
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = 0;
    }
  }

  /**
   * Draws the ARGB pixels of row, from offset on, on every rowStep-th line of the area at (x, y);
   * the width is cut to what row holds.
   */
  public static void drawPixelRows(Graphics g, int[] row, int rowLength, int offset, int x, int y,
      int width, int height, int rowStep) {
    // Without this cut, drawRGB would read past the end of row.
    width = Math.min(width, rowLength - offset);
    for (int i = 0; i < height; i += rowStep) {
      g.drawRGB(row, offset, rowLength, x, y + i, width, 1, true);
    }
  }
}
