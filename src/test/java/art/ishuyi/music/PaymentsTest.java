package art.ishuyi.music;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.activity.BillDetailActivity;
import art.ishuyi.music.activity.BudgetDetailActivity;
import art.ishuyi.music.activity.CouponDetailActivity;
import art.ishuyi.music.activity.CouponListActivity;
import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.activity.MyBudgetActivity;
import art.ishuyi.music.activity.MyPeriodActivity;
import art.ishuyi.music.activity.MyTotalPriceActivity;
import art.ishuyi.music.activity.MylessonBudgetDetailActivity;
import art.ishuyi.music.activity.MylessonCourseDetailActivity;
import art.ishuyi.music.backend.Backend;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.widget.PhotoviewPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A parent's lessons, a teacher's call time and settlements, and coupons, each from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    private final AppDriver driver = new AppDriver();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend().start();
        driver.laterRun();
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
        PrefsUtils.putBoolean(driver.app(), "first_mine_guide", false);
    }

    @After
    public void tearDown() throws Exception {
        driver.close();
        backend.stop();
    }

    /** Logs in, opens the Mine tab and there the entry. */
    private Activity open(String tel, int entry, Class<? extends Activity> screen) {
        driver.logIn(tel, "123456");
        driver.until(() -> !(driver.top() instanceof LoginActivity));
        Activity main = driver.top();
        driver.click(main, R.id.act_home_tv_mine);
        driver.click(main, entry);
        driver.until(() -> screen.isInstance(driver.top()));
        return driver.top();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of each row on screen, a row's texts joined by "|". */
    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Scrolls the list to its end, which may ask for the next page, and gives the row there. */
    private String last(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(300);
        List<String> rows = rows(activity);
        return rows.get(rows.size() - 1);
    }

    /** Clicks the row that shows the text. */
    private void clickRow(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rows(activity).get(i).contains(text)) {
                list.getChildAt(i).performClick();
                driver.run(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(activity));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void parentSeesItsCoursesTheirPaymentsAndAReceipt() {
        Activity period = open("13800000002", R.id.ll_myperiod, MyPeriodActivity.class);
        driver.until(() -> rows(period).size() == 2);
        assertEquals(Arrays.asList(
                "C2026001|进行中|钢琴启蒙|王老师|总课节：12节|已交课节：10节|待交课节：2节",
                "C2026004|未开始|乐理基础|王老师|总课节：4节|已交课节：0节|待交课节：4节"), rows(period));
        assertEquals("没有更多了", last(period));

        clickRow(period, "钢琴启蒙");
        driver.until(() -> driver.top() instanceof MylessonCourseDetailActivity);
        Activity course = driver.top();
        driver.until(() -> rows(course).size() == 3);
        assertEquals("已交课节：10节", text(course, R.id.tv_lesson_submit));
        assertEquals(Arrays.asList("退款：-300.00|2026-05-03 15:30", "缴费：+600.00|2026-05-01 10:00",
                "缴费：+1200.00|2026-03-01 10:00"), rows(course));
        assertEquals("没有更多了", last(course));

        clickRow(course, "+1200.00");
        driver.until(() -> driver.top() instanceof MylessonBudgetDetailActivity);
        Activity payment = driver.top();
        driver.until(() -> text(payment, R.id.tv_ordernum).equals("P202603010001"));
        assertEquals("1200.00元", text(payment, R.id.tv_transfer));
        assertEquals("支付宝", text(payment, R.id.tv_style_pay_budget));
        driver.click(payment, R.id.tv_look_budget);
        assertTrue(popup() instanceof PhotoviewPopup && popup().isShowing());
    }
}
