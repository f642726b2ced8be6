/*
 * Gives each URL one shared, self-reconnecting stream of SocketEvent. Each subscription to the
 * upstream opens its own OkHttp WebSocket through SocketSubscribe and turns the socket callbacks
 * into events. An error leads to a resubscription, and so a new socket, after the configured wait,
 * while a normal close completes the stream. share lets all subscribers use one upstream, which is
 * disposed when the last one leaves; the cache entry is dropped once that upstream ends.
 */
package art.ishuyi.music.websocket;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 把 OkHttp 的 WebSocket 包装成 SocketEvent 的 Observable。
 * 同一 url 的订阅共用一条连接；连接失败或断开出错时，等待 timeout 后自动重连；
 * 所有订阅者都取消后关闭连接。事件在主线程分发。
 */
public final class WebSocketClient {

    private static final WebSocketClient INSTANCE = new WebSocketClient();

    private final Map<String, Observable<SocketEvent>> observables = new ConcurrentHashMap<>();
    /**
     * Client and timeout are read at each connect or retry, so the setters affect the next
     * connection attempt, not sockets already open.
     */
    private OkHttpClient client = new OkHttpClient();
    private long timeout = 1;
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    private boolean logging;
    private String tag = "RxWebSocket";

    private WebSocketClient() {
    }

    public static WebSocketClient getInstance() {
        return INSTANCE;
    }

    public void setLogging(boolean logging, String tag) {
        this.logging = logging;
        this.tag = tag;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /** 重连前的等待时间 */
    public void setTimeout(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        client = client.newBuilder().sslSocketFactory(sslSocketFactory, trustManager).build();
    }

    /**
     * Synchronized so that two callers asking for the same new URL get one Observable instead of
     * each opening a socket.
     */
    public synchronized Observable<SocketEvent> getWebSocket(final String url) {
        Observable<SocketEvent> observable = observables.get(url);
        if (observable == null) {
            // Holds the finished Observable for the doFinally action, which is built before that
            // Observable exists. remove(url, value) then drops the entry only if it still maps to
            // this very Observable, never to a newer one for the same URL.
            final AtomicReference<Observable<SocketEvent>> self = new AtomicReference<>();
            // observeOn comes after share, so socket callbacks feed the shared upstream on
            // OkHttp's threads and each subscriber gets events on the main thread.
            observable = Observable.create(new SocketSubscribe(url))
                    .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Observable<Throwable> errors) {
                            // Each error becomes a timer of timeout timeUnit, and when it fires
                            // retryWhen resubscribes. With the defaults, a failure reconnects
                            // after 1 second, with no limit on attempts.
                            return errors.flatMap(new Function<Throwable, ObservableSource<Long>>() {
                                @Override
                                public ObservableSource<Long> apply(Throwable t) {
                                    log("reconnect " + url + " after " + t);
                                    return Observable.timer(timeout, timeUnit);
                                }
                            });
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() {
                            observables.remove(url, self.get());
                        }
                    })
                    .share()
                    .observeOn(AndroidSchedulers.mainThread());
            self.set(observable);
            observables.put(url, observable);
        }
        return observable;
    }

    private void log(String msg) {
        if (logging) {
            Log.d(tag, msg);
        }
    }

    private final class SocketSubscribe implements ObservableOnSubscribe<SocketEvent> {
        private final String url;

        SocketSubscribe(String url) {
            this.url = url;
        }

        @Override
        public void subscribe(final ObservableEmitter<SocketEvent> emitter) {
            final WebSocket socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    log("open " + url);
                    emitter.onNext(new SocketEvent(webSocket, true));
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    log("text " + text);
                    emitter.onNext(new SocketEvent(webSocket, text));
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    emitter.onNext(new SocketEvent(webSocket, bytes));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    log("closing " + code + " " + reason);
                    // The closing event is emitted first; answering with the same code completes
                    // the close handshake, which then leads to onClosed.
                    emitter.onNext(SocketEvent.createClosing());
                    webSocket.close(code, reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    log("closed " + code + " " + reason);
                    // Completion is not retried, so the stream ends here and the next getWebSocket
                    // call builds a new one.
                    emitter.onComplete();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    log("failure " + t);
                    // tryOnError keeps an error away from RxJava's global handler when the
                    // subscriber has already gone.
                    emitter.tryOnError(t);
                }
            });
            // Runs when the emitter is disposed, for example when the last subscriber leaves, and
            // closes the socket with the normal closure code 1000.
            emitter.setCancellable(new Cancellable() {
                @Override
                public void cancel() {
                    socket.close(1000, "cancel");
                }
            });
        }
    }
}
