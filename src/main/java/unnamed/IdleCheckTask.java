package unnamed;

import com.melvezo.browser.BaseForm;

import java.util.TimerTask;

/**
 * TimerTask used for flushing the handlers when nothing else
 * is going on.
 *
 * Constructed with the BrowserCanvas and the BaseForm.
 */
final class IdleCheckTask extends TimerTask
{
  private BrowserCanvas canvas;
  private BaseForm browser;

  IdleCheckTask(BrowserCanvas canvas, BaseForm browser)
  {
    this.canvas = canvas;
    this.browser = browser;
  }

  public final void run()
  {
    // if the BrowserCanvas is not in the frontmost screen, return
    if (canvas.display.getCurrent() != canvas)
    {
      return;
    }

    // if nothing is going on flush the handlers
    if (!browser.isMenuOpen() &&
        !browser.isPainting() &&
        !browser.needsRepaint())
    {
      // Flushes only when no menu is open, no paint is running and no repaint is pending;
      // otherwise this tick is skipped and the next one retries.
      browser.flushHandlers();
    }
  }
}
