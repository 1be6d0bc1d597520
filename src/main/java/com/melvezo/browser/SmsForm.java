/*
 * Shows a full-screen TextBox for typing a message to one address and sends the text as an SMS
 * through the Wireless Messaging API. OK starts a thread that opens the address with Connector,
 * sends one text message and closes the connection. Both OK and Cancel return the display to the
 * browser's canvas at once, before any send finishes, and errors are only printed.
 */
package com.melvezo.browser;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Localizer;

/** Lets the user type a text message and sends it to the given address.
 */
public final class SmsForm
        implements Runnable, CommandListener {

    private Command okCommand = new Command(Localizer.getString("$ok"), Command.OK, 1);

    private Command cancelCommand = new Command(Localizer.getString("$cancel"), Command.CANCEL, 2);

    private String number;

    private TextBox textBox;

    private final BaseForm form;

    public SmsForm(String number, BaseForm form) {
        this.form = form;
        this.number = number;

        // 0xFFFF is the requested maximum length; the TextBox may lower it to what the device
        // supports.
        textBox = new TextBox("to " + number, null, 0xFFFF, TextField.ANY);
        textBox.addCommand(cancelCommand);
        textBox.addCommand(okCommand);
        textBox.setCommandListener(this);

        form.getBrowser().getDisplay().setCurrent(textBox);
    }

    public final void commandAction(Command c, Displayable d) {
        try {
            if (c == okCommand) {
                // Sending runs on its own thread so the blocking open and send do not hold up the
                // command callback.
                new Thread(this).start();
            }

            form.getBrowser().showCanvas();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void run() {
        MessageConnection smsconn = null;

        try {
            // Send a message
            smsconn = (MessageConnection) Connector.open(number);
            TextMessage txtmessage = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
            txtmessage.setPayloadText(textBox.getString());
            smsconn.send(txtmessage);
        } catch (Throwable t) {
            System.out.println("Send caught: ");
            t.printStackTrace();
        }

        // Closed after the send whether it succeeded or failed.
        if (smsconn != null) {
            try {
                smsconn.close();
            } catch (IOException ioe) {
                System.out.println("Closing connection caught: ");
                ioe.printStackTrace();
            }
        }
    }

}
