package unnamed;

import java.util.TimerTask;

/**
 * TimerTask for the simulation of a repeated key callback. Constructed with the
 * BrowserCanvas and the code of the key which the repeated press signalizes.
 */
final class KeyRepeatTask extends TimerTask
{
  private BrowserCanvas canvas;
  private int keyCode;

  KeyRepeatTask(BrowserCanvas canvas, int keyCode)
  {
    this.canvas = canvas;
    this.keyCode = keyCode;
  }

  /**
   * Repeats only while this canvas is the current Displayable; ticks while another screen is shown
   * are dropped, not queued.
   */
  public final void run()
  {
    // if the BrowserCanvas is not in the frontmost screen, return
    if (canvas.display.getCurrent() != canvas)
    {
      return;
    }
    // "repeat" the last key
    canvas.keyRepeated(keyCode);
  }
}
