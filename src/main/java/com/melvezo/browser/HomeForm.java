package com.melvezo.browser;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.Localizer;

// Splash screen showing the logo on a white background.

public final class HomeForm extends BaseForm  {

    private Image logoImage;

    public HomeForm(MobileBrowser browser) {
        super(browser);
    }

    /**
     * Consumes every key, so the splash screen cannot be dismissed by the user.
     */
    public final boolean handleKeyEvent(int type) {
        return true;

    }

    /*
    * Paints the client area.
    */

    public final void paint(Graphics g) {
        System.out.println("paintClient");

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Paint the bitmap onto the screen.
        if (logoImage == null) {
            logoImage = ImageUtil.loadImage(Localizer.resourcePath + "logo.png");

            // Scale the image accordingly.
            int sw = getWidth();
            int sh = getHeight();

            if (logoImage.getWidth() > sw || logoImage.getHeight() > sh) {
                // Scale the image
                logoImage = ImageUtil.scaleImage(logoImage, sw, sh, 1);
            }
        }

        g.drawImage(logoImage, (getWidth() - logoImage.getWidth()) / 2, (getHeight() - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

    }
}
