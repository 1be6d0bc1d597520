/*
 * Builds a data-entry form from a spec string and shows it at once. When the user presses OK, it
 * sends the typed values as one SMS text message on a background thread. The constructor appends
 * the prompt, one text field per spec and the two commands, registers itself as listener and makes
 * itself the current screen. commandAction starts the send thread on OK and, for either command,
 * returns to the browser canvas. run builds the body from prefix, separator and field values,
 * sends it through a Wireless Messaging connection, then closes that connection.
 */
package com.melvezo.browser;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Localizer;
import unnamed.StringUtil;

public final class SmsFormScreen extends Form
    implements
      Runnable,
      CommandListener {
  private Command okCommand = new Command(Localizer
      .getString("$ok"), Command.OK, 1);

  private Command cancelCommand = new Command(Localizer
      .getString("$cancel"), Command.BACK, 2);

  private final BaseForm controller;

  private String address;
  private StringItem messageItem;

  private TextField[] fields;

  /**
   * Parallel to fields: index i in both arrays refers to the same spec, and run reads the label
   * back from here.
   */
  private String[] fieldSpecs;
  private String prefix = "";

  /**
   * When null, run appends no field values, so the message is the prefix alone; an empty separator
   * is replaced by a single space the first time run uses it.
   */
  private String separator;

  // "Y" sends "label:value" pairs, "N" sends the values only.
  public static String sendMode = "N";
  /**
   * Shows itself as soon as it is built.
   */
  public SmsFormScreen(String dialAddr, BaseForm control,
      String smsPrompt, String smsPrefix, String specs,
      String fieldSep) {
    super("");
    controller = control;

    address = dialAddr;

    separator = fieldSep;

    prefix = smsPrefix;

    messageItem = new StringItem("", smsPrompt);
    append(messageItem);

    buildFields(specs);
    addCommand(cancelCommand);
    addCommand(okCommand);

    setCommandListener(this);

    controller.getBrowser().getDisplay().setCurrent(this);
  }

  // Each spec is "label,type" and specs are separated by ';'.
  private void buildFields(String param) {
    // A spec whose type letter is not listed reuses the previous spec's constraint. Before any
    // match it is TextField.ANY.
    int i;
    int constraint = TextField.ANY;
    fieldSpecs = StringUtil.split(param, ';');
    fields = new TextField[fieldSpecs.length];
    for (i = 0; i < fieldSpecs.length; i++) {
      // Indexing [1] requires every spec to split into at least two parts, otherwise building the
      // form throws.
      if (StringUtil.split(fieldSpecs[i], ',')[1].equals("P")) {
        constraint = TextField.PHONENUMBER;
      } else if (StringUtil.split(fieldSpecs[i], ',')[1].equals("N")) {
        constraint = TextField.NUMERIC;
      } else if (StringUtil.split(fieldSpecs[i], ',')[1].equals("E")) {
        constraint = TextField.EMAILADDR;
      }

      else if (StringUtil.split(fieldSpecs[i], ',')[1].equals("D")) {
        constraint = TextField.DECIMAL;
      }

      else if (StringUtil.split(fieldSpecs[i], ',')[1].equals("U")) {
        constraint = TextField.URL;
      } else if (StringUtil.split(fieldSpecs[i], ',')[1].equals("A")) {
        constraint = TextField.ANY;
      }

      // Each field accepts at most 60 characters.
      int maxLen = 60;
      fields[i] = new TextField(StringUtil.split(fieldSpecs[i], ',')[0], "", maxLen, constraint);
      append(fields[i]);
    }
  }

  public final void commandAction(Command c, Displayable d) {
    try {

      // The send runs on its own thread so opening the connection does not block this UI callback.
      if (c == okCommand) {

        Thread thread = new Thread(this);
        thread.start();
      }

      controller.getBrowser().showCanvas();

    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  public final void run() {

    MessageConnection conn = null;
    try {
      conn = (MessageConnection) Connector.open(address);
      TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);

      int i;
      String smsContent = prefix;

      // Any sendMode other than "Y" or "N" sends the prefix alone.
      if (sendMode.equals("Y")) {
        for (i = 0; i < fieldSpecs.length; i++) {
          if (separator != null) {

            if (separator.equals(""))
              separator = " ";

            // Example: prefix "REG", separator "#", fields Name="Ann" and Age="30" give
            // "REG#Name:Ann#Age:30" here, and "REG#Ann#30" in the "N" branch.
            smsContent += separator + StringUtil.split(fieldSpecs[i], ',')[0] + ":"
                + fields[i].getString();
          }
        }

      } else if (sendMode.equals("N")) {
        for (i = 0; i < fieldSpecs.length; i++) {
          if (separator != null) {

            if (separator.equals(""))
              separator = " ";

            smsContent += separator + fields[i].getString();
          }
        }
        System.out.println("send" + smsContent);

      }

      msg.setPayloadText(smsContent);
      conn.send(msg);
    } catch (Throwable t) {
      System.out.println("Send caught: ");
      t.printStackTrace();
    }
    // Closing sits outside the try so it runs after both a successful and a failed send.
    if (conn != null) {
      try {
        conn.close();
      } catch (IOException e) {
        System.out.println("Closing connection caught: ");
        e.printStackTrace();
      }
    }
  }

}
