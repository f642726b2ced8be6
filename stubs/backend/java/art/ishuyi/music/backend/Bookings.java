// Part of the backend stand-in (see Backend): courses with their lessons left, and the bookings of
// their lessons. A student asks for times of a course; the teacher accepts a time, proposes another
// or refuses with a reason; a time that is agreed becomes lessons in the "lessons" table, which the
// calendars and home show and the teacher's arrangement of the course adds to, moves and deletes.
// Seeded booking times carry a day offset from the day the server starts.
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        backend.route("/app/bookCourse/api/v2/commitBookCourse", this::answer);
        backend.route("/musicAdmin/course/api/v2/getAppCourseList", this::arrangeList);
        backend.route("/musicAdmin/course/api/v2/getAppSubCourseList", this::arrangement);
        backend.route("/musicAdmin/subCourse/api/v1/addOneSubCourse", this::addLesson);
        backend.route("/musicAdmin/subCourse/api/v1/editSubCourse", this::moveLesson);
        backend.route("/musicAdmin/subCourse/api/v1/delSubCourse", this::deleteLesson);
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
    private JsonObject course(JsonObject user, JsonObject request) throws Backend.Refusal {
        JsonObject course = backend.find("courses", "courseId", request.get("courseId"));
        if (course == null || !owns(user, course)) {
            throw new Backend.Refusal(Backend.REFUSED, "课程不存在");
        }
        return course;
    }

    /** The caller's booking of the request. */
    private JsonObject booking(JsonObject user, JsonObject request) throws Backend.Refusal {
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
    private int lessonsLeft(JsonObject course) {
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

    private static long startOf(JsonObject lesson) {
        return parse(Backend.str(lesson, "date") + " " + Backend.str(lesson, "startTime"));
    }

    /** The teacher's lesson, other than the one left out, that overlaps the time from start to end, or null. */
    private JsonObject lessonAt(int teacherUid, long start, long end, JsonObject leftOut) {
        for (JsonElement row : backend.table("lessons")) {
            JsonObject lesson = row.getAsJsonObject();
            long begins = startOf(lesson);
            long ends = begins + lesson.get("presetDuration").getAsInt() * MINUTE;
            if (lesson != leftOut && lesson.get("teacherUid").getAsInt() == teacherUid && begins < end && start < ends) {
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
            if (lessonAt(course.get("teacherUid").getAsInt(), t.get("startTime").getAsLong(), t.get("endTime").getAsLong(), null) != null) {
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
    private void agree(JsonObject booking, long time) throws Backend.Refusal {
        JsonObject course = backend.find("courses", "courseId", booking.get("courseId"));
        int duration = course.get("duration").getAsInt();
        String weeks = "," + Backend.str(booking, "weeks") + ",";
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        JsonArray times = new JsonArray();
        while (times.size() < asked(booking)) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (times.size() == 0 || weeks.contains("," + weekday + ",")) {
                if (lessonAt(course.get("teacherUid").getAsInt(), day.getTimeInMillis(), day.getTimeInMillis() + duration * MINUTE, null) != null) {
                    throw taken();
                }
                times.add(day.getTimeInMillis());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (JsonElement start : times) {
            newLesson(course, start.getAsLong());
        }
        booking.addProperty("state", BOOKED);
        booking.addProperty("bookTime", time);
    }

    /** Adds a lesson of the course at the time, numbered after the course's lessons (第N课). */
    private void newLesson(JsonObject course, long start) {
        int number = 1;
        for (JsonElement row : lessonsOf(course)) {
            Matcher matcher = Pattern.compile("第(\\d+)课").matcher(Backend.str(row.getAsJsonObject(), "courseName"));
            number = Math.max(number, matcher.find() ? Integer.parseInt(matcher.group(1)) + 1 : number);
        }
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
        lesson.addProperty("date", format("yyyy-MM-dd", start));
        lesson.addProperty("startTime", format("HH:mm", start));
        lesson.add("presetDuration", course.get("duration"));
        lesson.addProperty("status", 0);
        lesson.addProperty("createTime", format("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
        backend.table("lessons").add(lesson);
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

    /**
     * The teacher's answer to a waiting booking: a lesson time (bookTime) books it; a proposed time
     * (time, yyyy-MM-dd HH:mm) with a reason waits for the student; a reason alone refuses it.
     */
    private JsonElement answer(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject booking = booking(user, request);
        if (!isTeacher(user) || state(booking) != PENDING) {
            throw new Backend.Refusal(Backend.REFUSED, "该约课已处理");
        }
        if (request.has("bookTime")) {
            agree(booking, request.get("bookTime").getAsLong());
        } else {
            booking.addProperty("state", request.has("time") ? ADVISED : FAILED);
            if (request.has("time")) {
                booking.addProperty("proposedTime", parse(Backend.str(request, "time")));
            }
            booking.addProperty("reason", Backend.str(request, "reason"));
        }
        // the student is to see the answer
        booking.remove("seen");
        return null;
    }

    /** The teacher's courses, a page at a time. */
    private JsonElement arrangeList(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement row : backend.table("courses")) {
            JsonObject course = row.getAsJsonObject();
            if (isTeacher(user) && owns(user, course)) {
                JsonObject item = new JsonObject();
                item.add("courseId", course.get("courseId"));
                item.add("courseNum", course.get("courseNumber"));
                item.add("courseName", course.get("courseName"));
                item.add("pic", course.get("pic"));
                item.addProperty("sname", Backend.str(backend.find("users", "uid", course.get("studentUid")), "name"));
                item.add("progressNum", course.get("totalNum"));
                item.addProperty("scheduledNum", lessonsOf(course).size());
                all.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", backend.gson.toJsonTree(Backend.page(all, request, request.get("pageSize").getAsInt())));
        return data;
    }

    /** A course's lessons in time order, a page at a time, under the course's figures. */
    private JsonElement arrangement(JsonObject request) throws Backend.Refusal {
        JsonObject course = course(backend.caller(request), request);
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement lesson : lessonsOf(course)) {
            lessons.add(lesson.getAsJsonObject());
        }
        lessons.sort(Comparator.comparingLong(Bookings::startOf));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject lesson : lessons) {
            JsonObject item = new JsonObject();
            item.add("subCourseId", lesson.get("subCourseId"));
            item.addProperty("serialNum", all.size() + 1);
            item.add("status", lesson.get("status"));
            item.addProperty("teacherName", Backend.str(backend.find("users", "uid", course.get("teacherUid")), "name"));
            item.addProperty("startTime", format("yyyy-MM-dd HH:mm", startOf(lesson)));
            item.addProperty("createTime", Backend.str(lesson, "createTime"));
            all.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("courseName", course.get("courseName"));
        data.addProperty("subjectName", Backend.str(backend.find("subjects", "id", course.get("subjectId")), "name"));
        data.addProperty("sname", Backend.str(backend.find("users", "uid", course.get("studentUid")), "name"));
        data.add("totalNum", course.get("totalNum"));
        data.add("presetDuration", course.get("duration"));
        data.addProperty("remainNum", lessonsLeft(course));
        JsonObject subCourse = new JsonObject();
        subCourse.add("list", backend.gson.toJsonTree(Backend.page(all, request, request.get("pageSize").getAsInt())));
        data.add("subCourse", subCourse);
        return data;
    }

    /** The time of startDate and startTime, which no other lesson of the course's teacher may overlap. */
    private long freeTime(JsonObject course, JsonObject request, JsonObject leftOut) throws Backend.Refusal {
        long start = parse(Backend.str(request, "startDate") + " " + Backend.str(request, "startTime"));
        if (lessonAt(course.get("teacherUid").getAsInt(), start, start + course.get("duration").getAsInt() * MINUTE, leftOut) != null) {
            throw taken();
        }
        return start;
    }

    private JsonElement addLesson(JsonObject request) throws Backend.Refusal {
        JsonObject course = course(backend.caller(request), request);
        if (lessonsLeft(course) < 1) {
            throw new Backend.Refusal(Backend.REFUSED, "该课程没有剩余课节");
        }
        newLesson(course, freeTime(course, request, null));
        return null;
    }

    /** The course's lesson of the request that has not begun. */
    private JsonObject openLesson(JsonObject request) throws Backend.Refusal {
        JsonObject course = course(backend.caller(request), request);
        JsonObject lesson = backend.find("lessons", "subCourseId", request.get("subCourseId"));
        if (lesson == null || !lesson.get("courseId").equals(course.get("courseId")) || lesson.get("status").getAsInt() != 0) {
            throw new Backend.Refusal(Backend.REFUSED, "该课节不能修改");
        }
        return lesson;
    }

    private JsonElement moveLesson(JsonObject request) throws Backend.Refusal {
        JsonObject lesson = openLesson(request);
        long start = freeTime(backend.find("courses", "courseId", lesson.get("courseId")), request, lesson);
        lesson.addProperty("date", format("yyyy-MM-dd", start));
        lesson.addProperty("startTime", format("HH:mm", start));
        return null;
    }

    private JsonElement deleteLesson(JsonObject request) throws Backend.Refusal {
        backend.table("lessons").remove(openLesson(request));
        return null;
    }
}
