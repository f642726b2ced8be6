// Part of the backend stand-in (see Backend): files that the app sends as multipart form parts. Each
// file is kept under a URL of its own; the route gets that URL under the part's name, and the
// other parts as plain fields.
package art.ishuyi.music.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Uploads {

    private final Map<String, byte[]> files = new HashMap<>();

    /** The fields of a multipart/form-data body, or none for any other body. */
    synchronized JsonObject form(String contentType, byte[] body) {
        JsonObject fields = new JsonObject();
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return fields;
        }
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps one char per byte, so a file's bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String url = "http://api.example:8888/upload/" + (files.size() + 1) + "_"
                        + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                files.put(url, content.getBytes(StandardCharsets.ISO_8859_1));
                fields.addProperty(name, url);
            } else {
                fields.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The bytes of an uploaded file, or null. */
    public synchronized byte[] get(String url) {
        return files.get(url);
    }
}
