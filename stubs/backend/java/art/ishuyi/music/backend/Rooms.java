// Part of the backend stand-in (see Backend): the rooms (RTC channels) of lessons and the trial rooms.
// A lesson's teacher opens its room, which makes the lesson run; those who take part enter it while it
// is open; closing it ends the lesson. A trial room is opened under a name and password and entered
// with both. What the teacher is asked for after a lesson (evaluation, homework) follows the lesson.
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

class Rooms {

    /** How long a trial room stays open. */
    static final long TRIAL_MILLIS = 30 * 60 * 1000L;

    private final Backend backend;
    private final Random random = new Random();

    Rooms(Backend backend) {
        this.backend = backend;
        backend.route("/app/course/api/v2/judgeTimeConflict", this::timeConflict);
        backend.route("/app/room/api/v1/createRoom", this::createRoom);
        backend.route("/app/room/api/v2/createOpenRoom", this::openLessonRoom);
        backend.route("/school/room/api/v2/createOpenRoom", this::openLessonRoom);
        backend.route("/app/room/api/v1/getInOutRoom", this::enterRoom);
        backend.route("/school/room/api/v1/getInOutRoom", this::enterRoom);
        backend.route("/app/course/api/v2/closeSubCourse", this::closeRoom);
        backend.route("/app/course/api/v2/getHomeworkAndEvaluation", this::afterLesson);
        backend.route("/app/course/api/v2/insertHomeworkWithUid", this::attend);
    }

    private JsonObject lessonOf(JsonObject user, JsonObject request) throws Backend.Refusal {
        JsonObject lesson = backend.find("lessons", "subCourseId", request.get("subCourseId"));
        if (lesson == null || !mayEnter(user, lesson)) {
            throw new Backend.Refusal(Backend.REFUSED, "课程不存在");
        }
        return lesson;
    }

    static boolean teaches(JsonObject user, JsonObject lesson) {
        return user.get("roleId").getAsInt() == 1 && lesson.get("teacherUid").getAsInt() == user.get("uid").getAsInt();
    }

    /** A public lesson (category 3) is open to everyone; another lesson to its teacher and students. */
    static boolean mayEnter(JsonObject user, JsonObject lesson) {
        return School.takesPart(user, lesson) || lesson.get("categoryId").getAsInt() == 3;
    }

    /** When the lesson starts, in milliseconds. */
    private static long start(JsonObject lesson) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(Backend.str(lesson, "date") + " " + Backend.str(lesson, "startTime")).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long durationMillis(JsonObject lesson) {
        return lesson.get("presetDuration").getAsLong() * 60 * 1000;
    }

    /** Another lesson of the teacher, not ended, that the lesson would overlap if it started now. */
    private JsonElement timeConflict(JsonObject request) throws Backend.Refusal {
        JsonObject lesson = lessonOf(backend.caller(request), request);
        long from = System.currentTimeMillis();
        long to = from + durationMillis(lesson);
        JsonObject data = new JsonObject();
        for (JsonElement row : backend.table("lessons")) {
            JsonObject other = row.getAsJsonObject();
            if (other != lesson && other.get("teacherUid").equals(lesson.get("teacherUid")) && other.get("status").getAsInt() != 2
                    && start(other) < to && start(other) + durationMillis(other) > from) {
                data.addProperty("timeInfo", "与" + Backend.str(other, "courseName") + " " + Backend.str(other, "startTime") + " 的课时间冲突，确认开课?");
            }
        }
        return data;
    }

    /** type 1: the teacher opens the lesson's room (again, while it is open); type 0: a trial room under a name and password. */
    private JsonElement createRoom(JsonObject request) throws Backend.Refusal {
        if (request.get("type").getAsInt() == 1) {
            return openLessonRoom(request);
        }
        JsonObject user = backend.caller(request);
        if (trialRoom(Backend.str(request, "roomName")) != null) {
            throw new Backend.Refusal(Backend.REFUSED, "房间已存在");
        }
        return answer(newRoom(user, Backend.str(request, "roomName"), Backend.str(request, "roomPwd"), System.currentTimeMillis() + TRIAL_MILLIS));
    }

    /** The teacher opens the lesson's room, or gets it again while it is open; the lesson runs. */
    private JsonElement openLessonRoom(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject lesson = lessonOf(user, request);
        if (!teaches(user, lesson) || lesson.get("status").getAsInt() == 2) {
            throw new Backend.Refusal(Backend.REFUSED, lesson.get("status").getAsInt() == 2 ? "课程已结束" : "只有老师可以开课");
        }
        JsonObject room = openRoomOf(lesson);
        if (room == null) {
            room = newRoom(user, "lesson" + Backend.str(lesson, "subCourseId"), String.format("%06d", random.nextInt(1000000)),
                    start(lesson) + durationMillis(lesson));
            room.add("subCourseId", lesson.get("subCourseId"));
        }
        lesson.addProperty("status", 1);
        return answer(room);
    }

    /** The open room the caller may enter, with a token; without a token when there is none. */
    private JsonElement enterRoom(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject room = null;
        int type = request.get("type").getAsInt();
        if (type == 1) {
            room = openRoomOf(lessonOf(user, request));
        } else if (type == 2) {
            // the caller's own trial room
            for (JsonElement row : backend.table("rooms")) {
                JsonObject r = row.getAsJsonObject();
                if (r.get("creatorUid").equals(user.get("uid")) && trialRoom(Backend.str(r, "roomName")) == r) {
                    room = r;
                }
            }
        } else {
            room = trialRoom(Backend.str(request, "roomName"));
            if (room != null && !Backend.str(room, "roomPwd").equals(Backend.str(request, "roomPwd"))) {
                room = null;
            }
        }
        return room == null ? new JsonObject() : answer(room);
    }

    /** The room's creator ends it; a lesson's room ends the lesson. */
    private JsonElement closeRoom(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject room = backend.find("rooms", "roomId", request.get("roomId"));
        if (room == null || !room.get("open").getAsBoolean() || !room.get("creatorUid").equals(user.get("uid"))) {
            throw new Backend.Refusal(Backend.REFUSED, "房间不存在");
        }
        room.addProperty("open", false);
        if (room.has("subCourseId")) {
            backend.find("lessons", "subCourseId", room.get("subCourseId")).addProperty("status", 2);
        }
        return null;
    }

    /**
     * For the course's lesson that the teacher is giving or gave and has not evaluated yet (the app asks
     * while the lesson closes): category 1, and homework 1 when none is set for it.
     */
    private JsonElement afterLesson(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject data = new JsonObject();
        data.addProperty("category", 0);
        data.addProperty("homework", 0);
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            if (lesson.get("courseId").equals(request.get("courseId")) && lesson.get("status").getAsInt() != 0
                    && teaches(user, lesson) && !lesson.has("evaluation")) {
                data.addProperty("category", 1);
                data.addProperty("homework", backend.find("homework", "subCourseId", lesson.get("subCourseId")) != null ? 0 : 1);
            }
        }
        return data;
    }

    /** Records who entered the lesson and whom they evaluate afterwards. */
    private JsonElement attend(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject lesson = lessonOf(user, request);
        if (!lesson.has("attended")) {
            lesson.add("attended", new JsonObject());
        }
        lesson.getAsJsonObject("attended").add(Backend.str(user, "uid"), request.get("evaluationId"));
        return null;
    }

    private JsonObject openRoomOf(JsonObject lesson) {
        for (JsonElement row : backend.table("rooms")) {
            JsonObject room = row.getAsJsonObject();
            if (room.get("open").getAsBoolean() && lesson.get("subCourseId").equals(room.get("subCourseId"))) {
                return room;
            }
        }
        return null;
    }

    private JsonObject trialRoom(String name) {
        for (JsonElement row : backend.table("rooms")) {
            JsonObject room = row.getAsJsonObject();
            if (room.get("open").getAsBoolean() && !room.has("subCourseId") && name.equals(Backend.str(room, "roomName"))
                    && room.get("endTime").getAsLong() > System.currentTimeMillis()) {
                return room;
            }
        }
        return null;
    }

    private JsonObject newRoom(JsonObject creator, String name, String pwd, long endTime) {
        JsonObject room = new JsonObject();
        room.addProperty("roomId", backend.nextId("rooms", "roomId"));
        room.addProperty("roomName", name);
        room.addProperty("roomPwd", pwd);
        room.add("createUserId", creator.get("sdkUid"));
        room.add("creatorUid", creator.get("uid"));
        room.addProperty("endTime", endTime);
        room.addProperty("mirrorMode", 0);
        room.addProperty("open", true);
        backend.table("rooms").add(room);
        return room;
    }

    /** What the app reads of a room, with a token for this entry. */
    private JsonObject answer(JsonObject room) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"roomId", "roomName", "roomPwd", "createUserId", "endTime", "mirrorMode"}) {
            data.add(key, room.get(key));
        }
        data.addProperty("token", backend.newToken());
        data.add("ssubjectEqList", new JsonArray());
        return data;
    }
}
