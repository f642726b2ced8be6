// Part of the backend stand-in (see Backend): the Mine tab's avatar, homework messages, courses and
// log out. A course's lessons are the seeded lessons with its courseId.
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Mine {

    private final Backend backend;

    Mine(Backend backend) {
        this.backend = backend;
        backend.route("/app/my/api/v1/uploadPhoto", this::uploadPhoto);
        backend.route("/app/my/api/v2/getHomeworkNewMessage", this::newMessages);
        backend.route("/app/my/api/v2/getHomeworkAllMessage", this::messages);
        backend.route("/app/my/api/v1/getCourseList", this::courses);
        backend.route("/app/my/api/v1/getCourseDetail", this::courseLessons);
        backend.route("/app/user/api/v2/delDeviceId", this::unbindDevice);
    }

    /** The uploaded picture (a form's file part, stored by Backend) becomes the user's photo. */
    private JsonElement uploadPhoto(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        if (!request.has("file")) {
            throw new Backend.Refusal(Backend.REFUSED, "请选择图片");
        }
        user.add("photo", request.get("file"));
        JsonObject data = new JsonObject();
        data.add("photoUrl", request.get("file"));
        return data;
    }

    /** The caller's homework messages, newest first. */
    private List<JsonObject> messagesOf(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : backend.table("homeworkMessages")) {
            if (row.getAsJsonObject().get("uid").getAsInt() == user.get("uid").getAsInt()) {
                rows.add(row.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Backend.str(b, "createTime").compareTo(Backend.str(a, "createTime")));
        return rows;
    }

    private JsonElement newMessages(JsonObject request) throws Backend.Refusal {
        int num = 0;
        for (JsonObject row : messagesOf(backend.caller(request))) {
            num += row.get("read").getAsInt() == 0 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", num);
        return data;
    }

    private JsonElement messages(JsonObject request) throws Backend.Refusal {
        JsonArray page = new JsonArray();
        Backend.page(messagesOf(backend.caller(request)), request, request.get("pageSize").getAsInt()).forEach(page::add);
        return page;
    }

    private List<JsonObject> lessonsOf(JsonObject user, int courseId) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            if (lesson.get("courseId").getAsInt() == courseId && School.takesPart(user, lesson)) {
                lessons.add(lesson);
            }
        }
        lessons.sort((a, b) -> (Backend.str(a, "date") + Backend.str(a, "startTime"))
                .compareTo(Backend.str(b, "date") + Backend.str(b, "startTime")));
        return lessons;
    }

    /** The courses of the user's institution that the user teaches or takes, with their progress. */
    private JsonElement courses(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonArray courses = new JsonArray();
        for (JsonElement row : backend.table("courses")) {
            JsonObject course = row.getAsJsonObject();
            List<JsonObject> lessons = lessonsOf(user, course.get("courseId").getAsInt());
            if (lessons.isEmpty() || course.get("institutionId").getAsInt() != request.get("institutionId").getAsInt()) {
                continue;
            }
            int ended = 0;
            int started = 0;
            for (JsonObject lesson : lessons) {
                ended += lesson.get("status").getAsInt() == 2 ? 1 : 0;
                started += lesson.get("status").getAsInt() != 0 ? 1 : 0;
            }
            JsonObject item = new JsonObject();
            item.add("courserId", course.get("courseId"));
            item.add("name", course.get("courseName"));
            item.addProperty("teacherName", Backend.str(backend.find("users", "uid", lessons.get(0).get("teacherUid")), "name"));
            item.add("assitantName", course.get("assistantName"));
            item.addProperty("subjectName", Backend.str(backend.find("subjects", "id", course.get("subjectId")), "name"));
            item.addProperty("progress", ended + "/" + lessons.size());
            item.addProperty("state", ended == lessons.size() ? 2 : started > 0 ? 1 : 0);
            courses.add(item);
        }
        return courses;
    }

    private JsonElement courseLessons(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonArray lessons = new JsonArray();
        for (JsonObject lesson : lessonsOf(user, request.get("courseId").getAsInt())) {
            JsonObject item = new JsonObject();
            item.add("subCourseName", lesson.get("courseName"));
            item.addProperty("teacherName", Backend.str(backend.find("users", "uid", lesson.get("teacherUid")), "name"));
            item.addProperty("startTime", Backend.str(lesson, "date") + " " + Backend.str(lesson, "startTime"));
            item.add("duration", lesson.get("presetDuration"));
            item.add("state", lesson.get("status"));
            lessons.add(item);
        }
        return lessons;
    }

    /** Log out: the device no longer gets the user's pushes. */
    private JsonElement unbindDevice(JsonObject request) throws Backend.Refusal {
        backend.caller(request).remove("deviceId");
        return null;
    }
}
