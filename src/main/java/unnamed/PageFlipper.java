package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Image;

/**
 * State of the page view's flips; each flip runs as a FlipTask on this flipper's timer.
 */
public final class PageFlipper {

  /** Vibration length in ms of every flip but the first; the JAD's VibrateDuration sets it. */
  public static int VIBRATE_TIME = 100;

  /** Index of the page the last flip went to. */
  static int flipIndex = 0;

  ImageZoomScreen screen;

  ImageZoomScreen source;

  boolean flip = false;

  Image oldPage;

  Image currentPage;

  /** Index of the page shown; -1 before the first flip. */
  int sourceIndex = -1;

  int steps = 10;

  int currentStepIndex = -1;

  /** True while folding forward, from the right edge. */
  boolean forward;

  int startX, startY, endX, endY;

  private Timer timer = new Timer();

  PageFlipper(ImageZoomScreen view) {
    screen = view;
    source = view;
  }

  /**
   * Starts a flip to the page of the given index; no flip runs past the first or last page, or
   * while another flip runs.
   */
  final void flipTo(int index) {
    // While flip is true every call returns, so keys pressed during a flip are dropped.
    if (flip || index < 0 || index >= PageStore.getPageCount()) {
      return;
    }
    // flipIndex is static and is set before the task runs.
    flipIndex = index;
    flip = true;
    // A delay of 0 runs the flip at once, on the timer's thread rather than the caller's.
    timer.schedule(new FlipTask(this), 0);
  }
}
