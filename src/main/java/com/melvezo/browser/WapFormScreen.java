/*
 * Builds a form of text fields from a spec string and shows it at once. On OK it turns the
 * non-blank field values into a query string and asks the browser to open the resulting URL. Field
 * construction follows the same "label,type" spec rules as the SMS form. Both OK and cancel end by
 * returning to the browser canvas, and OK does so after the URL has been handed over. Values are
 * percent-encoded by encode, while labels become parameter names exactly as they are.
 */
package com.melvezo.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import unnamed.Localizer;
import unnamed.StringUtil;

public final class WapFormScreen extends Form implements CommandListener {
  private Command okCommand = new Command(Localizer.getString("$ok"), Command.OK, 1);

  private Command cancelCommand = new Command(Localizer.getString("$cancel"), Command.BACK, 2);

  private String baseUrl;

  private StringItem messageItem;

  private TextField[] fields;

  private String[] fieldSpecs;

  private final BaseForm controller;

  /**
   * Shows itself as soon as it is built.
   */
  public WapFormScreen(String url, BaseForm control, String prompt, String alt,
      String specs) {
    super("");

    controller = control;
    baseUrl = url;

    messageItem = new StringItem("", prompt);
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
      if (c == okCommand) {

        String url;

        int i;
        boolean hasParam = false;
        url = baseUrl + "?";
        for (i = 0; i < fieldSpecs.length; i++) {

          // Fields that are blank after trimming are left out. Kept values are sent untrimmed and
          // percent-encoded, e.g. fields a="1 2", b="" give "?a=1%202".
          if (!fields[i].getString().trim().equals("")) {

            // hasParam puts "&" between kept pairs only, never before the first one.
            if (hasParam)
              url += "&";
            url += fields[i].getLabel() + "=" + encode(fields[i].getString());
            hasParam = true;
          }
        }

        {
          System.out.println("wapSend url: " + url);
          // The URL is opened before showCanvas runs, so the canvas shows whatever the browser
          // loads.
          controller.getBrowser().openUrl(url);
        }
      }

      controller.getBrowser().showCanvas();

    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  // Percent-encodes the value's UTF-8 bytes, all but letters, digits and "-_.~".
  private static String encode(String value) throws java.io.UnsupportedEncodingException {
    byte[] bytes = value.getBytes("UTF-8");
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      // Masking with 0xFF turns the signed byte into 0 to 255, so bytes of multi-byte UTF-8
      // characters are escaped as two hex digits each, e.g. a space becomes "%20".
      char c = (char) (bytes[i] & 0xFF);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) != -1) {
        sb.append(c);
      } else {
        // The high four bits pick the first hex digit and the low four bits the second.
        sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
      }
    }
    return sb.toString();
  }

}
