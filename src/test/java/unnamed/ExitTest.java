/*
 * Presses the right soft key on the started page view; afterwards no form is left and the browser
 * is no longer the current MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

  @Test
  public void rightSoftKeyOnThePageViewEndsTheMidlet() {
    Phone.start();
    Phone.press(Phone.SOFT2);
    assertEquals(0, Phone.browser.getFormCount());
    assertNotSame(Phone.browser, MIDletBridge.getCurrentMIDlet());
  }
}
