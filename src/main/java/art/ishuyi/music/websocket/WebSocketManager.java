/*
 * Static entry points to the shared WebSocketClient: connect copies a config's settings onto it,
 * and listen returns its event stream for a URL.
 */
package art.ishuyi.music.websocket;

import io.reactivex.Observable;

public final class WebSocketManager {

  public static void connect(WebSocketConfig config) {
    WebSocketClient client = WebSocketClient.getInstance();
    client.setLogging(config.logging, config.tag);
    client.setClient(config.client);
    client.setTimeout(config.timeout, config.timeUnit);
    // When either SSL field is null, no SSL call is made at all.
    if (config.sslSocketFactory != null && config.trustManager != null) client.setSslSocketFactory(config.sslSocketFactory, config.trustManager);
  }

  public static Observable<SocketEvent> listen(String url) {
    return WebSocketClient.getInstance().getWebSocket(url);
  }
}
