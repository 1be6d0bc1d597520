/*
 * Calls StringUtil's splitting, wrapping, property parsing and resource reading, TextTable's
 * lookups and Command2's byte packing directly, with no screen involved.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

  @BeforeClass
  public static void start() {
    Phone.start(); // the phone's fonts
  }

  @Test
  public void splitKeepsEmptyPieces() {
    // Every separator ends a piece, so "a,,b," gives four pieces, the last one empty; text with no
    // separator is one piece.
    assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.split("a,,b,", ','));
    assertArrayEquals(new String[] {"abc"}, StringUtil.split("abc", ','));
  }

  @Test
  public void wrapTextBreaksAtSpacesAndNewlinesAndKeepsLinesNarrowerThanTheWidth() {
    Font f = Font.getDefaultFont();
    StringList lines = new StringList();
    // This width fits "aaa b" but not "aaa bbb", so the first line breaks at the space, and the
    // newline puts "c" on a line of its own.
    int width = f.stringWidth("aaa b");
    StringUtil.wrapText("aaa bbb\nc", f, width, width, lines, null);
    assertArrayEquals(new String[] {"aaa", "bbb", "c"}, lines.toArray(new String[lines.size()]));

    // No space: each line breaks before the character that reaches the width.
    String text = "iiiiWWWiiiiWWWiiii";
    // One pixel more than "WWW" lets a whole "WWW" fit, since every line must be strictly narrower
    // than width.
    width = f.stringWidth("WWW") + 1;
    lines = new StringList();
    StringUtil.wrapText(text, f, width, width, lines, null);
    StringBuffer joined = new StringBuffer();
    for (int i = 0; i < lines.size(); i++) {
      assertTrue(lines.get(i) + " is too wide", f.stringWidth((String) lines.get(i)) < width);
      joined.append(lines.get(i));
    }
    // The joined lines must give back the text, with nothing dropped or added.
    assertEquals(text, joined.toString());

    // A character wider than the width stands alone on its line.
    lines = new StringList();
    // At width 1 nothing fits, yet the wrapping still moves on, one character per line.
    StringUtil.wrapText("WW", f, 1, 1, lines, null);
    assertArrayEquals(new String[] {"W", "W"}, lines.toArray(new String[lines.size()]));

    // A ContinueCheck that says stop ends the wrapping after the line just added.
    lines = new StringList();
    StringUtil.wrapText("a\nb\nc", f, 100, 100, lines, new ContinueCheck() {
      public boolean shouldContinue() {
        return false;
      }
    });
    assertEquals(1, lines.size());
  }

  @Test
  public void parsePropertiesSkipsCommentsAndSplitsAtTheFirstEquals() {
    // The key is trimmed, but the value keeps everything after the first '=', including its
    // leading space and the later '='; comment and blank lines are skipped rather than rejected.
    TextTable t = StringUtil.parseProperties(new String[] {"# note", "", " key = a=b", "x=1"});
    assertEquals(" a=b", t.get("key"));
    assertEquals("1", t.get("x"));
    assertNull(t.get("# note"));
    try {
      StringUtil.parseProperties(new String[] {"no separator"});
      throw new AssertionError("accepted a line without '='");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void getLinesFromUrlReadsResourcesAndGivesNullForMissingOnes() {
    assertEquals("Website=http://localhost:8080/", StringUtil.getLinesFromUrl("/project/url_map.txt")[0]);
    // A resource that does not exist gives null, and so does a path without the leading '/'.
    assertNull(StringUtil.getLinesFromUrl("/project/missing.txt"));
    assertNull(StringUtil.getLinesFromUrl("project/url_map.txt"));
  }

  @Test
  public void textTableReplacesValuesAndKeepsEveryEntryAcrossResizes() {
    TextTable t = new TextTable();
    for (int i = 0; i < 100; i++) {
      // A put of a new key returns null; replacing k7 later returns its old value 7, and every
      // other key keeps its number.
      assertNull(t.put("k" + i, new Integer(i)));
    }
    assertEquals(new Integer(7), t.put("k7", "seven"));
    for (int i = 0; i < 100; i++) {
      assertEquals(i == 7 ? (Object) "seven" : new Integer(i), t.get("k" + i));
    }
    assertNull(t.get("k100"));
  }

  @Test
  public void command2PacksTheParentInTheHighByte() {
    // 0x0302 puts 3 in the high byte and 2 in the low byte; a command made from a label alone
    // reports -1 as its high byte.
    Command2 item = new Command2(0x0302, "x");
    assertEquals(3, item.getHighByte());
    assertEquals(2, item.getLowByte());
    assertEquals(-1, new Command2("y").getHighByte());
    assertEquals("unknown", new Command2("unknown").getLocalizedText());
  }
}
