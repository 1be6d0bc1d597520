/*
 * Supplies the shared screen frame for the browser's forms: a soft key bar along the bottom edge,
 * a pop-up menu that grows upward from that bar, and an info box drawn above the bar. Menu entries
 * live in one list in which each Command2 carries its group in its high byte. Group 0 is the top
 * level, and an entry's packed value names the group holding its children. Keys and taps pass
 * through handleKeyEvent or handlePointer, which open, move through or close the menu, then call
 * onMenuItemSelected or the browser's popForm. Colours, icons and the URL map are static, so any
 * change to them reaches every form.
 */
package com.melvezo.browser;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Command2;
import unnamed.Condition;
import unnamed.ImageUtil;
import unnamed.Keys;
import unnamed.Localizer;
import unnamed.StringList;
import unnamed.StringUtil;
import unnamed.TextTable;

public class BaseForm {

    /**
     * Colours are 0xRRGGBB ints passed to Graphics.setColor; MobileBrowser.startApp may replace
     * these and the menu colours from application properties.
     */
    public static int barColor = 0x000000;

    public static int barTextColor = 0xFFFFFF;

    /**
     * Height of the soft key bar in pixels; getBarTop, the menu's position and the message box are
     * all measured from it.
     */
    protected static int barHeight = 20;

    /**
     * Gap in pixels left of the left label, right of the right label, and around menu text.
     */
    private static int padding = 2;

    // Menu display properties.
    public static int menuSelectedBackColor = 0xBFF15A;

    public static int menuSelectedTextColor = 0x000000;

    public static int menuBackColor = 0xDBDBDB;

    public static int menuTextColor = 0x000000;

    // The following fields define general menu fields and actions that will be
    // contained by every menu.
    private boolean menuOpen = false;

    private Command2 optionsCommand; // Pops the options menu.

    /**
     * Rebuilt by onShow, so its label depends on the stack depth at that moment.
     */
    protected Command2 exitCommand; // Exits or goes back.

    /**
     * Its label replaces exitCommand's on the right soft key while the menu is open.
     */
    private Command2 cancelCommand; // Only when the pop-up menu is displayed.

    protected MobileBrowser browser;

    // The following are used for the popup menu.
    private int selectedIndex = 0;

    // Manual menu management (value = Command2)
    private Vector items = new Vector();

    /**
     * Entries of the level now shown, taken from items by getItemsInGroup; a null result when
     * group 0 is empty keeps the menu from opening.
     */
    private Command2[] menuItems;

    /**
     * True only while flushHandlers makes its repaint call.
     */
    private boolean painting = false;

    // Constants used to define arrow directions.
    private static int ARROW_UP = 1;

    private static int ARROW_DOWN = 2;

    private static int ARROW_LEFT = 3;

    private static int ARROW_RIGHT = 4;

    /**
     * Set by animateStep relative to a base point above the bar; each animation finishes at that
     * base value.
     */
    private int scrollOffset = 0;

    // Images.
    private static Image infoIcon;

    private static Image errorIcon;

    private static Image warnIcon;

    private static Image questionIcon;

    /**
     * Built on the first paintMessage at that call's width and reused afterwards.
     */
    private static int[] gradient = null;

    /**
     * Maps a menu label's raw text to a URL; parsed once in the static block and shared by all
     * forms.
     */
    private static TextTable urlMap;

    private int counter = 0;

    /**
     * Conditions polled by flushHandlers; null entries are skipped.
     */
    private StringList handlers = new StringList();

    // //////////////////////////////////////////////////////////////////////////////////////

    static {
        // Load images.
        infoIcon = ImageUtil.loadImage(Localizer.resourcePath + "dt_info.png");
        errorIcon = ImageUtil.loadImage(Localizer.resourcePath + "dt_error.png");
        warnIcon = ImageUtil.loadImage(Localizer.resourcePath + "dt_warn.png");
        questionIcon = ImageUtil.loadImage(Localizer.resourcePath + "dt_question.png");

        // Load the URL map.
        String[] lines = StringUtil.getLinesFromUrl(Localizer.resourcePath + "url_map.txt");
        // Each line is parsed as a property, and onMenuItemSelected looks labels up in the result.
        urlMap = StringUtil.parseProperties(lines);
    }

    /**
     * Soft key labels are stored as $-keys and turned into display text through getLocalizedText
     * when painted.
     */
    public BaseForm(MobileBrowser browser) {
        this.browser = browser;

        // Create our soft keys (Options, Exit, and Cancel)
        optionsCommand = new Command2("$options");
        exitCommand = new Command2("$exit");
        cancelCommand = new Command2("$cancel");
    }

    public final int getWidth() {
        return getFullWidth();
    }

    /**
     * Both sizes are the whole canvas, so the height includes the soft key bar; client painting
     * should stop at getBarTop.
     */
    public final int getHeight() {
        return getScreenHeight();
    }

    /**
     * Delegates to the browser, which asks the canvas to repaint and does nothing once the app is
     * exiting.
     */
    public final void repaint() {
        browser.refresh();
    }

    /**
     * setMenuOpen(true) only opens when group 0 has entries, so the state is read back instead of
     * assumed; scrollToItem reads menuItems.length, which an opening from here always set.
     */
    protected void toggleMenu() {
        setMenuOpen(!isMenuOpen());

        if (isMenuOpen()) {
            scrollToItem(selectedIndex, true);
        } else {
            repaint();
        }
    }

    /**
     * The menu takes priority: with it open, this only closes it; otherwise the form is popped,
     * which exits the app when it is the last one.
     */
    protected void closeOrBack() {
        if (isMenuOpen()) {
            setMenuOpen(false);
            repaint();
        } else {
            getBrowser().popForm();
        }
    }

    /**
     * Wraps the index at both ends: with 3 entries, -1 becomes 2 and 3 becomes 0. true steps dy
     * from -10 up to 0 and false from 10 down to 0, six steps of 2 each, so both end at the base
     * offset.
     */
    private void scrollToItem(int index, boolean direction) {
        selectedIndex = index < 0 ? (menuItems.length - 1) : (index >= menuItems.length ? 0 : index);

        // Animate.
        if (direction) {
            for (int i = -10; i <= 0; i += 2) {
                animateStep(i);
            }
        } else {
            for (int i = 10; i >= 0; i -= 2) {
                animateStep(i);
            }
        }

        repaint();
    }

    /**
     * The raw label text, not its localized form, is the urlMap key; a label with no entry only
     * closes the menu.
     */
    public void onMenuItemSelected(Command2 item) {
        // Open the mapped URL, if any.
        Object o;
        if ((o = urlMap.get(item.getText())) != null) {
            getBrowser().openUrl(o.toString());
        }

        setMenuOpen(false);
        repaint();
    }

    /**
     * Hook for subclasses; false leaves the key unhandled.
     */
    public boolean handleKey(int keyCode) {
        return false;
    }

    public boolean handleKeyRelease(int keyCode) {
        return false;
    }

    public final MobileBrowser getBrowser() {
        return browser;
    }

    /**
     * Runs after the form is pushed or uncovered, so a count of 1 means this is the only form and
     * the right key exits the app; deeper forms get Back.
     */
    public void onShow() {
        exitCommand = new Command2((getBrowser().getFormCount() == 1) ? "$exit" : "$back");
        setMenuOpen(false);
        repaint();
    }

    public void onHide() {
    }

    public final boolean isPainting() {
        return painting;
    }

    /**
     * Passes no center label, so the bar gets its divider.
     */
    public void paint(Graphics g) {
        paintSoftKeys(g, null);
    }

    /**
     * Draws the bar from getBarTop to the screen bottom, with left and right labels and either a
     * centred label or a divider.
     */
    public final void paintTitleBar(Graphics g, String left, String right, String center) {
        int y = 0;

        // Paint pop-up bar background.
        y = getScreenHeight() - barHeight;
        g.setColor(barColor);
        g.fillRect(0, y, getFullWidth(), barHeight);

        Font f = g.getFont();
        // Centres the font in the bar: bar 20 and font 14 give barTop + 3, and a font taller than
        // the bar is pinned to the bar top.
        y = getBarTop() + (barHeight - f.getHeight()) / 2;

        if (y < getBarTop()) y = getBarTop();

        g.setColor(barTextColor);
        g.drawString(left, padding, y, Graphics.TOP | Graphics.LEFT);

        int w = f.stringWidth(right);
        // Right-aligned so the text ends padding pixels from the right edge.
        g.drawString(right, getFullWidth() - w - padding, y, Graphics.TOP | Graphics.LEFT);

        if (center != null) {
            // screenHeight minus barTop equals barHeight, so this gives the same centring as
            // above.
            y = getBarTop() + ((getScreenHeight() - getBarTop() - f.getHeight()) / 2);
            if (y < getBarTop()) y = getBarTop();

            w = f.stringWidth(center);
            g.drawString(center, (getFullWidth() - w) / 2, y, Graphics.TOP | Graphics.LEFT);
        } else {
            // Paint a divider.
            g.setColor(0xCCCCCC);
            // The grey divider and the white line just above it are placed from the label y
            // computed above.
            int x = getFullWidth() / 2;
            g.drawLine(x, y, x, y + barHeight);

            g.setColor(0xFFFFFF);
            g.drawLine(0, y - 1, getFullWidth(), y - 1);
        }
    }

    /**
     * With the menu open, center is an empty string rather than null, so paintTitleBar draws no
     * divider.
     */
    public final void paintSoftKeys(Graphics g, String center) {
        if (isMenuOpen()) paintTitleBar(g, "", cancelCommand.getLocalizedText(), "");
        else paintTitleBar(g, optionsCommand.getLocalizedText(), exitCommand.getLocalizedText(), center);
    }

    // get rid of all items
    public final void clearMenu() {
        // Removes entries of every group; menuItems keeps whatever array it already holds.
        items.removeAllElements();
    }

    // Add a menu item to the very top group, return a unique ID
    public final int addMenuItem(String label) {
        // Only top-level entries count: the id is one more than the largest low byte among entries
        // with high byte 0, so low bytes 1 and 3 give 4, and an empty list gives 1. Duplicate
        // labels are accepted.
        int maxItems = 0;
        for (int i = 0; i < items.size(); i++) {
            Command2 item = (Command2) items.elementAt(i);
            if (0 == item.getHighByte()) maxItems = Math.max(maxItems, item.getLowByte());
        }

        // Create a unique number for the item.
        int id = maxItems + 1;
        items.addElement(new Command2(id, label));
        return id;
    }

    public final boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * Opening reloads menuItems from group 0 and resets the selection, leaving the open state
     * unchanged if group 0 is empty; closing keeps menuItems and selectedIndex.
     */
    public final void setMenuOpen(boolean value) {
        if (value) // Load the top-level items when opening.
        {
            menuItems = getItemsInGroup(0);
            if (menuItems != null) menuOpen = value;

            selectedIndex = 0;
        } else {
            menuOpen = value;
        }
    }

    private void animateStep(int dy) {
        // The base is the screen height minus two and a half bar heights: height 320 and bar 20
        // give 270, so dy -10 gives 260.
        scrollOffset = dy + (getScreenHeight() - (barHeight << 1) - (barHeight / 2));
    }

    /**
     * Returns matching entries in insertion order, or null rather than an empty array, which
     * callers read as "no such level".
     */
    private Command2[] getItemsInGroup(int group) {
        StringList sl = new StringList();
        for (int i = 0; i < items.size(); i++) {
            Command2 item = (Command2) items.elementAt(i);
            if (group == item.getHighByte()) sl.add(item);
        }

        if (sl.size() == 0) return null;

        Command2[] a2 = new Command2[sl.size()];
        for (int i = 0; i < sl.size(); i++)
            a2[i] = (Command2) sl.get(i);

        return a2;
    }

    private void paintMenu(Graphics g) {
        if (menuItems == null) {
            return;
        }

        // The caller's font is restored at the end, so the menu's small font does not carry over
        // into later painting.
        Font oldFont = g.getFont();

        // determine menu item height
        Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(menuFont);
        int h = menuFont.getHeight() + 1;

        int mh = h * menuItems.length;

        // determine menu width
        int mw = 0;
        for (int i = 0; i < menuItems.length; i++) {
            int sw = menuFont.stringWidth(menuItems[i].getLocalizedText());
            mw = Math.max(mw, sw);
        }

        // Adds padding on both sides plus half a row for the submenu arrow: font height 13 and
        // widest label 50 give h 14 and mw 50 + 4 + 7 + 1 = 62.
        mw += (padding << 1) + (h / 2) + 1;

        // The menu sits directly above the soft key bar.
        int y0 = getBarTop() - mh;

        // The rows end exactly at getBarTop, and a 2-pixel black strip sits just above the first
        // row.
        g.setColor(0x000000);

        // Black line at top of menu
        g.fillRect(0, y0 - 2, mw, 2);

        // draw one line at a time
        for (int i = 0; i < menuItems.length; i++, y0 += h) {
            g.setColor(i == selectedIndex ? menuSelectedBackColor : menuBackColor);
            g.fillRect(0, y0, mw, h);

            g.setColor(0xFFFFFF);
            g.drawLine(0, y0 + h - 1, mw - 1, y0 + h - 1);

            g.setColor(i == selectedIndex ? menuSelectedTextColor : menuTextColor);
            int w = (mw - menuFont.stringWidth(menuItems[i].getLocalizedText())) / 2;
            g.drawString(menuItems[i].getLocalizedText(), w, y0 + padding, Graphics.TOP | Graphics.LEFT);

            // Now check to see if this menu item contains sub-items.
            int groupId = menuItems[i].getPacked();
            int ic = 0;

            for (int j = 0; j < items.size(); j++) {
                if (groupId == ((Command2) items.elementAt(j)).getHighByte())
                    ic++;
            }

            if (ic > 0) {
                // Paint the arrow.
                int color = i == selectedIndex ? 0xFFFFFF : 0x808080;
                drawArrow(g, color, mw - (h / 2), y0 + padding, h / 2, ARROW_DOWN);
            }
        }

        // Paint a line on right to complete menu.
        g.setColor(0xFFFFFF);
        g.drawLine(mw, getBarTop() - mh, mw, getBarTop());
        g.setFont(oldFont);
    }

    // Draws a small triangle of the given size; the size is made odd first.
    private static void drawArrow(Graphics g, int color, int x, int y, int size, int direction) {
        // size is forced odd, so 6 becomes 7; len then runs 1, 3, 5 up to size, drawing one line
        // per pass, four lines for 7, each shifted one pixel by step.
        g.setColor(color);
        if (size % 2 == 0) size++;

        int half = (size + 1) / 2;
        for (int len = 1, step = 0; len <= size; len += 2, step++) {
            int offset = half - step - 1;
            if (direction == ARROW_UP) {
                g.drawLine(x + step, y + offset, x + step, y + offset + len);
            } else if (direction == ARROW_DOWN) {
                g.drawLine(x + step, y + step, x + step, y + step + size + 1 - len);
            } else if (direction == ARROW_LEFT) {
                g.drawLine(x + offset, y + step, x + offset + len, y + step);
            } else if (direction == ARROW_RIGHT) {
                g.drawLine(x + offset, y + offset, x + offset + len, y + offset);
            }
        }
    }

    public void paintMenuIfOpen(Graphics g) {
        if (isMenuOpen()) {
            paintMenu(g);
        }
    }

    /**
     * Unlike paintMenuIfOpen, this draws menuItems whether or not the menu is open; paintMenu
     * still returns early when menuItems is null.
     */
    public final void paintMenuOverlay(Graphics g) {
        paintMenu(g);
    }

    /**
     * Builds an info box resting on the soft key bar: an icon row with the full message beside the
     * icon, then the message's lines in grey below, over a white fill with a gradient over the
     * icon row and a grey border.
     */
    public final void paintMessage(Graphics g) {
        Image img = infoIcon;
        String msg = null;
        int w = getFullWidth() - 2;
        Font f = g.getFont();

        int maxW = w;
        // The wrap height limit equals the width, so wrapText gets a square bound.
        int maxH = w;

        // Split lines
        String[] lines;

        if (maxW <= 0 || maxH <= 0) {
            System.out.println("INVALID LINE WIDTH FOR SPLITTING " + maxW + " / " + maxH + " ( for string " + msg + ")");

            lines = new String[] { msg };
        } else if ((msg.indexOf('\n') != -1 || f.stringWidth(msg) > maxW) && msg.length() > 1) {
            StringList sl = new StringList();

            boolean nlExists = msg.indexOf('\n') != -1;
            if (nlExists) {
                // Just split according to \n
                char[] chars = msg.toCharArray();
                int pos = 0;

                // A piece ends at each newline or at the last character. Newline pieces drop the
                // newline, the final piece keeps its last character, and any piece wider than maxW
                // is word-wrapped into the same list.
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] == '\n' || i == chars.length - 1)
                    {
                        String s = null;

                        if (i == chars.length - 1) s = new String(chars, pos, i + 1 - pos);
                        else s = new String(chars, pos, i - pos);

                        if (f.stringWidth(s) <= maxW) sl.add(s);
                        else StringUtil.wrapText(s, f, maxW, maxH, sl, null);

                        pos = i + 1;
                    }
                }

            } else // Exceeds max width so word wrap.
            {
                StringUtil.wrapText(msg, f, maxW, maxH, sl, null);
            }

            lines = (String[]) sl.toArray(new String[sl.size()]);
        } else {
            lines = new String[] { msg };
        }

        // In case the image height is less than the font height.
        int iconH = Math.max(img.getHeight(), f.getHeight() + 2);
        int textH = g.getFont().getHeight() + 2;

        int mx = 1;
        // The box is laid out upward: 2 lines of 16, an icon row of 18 and a bar top of 300 give
        // top = 300 - 32 - 18 - 10 = 240.
        int top = getBarTop() - (lines.length * textH) - (iconH) - 10;
        int my = top;

        if (gradient == null) {
            gradient = new int[w];
            // Each column's top byte rises by about 256 / w over the previous column, while the
            // low byte stays 0xFF; the array is drawn over the icon row through
            // ImageUtil.drawPixelRows.
            int rValueStep = 0x01000000 / w;
            for (int i = 0, x = 0, rValue = rValueStep; i < w; i++, rValue += rValueStep)
                gradient[x++] = 0xFF | (((rValue >> 16) & 0xFF) << 24);
        }

        g.setColor(0xFFFFFF);
        g.fillRect(mx, my, maxW, getBarTop() - my);

        g.drawImage(img, mx + 1, my + (iconH - img.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000000);
        g.drawString(msg, mx + img.getWidth() + 2, my + (iconH - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        ImageUtil.drawPixelRows(g, gradient, w, mx, mx, my, w, iconH, 3);

        // Paint text.
        mx++;

        g.setColor(0x808080);
        // The text rows start 3 pixels below the icon row and one pixel further right than the box
        // content.
        my += iconH + 3;

        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], mx, my, Graphics.TOP | Graphics.LEFT);
            my += textH;
        }

        // Draw border
        g.setColor(0xCCCCCC);
        // The border height covers the icon row, the 3-pixel gap and every text row.
        g.drawRect(0, top, maxW + 1, lines.length * textH + iconH + 3);
    }

    public final int getScreenWidth() {
        return getFullWidth();
    }

    /**
     * Read from the browser's canvas on each call rather than cached.
     */
    public final int getFullWidth() {
        return browser.getCanvas().getScreenWidth();
    }

    private int getScreenHeight() {
        return browser.getCanvas().getScreenHeight();
    }

    /**
     * First pixel row of the soft key bar; everything above it is client area.
     */
    public final int getBarTop() {
        return getScreenHeight() - barHeight;
    }

    // A tap on the soft key bar acts as the left or right soft key.
    public final boolean handlePointer(int x, int y) {
        // Only taps strictly below getBarTop count: the left half acts as Options and the right
        // half as Exit, Back or Cancel.
        if (y > getBarTop()) {
            if (x < getFullWidth() / 2) {
                toggleMenu();
            } else {
                closeOrBack();
            }
            return true;
        }
        return false;
    }

    /**
     * Game A and B act as the soft keys whether or not the menu is open. While the menu is open
     * every key is consumed: Up and Down move with wrap-around, Fire opens a submenu or runs the
     * entry, and other keys do nothing. With the menu closed, false lets the caller handle the
     * key.
     */
    public boolean handleKeyEvent(int keyCode) {
        if (keyCode == Keys.keyGameA) {
            toggleMenu();
            return true;
        }
        if (keyCode == Keys.keyGameB) {
            closeOrBack();
            return true;
        }

        if (isMenuOpen()) {
            if (keyCode == Keys.keyUp) {
                scrollToItem(selectedIndex - 1, false);
            } else if (keyCode == Keys.keyDown) {
                scrollToItem(selectedIndex + 1, true);
            } else {
                if (keyCode != Keys.keyFire) {
                    return true;
                }

                // Open the sub-menu if there is one, otherwise run the item.
                Command2 item = menuItems[selectedIndex];
                Command2[] subItems;
                if ((subItems = getItemsInGroup(item.getPacked())) != null) {
                    // setMenuOpen(true) must run before menuItems is replaced, since it reloads
                    // group 0 into menuItems and resets the selection.
                    setMenuOpen(false);
                    repaint();
                    setMenuOpen(true);
                    menuItems = subItems;
                    selectedIndex = 0;
                    repaint();
                } else {
                    onMenuItemSelected(item);
                }
            }
            repaint();
            return true;
        }
        return false;
    }

    public final boolean needsRepaint() {
        return false;
    }

    /**
     * Every handler's isReady is called even after one returns true, because |= does not
     * short-circuit; if any is ready, one repaint follows with painting raised around it.
     */
    public void flushHandlers() {
        boolean rp = false;
        for (int i = 0, is = handlers.size(); i < is; i++) {
            Condition h = (Condition) handlers.get(i);
            if (h != null) rp |= h.isReady();
        }

        if (rp) {
            painting = true;
            repaint();
            painting = false;
        }
    }

}
