/*
 * Holds settings for the shared WebSocket client, assembled through Builder and handed to
 * WebSocketManager.connect.
 */
package art.ishuyi.music.websocket;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class WebSocketConfig {
  protected OkHttpClient client;
  protected long timeout;
  protected TimeUnit timeUnit;
  protected boolean logging;
  protected String tag;
  /**
   * The SSL pair has no Builder setter; WebSocketManager applies it only when both fields are
   * non-null.
   */
  protected SSLSocketFactory sslSocketFactory;
  protected X509TrustManager trustManager;

  /**
   * Defaults are a fresh OkHttpClient, a one-second timeout, logging off and the tag
   * "RxWebSocket".
   */
  private WebSocketConfig() {
    client = new OkHttpClient();
    timeout = 1;
    timeUnit = TimeUnit.SECONDS;
    logging = false;
    tag = "RxWebSocket";
  }

  public static final class Builder {
    private WebSocketConfig config;

    public Builder() {
      config = new WebSocketConfig();
    }

    /**
     * 设置自定义的OkhttpClient
     */
    public Builder client(OkHttpClient client) {
      config.client = client;
      return this;
    }

    public Builder timeout(long timeout, TimeUnit timeUnit) {
      config.timeout = timeout;
      config.timeUnit = timeUnit;
      return this;
    }

    public Builder logging(boolean logging) {
      config.logging = logging;
      return this;
    }

    public Builder loggingTag(boolean logging, String tag) {
      config.logging = logging;
      config.tag = tag;
      return this;
    }

    /**
     * Returns the same instance the Builder keeps editing, so Builder calls made after build still
     * change it.
     */
    public WebSocketConfig build() {
      return config;
    }
  }
}
