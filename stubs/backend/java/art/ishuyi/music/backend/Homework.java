// Part of the backend stand-in (see Backend): lesson evaluations, homework, the students' submissions
// ("uploads", state 0 to hand in, 1 handed in, 2 reviewed) and the comments on them; and the object
// storage (OSS) that the videos go to: /app/alists issues temporary credentials in the JSON form that the
// OSS SDK's OSSAuthCredentialsProvider reads, and a PUT to "bucket.<OSS domain>/key" that carries them
// is stored byte for byte in the "objects" table (data in base64).
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.ByteString;

class Homework {

    private final Backend backend;

    Homework(Backend backend) {
        this.backend = backend;
        backend.route("/app/course/api/v2/getHomeworkHcouse", this::lessonInfo);
        backend.route("/app/course/api/v2/getHcourseEvaluation", this::evaluation);
        backend.route("/app/course/api/v2/updateHcourseEvaluation", this::evaluate);
        backend.route("/app/homework/api/v1/addHomework", this::assign);
        backend.route("/school/homework/api/v1/getHomeworkStudentList", this::list);
        backend.route("/app/homework/api/v1/getHomeworkdetails", this::detail);
        backend.route("/music/homework/api/v1/getHomeworkdetails", this::detail);
        backend.route("/app/homework/api/v1/uploadHomework", this::submit);
        backend.route("/music/homework/api/v1/selectHomeworkEvaluation", this::comments);
        backend.route("/music/homework/api/v1/evaluationHomework", this::comment);
        backend.rawRoute("/app/alists", this::credentials);
        backend.rawRoute("oss-accelerate.aliyuncs.com", this::putObject);
    }

    /** The lesson of a request's courseId and lessonsId that the caller teaches or takes. */
    private JsonObject lesson(JsonObject request, JsonObject user) throws Backend.Refusal {
        JsonObject lesson = backend.find("lessons", "lessonsId", request.get("lessonsId"));
        if (lesson == null || lesson.get("courseId").getAsInt() != request.get("courseId").getAsInt()
                || !School.takesPart(user, lesson)) {
            throw new Backend.Refusal(Backend.REFUSED, "课程不存在");
        }
        return lesson;
    }

    private String name(JsonElement uid) {
        return Backend.str(backend.find("users", "uid", uid), "name");
    }

    private JsonElement lessonInfo(JsonObject request) throws Backend.Refusal {
        JsonObject lesson = lesson(request, backend.caller(request));
        JsonObject info = new JsonObject();
        info.addProperty("name", Backend.str(lesson, "courseName"));
        info.addProperty("tname", name(lesson.get("teacherUid")));
        StringBuilder students = new StringBuilder();
        for (JsonElement uid : lesson.getAsJsonArray("studentUids")) {
            students.append(students.length() == 0 ? "" : "、").append(name(uid));
        }
        info.addProperty("sname", students.toString());
        info.addProperty("time", Backend.str(lesson, "date") + " " + Backend.str(lesson, "startTime"));
        return info;
    }

    private JsonElement evaluation(JsonObject request) throws Backend.Refusal {
        JsonObject lesson = lesson(request, backend.caller(request));
        JsonObject evaluation = lesson.has("evaluation") ? lesson.getAsJsonObject("evaluation").deepCopy() : new JsonObject();
        if (!evaluation.has("evaluationId")) {
            evaluation.addProperty("evaluationId", 0);
        }
        return evaluation;
    }

    /** The lesson's teacher saves its five scores; the evaluation keeps its id when it is saved again. */
    private JsonElement evaluate(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject lesson = lesson(request, user);
        if (!Rooms.teaches(user, lesson)) {
            throw new Backend.Refusal(Backend.REFUSED, "只有任课老师可以评价");
        }
        JsonObject saved = lesson.getAsJsonObject("evaluation");
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("evaluationId", saved != null && saved.has("evaluationId")
                ? saved.get("evaluationId").getAsInt() : nextEvaluationId());
        for (String key : new String[]{"one", "two", "three", "four", "five"}) {
            evaluation.addProperty(key, request.get(key).getAsInt());
        }
        lesson.add("evaluation", evaluation);
        return null;
    }

    private int nextEvaluationId() {
        int id = 0;
        for (JsonElement row : backend.table("lessons")) {
            JsonObject saved = row.getAsJsonObject().getAsJsonObject("evaluation");
            if (saved != null && saved.has("evaluationId")) {
                id = Math.max(id, saved.get("evaluationId").getAsInt());
            }
        }
        return id + 1;
    }

    /** The lesson's teacher assigns homework: each student of the lesson gets it to hand in. */
    private JsonElement assign(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject lesson = lesson(request, user);
        if (!Rooms.teaches(user, lesson)) {
            throw new Backend.Refusal(Backend.REFUSED, "只有任课老师可以布置作业");
        }
        if (Backend.str(request, "text").trim().isEmpty()) {
            throw new Backend.Refusal(Backend.REFUSED, "请输入作业内容");
        }
        JsonObject homework = new JsonObject();
        int homeworkId = backend.nextId("homework", "homeworkId");
        homework.addProperty("homeworkId", homeworkId);
        homework.add("subCourseId", lesson.get("subCourseId"));
        homework.addProperty("text", Backend.str(request, "text"));
        backend.table("homework").add(homework);
        for (JsonElement uid : lesson.getAsJsonArray("studentUids")) {
            JsonObject upload = new JsonObject();
            upload.addProperty("uploadId", backend.nextId("uploads", "uploadId"));
            upload.addProperty("homeworkId", homeworkId);
            upload.add("studentUid", uid);
            upload.addProperty("state", 0);
            backend.table("uploads").add(upload);
        }
        return null;
    }

    private JsonObject lessonOf(JsonObject upload) {
        JsonObject homework = backend.find("homework", "homeworkId", upload.get("homeworkId"));
        return backend.find("lessons", "subCourseId", homework.get("subCourseId"));
    }

    /** The picture of a lesson's course, where it has one. */
    private JsonElement pic(JsonObject lesson) {
        JsonObject course = backend.find("courses", "courseId", lesson.get("courseId"));
        return course == null ? null : course.get("pic");
    }

    /** Whether the user handed the submission in (a student) or teaches its lesson (a teacher). */
    private boolean sees(JsonObject user, JsonObject upload) {
        return upload.get("studentUid").getAsInt() == user.get("uid").getAsInt() || Rooms.teaches(user, lessonOf(upload));
    }

    /** A student's submissions, or those of a teacher's students, in one state, a page at a time. */
    private JsonElement list(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        int state = request.get("state").getAsInt();
        List<JsonObject> uploads = new ArrayList<>();
        for (JsonElement row : backend.table("uploads")) {
            JsonObject upload = row.getAsJsonObject();
            if (sees(user, upload) && upload.get("state").getAsInt() == state) {
                uploads.add(upload);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject upload : Backend.page(uploads, request, request.get("pageSize").getAsInt())) {
            JsonObject lesson = lessonOf(upload);
            JsonObject item = new JsonObject();
            item.add("uploadId", upload.get("uploadId"));
            item.addProperty("state", state);
            item.add("courseCode", lesson.get("courseNum"));
            item.add("courseName", lesson.get("courseName"));
            item.add("pic", pic(lesson));
            item.addProperty("tectherName", name(lesson.get("teacherUid")));
            item.addProperty("time", Backend.str(lesson, "date") + " " + Backend.str(lesson, "startTime"));
            page.add(item);
        }
        return page;
    }

    private JsonObject upload(JsonObject request, JsonObject user) throws Backend.Refusal {
        JsonObject upload = backend.find("uploads", "uploadId", request.get("uploadId"));
        if (upload == null || !sees(user, upload)) {
            throw new Backend.Refusal(Backend.REFUSED, "作业不存在");
        }
        return upload;
    }

    private JsonElement detail(JsonObject request) throws Backend.Refusal {
        JsonObject upload = upload(request, backend.caller(request));
        JsonObject lesson = lessonOf(upload);
        JsonObject detail = new JsonObject();
        detail.add("homeworkId", upload.get("homeworkId"));
        detail.add("state", upload.get("state"));
        detail.add("courseCode", lesson.get("courseNum"));
        detail.add("courseName", lesson.get("courseName"));
        detail.add("pic", pic(lesson));
        detail.addProperty("text", Backend.str(backend.find("homework", "homeworkId", upload.get("homeworkId")), "text"));
        detail.addProperty("url", Backend.str(upload, "url"));
        return detail;
    }

    /** The student hands the submission in with the URLs of its stored videos. */
    private JsonElement submit(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject upload = upload(request, user);
        if (upload.get("studentUid").getAsInt() != user.get("uid").getAsInt() || upload.get("state").getAsInt() != 0) {
            throw new Backend.Refusal(Backend.REFUSED, "该作业不能提交");
        }
        for (String url : Backend.str(request, "url").split(",")) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null || backend.find("objects", "key", new com.google.gson.JsonPrimitive(parsed.encodedPath().substring(1))) == null) {
                throw new Backend.Refusal(Backend.REFUSED, "视频未上传");
            }
        }
        upload.addProperty("url", Backend.str(request, "url"));
        upload.addProperty("state", 1);
        return null;
    }

    private JsonElement comments(JsonObject request) throws Backend.Refusal {
        JsonObject upload = upload(request, backend.caller(request));
        JsonArray list = new JsonArray();
        for (JsonElement row : backend.table("comments")) {
            if (row.getAsJsonObject().get("uploadId").getAsInt() == upload.get("uploadId").getAsInt()) {
                list.add(row);
            }
        }
        return list;
    }

    /** A comment on a handed-in submission; the teacher's comment marks it reviewed. */
    private JsonElement comment(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject upload = upload(request, user);
        if (upload.get("state").getAsInt() == 0) {
            throw new Backend.Refusal(Backend.REFUSED, "作业尚未提交");
        }
        JsonObject comment = new JsonObject();
        comment.add("uploadId", upload.get("uploadId"));
        comment.add("userId", user.get("sdkUid"));
        comment.addProperty("userName", Backend.str(user, "name"));
        comment.addProperty("text", Backend.str(request, "text"));
        backend.table("comments").add(comment);
        if (Rooms.teaches(user, lessonOf(upload))) {
            upload.addProperty("state", 2);
        }
        return null;
    }

    // ---- object storage ----

    /** Temporary credentials for the OSS SDK, valid for an hour. */
    private MockResponse credentials(RecordedRequest request, HttpUrl url) {
        JsonObject token = new JsonObject();
        token.addProperty("StatusCode", 200);
        token.addProperty("AccessKeyId", "STS." + backend.newToken().substring(0, 8));
        token.addProperty("AccessKeySecret", backend.newToken());
        token.addProperty("SecurityToken", backend.newToken());
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Expiration is written into the token, but putObject never reads it, so a PUT keeps being
        // accepted after this time. Real OSS refuses a request whose security token has expired.
        token.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000)));
        backend.table("ossTokens").add(token);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(token.toString());
    }

    /** Stores a PUT object whose Authorization and security token were issued by /app/alists. */
    private MockResponse putObject(RecordedRequest request, HttpUrl url) {
        String authorization = String.valueOf(request.getHeader("Authorization"));
        JsonObject token = backend.find("ossTokens", "SecurityToken",
                new com.google.gson.JsonPrimitive(String.valueOf(request.getHeader("x-oss-security-token"))));
        if (!"PUT".equals(request.getMethod()) || token == null
                || !authorization.startsWith("OSS " + Backend.str(token, "AccessKeyId") + ":")) {
            return new MockResponse().setResponseCode(403).setHeader("Content-Type", "application/xml")
                    .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                            + "<Message>AccessDenied</Message><RequestId>0</RequestId><HostId>" + url.host() + "</HostId></Error>");
        }
        // Real OSS has no such counter. This method only decrements it, so once it reaches zero
        // every later valid PUT gets its connection dropped after the request is read, with no
        // response and nothing stored.
        if (backend.objectsBeforeStorageFails-- <= 0) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        ByteString data = request.getBody().readByteString();
        JsonObject object = new JsonObject();
        // The bucket is taken from the first label of the host and is not looked up. Real OSS
        // answers NoSuchBucket for a bucket that does not exist.
        object.addProperty("bucket", url.host().substring(0, url.host().indexOf('.')));
        object.addProperty("key", url.encodedPath().substring(1));
        object.addProperty("size", data.size());
        object.addProperty("data", Base64.getEncoder().encodeToString(data.toByteArray()));
        // Each PUT appends a new row, even when a row with the same bucket and key is already
        // stored, so a repeated key leaves two rows. Real OSS replaces the object under that key.
        backend.table("objects").add(object);
        return new MockResponse().setHeader("ETag", "\"" + data.md5().hex().toUpperCase() + "\"")
                .setHeader("x-oss-request-id", backend.newToken());
    }
}
