// Part of the backend stand-in (see Backend): the messaging WebSocket at /ws. A client says who it is
// with a type 2 message (userId = its sdkUid); type 4 messages are relayed to their toUserId list; the
// server can push a message to a connected user, and it keeps every message it received, such as the
// client's acknowledgements (-3, -4) and heartbeats (1).
package art.ishuyi.music.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class Messaging extends WebSocketListener {

    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    private final List<JsonObject> received = new ArrayList<>();

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        synchronized (received) {
            received.add(message);
        }
        String type = Backend.str(message, "type");
        if ("2".equals(type)) {
            online.put(Backend.str(message, "userId"), webSocket);
        } else if ("4".equals(type) && message.has("toUserId")) {
            for (JsonElement to : message.getAsJsonArray("toUserId")) {
                push(to.getAsString(), "4", message.getAsJsonObject("data"));
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        online.values().remove(webSocket);
        webSocket.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        online.values().remove(webSocket);
    }

    public boolean isOnline(String sdkUid) {
        return online.containsKey(sdkUid);
    }

    /** Sends a message to a connected user; returns its msgId, or null when the user is not connected. */
    public String push(String sdkUid, String type, JsonObject data) {
        WebSocket socket = online.get(sdkUid);
        if (socket == null) {
            return null;
        }
        JsonObject message = new JsonObject();
        String msgId = UUID.randomUUID().toString();
        message.addProperty("type", type);
        message.addProperty("timer", String.valueOf(System.currentTimeMillis() / 1000));
        message.addProperty("msgId", msgId);
        message.addProperty("msg", "");
        message.add("data", data);
        socket.send(message.toString());
        return msgId;
    }

    /** The messages received so far, of one type. */
    public List<JsonObject> received(String type) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (received) {
            for (JsonObject message : received) {
                if (type.equals(Backend.str(message, "type"))) {
                    found.add(message);
                }
            }
        }
        return found;
    }
}
