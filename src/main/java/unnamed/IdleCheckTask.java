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
  private BaseForm form;

  IdleCheckTask(BrowserCanvas canvas, BaseForm form)
  {
    this.canvas = canvas;
    this.form = form;
  }

  public final void run()
  {
    // if the BrowserCanvas is not in the frontmost screen, return
    if (canvas.display.getCurrent() != canvas)
    {
      return;
    }

    // if nothing is going on flush the handlers
    if (!form.isMenuOpen() &&
        !form.isPainting() &&
        !form.needsRepaint())
    {
      // Flushes only when no menu is open, no paint is running and no repaint is pending;
      // otherwise this tick is skipped and the next one retries.
      form.flushHandlers();
    }
  }
}
