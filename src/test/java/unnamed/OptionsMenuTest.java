package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melvezo.browser.BaseForm;
import com.melvezo.browser.SmsFormScreen;
import com.melvezo.browser.WapFormScreen;

public class OptionsMenuTest {

  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    Phone.page();
  }

  /** Opens the menu, moves the selection down, chooses the item and returns the screen it opens. */
  static Object choose(int downs) throws Exception {
    // Output is cleared so line() only sees what this choice prints.
    Phone.out.setLength(0);
    Phone.press(Phone.SOFT1);
    for (int i = 0; i < downs; i++) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.SELECT);
    // This waits up to 5 s for the screen to change.
    return Phone.screen();
  }

  /**
   * Item 0 is the form's heading; the two text fields are items 1 and 2.
   */
  static void fill(Form form, String first, String second) {
    ((TextField) form.get(1)).setString(first);
    ((TextField) form.get(2)).setString(second);
  }

  /** Cancel goes back to the pages, and nothing starting with output is printed. */
  static void cancelPrintsNothing(String output) throws Exception {
    Phone.command("Cancel");
    assertSame(Phone.canvas, Phone.browser.getDisplay().getCurrent());
    // The pause gives a send that should not happen time to print.
    Thread.sleep(1000);
    assertEquals(-1, Phone.out.toString().indexOf(output));
  }

  @Test
  public void menuOpensInTheJadColoursWrapsAroundAndCloses() throws Exception {
    BaseForm view = Phone.browser.getCurrentForm();
    int w = Phone.canvas.getWidth(), h = Phone.canvas.getHeight();
    Phone.press(Phone.SOFT1);
    assertTrue(view.isMenuOpen());
    boolean selected = false, unselected = false;
    // Column 1 above the 20-pixel bar must show both the selected and the unselected item colour.
    for (int y = 0; y < h - 20; y++) {
      int colour = Phone.pixel(1, y);
      selected |= colour == 0xBFF15A;
      unselected |= colour == 0xDBDBDB;
    }
    assertTrue(selected && unselected);
    Phone.press(Phone.SOFT2);
    assertFalse(view.isMenuOpen());
    assertSame(view, Phone.browser.getCurrentForm());

    // Taps on the bar: the left half toggles the menu, the right half closes it.
    Phone.canvas.pointerPressed(5, h - 5);
    assertTrue(view.isMenuOpen());
    Phone.canvas.pointerPressed(w - 5, h - 5);
    assertFalse(view.isMenuOpen());

    // Four items: Down from the last wraps to the first (an SMS form), Up from the first to the
    // last (the link).
    assertTrue(choose(4) instanceof SmsFormScreen);
    Phone.command("Cancel");
    // Output is cleared so the check below sees only the link's message.
    Phone.out.setLength(0);
    Phone.press(Phone.SOFT1);
    Phone.press(Phone.UP);
    Phone.press(Phone.SELECT);
    assertFalse(view.isMenuOpen());
    assertTrue(Phone.line("Message: info:").endsWith("http://localhost:8080/"));
  }

  @Test
  public void smsFormSendsThePrefixAndEachValueToTheAddress() throws Exception {
    Form form = (Form) choose(0);
    assertEquals("Register for updates", ((StringItem) form.get(0)).getText());
    fill(form, "Ann", "555");
    Phone.command("OK");
    assertEquals("SMS sms://+15550100 REG,Name:Ann,Phone:555", Phone.line("SMS "));
    assertSame(Phone.canvas, Phone.browser.getDisplay().getCurrent());

    // DisplayFieldNames N: the values alone.
    SmsFormScreen.sendMode = "N";
    fill((Form) choose(0), "Bo", "");
    Phone.command("OK");
    // An empty value still leaves its comma.
    assertEquals("SMS sms://+15550100 REG,Bo,", Phone.line("SMS "));
    // sendMode is static, so it is restored for the tests that follow.
    SmsFormScreen.sendMode = "Y";

    fill((Form) choose(0), "Cy", "7");
    cancelPrintsNothing("SMS ");
  }

  @Test
  public void wapFormOpensTheUrlWithTheFieldsThatAreNotBlank() throws Exception {
    WapFormScreen form = (WapFormScreen) choose(1);
    // A value of only a space counts as blank, so Title is left out of the URL.
    fill(form, " ", "1965");
    Phone.command("OK");
    assertTrue(Phone.line("Message: info:").endsWith("http://localhost:8080/search?Year=1965"));

    // Values are percent-encoded, so their spaces, '&', '=' and '#' stay in the value.
    fill((Form) choose(1), "a b&c=d#e", "");
    Phone.command("OK");
    assertTrue(Phone.line("Message: info:").endsWith("search?Title=a%20b%26c%3Dd%23e"));

    fill((Form) choose(1), "Dune", "1965");
    cancelPrintsNothing("Message: info:");
  }

  @Test
  public void textMessageSendsTheTypedText() throws Exception {
    TextBox box = (TextBox) choose(2);
    box.setString("hello there");
    Phone.command("OK");
    assertEquals("SMS sms://+15550100 hello there", Phone.line("SMS "));
  }
}
