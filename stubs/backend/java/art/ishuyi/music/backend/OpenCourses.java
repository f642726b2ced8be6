// Part of the backend stand-in (see Backend): the public classes. They are the lessons of category 3;
// the lists show those not ended yet, and anyone may see one's detail (see School) and enter its room
// (see Rooms).
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OpenCourses {

    private final Backend backend;

    OpenCourses(Backend backend) {
        this.backend = backend;
        backend.route("/app/course/api/v2/getOpenCourseList", this::list);
        backend.route("/school/course/api/v2/getOpenCourseList", this::list);
    }

    private JsonElement list(JsonObject request) throws Backend.Refusal {
        backend.caller(request);
        JsonArray courses = new JsonArray();
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            if (lesson.get("categoryId").getAsInt() == 3 && lesson.get("status").getAsInt() != 2) {
                JsonObject item = new JsonObject();
                item.add("openId", lesson.get("subCourseId"));
                item.add("teacherId", lesson.get("teacherUid"));
                item.add("name", lesson.get("courseName"));
                item.add("picUrl", lesson.get("picUrl"));
                item.addProperty("subjectName", Backend.str(backend.find("subjects", "id", lesson.get("subjectId")), "name"));
                item.addProperty("teacherName", Backend.str(backend.find("users", "uid", lesson.get("teacherUid")), "name"));
                item.addProperty("startTime", Backend.str(lesson, "date") + " " + Backend.str(lesson, "startTime") + ":00");
                item.add("presetDuration", lesson.get("presetDuration"));
                item.add("status", lesson.get("status"));
                courses.add(item);
            }
        }
        return courses;
    }
}
