/*
 * Carries one WebSocket occurrence to observers: an open socket, a text or binary message, or a
 * closing signal.
 */
package art.ishuyi.music.websocket;

import okhttp3.WebSocket;

import okio.ByteString;

public class SocketEvent {
  private WebSocket socket;
  private String text;
  private ByteString bytes;
  private boolean ready, closing, cancelled;

  private SocketEvent(){}

  /**
   * Constructors are package-private, so only websocket package code creates events, each one
   * filling a single payload field.
   */
  SocketEvent(WebSocket socket, boolean ready) {
    this.socket = socket;
    this.ready = ready;
  }
  SocketEvent(WebSocket socket, String text) {
    this.socket = socket;
    this.text = text;
  }
  SocketEvent(WebSocket socket, ByteString bytes) {
    this.socket = socket;
    this.bytes = bytes;
  }

  /**
   * The closing event carries no socket, text or bytes, only the closing flag.
   */
  static SocketEvent createClosing() {
    SocketEvent se = new SocketEvent();
    se.closing = true;
    return se;
  }

  public WebSocket getSocket() {
    return socket;
  }

  public String getText() {
    return text;
  }

  public ByteString getBytes() {
    return bytes;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean isClosing() {
    return closing;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
