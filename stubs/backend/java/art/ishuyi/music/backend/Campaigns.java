// Part of the backend stand-in (see Backend): campaigns, the images uploaded for them, the users'
// entries, and the code that each user shares (its QR code is on the posters).
package art.ishuyi.music.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class Campaigns {

    private final Backend backend;

    Campaigns(Backend backend) {
        this.backend = backend;
        backend.route("/app/activity/api/v2/getActivityList", request -> backend.table("campaigns"));
        backend.route("/app/activity/api/v1/uploadImage", this::uploadImage);
        backend.route("/app/activity/api/v2/uploadActivity", this::enter);
        backend.route("/app/my/api/v2/getUserCode", this::userCode);
    }

    private JsonElement uploadImage(JsonObject request) throws Backend.Refusal {
        backend.caller(request);
        if (backend.file(Backend.str(request, "file")) == null) {
            throw new Backend.Refusal(Backend.REFUSED, "请选择图片");
        }
        JsonObject data = new JsonObject();
        data.add("photoUrl", request.get("file"));
        return data;
    }

    /** The user takes part in a campaign with an image uploaded before. */
    private JsonElement enter(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        if (backend.find("campaigns", "activityId", request.get("ActivityId")) == null) {
            throw new Backend.Refusal(Backend.REFUSED, "活动不存在");
        }
        if (backend.file(Backend.str(request, "imageUrl")) == null) {
            throw new Backend.Refusal(Backend.REFUSED, "图片不存在");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("entryId", backend.nextId("entries", "entryId"));
        entry.add("activityId", request.get("ActivityId"));
        entry.add("uid", user.get("uid"));
        entry.add("imageUrl", request.get("imageUrl"));
        backend.table("entries").add(entry);
        return null;
    }

    /** The user's own code, given on the first request and kept; the URL that its QR code holds. */
    private JsonElement userCode(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        if (!user.has("code")) {
            user.addProperty("code", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://api.example:8888/invite?code=" + Backend.str(user, "code"));
        return data;
    }
}
