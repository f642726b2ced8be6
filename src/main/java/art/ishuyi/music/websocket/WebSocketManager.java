package art.ishuyi.music.websocket;

import io.reactivex.Observable;

public final class WebSocketManager {

  public static void connect(WebSocketConfig config) {
    WebSocketClient manager = WebSocketClient.getInstance();
    manager.setLogging(config.logging, config.tag);
    manager.setClient(config.client);
    manager.setTimeout(config.timeout, config.timeUnit);
    if (config.sslSocketFactory != null && config.trustManager != null) manager.setSslSocketFactory(config.sslSocketFactory, config.trustManager);
  }

  public static Observable<SocketEvent> listen(String url) {
    return WebSocketClient.getInstance().getWebSocket(url);
  }
}
