/*
 * Animates a page turn on a PageFlipper host as a TimerTask. It acts only while the host's flip
 * flag is set, and may vibrate first. It then loads the page at the static flipIndex and steps the
 * fold coordinates through steps plus one frames. Each frame repaints the source and sleeps 50 ms.
 * Finally it shows the new page, records its index as sourceIndex, clears flip and repaints the
 * screen. The direction comes from comparing the previous sourceIndex with flipIndex.
 */
package unnamed;

import java.util.TimerTask;

final class FlipTask extends TimerTask {
  private PageFlipper host;

  FlipTask(PageFlipper h) {
    host = h;

  }

  public final void run() {
    if (!host.flip)
      return;

    System.out.println("ture");
    if (PageFlipper.flipIndex > 0)
      ImageZoomScreen.isFirstFlipInZoomScreen = false;
    if (!ImageZoomScreen.isFirstFlipInZoomScreen)
      host.screen.getBrowser().getDisplay().vibrate(PageFlipper.VIBRATE_TIME);
    // Dropping oldPage and collecting before loading lets the previous old page be freed before
    // the new page takes memory.
    host.oldPage = null;
    System.gc();

    host.oldPage = host.currentPage;
    host.currentPage = host.source.loadPage(PageFlipper.flipIndex);
    // The animation is skipped when there was no previous page index or either page failed to
    // load; the new page is still shown below.
    if (host.sourceIndex != -1 && host.oldPage != null && host.currentPage != null) {

      int step = host.steps;
      int pageWidth = host.oldPage.getWidth();
      int pageHeight = host.oldPage.getHeight();
      int wStep = pageWidth / step;
      int hStep = pageHeight / step;

      // Vertical offset grows by a third of a step more on every frame.
      int hStepGrowth = hStep / 3;
      int hh = 0;
      int ww = 0;

      for (int i = 0; i <= step; i++) {
        host.currentStepIndex = i;
        ww += wStep;
        // Example: page height 300 and 10 steps give hStep 30 and growth 10, so hh is 30, 70, 120
        // after the first three frames.
        hh += hStep + (i * hStepGrowth);

        host.forward = host.sourceIndex < PageFlipper.flipIndex;
        if (host.forward) {
          host.startX = pageWidth - ww;
          host.startY = pageHeight;
          host.endX = pageWidth;
          host.endY = pageHeight - hh;
        } else {
          host.startX = ww;
          host.startY = pageHeight;
          host.endX = 0;
          host.endY = pageHeight - hh;
        }

        host.source.repaint();

        try {
          Thread.sleep(50);
        } catch (Exception ex) {
        }

      }
      // -1 marks that no animation frame is in progress.
      host.currentStepIndex = -1;
    }

    host.source.showPage(PageFlipper.flipIndex);
    host.sourceIndex = PageFlipper.flipIndex;
    host.flip = false;

    host.screen.repaint();
  }
}
