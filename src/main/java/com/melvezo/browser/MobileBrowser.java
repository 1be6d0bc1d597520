/*
 * Runs the app as a MIDlet that keeps a stack of forms drawn on one BrowserCanvas, with the top
 * form as the one shown. startApp shows a HomeForm splash and reads application properties into
 * the option list and the BaseForm colours. It then sizes the shared ScreenBuffer, builds the
 * ImageZoomScreen with its PageStore, waits until two seconds have passed since the splash, and
 * swaps the splash for that view. Forms call back through popForm, refresh and openUrl; popping
 * the last form exits after raising the exiting flag that stops further canvas work.
 */
package com.melvezo.browser;

import java.util.Stack;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BrowserCanvas;
import unnamed.ErrorLog;
import unnamed.ImageUtil;
import unnamed.ImageZoomScreen;
import unnamed.PageFlipper;
import unnamed.PageStore;
import unnamed.ScreenBuffer;
import unnamed.TaskQueue;

public class MobileBrowser extends MIDlet {

    private Display display;

    private BrowserCanvas canvas;

    private Stack formStack;

    private TaskQueue taskQueue = new TaskQueue();

    private ImageZoomScreen browserView;

    /**
     * Set just after the splash is pushed; the wait at the end of startApp measures from here.
     */
    private long startTime;
    
    /**
     * startApp later overwrites this from the num property, but appOptions keeps the nine slots
     * sized from the initial 8 when the class loads.
     */
    public static int optionCount = 8;
    private static String[] appOptions = new String[optionCount+1];
    /**
     * Raised once popForm begins the exit; refresh and pushForm check it so the canvas, which
     * destroyApp sets to null, is not touched afterwards.
     */
    private boolean exiting = false;
    
    /**
     * Raw property strings used only while startApp converts them; null means the property is
     * absent.
     */
    private static String barColor = "";
    private static String barTextColor = "";
    private static String menuSelectedBackColor = "";
    private static String menuSelectedTextColor = "";
    private static String menuBackColor = "";
    private static String menuTextColor = "";
    private static String displayFieldNames = "";
    private static String vibrateDuration = "";

    public MobileBrowser() {
        formStack = new Stack();

    }

    public void startApp() {
        // Called again on resume after pauseApp: the screens built at the first start stay.
        if (display != null) {
            return;
        }

        display = Display.getDisplay(this);

        // Create canvas
        canvas = new BrowserCanvas(display, this);
        display.setCurrent(canvas);

        // Home form;
        pushForm(new HomeForm(this));
        refresh();

        startTime = System.currentTimeMillis();
        
        //Loading the app property
        for(int i=0; i<appOptions.length; i++){
            // Reads 0option1 to 0option9; an absent key leaves null in its slot.
            appOptions[i] = getAppProperty("0option"+(i+1));
            System.out.println("AppPropertys::"+i+":"+appOptions[i]);
        }
        
        optionCount = Integer.parseInt(getAppProperty("num"));
        barColor = getAppProperty("BarColor");
        barTextColor = getAppProperty("BarTextColor");
        menuSelectedBackColor = getAppProperty("menuSelectedBckColor");
        menuSelectedTextColor = getAppProperty("menuSelectedTextColor");
        menuBackColor = getAppProperty("menuBackColor");
        menuTextColor = getAppProperty("menuTextColor");
        displayFieldNames = getAppProperty("DisplayFieldNames");
        vibrateDuration = getAppProperty("VibrateDuration");

        if(vibrateDuration!=null){
            // Each setting is applied only when its property exists; otherwise the defaults in
            // PageFlipper, SmsFormScreen and BaseForm stand.
            PageFlipper.VIBRATE_TIME = Integer.parseInt(vibrateDuration.trim());
        }
        if(displayFieldNames!=null){
            SmsFormScreen.sendMode = displayFieldNames;
        }

        if(barColor!=null){
            // Skips the first two characters and parses the rest as hex, so a value written
            // 0xFF8800 gives the colour 0xFF8800.
            BaseForm.barColor =  (Integer.parseInt(barColor.substring(2), 16));
        }
        if(barTextColor!=null){
            BaseForm.barTextColor =  (Integer.parseInt(barTextColor.substring(2), 16));
        }
        if(menuSelectedBackColor!=null){
            BaseForm.menuSelectedBackColor =  (Integer.parseInt(menuSelectedBackColor.substring(2), 16));
        }
        if(menuSelectedTextColor!=null){
            BaseForm.menuSelectedTextColor =  (Integer.parseInt(menuSelectedTextColor.substring(2), 16));
        }
        if(menuBackColor!=null){
            BaseForm.menuBackColor =  (Integer.parseInt(menuBackColor.substring(2), 16));
        }
        if(menuTextColor!=null){
            BaseForm.menuTextColor =  (Integer.parseInt(menuTextColor.substring(2), 16));
        }
        
        
        // Initialize screens.
        BaseForm baseForm = (BaseForm) formStack.elementAt(0);
        // Both screens record their size before allocate runs; they share one canvas, so the
        // buffer fits either.
        ScreenBuffer.init(baseForm.getScreenWidth(), baseForm.getBarTop());

        browserView = new ImageZoomScreen(this, this);
        ScreenBuffer.init(browserView.getScreenWidth(), browserView.getBarTop());

        // Lets unreachable objects be reclaimed before the screen buffer is allocated.
        System.gc();

        ScreenBuffer.allocate(1);
        ImageUtil.clearPixels(ScreenBuffer.pixels);

        PageStore tmpPages = new PageStore();
        browserView.setPages(tmpPages);

        tmpPages.populatePages();

        // Guarantee splash screen is shown for at least 2 seconds.
        while ((System.currentTimeMillis() - startTime) < 2000) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        // The splash at index 0 is removed without onHide, leaving browserView as the only form,
        // so its onShow sees a count of 1 and labels the right key Exit.
        formStack.removeElementAt(0);
        pushForm(browserView);

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        canvas = null;
        // Stops the task queue; because canvas is now null, later refresh calls depend on exiting
        // being set.
        taskQueue.stop();
        System.gc();
    }

    /**
     * Null when the stack is empty, which happens after the last form has been popped.
     */
    public final BaseForm getCurrentForm() {
        if (formStack.size() == 0) return null;
        return (BaseForm) formStack.peek();
    }

    /**
     * Pushing the form already on top does nothing. onShow runs after the push, so getFormCount
     * includes the new form, and the exiting checks end the sequence if an exit began meanwhile.
     */
    private void pushForm(BaseForm form) {
        System.gc();
        if (!formStack.isEmpty() && formStack.peek() == form) {
            return;
        } else {
            formStack.push(form);
            if (exiting) {
                return;
            }
            form.onShow();

            if (exiting) {
                return;
            }
            System.out.println("pushForm.1");
            canvas.scheduleTransition(form);
            if (exiting) {
                return;
            }
            System.out.println("pushForm.2");
        }
    }

    public final BrowserCanvas getCanvas() {
        return canvas;
    }

    /**
     * With two or more forms, the top is hidden and the one beneath is shown and transitioned to,
     * and the popped form is returned. With one form, it is hidden and the app exits after a
     * one-second pause, returning null; an empty stack also returns null.
     */
    public final BaseForm popForm() {
        if (formStack.size() > 1) {
            BaseForm form = (BaseForm) formStack.pop();
            form.onHide();
            BaseForm top = (BaseForm) formStack.peek();
            top.onShow();
            canvas.scheduleTransition(top);
            return form;
        } else if (formStack.size() == 1) // Popping the last form exits.
        {
            BaseForm form = (BaseForm) formStack.pop();
            form.onHide();

            try {
                System.out.println("exit");
                exiting = true;
                Thread.sleep(1000);
                destroyApp(false);
                notifyDestroyed();
            } catch (Exception ex) {
                ErrorLog.logError("MobileBrowser.exit", ex);
            }
        }
        return null;
    }

    /**
     * platformRequest returning true means the MIDlet must exit before the request can be handled,
     * so it is destroyed; false lets the request go ahead while the app keeps running.
     */
    public final void openUrl(String url) {
        try {
            if (!platformRequest(url)) {
                return;
            }
            notifyDestroyed();
        } catch (ConnectionNotFoundException ex) {
            ErrorLog.logError("MobileBrowser.openUrl", ex);
        }
    }

    public final void refresh() {
        if (exiting) {
            return;
        }
        canvas.repaint();
    }
    
    public static String[] getAppOptions(){
        return appOptions;
    }

    public final Display getDisplay() {
        return display;
    }

    public final void showCanvas() {
        display.setCurrent(canvas);
    }

    public final int getFormCount() {
        return formStack.size();
    }
    
    /**
     * Reads <app>option1 to <app>option9 into the shared array that getAppOptions also returns, so
     * app 2 reads 2option1 onward and replaces the earlier values for every holder.
     */
    public final String[] loadOptions(int app){      
        for(int i=0; i<appOptions.length; i++){
            appOptions[i] = getAppProperty(app+"option"+(i+1));
            System.out.println("AppPropertys::"+i+":"+appOptions[i]);
        }
        return appOptions;
    }
}
