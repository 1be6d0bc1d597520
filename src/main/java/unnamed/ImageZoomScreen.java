package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.melvezo.browser.BaseForm;
import com.melvezo.browser.MobileBrowser;
import com.melvezo.browser.SmsForm;
import com.melvezo.browser.SmsFormScreen;
import com.melvezo.browser.WapFormScreen;

/**
 * The book's page view: one page image above the soft-key bar, turned with a fold animation by
 * Left/Right or 4/6.
 */
public final class ImageZoomScreen extends BaseForm {

  public static boolean isFirstFlipInZoomScreen = true;

  private MobileBrowser app;

  private PageStore pages;

  private PageFlipper flipper = new PageFlipper(this);

  private Image page;

  // ImageUtil.scaleImage mode of the pages: stretched to the page area.
  private int zoom = 0;

  public ImageZoomScreen(MobileBrowser browser, MobileBrowser app) {
    super(browser);
    this.app = app;

    // Menu item k stands for app k of the JAD ("0optionk" is its label).
    String[] labels = MobileBrowser.getAppOptions();
    for (int i = 0; i < labels.length; i++) {
      if (labels[i] != null) {
        addMenuItem(labels[i]);
      }
    }
  }

  public final void setPages(PageStore pages) {
    this.pages = pages;
  }

  public void onShow() {
    super.onShow();
    // Each time the screen is shown, a flip to the first page starts. Nothing happens while
    // another flip is running.
    flipper.flipTo(0);
  }

  /**
   * Opens the screen of the chosen app's kind ("koption1": S, W or T) with the rest of its options
   * as arguments; then the label's URL in url_map.txt, if any, opens.
   */
  public void onMenuItemSelected(Command2 item) {
    String[] o = app.loadOptions(item.getLowByte());
    if ("S".equals(o[0])) {
      new SmsFormScreen(o[1], this, o[2], o[3], o[4], o[5]);
    } else if ("W".equals(o[0])) {
      new WapFormScreen(o[1], this, o[2], o[3], o[4]);
    } else if ("T".equals(o[0])) {
      new SmsForm(o[1], this);
    }
    // The chosen screen is created before super handles the item.
    super.onMenuItemSelected(item);
  }

  public boolean handleKey(int keyCode) {
    int step = 0;
    if (keyCode == Keys.keyRight || keyCode == Keys.charSix) {
      step = 1;
    } else if (keyCode == Keys.keyLeft || keyCode == Keys.charFour) {
      step = -1;
    }
    if (step != 0) {
      flipper.flipTo(PageFlipper.flipIndex + step);
    }
    // True only for the four page keys, even at a cover, where flipTo does nothing.
    return step != 0;
  }

  /**
   * The page of the given flip index, scaled to the page area; null when it cannot be loaded.
   */
  public final Image loadPage(int index) {
    // Flip index 0 is page 1 of the store.
    Image image = pages.loadImage(index + 1);
    // Pages are scaled to the area above the soft-key bar.
    return image == null ? null : ImageUtil.scaleImage(image, getWidth(), getBarTop(), zoom);
  }

  /**
   * Makes the page the last flip loaded the one shown.
   */
  public final void showPage(int index) {
    // The index is not used: the shown page is the one the flipper last loaded.
    page = flipper.currentPage;
  }

  public void paint(Graphics g) {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getBarTop());

    PageFlipper f = flipper;
    Image old = f.oldPage;
    // The fold is drawn only while a step runs and an old page exists; otherwise the plain page is
    // drawn.
    if (f.currentStepIndex >= 0 && old != null) {
      g.drawImage(old, 0, 0, Graphics.TOP | Graphics.LEFT);

      // The turned corner lies between the fold line and the page edge at endX; the new page
      // shows there, one row at a time.
      for (int y = Math.max(0, f.endY); y < f.startY; y++) {
        // Point on the fold line at row y. For example, start (0,100) and end (200,0) give x=100
        // at y=50. The loop runs only when endY < startY, so the divisor is never zero.
        int x = f.endX + (f.startX - f.endX) * (y - f.endY) / (f.startY - f.endY);
        g.setClip(Math.min(x, f.endX), y, Math.abs(f.endX - x), 1);
        g.drawImage(f.currentPage, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
      // The clip is reset so the back of the corner and the bar draw in full.
      g.setClip(0, 0, getWidth(), getHeight());

      // The back of the turned corner: the corner mirrored across the fold line.
      long dx = f.endX - f.startX, dy = f.endY - f.startY, len = dx * dx + dy * dy;
      g.setColor(0xDDDDDD);
      g.fillTriangle(f.startX, f.startY, f.endX, f.endY, (int) (f.startX + 2 * dx * dx * dx / len - dx),
          (int) (f.startY + 2 * dx * dx * dy / len));
      g.setColor(0x808080);
      g.drawLine(f.startX, f.startY, f.endX, f.endY);
    } else if (page != null) {
      g.drawImage(page, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // Drawn last, so the soft-key bar covers the bottom of the page.
    super.paint(g);
  }
}
