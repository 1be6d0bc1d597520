package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.melvezo.browser.MobileBrowser;

/**
 * Starts the MIDlet with the project's JAD in MicroEmulator's Headless host, in this JVM (each test
 * class runs in a fresh one), and drives it through its canvas as the phone's keys do.
 */
final class Phone {

  // Key codes of MicroEmulator's default device.
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

  /** Everything printed on standard output since start. */
  static final StringBuffer out = new StringBuffer();

  static MobileBrowser browser;

  static BrowserCanvas canvas;

  /** How long startApp took: the splash shows until it returns. */
  static long startMillis;

  static void start() {
    final PrintStream stdout = System.out;
    // Output goes both to the console and to out, and is flushed at each line.
    System.setOut(new PrintStream(new OutputStream() {
      public void write(int b) {
        stdout.write(b);
        // Each byte becomes one char, so only ASCII output reads back correctly.
        out.append((char) b);
      }
    }, true));
    long t = System.currentTimeMillis();
    // The system class loader makes the MIDlet's classes the tests' own, so static fields set in
    // tests, such as SmsFormScreen.sendMode, reach the MIDlet.
    Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad",
        "src/main/jad/MobileBrowser.jad", "com.melvezo.browser.MobileBrowser"});
    startMillis = System.currentTimeMillis() - t;
    browser = (MobileBrowser) MIDletBridge.getCurrentMIDlet();
    canvas = browser.getCanvas();
  }

  static void press(int keyCode) {
    canvas.keyPressed(keyCode);
    canvas.keyReleased(keyCode);
  }

  /** The RGB colour the canvas paints at (x, y). */
  static int pixel(int x, int y) {
    // Every call repaints the whole canvas into a fresh off-screen image.
    Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // The alpha byte is dropped so colours compare as plain RGB.
    return rgb[0] & 0xFFFFFF;
  }

  /** The colour of the plain placeholder page n of the book. */
  static int colourOf(int n) throws java.io.IOException {
    int[] rgb = new int[1];
    Image.createImage("/project/books/" + n + ".jpg").getRGB(rgb, 0, 1, 0, 0, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  /** The page area's colour once it is steady; the placeholder pages are plain colours. */
  static int page() throws InterruptedException {
    int colour;
    do {
      colour = pixel(5, 5);
      // The colour must stay the same across 700 ms, which means no flip is running. If it never
      // settles, this loops forever.
      Thread.sleep(700);
    } while (colour != pixel(5, 5));
    return colour;
  }

  /** The first whole output line starting with prefix, waited for up to 5 s; null if none came. */
  static String line(String prefix) throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      String printed = out.toString();
      // Only text up to the last newline is split, so a half-printed line is never matched.
      String[] lines = printed.substring(0, printed.lastIndexOf('\n') + 1).split("\n");
      for (int j = 0; j < lines.length; j++) {
        if (lines[j].startsWith(prefix)) {
          // Trimming removes a trailing carriage return.
          return lines[j].trim();
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  /** The displayable on the phone's screen once it has changed to a non-canvas one. */
  static Object screen() throws InterruptedException {
    Display display = browser.getDisplay();
    // After 50 x 100 ms this returns whatever is shown, which may still be the canvas.
    for (int i = 0; i < 50 && display.getCurrent() == canvas; i++) {
      Thread.sleep(100);
    }
    return display.getCurrent();
  }

  /**
   * Presses the soft key of the shown screen's command with the given label, as the phone does,
   * and waits for the screen to change.
   */
  static void command(String label) throws Exception {
    Displayable shown = browser.getDisplay().getCurrent();
    // getCommands is not public, so it is reached through reflection.
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    Vector list = (Vector) commands.invoke(shown);
    for (int i = 0; i < list.size(); i++) {
      Command c = (Command) list.elementAt(i);
      if (c.getLabel().equals(label)) {
        // The command goes through the display, as a soft-key press would, so the screen's
        // listener handles it.
        MIDletBridge.getMIDletAccess(browser).getDisplayAccess().commandAction(c, shown);
        for (int j = 0; j < 50 && browser.getDisplay().getCurrent() == shown; j++) {
          Thread.sleep(100);
        }
        return;
      }
    }
    throw new AssertionError("no command " + label);
  }
}
