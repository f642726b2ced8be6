/*
 * Turns a stream of SocketEvents into per-kind callbacks that subclasses override as needed. The
 * subscription handle is kept so disconnect can dispose it; each event goes through dispatch, and
 * completion calls onClosed only after an open event was seen.
 */
package art.ishuyi.music.websocket;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * WebSocket 观察者抽象类，子类可以选择性重写对应方法
 */
public abstract class WebSocketObserver implements Observer<SocketEvent> {
  private boolean opened;

  protected Disposable disposable;

  @Override public final void onSubscribe(Disposable d) {
    disposable = d;
  }

  /**
   * 手动closeSocket
   */
  public final void disconnect() {
    // Before subscription the handle is null and this does nothing.
    if (disposable != null) disposable.dispose();
  }

  @Override public void onNext(SocketEvent se) {
    dispatch(se);
  }

  @Override public final void onComplete() {
    if (opened) onClosed();
  }

  /**
   * By default an error is only printed, and onClosed is not called.
   */
  @Override public void onError(Throwable t) {
    t.printStackTrace();
  }

  protected void onClosing(){}

  protected void onMessage(String text){}

  protected void onMessage(ByteString bytes){}

  protected void onOpen(WebSocket socket){}

  protected void onClosed(){}

  protected void onCancelled(){}

  /**
   * Checks run in a fixed order, ready first, so each event reaches at most one callback; an event
   * with no flag or payload set is dropped.
   */
  public final void dispatch(SocketEvent se) {
    if (se.isReady()) {
      opened = true;
      onOpen(se.getSocket());
    } else if (se.getText() != null) {
      onMessage(se.getText());
    } else if (se.getBytes() != null) {
      onMessage(se.getBytes());
    } else if (se.isClosing()) {
      onClosing();
    } else if (se.isCancelled()) {
      onCancelled();
    }
  }
}
