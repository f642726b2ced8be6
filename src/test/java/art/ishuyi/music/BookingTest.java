/*
 * Drives the parent's and the teacher's booking flows through the app and checks both the screens
 * and the backend's bookings and lessons tables. Each test logs in through bookingTab, then acts
 * through helpers such as selectDate, addTime and openBooking, each of which waits with
 * driver.until for the expected screen or text before touching it. Several tests edit backend rows
 * (state, proposedTime, bookTime) before or between steps, so the app's next request reads the
 * changed data. JUnit runs AppTest's @Before first, so setUp's preference write lands in the app
 * the backend run already started.
 */
package art.ishuyi.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.activity.AppointmentActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.OrderCoursedetailActivity;
import art.ishuyi.music.activity.OrderCoursedetailTeacherActivity;
import art.ishuyi.music.activity.OrderSelectDateActivity;
import art.ishuyi.music.activity.OrderSingleDetailActivity;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.factory.FragmentFactory;
import art.ishuyi.music.widget.GuideTipPopup;
import art.ishuyi.music.widget.OrderTimeSelectDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import java.util.Collections;
import java.util.List;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking lessons on the parent's side: the booking tab, choosing times, one booking's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BookingTest extends AppTest {

    /**
     * Course names exactly as the list shows them, label and two spaces included, because shows()
     * and tap() match a whole text.
     */
    private static final String PIANO = "课程名称  钢琴启蒙";
    private static final String VIOLIN = "课程名称  小提琴基础";


    @Before
    public void setUp() {
        // Stores the home guide flag as false before any login; teacherSeesTheBookingGuideOnce
        // relies on the separate key first_appointment_guide still being unset.
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
    }


    /** Logs in and opens the booking tab of the main screen. */
    private Activity bookingTab(String tel) {
        // The main activity is returned so callers can reach its views later, such as the order
        // dot.
        Activity main = driver.logInAs(tel);
        driver.click(main, R.id.act_home_tv_appointment);
        return main;
    }

    /** Opens the course's one booking, once the course above it has come (the booking screen is handed it). */
    private void openBooking() {
        // Waiting for a non-empty course count as well as the button keeps the tap from opening
        // the booking screen before the course data it is handed has arrived.
        driver.until(() -> shows("预约1节") && driver.top().<TextView>findViewById(R.id.tv_course_num).length() > 0);
        driver.tap("预约1节");
    }

    /**
     * An exact match against each on-screen text, so a fragment of a longer text does not count.
     */
    private boolean shows(String text) {
        return driver.screenTexts().contains(text);
    }

    /** The date some days from today. */
    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Adding days rolls over into the next month or year, and the yyyy-MM-dd form is the one
        // the screens and the lessons table use.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Pulls a tab's list down to refresh it. */
    private static void pull(Fragment tab) {
        // The refresh listener is read from the layout's private mListener field and called
        // directly, doing what a pull gesture triggers without performing one.
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.refreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }

    private JsonObject booking(int bookId) {
        // A linear scan by bookId; tests change fields on the returned row and wait for fields on
        // it to change, so they rely on it being the row the backend reads and writes.
        for (JsonElement row : backend.table("bookings")) {
            if (row.getAsJsonObject().get("bookId").getAsInt() == bookId) {
                return row.getAsJsonObject();
            }
        }
        // A missing id fails the test here instead of yielding null.
        throw new AssertionError("no booking " + bookId);
    }

    /** Opens a course's booking page from the tab and the times page from there. */
    private Activity selectDate(String course) {
        driver.until(() -> shows(course));
        driver.tap(course);
        // The detail page is not enough on its own; the lesson length must show too, so the order
        // button acts on a loaded course.
        driver.until(() -> driver.top() instanceof OrderCoursedetailActivity && shows("45分钟"));
        driver.click(driver.top(), R.id.tv_order);
        driver.until(() -> driver.top() instanceof OrderSelectDateActivity);
        // Gives the date page time to settle before callers reach into its RecyclerViews.
        driver.run(100);
        return driver.top();
    }

    /** Adds a time in OrderTimeSelectDialog: the day in its list, from and to as hh:mm. */
    private void addTime(Activity page, int day, String from, String to) {
        RecyclerView times = page.findViewById(R.id.recyclerviewTime);
        // The time list's last item opens the dialog, so its index is taken from the current
        // count; calling addTime twice relies on that item staying last.
        times.findViewHolderForAdapterPosition(times.getAdapter().getItemCount() - 1).itemView.performClick();
        driver.run(100);
        Dialog dialog = driver.dialog();
        // A different dialog fails here instead of at a missing view below.
        assertTrue(dialog instanceof OrderTimeSelectDialog);
        RecyclerView days = dialog.findViewById(R.id.recyclerview);
        // day is a position in the dialog's day list: the parent test adds position 1 and later
        // expects day(1) on screen.
        days.findViewHolderForAdapterPosition(day).itemView.performClick();
        ((EditText) dialog.findViewById(R.id.edt_start_hour)).setText(from.substring(0, 2));
        ((EditText) dialog.findViewById(R.id.edt_start_minute)).setText(from.substring(3));
        ((EditText) dialog.findViewById(R.id.edt_end_hour)).setText(to.substring(0, 2));
        ((EditText) dialog.findViewById(R.id.edt_end_minute)).setText(to.substring(3));
        // The four fields came from the hh:mm strings: "09:30" gives hour "09" by substring(0, 2)
        // and minute "30" by substring(3), so inputs must be zero-padded five-character times.
        dialog.findViewById(R.id.tv_ok).performClick();
        driver.run(100);
    }

    @Test
    public void bookingTabListsTheParentsCoursesAndRefreshes() {
        bookingTab(PARENT);
        driver.until(() -> shows(PIANO) && shows(VIOLIN));
        List<String> texts = driver.screenTexts();
        assertTrue(texts.containsAll(Arrays.asList("约课", "全部", "未预约", "待审核", "预约成功", "预约失败",
                "主讲老师  王老师", "总课节：3/12", "已上课节：1", "总课节：0/2")));
        // the course's picture shows beside its name
        ArrayList<View> names = new ArrayList<>();
        driver.top().getWindow().getDecorView().findViewsWithText(names, PIANO, View.FIND_VIEWS_WITH_TEXT);
        // The name view's grandparent is the course row, where the picture view is looked up.
        ImageView picture = ((View) names.get(0).getParent().getParent()).findViewById(R.id.iv);
        // Waited on, not asserted at once, since the picture can be set after the row's texts.
        driver.until(() -> picture.getDrawable() != null);

        // the teacher refused the waiting booking: a pull shows it
        booking(1).addProperty("state", 3);
        // The edited row only shows after the list asks again; the pull goes to FragmentFactory's
        // fragment at index 1.
        pull(FragmentFactory.getFragment(1));
        // Two of 预约失败 means the filter tab plus booking 1's row; one 待审核 leaves only its tab, so
        // no row is still waiting.
        driver.until(() -> Collections.frequency(driver.screenTexts(), "预约失败") == 2);
        assertEquals(1, Collections.frequency(driver.screenTexts(), "待审核"));

        // nothing in the app starts AppointmentActivity: Android starts it by its intent
        driver.app().startActivity(new Intent(driver.app(), AppointmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.until(() -> driver.top() instanceof AppointmentActivity);
        assertEquals("约课", ((TextView) driver.top().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void teacherSeesTheBookingGuideOnce() {
        bookingTab(TEACHER);
        // Waits until the latest popup is the guide before reading it, since it can appear after
        // the tab opens.
        driver.until(() -> shadowOf(driver.app()).getLatestPopupWindow() instanceof GuideTipPopup);
        PopupWindow tip = shadowOf(driver.app()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.iv).performClick();
        driver.run(100);
        // The read defaults to true, so false proves that closing the tip stored the flag.
        assertFalse(PrefsUtils.getBoolean(driver.app(), "first_appointment_guide", true));
    }

    @Test
    public void parentBooksTwoTimesThatShowInTheListsAndOnTheTeachersSide() {
        bookingTab(PARENT);
        Activity page = selectDate(VIOLIN);
        addTime(page, 1, "09:00", "10:00");
        addTime(page, 2, "14:00", "15:00");
        driver.click(page, R.id.tv_order);
        driver.until(() -> ShadowToast.showedToast("提交成功") && driver.top() instanceof MainActivity);
        // The new booking is bookId 2, after the seeded booking 1; it waits with state 1 and holds
        // both added times.
        JsonObject booked = booking(2);
        assertEquals(1, booked.get("state").getAsInt());
        assertEquals(2, booked.getAsJsonArray("times").size());

        // the list shows it waiting, and its detail shows both times
        driver.until(() -> Collections.frequency(driver.screenTexts(), "待审核") == 3);
        // The wait above for three 待审核 counts the filter tab, booking 1's row and this new one.
        driver.tap(VIOLIN);
        openBooking();
        driver.until(() -> driver.top() instanceof OrderSingleDetailActivity && shows("取消预约"));
        assertTrue(shows(day(1) + "  09:00-10:00") && shows(day(2) + "  14:00-15:00"));

        // the teacher's booking detail shows both times
        // the answers still on their way come in before the user logs out
        driver.untilAnswered();
        // The driver is closed after its answers are in, before the same test logs in again as the
        // teacher.
        driver.close();
        UserSession.saveUser(null);
        bookingTab(TEACHER);
        driver.until(() -> shows(VIOLIN));
        driver.tap(VIOLIN);
        driver.until(() -> driver.top() instanceof OrderCoursedetailTeacherActivity);
        // Joining the texts and using contains allows the teacher screen to show the time inside a
        // longer text, which shows() would miss.
        driver.until(() -> String.join("|", driver.screenTexts()).contains(day(1) + "  09:00-10:00"));
        assertTrue(String.join("|", driver.screenTexts()).contains(day(2) + "  14:00-15:00"));
    }

    @Test
    public void refusedBookingsShowTheBackendsMessage() {
        bookingTab(PARENT);
        Activity page = selectDate(VIOLIN);
        // weekly: three lessons on Mondays while two are left
        page.findViewById(R.id.ll_circle).performClick();
        driver.run(100);
        RecyclerView weekdays = page.findViewById(R.id.rcv_top2);
        // Position 1 in the weekday list is the Monday the weekly booking uses.
        weekdays.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) page.findViewById(R.id.edt)).setText("3");
        addTime(page, 0, "09:00", "10:00");
        assertTrue(driver.screenTexts().stream().anyMatch(t -> t.startsWith("周一(") && t.endsWith("09:00-10:00")));
        driver.click(page, R.id.tv_order);
        // Three lessons asked for, two left: the refusal comes back as a toast and nothing is
        // stored.
        driver.until(() -> ShadowToast.showedToast("剩余可约课节不足，还可约2节"));

        // one time: the teacher already has a lesson in three days at 10:00
        page.findViewById(R.id.ll_singele).performClick();
        driver.run(100);
        addTime(page, 3, "09:30", "10:30");
        driver.click(page, R.id.tv_order);
        driver.until(() -> ShadowToast.showedToast("该时间老师已有课程，请选择其他时间"));
        // Only the seeded booking remains after both refusals, and the times page stays on top for
        // another try.
        assertEquals(1, backend.table("bookings").size());
        assertTrue(driver.top() == page);
    }

    @Test
    public void aStartAfterTheChosenEndIsRefused() {
        bookingTab(PARENT);
        Activity page = selectDate(VIOLIN);
        RecyclerView days = page.findViewById(R.id.rcv_top);
        days.findViewHolderForAdapterPosition(3).itemView.performClick();
        RecyclerView periods = page.findViewById(R.id.rcv_btm);
        // Start 10:00 then end 11:00 are accepted; moving the start to 12:00 would put it after
        // the end.
        periods.getChildAt(0).findViewById(R.id.tv_start_time).performClick();
        driver.pickTime(10, 0);
        periods.getChildAt(0).findViewById(R.id.tv_end_time).performClick();
        driver.pickTime(11, 0);
        periods.getChildAt(0).findViewById(R.id.tv_start_time).performClick();
        driver.pickTime(12, 0);
        assertTrue(ShadowToast.showedToast("结束时间要大于开始时间"));
        // The refused pick leaves the earlier start, with the date from day position 3 in front of
        // it.
        assertEquals(day(3) + " 10:00", ((TextView) periods.getChildAt(0).findViewById(R.id.tv_start_time)).getText().toString());
    }

    @Test
    public void parentAgreesToTheProposedTimeInTheBookingsDetail() throws Exception {
        String day = day(1);
        // the teacher answered the waiting booking with another time
        JsonObject waiting = booking(1);
        waiting.addProperty("state", 5);
        // Stored as epoch milliseconds parsed in the device's default time zone, so the app shows
        // it back as 16:00 on that day.
        waiting.addProperty("proposedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 16:00").getTime());
        waiting.addProperty("reason", "老师该时间已排课，建议改为" + day + " 16:00");

        bookingTab(PARENT);
        driver.until(() -> shows("预约建议"));
        driver.tap(PIANO);
        openBooking();
        driver.until(() -> driver.top() instanceof OrderSingleDetailActivity && shows("同意"));
        assertTrue(shows("老师该时间已排课，建议改为" + day + " 16:00"));
        // The detail page's agree button shares the dialog button's id; its click opens a
        // confirmation showing the time with seconds.
        driver.click(driver.top(), R.id.my_dialog_ok);
        assertTrue(shows("请确认选择上课的时间为:\n" + day + " 16:00:00"));
        driver.dialog().findViewById(R.id.my_dialog_ok).performClick();
        driver.until(() -> waiting.get("state").getAsInt() == 2);
        // The last lessons row is the one the agreement added; its date and start must match the
        // proposed time.
        JsonObject lesson = backend.table("lessons").get(backend.table("lessons").size() - 1).getAsJsonObject();
        assertEquals("钢琴启蒙 第6课", lesson.get("courseName").getAsString());
        assertEquals(day, lesson.get("date").getAsString());
        assertEquals("16:00", lesson.get("startTime").getAsString());
    }

    @Test
    public void parentClosesAWaitingBooking() {
        bookingTab(PARENT);
        driver.until(() -> shows(PIANO));
        driver.tap(PIANO);
        openBooking();
        driver.until(() -> driver.top() instanceof OrderSingleDetailActivity && shows("取消预约"));
        driver.click(driver.top(), R.id.tv_right);
        driver.dialog().findViewById(R.id.my_dialog_ok).performClick();
        // State 4 on the backend proves the cancel went through; the app then returns to the
        // course's detail.
        driver.until(() -> booking(1).get("state").getAsInt() == 4);
        driver.until(() -> driver.top() instanceof OrderCoursedetailActivity && shows("取消预约"));
    }

    @Test
    public void seeingAnAnsweredBookingClearsTheMainDot() {
        // An answered state with a fresh bookTime is what the main dot is expected to show for.
        booking(1).addProperty("state", 2);
        booking(1).addProperty("bookTime", System.currentTimeMillis());
        Activity main = bookingTab(PARENT);
        View dot = main.findViewById(R.id.rl_appointment).findViewById(R.id.order_dot);
        driver.until(() -> dot.getVisibility() == View.VISIBLE && shows(PIANO));
        driver.tap(PIANO);
        openBooking();
        // The backend marks the row seen once the detail screen asks for it.
        driver.until(() -> booking(1).has("seen"));
        // the home's pull asks for the dot again
        driver.top().finish();
        // Two finishes close the booking detail and the course detail, leaving the main activity.
        driver.top().finish();
        driver.click(main, R.id.act_home_tv_home);
        // The home tab is FragmentFactory's fragment 0; its pull makes the app ask for the dot
        // again, which now has nothing unseen.
        pull(FragmentFactory.getFragment(0));
        driver.until(() -> dot.getVisibility() == View.GONE);
    }
}
