/*
 * Robolectric tests drive the app as a teacher and, where a result must reach the other side, then
 * as a parent, against the in-process backend whose tables they read and edit directly. Each test
 * reaches its screen through bookingTab or teachersBooking, acts through the driver, and waits on
 * screen texts or on a row of the backend's tables, such as a booking's state. Backend.table hands
 * back its live arrays, so editing a row before the app loads it changes what the app is sent, and
 * reading a row afterwards shows what the app's requests did. To switch user, a test lets
 * outstanding answers arrive, closes the driver and clears the saved user, in that order.
 */
package art.ishuyi.music;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.activity.ArrangeCourseDetailActivity;
import art.ishuyi.music.activity.ArrangeCourseListActivity;
import art.ishuyi.music.activity.CancelCourseActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.OrderCoursedetailTeacherActivity;
import art.ishuyi.music.activity.OrderSingleDetailActivity;
import art.ishuyi.music.activity.OrderdetailCalendarActivity;
import art.ishuyi.music.factory.FragmentFactory;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.RefuseReasonDialog;
import art.ishuyi.music.widget.TimePickerDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's side: answering bookings, the schedule calendar, arranging a course's lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TeacherBookingTest extends AppTest {

    /**
     * The course-name label exactly as the booking lists show it, two spaces included; it is both
     * the text tapped to open the piano course and the sign that a list has loaded.
     */
    private static final String PIANO = "课程名称  钢琴启蒙";


    /**
     * Runs before every test, so the screens each test opens find both stored flags false.
     */
    @Before
    public void setUp() {
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
        PrefsUtils.putBoolean(driver.app(), "first_appointment_guide", false);
    }


    /** Logs in and opens the booking tab of the main screen. */
    private Activity bookingTab(String tel) {
        Activity main = driver.logInAs(tel);
        driver.click(main, R.id.act_home_tv_appointment);
        // Waiting for the piano label means the booking list has loaded before a caller taps in
        // it.
        driver.until(() -> shows(PIANO));
        return main;
    }

    /** Opens the seed booking of the piano course from the teacher's booking tab. */
    private Activity teachersBooking() {
        bookingTab(TEACHER);
        driver.tap(PIANO);
        // The seed booking asks for 15:00-17:00, so waiting for that text as well as the activity
        // means the booking's times have arrived, not only the screen.
        driver.until(() -> driver.top() instanceof OrderCoursedetailTeacherActivity && screen().contains("  15:00-17:00"));
        return driver.top();
    }

    private boolean shows(String text) {
        // Matches one whole text on screen exactly; screen() is for substrings.
        return driver.screenTexts().contains(text);
    }

    private String screen() {
        // Joining every text with a separator lets contains() find a substring inside any one
        // text, such as a time range inside a longer line.
        return String.join("|", driver.screenTexts());
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // Uses the JVM's default time zone; for example, day(3) is the date three days from now as
        // yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static long at(int fromToday, String time) throws Exception {
        // Epoch milliseconds of that clock time on that day in the default time zone; for example,
        // at(0, "09:30") is today at 09:30, the same unit the booking's proposedTime is compared
        // in.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day(fromToday) + " " + time).getTime();
    }

    private JsonObject waitingBooking() {
        // The first row of the live bookings table, the seed's waiting booking; changes made to it
        // are seen by the app's next request.
        return backend.table("bookings").get(0).getAsJsonObject();
    }

    private JsonObject lastLesson() {
        // Relies on a lesson created by the app being appended as the last row.
        return backend.table("lessons").get(backend.table("lessons").size() - 1).getAsJsonObject();
    }

    private static List<String> lessonNames(Activity main) {
        // Reads the tv_name text of every row in the list of FragmentFactory's fragment 0, the
        // home tab.
        return AppDriver.rowTexts(FragmentFactory.getFragment(0).getView().findViewById(R.id.recyclerview), R.id.tv_name);
    }

    private static void pull(Fragment tab) {
        // Calls the listener stored in SwipeRefreshLayout's private mListener field directly,
        // starting the same reload a swipe would without any gesture; if no listener was set, the
        // call fails on null.
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.refreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }

    /** Opens the piano course's lessons from the course list. */
    private Activity arrangement() {
        driver.tap(PIANO);
        // The course's lesson list counts as loaded once its third lesson row shows.
        driver.until(() -> driver.top() instanceof ArrangeCourseDetailActivity && shows("第3节"));
        return driver.top();
    }

    /** Goes back to the main screen's home tab and pulls it. */
    private void home(Activity main) {
        // Finishing whatever sits above main, one activity at a time, brings main back on top;
        // selecting the home tab and pulling it then makes it reload its lessons.
        while (driver.top() != main) {
            driver.top().finish();
        }
        driver.click(main, R.id.act_home_tv_home);
        pull(FragmentFactory.getFragment(0));
    }

    @Test
    public void teacherAcceptsABookingThatBecomesALessonOnBothSides() throws Exception {
        // the parent's waiting booking asks for today, 21:00 to 22:30
        JsonObject asked = waitingBooking().getAsJsonArray("times").get(0).getAsJsonObject();
        // Moving the seed booking's first asked time to today 21:00-22:30 in the live table means
        // the app is sent these times when it opens the booking.
        asked.addProperty("startTime", at(0, "21:00"));
        asked.addProperty("endTime", at(0, "22:30"));
        Activity main = bookingTab(TEACHER);
        driver.tap(PIANO);
        driver.until(() -> driver.top() instanceof OrderCoursedetailTeacherActivity && screen().contains("  21:00-22:30"));
        driver.click(driver.top(), R.id.tv_time_select);
        assertTrue(driver.dialog() instanceof TimePickerDialog);
        driver.dialog().findViewById(R.id.tv_ok).performClick();
        driver.run(100);
        // Confirming the picker unchanged gives a 45-minute slot from the asked start,
        // 21:00-21:45, shown in the confirmation text.
        assertTrue(screen().contains(" 21:00-21:45?"));
        driver.dialog().findViewById(R.id.my_dialog_ok).performClick();
        // State 2 is what the booking row holds once accepted, and the teacher lands back on the
        // main screen.
        driver.until(() -> waitingBooking().get("state").getAsInt() == 2 && driver.top() == main);
        // The new lesson is numbered sixth, after the seed's lessons of this course, which reach
        // 第5课.
        assertEquals("钢琴启蒙 第6课", lastLesson().get("courseName").getAsString());

        // the lesson shows on the teacher's home and on the parent's
        driver.click(main, R.id.act_home_tv_home);
        pull(FragmentFactory.getFragment(0));
        driver.until(() -> lessonNames(main).contains("钢琴启蒙 第6课"));
        // the answers still on their way come in before the user logs out
        driver.untilAnswered();
        driver.close();
        // The teacher's stored user is cleared so the parent's login starts with none saved.
        UserSession.saveUser(null);
        Activity parents = driver.logInAs(PARENT);
        driver.until(() -> lessonNames(parents).contains("钢琴启蒙 第6课"));
        // the answer waits for the parent to see it
        driver.until(() -> parents.findViewById(R.id.rl_appointment).findViewById(R.id.order_dot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void teacherRefusesWithAReasonThatTheParentSees() {
        Activity booking = teachersBooking();
        driver.click(booking, R.id.tv_refuse);
        // The refusal menu is a popup window; its third reason item leads to the reason dialog
        // checked below.
        shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_reason3).performClick();
        driver.run(100);
        Dialog reasons = driver.dialog();
        assertTrue(reasons instanceof RefuseReasonDialog);
        // a reason is needed
        reasons.findViewById(R.id.tv_ok).performClick();
        // An empty reason is turned away with a toast, and the dialog stays open.
        assertTrue(ShadowToast.showedToast("请填写原因") && reasons.isShowing());
        ((EditText) reasons.findViewById(R.id.edt)).setText("老师本周外出演出");
        reasons.findViewById(R.id.tv_ok).performClick();
        // The typed reason is carried on to the cancel screen, which confirms the refusal.
        driver.until(() -> driver.top() instanceof CancelCourseActivity && shows("老师本周外出演出"));
        driver.click(driver.top(), R.id.tv_ok);
        // State 3 is a refused booking.
        driver.until(() -> waitingBooking().get("state").getAsInt() == 3 && driver.top() instanceof MainActivity);

        // the parent's list and the booking's detail carry the reason
        // the answers still on their way come in before the user logs out
        driver.untilAnswered();
        driver.close();
        UserSession.saveUser(null);
        bookingTab(PARENT);
        // On the parent's booking tab, the same course is now marked as failed.
        driver.until(() -> shows("预约失败"));
        driver.tap(PIANO);
        // the booking screen is handed the course above it, once that has come
        driver.until(() -> shows("预约1节") && driver.top().<TextView>findViewById(R.id.tv_course_num).length() > 0);
        driver.tap("预约1节");
        // The single booking's detail shows the teacher's reason.
        driver.until(() -> driver.top() instanceof OrderSingleDetailActivity && shows("老师本周外出演出"));
    }

    @Test
    public void aBookingWhoseTimesOrDetailFailedToLoadStaysOpenAndStillTakesARefusal() {
        // Each failNext makes only the next request of its path answer 500, so both loads fail on
        // this first opening and succeed afterwards.
        backend.failNext("/app/bookCourse/api/v2/getBookCourseDetail");
        backend.failNext("/app/bookCourse/api/v2/getBookRecordList");
        bookingTab(TEACHER);
        driver.tap(PIANO);
        driver.until(() -> driver.top() instanceof OrderCoursedetailTeacherActivity);
        // Both failed answers must be in before the checks, or the empty time list could just be a
        // load still on its way.
        driver.untilAnswered();
        // no times came: there is none to choose from
        Activity booking = driver.top();
        driver.click(booking, R.id.tv_time_select);
        // With no times, the select button opens neither a picker nor another screen.
        assertTrue(driver.top() == booking && driver.dialog() == null);
        driver.back();

        // the times came and the course's detail did not: a refusal with a reason still goes through
        backend.failNext("/app/bookCourse/api/v2/getBookCourseDetail");
        driver.tap(PIANO);
        driver.until(() -> driver.top() instanceof OrderCoursedetailTeacherActivity && screen().contains("  15:00-17:00"));
        driver.click(driver.top(), R.id.tv_refuse);
        shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_reason3).performClick();
        driver.run(100);
        ((EditText) driver.dialog().findViewById(R.id.edt)).setText("老师本周外出演出");
        driver.dialog().findViewById(R.id.tv_ok).performClick();
        driver.until(() -> driver.top() instanceof CancelCourseActivity);
        driver.click(driver.top(), R.id.tv_ok);
        driver.until(() -> waitingBooking().get("state").getAsInt() == 3);
    }

    @Test
    public void teacherProposesAnotherTimeThatWaitsForTheParent() throws Exception {
        Activity booking = teachersBooking();
        driver.click(booking, R.id.tv_refuse);
        // The first reason item asks for another time instead of a written reason.
        shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_reason).performClick();
        driver.run(100);
        driver.pickTime(9, 30);
        driver.until(() -> driver.top() instanceof CancelCourseActivity);
        // The suggestion names today's date with the picked 09:30.
        assertTrue(screen().contains("老师该时间已排课，建议把约课时间改为" + day(0) + " 09:30。"));
        driver.click(driver.top(), R.id.tv_ok);
        // State 5 is a proposal waiting for the parent.
        driver.until(() -> waitingBooking().get("state").getAsInt() == 5);
        // proposedTime holds today 09:30 in epoch milliseconds, the same value at() computes in
        // the shared default time zone.
        assertEquals(at(0, "09:30"), waitingBooking().get("proposedTime").getAsLong());
    }

    @Test
    public void scheduleCalendarShowsTheDaysLessonsAndDots() {
        Activity booking = teachersBooking();
        driver.click(booking, R.id.tv_detail);
        // The booking's calendar first lists three lessons: two of this course and one other
        // class.
        driver.until(() -> driver.top() instanceof OrderdetailCalendarActivity && shows("课节数:3节"));
        assertTrue(driver.screenTexts().containsAll(Arrays.asList("钢琴启蒙 第3课", "钢琴启蒙 第4课", "乐理大班课")));
        Activity calendar = driver.top();
        MaterialCalendarView month = calendar.findViewById(R.id.calendarView);
        // The view's decorators come from its private field, since the test checks which days each
        // one marks.
        List<DayViewDecorator> decorators = ReflectionHelpers.getField(month, "dayViewDecorators");
        // the booking's day, then the days with lessons
        driver.until(() -> decorators.size() == 2);
        Calendar inThreeDays = Calendar.getInstance();
        inThreeDays.add(Calendar.DAY_OF_MONTH, 3);
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        // The second decorator marks days with lessons: the seed has one in three days and none in
        // two.
        assertTrue(decorators.get(1).shouldDecorate(CalendarDay.from(inThreeDays)));
        assertFalse(decorators.get(1).shouldDecorate(CalendarDay.from(inTwoDays)));

        // a tap on the day in three days lists its lesson
        ((OnDateSelectedListener) calendar).onDateSelected(month, CalendarDay.from(inThreeDays), true);
        // The calendar activity is its own date listener, so calling it as a tap would narrows the
        // list to that day's one lesson.
        driver.until(() -> shows("课节数:1节") && shows("钢琴启蒙 第5课"));
        // the lesson's state shows beside it
        assertTrue(shows("未开始"));
    }

    @Test
    public void arrangingAddsMovesAndDeletesLessonsAndTheCourseListPagesToItsEnd() {
        // Ten more courses for teacher uid 1 and student uid 2 go into the live courses table
        // before the app first lists them.
        for (int i = 0; i < 10; i++) {
            JsonObject course = new JsonObject();
            course.addProperty("courseId", 30 + i);
            course.addProperty("courseNumber", "C20261" + i);
            course.addProperty("courseName", "视唱练耳 " + i);
            course.addProperty("subjectId", 1);
            course.addProperty("teacherUid", 1);
            course.addProperty("studentUid", 2);
            course.addProperty("totalNum", 4);
            course.addProperty("duration", 30);
            backend.table("courses").add(course);
        }
        Activity main = bookingTab(TEACHER);
        // Fragment 1 is the booking tab that bookingTab selected; its right-hand button opens the
        // course list.
        FragmentFactory.getFragment(1).getView().findViewById(R.id.tv_right).performClick();
        driver.until(() -> driver.top() instanceof ArrangeCourseListActivity);
        RecyclerView courses = driver.top().findViewById(R.id.recyclerview);
        // twelve courses: ten, then two more at the bottom, then the end
        driver.until(() -> courses.getAdapter().getItemCount() == 11);
        // Worked through: the first page has 10 rows plus one trailing item, 11 in all; scrolling
        // to position 10 loads the other two, making 12 rows plus the trailing item, 13; at
        // position 12 the trailing item says there is no more.
        courses.scrollToPosition(10);
        driver.until(() -> courses.getAdapter().getItemCount() == 13);
        courses.scrollToPosition(12);
        driver.until(() -> shows("没有更多了"));
        // Scrolling back to the top puts the piano course row on screen for arrangement()'s tap.
        courses.scrollToPosition(0);
        driver.run(100);
        Activity arrangement = arrangement();

        // add a lesson today at 06:00: it comes first
        driver.click(arrangement, R.id.tv_add);
        driver.pickTime(6, 0);
        // The added lesson raises the count to 第4节 and, being the earliest, comes first in the
        // list.
        driver.until(() -> ShadowToast.showedToast("排课成功") && shows(day(0) + " 06:00") && shows("第4节"));
        // Keeps the row object itself, so it can be checked by reference after the delete.
        JsonObject added = lastLesson();

        // move it to 07:00: so it shows on the home's calendar of today
        RecyclerView lessons = arrangement.findViewById(R.id.recyclerview);
        // Child 0 is the lesson added at 06:00.
        lessons.getChildAt(0).findViewById(R.id.tv_change).performClick();
        driver.run(100);
        driver.pickTime(7, 0);
        driver.until(() -> shows(day(0) + " 07:00") && !shows(day(0) + " 06:00"));
        home(main);
        // At 07:00 the moved lesson shows on the home tab as 第6课.
        driver.until(() -> lessonNames(main).contains("钢琴启蒙 第6课") && shows("07:00"));

        // delete it: it leaves the list and the calendar
        driver.click(main, R.id.act_home_tv_appointment);
        FragmentFactory.getFragment(1).getView().findViewById(R.id.tv_right).performClick();
        driver.until(() -> driver.top() instanceof ArrangeCourseListActivity && shows(PIANO));
        Activity again = arrangement();
        ((RecyclerView) again.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        driver.run(100);
        driver.dialog().findViewById(R.id.my_dialog_ok).performClick();
        // After the delete, the row and the fourth lesson count are gone.
        driver.until(() -> ShadowToast.showedToast("删除成功") && !shows(day(0) + " 07:00") && !shows("第4节"));
        home(main);
        // The home tab falls back to a seed lesson and no longer lists 第6课.
        driver.until(() -> lessonNames(main).contains("钢琴启蒙 第3课") && !lessonNames(main).contains("钢琴启蒙 第6课"));
        for (JsonElement lesson : backend.table("lessons")) {
            // == compares references, so this proves the live table no longer holds the row the
            // app added.
            assertFalse(lesson == added);
        }
    }
}
