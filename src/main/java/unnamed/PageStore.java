package unnamed;

import javax.microedition.lcdui.Image;

/* Page store
 * Holds data relating to book pages
 */
public final class PageStore
{
    // image data
    private Image currentImage;

    // index-able array structure the page numbers
    private StringList pages;

    /**
     * Adds labels "1" through optionCount inclusive; the list is not cleared first, so each call
     * appends another full set.
     */
    public final void populatePages ()
    {
        for ( int i = 1; i <= com.melvezo.browser.MobileBrowser.optionCount; i++)
        {
            pages.add (i + "");
        }
    }

    public static int getPageCount()
    {
        return com.melvezo.browser.MobileBrowser.optionCount;
    }

    /* Loads an image of certain index */
    public final Image loadImage (int index)
    {
        // Cleared first so a failed load returns null rather than the previously loaded page.
        currentImage = null;

        // try to load the image itself
        try
        {
            currentImage = Image.createImage ( ("/project/books/" + index + ".jpg") );
        }
        catch (Exception e)
        {
            ErrorLog.logError ("Book.getRawImageFromIndex", e);
        }
        System.gc();

        return currentImage;
    }

    public PageStore ()
    {
        // create the resources
        pages = new StringList();
    }
}
