/*
 * Stand-in for the phone network's SMS service, replacing microemu-jsr-120's sms connection (whose
 * open returns null) under MicroEmulator. MicroEmulator's Connector loads this class for "sms://"
 * addresses. A sent text message is printed as one line on standard output:
 * "SMS <address> <text>". Nothing is received. It stands on the classpath of the emulator and the
 * tests ahead of microemu-jsr-120, never in the MIDlet jar.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

  private String address;

  public javax.microedition.io.Connection open(String name) throws IOException {
    Connection connection = new Connection();
    connection.address = name;
    return connection;
  }

  public Message newMessage(String type) {
    return newMessage(type, address);
  }

  public Message newMessage(String type, String to) {
    if (!TEXT_MESSAGE.equals(type)) {
      throw new IllegalArgumentException("only text messages are sent: " + type);
    }
    Text message = new Text();
    message.setAddress(to);
    return message;
  }

  public int numberOfSegments(Message message) {
    String text = ((TextMessage) message).getPayloadText();
    return text == null ? 1 : Math.max(1, (text.length() + 159) / 160);
  }

  /**
   * In JSR 120, receive blocks until a message arrives; this stub throws at once.
   */
  public Message receive() throws IOException {
    throw new IOException("this stand-in receives no messages");
  }

  public void send(Message message) throws IOException {
    if (message.getAddress() == null) {
      throw new IOException("no address");
    }
    System.out.println("SMS " + message.getAddress() + " " + ((TextMessage) message).getPayloadText());
  }

  /**
   * The listener is ignored here, whereas JSR 120 registers it for incoming messages.
   */
  public void setMessageListener(MessageListener listener) {
  }

  public void close() {
  }

  private static final class Text implements TextMessage {

    private String address;

    private String text;

    public String getAddress() {
      return address;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    public Date getTimestamp() {
      return null;
    }

    public String getPayloadText() {
      return text;
    }

    public void setPayloadText(String text) {
      this.text = text;
    }
  }
}
