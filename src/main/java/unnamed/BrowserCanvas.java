/*
 * Provides the full-screen canvas through which the browser's current form receives painting and
 * input. Key codes are normalised by translateKey, first by the platform key name and then by raw
 * handset codes, before the form sees them. A key press schedules a repeat task on keyTimer, and
 * release cancels it, so keyRepeatTask holds at most one pending task. scheduleTransition repaints
 * a form and starts a periodic idle check on its own timer, replacing any earlier one.
 */
package unnamed;

import com.melvezo.browser.BaseForm;
import com.melvezo.browser.MobileBrowser;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class BrowserCanvas extends Canvas {

  /**
   * Each java.util.Timer runs its tasks on one background thread, so key repeats and transitions
   * do not delay each other.
   */
  private Timer keyTimer;

  private KeyRepeatTask keyRepeatTask;

  private Timer transitionTimer;

  private IdleCheckTask transitionTask;

  Display display;

  /**
   * An 8 by 8 block whose every entry is set to the same value by the static initializer.
   */
  private static int[] cacheBuffer = new int[8 * 8];

  private MobileBrowser browser;

  static {
    for (int i = 0; i < (8 * 8); i++) {

      cacheBuffer[i] = 0xe0ffffff;
    }
  }

  public BrowserCanvas(Display display, MobileBrowser browser) {
    this.browser = browser;
    this.display = display;

    setFullScreenMode(true);

    keyTimer = new Timer();
    transitionTimer = new Timer();
  }

  /**
   * Synchronized so a repaint cannot interleave with another call to this method. The menu is
   * painted last so it stays on top of whichever content was drawn.
   */
  protected synchronized final void paint(Graphics g) {

    BaseForm form = browser.getCurrentForm();
    if (form != null) {
      if (form.isMenuOpen()) {
        form.paintMenuOverlay(g);
      } else if (form.needsRepaint()) {
        form.paintMessage(g);
      } else {
        form.paint(g);
      }
      form.paintMenuIfOpen(g);
    }

  }

  /**
   * Matching on lower-cased key names comes first because soft-key codes differ between handsets.
   * Example: a name "Left Soft Key" becomes "left soft key", starts with "left soft" and gives
   * keyGameA. A code -6 with no matching name also gives keyGameA. Codes matching neither are
   * returned unchanged.
   */
  private int translateKey(int code) {
    String keyText = null;
    try {
      keyText = getKeyName(code);
    } catch (IllegalArgumentException iae) {
      ErrorLog.logError("MIDPCanvas.getStandardKeycode", iae);
    }

    if (keyText != null) {
      keyText = keyText.toLowerCase();

      if (keyText.equals("soft1") || keyText.equals("soft 1") || keyText.equals("soft_1")
          || keyText.equals("softkey 1") || keyText.startsWith("left soft")) {
        return Keys.keyGameA;
      }

      if (keyText.equals("soft2") || keyText.equals("soft 2") || keyText.equals("soft_2")
          || keyText.equals("softkey 4") || keyText.startsWith("right soft")) {
        return Keys.keyGameB;
      }

      if (keyText.equals("clear") || keyText.equals("back")) {
        return Keys.keyGameC;
      }

      if (keyText.equals("select") || keyText.equals("ok") || keyText.equals("send")
          || keyText.equals("fire") || keyText.equals("navi-center") || keyText.equals("start")
          || keyText.equals("enter")) {
        return Keys.keyFire;
      }

      if (keyText.equals("up") || keyText.equals("navi-up") || keyText.equals("up arrow")) {
        return Keys.keyUp;
      }

      if (keyText.equals("down") || keyText.equals("navi-down") || keyText.equals("down arrow")) {
        return Keys.keyDown;
      }

      if (keyText.equals("left") || keyText.equals("navi-left") || keyText.equals("left arrow")
          || keyText.equals("sideup")) {
        return Keys.keyLeft;
      }

      if (keyText.equals("right") || keyText.equals("navi-right") || keyText.equals("right arrow")
          || keyText.equals("sidedown")) {
        return Keys.keyRight;
      }

      // Letter keys on full keyboards stand in for the soft keys and escape for the clear key.
      if (keyText.equals("q") || keyText.equals("w")) {
        return Keys.keyGameA;
      }
      if (keyText.equals("o") || keyText.equals("p")) {
        return Keys.keyGameB;
      }
      if (keyText.equals("escape")) {
        return Keys.keyGameC;
      }
    }

    // Fall back to raw key codes used by various handsets.
    if (code == -6 || code == -21 || code == 21 || code == 105 || code == -202 || code == 113
        || code == 57345) {
      return Keys.keyGameA;
    }

    if (code == -7 || code == -22 || code == 22 || code == 106 || code == -203 || code == 112
        || code == 57346) {
      return Keys.keyGameB;
    }

    if (code == -5 || code == -10 || code == -20 || code == 20 || code == 23 || code == -14
        || code == -26 || code == -200 || code == 13) {
      return Keys.keyFire;
    }

    if (code == -8 || code == -11 || code == -16 || code == -19 || code == -204) {
      return Keys.keyGameC;
    }

    return code;
  }

  public final int getScreenHeight() {

    return getHeight();
  }

  public final int getScreenWidth() {

    return getWidth();
  }

  /**
   * The repeat task first fires after 1000 ms and then every 100 ms until release. It is scheduled
   * even when no form is current. The translated code goes to handleKeyEvent, and handleKey sees
   * it only if that returns false.
   */
  protected final void keyPressed(int keyCode) {
    if (keyRepeatTask != null) {
      keyRepeatTask.cancel();
    }
    keyRepeatTask = new KeyRepeatTask(this, keyCode);
    keyTimer.schedule(keyRepeatTask, 1000L, 100L);

    BaseForm form = browser.getCurrentForm();
    if (form != null) {
      int code = translateKey(keyCode);
      if (form.handleKeyEvent(code)) {
        return;
      }
      if (form.handleKey(code)) {
        return;
      }
    }
  }

  /**
   * Repeats reach the form only through handleKeyRelease.
   */
  protected final void keyRepeated(int keyCode) {
    BaseForm form = browser.getCurrentForm();
    if (form != null) {
      int code = translateKey(keyCode);

      if (form.handleKeyRelease(code)) {
        return;
      }
    }
  }

  /**
   * Clearing the field after cancelling means a later release without a press does nothing.
   */
  protected final void keyReleased(int keyCode) {
    if (keyRepeatTask != null) {
      keyRepeatTask.cancel();
      keyRepeatTask = null;
    }
  }

  protected final void pointerPressed(int x, int y) {
    if (browser.getCurrentForm() != null) {
      browser.getCurrentForm().handlePointer(x, y);
    }
  }

  /**
   * Cancelling the old task keeps at most one idle check running; the new one first runs after 500
   * ms and then every 100 ms.
   */
  public final void scheduleTransition(BaseForm form) {
    form.repaint();
    if (transitionTask != null) {
      transitionTask.cancel();
    }
    transitionTask = new IdleCheckTask(this, form);
    transitionTimer.schedule(transitionTask, 500L, 100L);
  }
}
