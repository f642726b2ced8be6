// Part of the backend stand-in (see Backend): courses with their lessons left, and the bookings of
// their lessons. A student asks for times of a course; a booking waits for the teacher's answer; a
// time that is agreed becomes lessons in the "lessons" table, which the calendars and home show.
// Seeded booking times carry a day offset from the day the server starts.
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Bookings {

    /** A booking's states: waiting for the teacher, booked, refused, closed, another time proposed. */
    static final int PENDING = 1, BOOKED = 2, FAILED = 3, CLOSED = 4, ADVISED = 5;
    private static final long MINUTE = 60000L;

    private final Backend backend;

    Bookings(Backend backend) {
        this.backend = backend;
        long now = System.currentTimeMillis();
        for (JsonElement row : backend.table("bookings")) {
            JsonObject booking = row.getAsJsonObject();
            if (!booking.has("applyTime")) {
                booking.addProperty("applyTime", now);
            }
            for (JsonElement time : booking.has("times") ? booking.getAsJsonArray("times") : new JsonArray()) {
                JsonObject t = time.getAsJsonObject();
                if (t.has("dayOffset")) {
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DAY_OF_MONTH, t.get("dayOffset").getAsInt());
                    String date = format("yyyy-MM-dd", day.getTimeInMillis());
                    t.addProperty("startTime", parse(date + " " + Backend.str(t, "start")));
                    t.addProperty("endTime", parse(date + " " + Backend.str(t, "end")));
                }
            }
        }
        backend.route("/course/bookCourse/api/v2/getBookCourseList", this::courseList);
        backend.route("/app/bookCourse/api/v2/getBookCourseDetail", this::courseDetail);
        backend.route("/app/bookCourse/api/v2/getBookRecordList", this::bookingList);
        backend.route("/app/bookCourse/api/v2/commitBookTime", this::book);
        backend.route("/school/bookCourse/api/v2/getBookRecordDetail", this::bookingDetail);
        backend.route("/school/bookCourse/api/v2/commitBookCourseAdviceTime", this::answerProposal);
        backend.route("/school/bookCourse/api/v2/commitCloseCourse", this::close);
        backend.route("/school/bookCourse/api/v2/cancelRedDot", this::seen);
    }

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(millis);
    }

    static long parse(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isTeacher(JsonObject user) {
        return user.get("roleId").getAsInt() == 1;
    }

    private static boolean owns(JsonObject user, JsonObject row) {
        return row.get(isTeacher(user) ? "teacherUid" : "studentUid").getAsInt() == user.get("uid").getAsInt();
    }

    /** The caller's course of the request, which the caller teaches or takes. */
    JsonObject course(JsonObject user, JsonObject request) throws Backend.Refusal {
        JsonObject course = backend.find("courses", "courseId", request.get("courseId"));
        if (course == null || !owns(user, course)) {
            throw new Backend.Refusal(Backend.REFUSED, "课程不存在");
        }
        return course;
    }

    /** The caller's booking of the request. */
    JsonObject booking(JsonObject user, JsonObject request) throws Backend.Refusal {
        JsonObject booking = backend.find("bookings", "bookId", request.get("bookRecordId"));
        if (booking == null || !owns(user, booking)) {
            throw new Backend.Refusal(Backend.REFUSED, "约课记录不存在");
        }
        return booking;
    }

    private static int state(JsonObject booking) {
        return booking.get("state").getAsInt();
    }

    /** The lessons that a booking asks for: one, or the number given for weekly times. */
    private static int asked(JsonObject booking) {
        return booking.has("bookNum") ? booking.get("bookNum").getAsInt() : 1;
    }

    private JsonArray lessonsOf(JsonObject course) {
        JsonArray lessons = new JsonArray();
        for (JsonElement row : backend.table("lessons")) {
            if (row.getAsJsonObject().get("courseId").getAsInt() == course.get("courseId").getAsInt()) {
                lessons.add(row);
            }
        }
        return lessons;
    }

    /** The course's bookings, newest first. */
    private JsonArray bookingsOf(JsonObject course) {
        JsonArray bookings = new JsonArray();
        for (JsonElement row : backend.table("bookings")) {
            if (row.getAsJsonObject().get("courseId").getAsInt() == course.get("courseId").getAsInt()) {
                bookings.add(row);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = bookings.size() - 1; i >= 0; i--) {
            newest.add(bookings.get(i));
        }
        return newest;
    }

    /** Lessons neither given nor asked for by a booking that waits. */
    int lessonsLeft(JsonObject course) {
        int left = course.get("totalNum").getAsInt() - lessonsOf(course).size();
        for (JsonElement row : bookingsOf(course)) {
            int state = state(row.getAsJsonObject());
            if (state == PENDING || state == ADVISED) {
                left -= asked(row.getAsJsonObject());
            }
        }
        return left;
    }

    private JsonObject item(JsonObject course) {
        JsonArray lessons = lessonsOf(course);
        int finished = 0;
        for (JsonElement lesson : lessons) {
            finished += lesson.getAsJsonObject().get("status").getAsInt() == 2 ? 1 : 0;
        }
        JsonArray bookings = bookingsOf(course);
        JsonObject latest = bookings.size() == 0 ? null : bookings.get(0).getAsJsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("bookId", latest == null ? 0 : latest.get("bookId").getAsInt());
        for (String key : new String[]{"courseId", "courseNumber", "courseName", "pic", "totalNum", "duration"}) {
            item.add(key, course.get(key));
        }
        item.addProperty("subjectName", Backend.str(backend.find("subjects", "id", course.get("subjectId")), "name"));
        item.addProperty("studentName", Backend.str(backend.find("users", "uid", course.get("studentUid")), "name"));
        item.addProperty("teacherName", Backend.str(backend.find("users", "uid", course.get("teacherUid")), "name"));
        item.addProperty("scheduledNum", lessons.size());
        item.addProperty("bookSuccessNum", lessons.size());
        item.addProperty("finishNum", finished);
        item.addProperty("bookCanNum", lessonsLeft(course));
        item.addProperty("bookApplyTime", latest == null ? "" : format("yyyy-MM-dd HH:mm", latest.get("applyTime").getAsLong()));
        // a closed booking leaves the course to be booked again
        item.addProperty("state", latest == null || state(latest) == CLOSED ? 0 : state(latest));
        return item;
    }

    private JsonElement courseList(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonArray items = new JsonArray();
        for (JsonElement row : backend.table("courses")) {
            if (owns(user, row.getAsJsonObject())) {
                items.add(item(row.getAsJsonObject()));
            }
        }
        return items;
    }

    private JsonElement courseDetail(JsonObject request) throws Backend.Refusal {
        return item(course(backend.caller(request), request));
    }

    private JsonObject record(JsonObject booking) {
        JsonObject record = new JsonObject();
        record.add("bookRecordId", booking.get("bookId"));
        record.addProperty("bookNum", asked(booking));
        record.add("state", booking.get("state"));
        record.addProperty("type", booking.has("type") ? booking.get("type").getAsInt() : 1);
        record.addProperty("bookApplyTime", format("yyyy-MM-dd HH:mm", booking.get("applyTime").getAsLong()));
        record.addProperty("weeks", Backend.str(booking, "weeks"));
        JsonArray times = new JsonArray();
        for (JsonElement time : booking.has("times") ? booking.getAsJsonArray("times") : new JsonArray()) {
            JsonObject t = new JsonObject();
            t.add("startTime", time.getAsJsonObject().get("startTime"));
            t.add("endTime", time.getAsJsonObject().get("endTime"));
            times.add(t);
        }
        record.add("timeList", times);
        return record;
    }

    private JsonElement bookingList(JsonObject request) throws Backend.Refusal {
        JsonObject course = course(backend.caller(request), request);
        JsonArray records = new JsonArray();
        for (JsonElement row : bookingsOf(course)) {
            if (!request.has("state") || state(row.getAsJsonObject()) == request.get("state").getAsInt()) {
                records.add(record(row.getAsJsonObject()));
            }
        }
        return records;
    }

    private JsonElement bookingDetail(JsonObject request) throws Backend.Refusal {
        JsonObject booking = booking(backend.caller(request), request);
        JsonObject detail = record(booking);
        detail.addProperty("rejectReason", Backend.str(booking, "reason"));
        if (booking.has("proposedTime")) {
            detail.addProperty("startTime", format("yyyy-MM-dd HH:mm:ss", booking.get("proposedTime").getAsLong()));
        }
        if (booking.has("bookTime")) {
            detail.addProperty("bookSuccessTime", format("HH:mm", booking.get("bookTime").getAsLong()));
            detail.add("bookSuccessDate", booking.get("bookTime"));
        }
        return detail;
    }

    /** The teacher's lesson that overlaps the time from start to end, or null. */
    private JsonObject lessonAt(int teacherUid, long start, long end) {
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            long begins = parse(Backend.str(lesson, "date") + " " + Backend.str(lesson, "startTime"));
            long ends = begins + lesson.get("presetDuration").getAsInt() * MINUTE;
            if (lesson.get("teacherUid").getAsInt() == teacherUid && begins < end && start < ends) {
                return lesson;
            }
        }
        return null;
    }

    private static Backend.Refusal taken() {
        return new Backend.Refusal(Backend.REFUSED, "该时间老师已有课程，请选择其他时间");
    }

    private JsonElement book(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject course = course(user, request);
        for (JsonElement row : bookingsOf(course)) {
            if (state(row.getAsJsonObject()) == PENDING || state(row.getAsJsonObject()) == ADVISED) {
                throw new Backend.Refusal(Backend.REFUSED, "该课程已有约课待审核");
            }
        }
        JsonArray times = request.has("timeList") ? request.getAsJsonArray("timeList") : new JsonArray();
        if (times.size() == 0) {
            throw new Backend.Refusal(Backend.REFUSED, "请填写预约时间");
        }
        int type = request.get("type").getAsInt();
        int asked = type == 2 ? request.get("bookNum").getAsInt() : 1;
        int left = lessonsLeft(course);
        if (asked < 1 || asked > left) {
            throw new Backend.Refusal(Backend.REFUSED, "剩余可约课节不足，还可约" + left + "节");
        }
        for (JsonElement time : times) {
            JsonObject t = time.getAsJsonObject();
            if (lessonAt(course.get("teacherUid").getAsInt(), t.get("startTime").getAsLong(), t.get("endTime").getAsLong()) != null) {
                throw taken();
            }
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("bookId", backend.nextId("bookings", "bookId"));
        booking.add("courseId", course.get("courseId"));
        booking.add("teacherUid", course.get("teacherUid"));
        booking.add("studentUid", course.get("studentUid"));
        booking.addProperty("state", PENDING);
        booking.addProperty("type", type);
        booking.addProperty("bookNum", asked);
        booking.addProperty("weeks", Backend.str(request, "weeks"));
        booking.add("times", times);
        booking.addProperty("applyTime", System.currentTimeMillis());
        backend.table("bookings").add(booking);
        return null;
    }

    /**
     * Books the lessons from the agreed time: one, or for weekly times the asked number on the
     * booking's weekdays (1 to 7, 7 being Sunday) from that day on. Refused if one is taken.
     */
    void agree(JsonObject booking, long time) throws Backend.Refusal {
        JsonObject course = backend.find("courses", "courseId", booking.get("courseId"));
        int duration = course.get("duration").getAsInt();
        String weeks = "," + Backend.str(booking, "weeks") + ",";
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        JsonArray times = new JsonArray();
        while (times.size() < asked(booking)) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (times.size() == 0 || weeks.contains("," + weekday + ",")) {
                if (lessonAt(course.get("teacherUid").getAsInt(), day.getTimeInMillis(), day.getTimeInMillis() + duration * MINUTE) != null) {
                    throw taken();
                }
                times.add(day.getTimeInMillis());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        int number = lessonsOf(course).size();
        for (JsonElement start : times) {
            number++;
            JsonObject lesson = new JsonObject();
            lesson.addProperty("subCourseId", backend.nextId("lessons", "subCourseId"));
            lesson.add("courseId", course.get("courseId"));
            lesson.addProperty("lessonsId", course.get("courseId").getAsInt() * 100 + number);
            lesson.addProperty("categoryId", 2);
            lesson.add("courseNum", course.get("courseNumber"));
            lesson.addProperty("courseName", Backend.str(course, "courseName") + " 第" + number + "课");
            lesson.add("teacherUid", course.get("teacherUid"));
            JsonArray students = new JsonArray();
            students.add(course.get("studentUid"));
            lesson.add("studentUids", students);
            lesson.addProperty("date", format("yyyy-MM-dd", start.getAsLong()));
            lesson.addProperty("startTime", format("HH:mm", start.getAsLong()));
            lesson.addProperty("presetDuration", duration);
            lesson.addProperty("status", 0);
            backend.table("lessons").add(lesson);
        }
        booking.addProperty("state", BOOKED);
        booking.addProperty("bookTime", time);
    }

    /** The student agrees to the time the teacher proposed (agree 1), or not (agree 0). */
    private JsonElement answerProposal(JsonObject request) throws Backend.Refusal {
        JsonObject booking = booking(backend.caller(request), request);
        if (state(booking) != ADVISED) {
            throw new Backend.Refusal(Backend.REFUSED, "该约课没有建议时间");
        }
        if (request.get("agree").getAsInt() == 1) {
            agree(booking, booking.get("proposedTime").getAsLong());
        } else {
            booking.addProperty("state", FAILED);
        }
        // the student answered it, so nothing waits for the student to see
        booking.addProperty("seen", true);
        return null;
    }

    private JsonElement close(JsonObject request) throws Backend.Refusal {
        JsonObject booking = booking(backend.caller(request), request);
        if (state(booking) != PENDING) {
            throw new Backend.Refusal(Backend.REFUSED, "该约课已处理，不能取消");
        }
        booking.addProperty("state", CLOSED);
        return null;
    }

    /** The student has seen the answers to the course's bookings: they no longer count for the dot. */
    private JsonElement seen(JsonObject request) throws Backend.Refusal {
        JsonObject course = course(backend.caller(request), request);
        for (JsonElement row : bookingsOf(course)) {
            row.getAsJsonObject().addProperty("seen", true);
        }
        return null;
    }
}
