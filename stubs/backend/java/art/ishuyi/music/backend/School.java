// Part of the backend stand-in (see Backend): the user's profile, timetable, lessons and app upgrades.
// Seeded lessons carry a day offset from the day the server starts, so "today" always has lessons.
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class School {

    private final Backend backend;

    School(Backend backend) {
        this.backend = backend;
        Calendar today = Calendar.getInstance();
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            Calendar day = (Calendar) today.clone();
            day.add(Calendar.DAY_OF_MONTH, lesson.get("dayOffset").getAsInt());
            lesson.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        backend.route("/school/my/api/v4/getUserInfo", this::userInfo);
        backend.route("/app/my/api/v4/getUserInfo", this::userInfo);
        backend.route("/school/course/api/v1/getRedDotList", this::lessonDays);
        backend.route("/school/course/api/v1/getCourseList", this::dayLessons);
        backend.route("/app/course/api/v1/getRedDotList", this::lessonDays);
        backend.route("/app/course/api/v1/getCourseList", this::dayLessons);
        backend.route("/school/course/api/v1/getCourseDetail", this::lessonDetail);
        backend.route("/app/course/api/v1/getCourseDetail", this::lessonDetail);
        backend.route("/school/course/api/v2/getNoEvaluation", this::notEvaluated);
        backend.route("/school/upgrade/api/v1/upgradeApp", this::upgrade);
        backend.route("/app/bookCourse/api/v2/getBookRedDot", this::openBookings);
    }

    private JsonElement userInfo(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject info = new JsonObject();
        // 1: approved, unless the account holds another review state
        info.addProperty("state", user.has("state") ? user.get("state").getAsInt() : 1);
        info.addProperty("name", Backend.str(user, "name"));
        info.addProperty("photo", Backend.str(user, "photo"));
        // the profile's phone number, at first the one the account logs in with
        info.addProperty("tel", Backend.str(user, user.has("tel") ? "tel" : "mobile"));
        info.add("sex", user.get("sex"));
        info.addProperty("school", Backend.str(user, "schoolName"));
        info.addProperty("major", Backend.str(user, "majorName"));
        info.add("subjectId", user.get("subjectId"));
        JsonObject subject = backend.find("subjects", "id", user.get("subjectId"));
        info.addProperty("subjectName", subject == null ? "" : Backend.str(subject, "name"));
        info.addProperty("content", Backend.str(user, "content"));
        info.addProperty("experience", Backend.str(user, "experience"));
        if (user.has("birthday")) {
            info.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("birthday").getAsLong())));
        }
        return info;
    }

    /** Whether the user teaches the lesson (a teacher) or takes it (a student). */
    static boolean takesPart(JsonObject user, JsonObject lesson) {
        if (user.get("roleId").getAsInt() == 1) {
            return lesson.get("teacherUid").getAsInt() == user.get("uid").getAsInt();
        }
        return lesson.getAsJsonArray("studentUids").contains(user.get("uid"));
    }

    private long dayMillis(JsonObject lesson) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(Backend.str(lesson, "date")).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement lessonDays(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        long start = request.get("startDate").getAsLong();
        long end = request.get("endDate").getAsLong();
        JsonArray days = new JsonArray();
        for (JsonElement row : backend.table("lessons")) {
            long day = dayMillis(row.getAsJsonObject());
            if (takesPart(user, row.getAsJsonObject()) && day >= start && day <= end && !days.contains(new com.google.gson.JsonPrimitive(day))) {
                days.add(day);
            }
        }
        return days;
    }

    private JsonElement dayLessons(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(request.get("date").getAsLong()));
        JsonArray lessons = new JsonArray();
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            if (takesPart(user, lesson) && date.equals(Backend.str(lesson, "date"))) {
                JsonObject item = lesson.deepCopy();
                item.addProperty("teacherName", teacherName(lesson));
                lessons.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("courseTotalNum", lessons.size());
        data.add("courseInfos", lessons);
        return data;
    }

    private String teacherName(JsonObject lesson) {
        return Backend.str(backend.find("users", "uid", lesson.get("teacherUid")), "name");
    }

    private JsonElement lessonDetail(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject lesson = backend.find("lessons", "subCourseId", request.get("subCourseId"));
        if (lesson == null || !Rooms.mayEnter(user, lesson)) {
            throw new Backend.Refusal(Backend.REFUSED, "课程不存在");
        }
        JsonObject teacher = backend.find("users", "uid", lesson.get("teacherUid"));
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"courseId", "lessonsId", "subCourseId", "categoryId"}) {
            detail.add(key, lesson.get(key));
        }
        // the room opens when the lesson is running
        detail.addProperty("status", lesson.get("status").getAsInt() == 1 ? 1 : 0);
        detail.add("teacherId", teacher.get("uid"));
        detail.add("teacherSdkUid", teacher.get("sdkUid"));
        detail.addProperty("teacherName", Backend.str(teacher, "name"));
        JsonArray students = new JsonArray();
        for (JsonElement uid : lesson.getAsJsonArray("studentUids")) {
            JsonObject student = backend.find("users", "uid", uid);
            JsonObject item = new JsonObject();
            item.add("studentSdkUid", student.get("sdkUid"));
            item.addProperty("name", Backend.str(student, "name"));
            students.add(item);
        }
        detail.add("studentList", students);
        return detail;
    }

    /** A teacher's ended lesson that has no evaluation yet, or an empty object; public classes (category 3) rate no student. */
    private JsonElement notEvaluated(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject data = new JsonObject();
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            if (user.get("roleId").getAsInt() == 1 && takesPart(user, lesson)
                    && lesson.get("status").getAsInt() == 2 && !lesson.has("evaluation")
                    && lesson.get("categoryId").getAsInt() != 3) {
                for (String key : new String[]{"courseId", "lessonsId", "subCourseId"}) {
                    data.add(key, lesson.get(key));
                }
                break;
            }
        }
        return data;
    }

    /** The newest release above the version the app runs, or nothing. */
    private JsonElement upgrade(JsonObject request) {
        int running = Integer.parseInt(Backend.str(request, "code"));
        JsonObject newest = null;
        for (JsonElement row : backend.table("releases")) {
            int code = row.getAsJsonObject().get("code").getAsInt();
            if (code > running && (newest == null || code > newest.get("code").getAsInt())) {
                newest = row.getAsJsonObject();
            }
        }
        return newest == null ? JsonNull.INSTANCE : newest;
    }

    /** Bookings that wait for the user: a teacher's to answer, a student's to be answered. */
    private JsonElement openBookings(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        String key = user.get("roleId").getAsInt() == 1 ? "teacherUid" : "studentUid";
        int count = 0;
        for (JsonElement row : backend.table("bookings")) {
            JsonObject booking = row.getAsJsonObject();
            int state = booking.get("state").getAsInt();
            // a student's answered booking counts until the student has seen it
            boolean waits = key.equals("teacherUid") ? state == 1 : (state == 2 || state == 3) && !booking.has("seen");
            if (booking.get(key).getAsInt() == user.get("uid").getAsInt() && waits) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("resultCount", count);
        return data;
    }
}
