/*
 * Checks the started MIDlet's page view through its canvas: the start screen, a pause and resume,
 * page turns with their fold frames and vibrations, and extra soft-key codes. Page turns run on a
 * timer, so the checks repaint repeatedly or wait for a steady colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import com.melvezo.browser.BaseForm;

public class PageViewTest {

  /** The durations of the vibrations the MIDlet asks the phone for. */
  static final Vector vibrations = new Vector();

  @BeforeClass
  public static void start() {
    Phone.start();
    final Device device = DeviceFactory.getDevice();
    // Installed after Phone.start, this proxy records only later vibrate requests, taking args[0]
    // as the duration, and passes every call on to the real device.
    DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
        new Class[] {Device.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("vibrate")) {
              vibrations.addElement(args[0]);
            }
            return method.invoke(device, args);
          }
        }));
  }

  @Test
  public void startShowsTheSplashThenPageOneAboveTheSoftKeyBar() throws Exception {
    // startApp returns only once the splash is done, so the start took at least 2000 ms.
    assertTrue(Phone.startMillis >= 2000);
    assertTrue(Phone.browser.getCurrentForm() instanceof ImageZoomScreen);
    assertEquals(Phone.colourOf(1), Phone.page());
    // Three rows above the bottom is inside the soft-key bar, whose painted colour must match
    // BaseForm.barColor.
    assertEquals(0x1A3C6E, Phone.pixel(5, Phone.canvas.getHeight() - 3));
    assertEquals(0x1A3C6E, BaseForm.barColor);
    assertEquals(0xFFFFFF, BaseForm.barTextColor);
    assertEquals("Options", new Command2("$options").getLocalizedText());
    assertEquals("Exit", new Command2("$exit").getLocalizedText());
  }

  @Test
  public void resumingAfterAPauseKeepsThePageView() throws Exception {
    BaseForm view = Phone.browser.getCurrentForm();
    MIDletAccess phone = MIDletBridge.getMIDletAccess(Phone.browser);
    // Resuming after a pause must keep the existing view and push no new form.
    phone.pauseApp();
    phone.startApp();
    assertEquals(1, Phone.browser.getFormCount());
    assertSame(view, Phone.browser.getCurrentForm());
  }

  @Test
  public void rightAndLeftTurnPagesWithAFoldAndStopAtTheCovers() throws Exception {
    vibrations.removeAllElements();
    int w = Phone.canvas.getWidth(), barTop = Phone.canvas.getHeight() - 20;

    // The loop repaints up to 60 times with no wait, looking for a fold frame: page 1 still at the
    // top left, page 2 already in the bottom-right corner of the page area.
    Phone.press(Phone.RIGHT);
    boolean folded = false;
    for (int i = 0; i < 60 && !folded; i++) {
      // A fold frame: the old page still at the top left, the new one in the turned corner.
      folded = Phone.pixel(2, 2) == Phone.colourOf(1) && Phone.pixel(w - 2, barTop - 2) == Phone.colourOf(2);
    }
    assertTrue(folded);
    assertEquals(Phone.colourOf(2), Phone.page());
    // Each turn records one vibration; this one asks for 200 ms.
    assertEquals(1, vibrations.size());
    assertEquals(new Integer(200), vibrations.elementAt(0));

    Phone.press(Phone.LEFT);
    assertEquals(Phone.colourOf(1), Phone.page());
    // Left on page 1 is refused at the cover, so the page stays and no vibration is added.
    Phone.press(Phone.LEFT);
    assertEquals(Phone.colourOf(1), Phone.page());
    assertEquals(2, vibrations.size());

    Phone.press('6');
    // Waits for the first '6' turn to settle, because a press made while a flip runs is ignored.
    Phone.page();
    Phone.press('6');
    assertEquals(Phone.colourOf(3), Phone.page());
    // Page 3 is the last, so Right turns nothing and the count stays at four.
    Phone.press(Phone.RIGHT);
    assertEquals(Phone.colourOf(3), Phone.page());
    assertEquals(4, vibrations.size());

    Phone.press('4');
    assertEquals(Phone.colourOf(2), Phone.page());
    Phone.press(Phone.LEFT);
    assertEquals(Phone.colourOf(1), Phone.page());
  }

  @Test
  public void softKeyCodesOfOtherHandsetsWorkAsTheSoftKeys() throws Exception {
    BaseForm view = Phone.browser.getCurrentForm();
    // These codes act as soft keys: -21 and 'q' open the menu, and 57346 and -22 close it.
    Phone.press(-21);
    assertTrue(view.isMenuOpen());
    Phone.press(57346);
    assertFalse(view.isMenuOpen());
    Phone.press('q');
    assertTrue(view.isMenuOpen());
    Phone.press(-22);
    assertFalse(view.isMenuOpen());
  }
}
