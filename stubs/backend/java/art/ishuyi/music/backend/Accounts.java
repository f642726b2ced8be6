// Part of the backend stand-in (see Backend): the account endpoints.
package art.ishuyi.music.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Accounts {

    private final Backend backend;

    Accounts(Backend backend) {
        this.backend = backend;
        backend.route("/app/user/api/v2/login", this::login);
        backend.route("/app/user/api/v1/sendSms", this::sendSms);
        backend.route("/app/user/api/v1/register", this::register);
        backend.route("/app/user/api/v1/getBackPwd", this::resetPassword);
        backend.route("/app/user/api/v2/getDeviceId", this::bindDevice);
        backend.route("/app/user/api/v3/editUserInfo", this::editUserInfo);
        backend.route("/app/subject/api/v1/getSubjectList", request -> backend.table("subjects"));
    }

    private JsonElement login(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.find("users", "mobile", request.get("tel"));
        if (user == null || !Backend.str(user, "pwd").equals(Backend.str(request, "pwd"))) {
            throw new Backend.Refusal(Backend.REFUSED, "账号或密码错误");
        }
        return session(user);
    }

    /** A new login: a new token, so that an older login elsewhere is taken over. */
    private JsonObject session(JsonObject user) {
        user.addProperty("token", backend.newToken());
        JsonObject data = user.deepCopy();
        data.remove("pwd");
        return data;
    }

    private JsonElement sendSms(JsonObject request) throws Backend.Refusal {
        String tel = Backend.str(request, "tel");
        boolean known = backend.find("users", "mobile", request.get("tel")) != null;
        // type 0 registers a new number, type 1 resets the password of a known one
        if (request.get("type").getAsInt() == 0 && known) {
            throw new Backend.Refusal(Backend.REFUSED, "该手机号已注册");
        }
        if (request.get("type").getAsInt() == 1 && !known) {
            throw new Backend.Refusal(Backend.REFUSED, "该手机号未注册");
        }
        backend.issueSmsCode(tel);
        return null;
    }

    private JsonElement register(JsonObject request) throws Backend.Refusal {
        String tel = Backend.str(request, "tel");
        if (backend.find("users", "mobile", request.get("tel")) != null) {
            throw new Backend.Refusal(Backend.REFUSED, "该手机号已注册");
        }
        backend.checkSmsCode(tel, Backend.str(request, "code"));
        JsonObject user = new JsonObject();
        int uid = backend.nextId("users", "uid");
        user.addProperty("uid", uid);
        user.addProperty("sdkUid", 100000 + uid);
        user.addProperty("roleId", request.get("roleId").getAsInt());
        user.addProperty("institutionId", 1);
        user.addProperty("mobile", tel);
        user.addProperty("pwd", Backend.str(request, "pwd"));
        backend.table("users").add(user);
        return session(user);
    }

    private JsonElement resetPassword(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.find("users", "mobile", request.get("tel"));
        if (user == null) {
            throw new Backend.Refusal(Backend.REFUSED, "该手机号未注册");
        }
        backend.checkSmsCode(Backend.str(request, "tel"), Backend.str(request, "code"));
        user.addProperty("pwd", Backend.str(request, "pwd"));
        return session(user);
    }

    private JsonElement bindDevice(JsonObject request) throws Backend.Refusal {
        backend.caller(request).addProperty("deviceId", Backend.str(request, "deviceId"));
        return null;
    }

    private JsonElement editUserInfo(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        for (String key : new String[]{"name", "tel", "sex", "birthday", "schoolName", "majorName", "subjectId",
                "content", "experience", "nickName", "address"}) {
            if (request.has(key)) {
                user.add(key, request.get(key));
            }
        }
        return null;
    }
}
