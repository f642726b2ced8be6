/*
 * Drives the Mine tab's payment screens under Robolectric, logged in as a parent or a teacher, and
 * checks that the rows from the backend's tables show up on screen. Each test starts with open,
 * which logs in and taps an entry. It then reads list rows through rows and collect, pages with
 * last and retry, goes into detail screens with clickRow, and comes back with back. The backend's
 * tables are shared with the app, so rows a test appends before open change what the lists page
 * through. failNext makes only the next request to one path fail, which brings up the failure
 * footer.
 */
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
import art.ishuyi.music.activity.MyBudgetActivity;
import art.ishuyi.music.activity.MyPeriodActivity;
import art.ishuyi.music.activity.MyTotalPriceActivity;
import art.ishuyi.music.activity.MylessonBudgetDetailActivity;
import art.ishuyi.music.activity.MylessonCourseDetailActivity;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.widget.PhotoviewPopup;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A parent's lessons, a teacher's call time and settlements, and coupons, each from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends AppTest {

    @Before
    public void setUp() {
        // Both flags are written before any test calls open, so the home and Mine screens read
        // them as already set when they first appear.
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
        PrefsUtils.putBoolean(driver.app(), "first_mine_guide", false);
    }


    /** Logs in, opens the Mine tab and there the entry. */
    private Activity open(String tel, int entry, Class<? extends Activity> screen) {
        // The Mine tab has to be selected first, because the entry id belongs to a view inside
        // that tab.
        Activity main = driver.logInAs(tel);
        driver.click(main, R.id.act_home_tv_mine);
        driver.click(main, entry);
        // Waiting until the top activity is an instance of the given class means the caller gets
        // the new screen and not the main one. A bare finish of the click could still leave main
        // on top.
        driver.until(() -> screen.isInstance(driver.top()));
        return driver.top();
    }

    private static String text(Activity activity, int id) {
        // The cast is unchecked. An id that is not a TextView throws ClassCastException, and a
        // missing id throws NullPointerException, so either one fails the test at once.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of each row on screen, a row's texts joined by "|". */
    private static List<String> rows(Activity activity) {
        // Only children the RecyclerView has attached are read, not the adapter's whole count.
        // Sizes awaited on rows therefore count what is laid out on screen.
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
        // A view that is not VISIBLE is skipped together with all its descendants. Empty TextViews
        // are skipped too, so an empty field drops out of the joined row instead of leaving two
        // adjacent pipes.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first with the parent before its children, and that order fixes the
        // order of parts in every expected row string.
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
        // Scrolling to the last adapter position brings the footer item onto the screen.
        // untilAnswered then waits for any page request this triggers before the rows are read.
        // The result is the last attached row, normally the footer's label. An empty list makes
        // rows.get(-1) throw.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.untilAnswered();
        List<String> rows = rows(activity);
        return rows.get(rows.size() - 1);
    }

    /** Taps the list's footer, which shows that a page failed to load. */
    private void retry(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The footer is taken to be the last attached child, which holds only right after last has
        // scrolled to the end.
        list.getChildAt(list.getChildCount() - 1).performClick();
        driver.untilAnswered();
    }

    /** Clicks the row that shows the text. */
    private void clickRow(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // rows is rebuilt on each pass, and its index i matches child i because both walk the
            // children in the same order. The match is by substring, so the first row containing
            // the text wins. For example, "+50.00" would also match a "+150.00" row placed
            // earlier.
            if (rows(activity).get(i).contains(text)) {
                list.getChildAt(i).performClick();
                // The short run lets the click's screen change start before the caller reads
                // driver.top().
                driver.run(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(activity));
    }

    private static PopupWindow popup() {
        // Robolectric's shadow returns only the most recently shown popup window of the
        // application, not earlier ones.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void parentSeesItsCoursesTheirPaymentsAndAReceipt() {
        Activity period = open("13800000002", R.id.ll_myperiod, MyPeriodActivity.class);
        // The parent account has two courses, so the first page is short and the footer turns into
        // the end label without a second request.
        driver.until(() -> rows(period).size() == 2);
        assertEquals(Arrays.asList(
                "C2026001|进行中|钢琴启蒙|王老师|总课节：12节|已交课节：10节|待交课节：2节",
                "C2026004|未开始|乐理基础|王老师|总课节：4节|已交课节：0节|待交课节：4节"), rows(period));
        assertEquals("没有更多了", last(period));

        clickRow(period, "钢琴启蒙");
        driver.until(() -> driver.top() instanceof MylessonCourseDetailActivity);
        Activity course = driver.top();
        // The course detail lists its payment records newest first, a refund included as a
        // negative amount.
        driver.until(() -> rows(course).size() == 3);
        assertEquals("已交课节：10节", text(course, R.id.tv_lesson_submit));
        assertEquals(Arrays.asList("退款：-300.00|2026-05-03 15:30", "缴费：+600.00|2026-05-01 10:00",
                "缴费：+1200.00|2026-03-01 10:00"), rows(course));
        assertEquals("没有更多了", last(course));

        clickRow(course, "+1200.00");
        driver.until(() -> driver.top() instanceof MylessonBudgetDetailActivity);
        Activity payment = driver.top();
        // The payment detail fills in after its own request, so the test waits for the order
        // number before reading the other fields.
        driver.until(() -> text(payment, R.id.tv_ordernum).equals("P202603010001"));
        assertEquals("1200.00元", text(payment, R.id.tv_transfer));
        assertEquals("支付宝", text(payment, R.id.tv_style_pay_budget));
        driver.click(payment, R.id.tv_look_budget);
        PopupWindow receipt = popup();
        assertTrue(receipt instanceof PhotoviewPopup && receipt.isShowing());
        // Showing the receipt dims the window behind it to 0.6 alpha, and closing it sets the
        // alpha back to 1.
        assertEquals(0.6f, payment.getWindow().getAttributes().alpha, 0.001f);
        // a tap on the receipt closes it
        driver.run(100);
        View page = ((android.view.ViewGroup) receipt.getContentView().findViewById(R.id.viewpager)).getChildAt(0);
        // the receipt's picture comes in place of the placeholder
        driver.until(() -> ((com.bumptech.glide.request.Request) page.findViewById(R.id.photoview).getTag()).isComplete());
        page.findViewById(R.id.photoview).performClick();
        assertTrue(!receipt.isShowing());
        assertEquals(1f, payment.getWindow().getAttributes().alpha, 0.001f);
    }

    private void back() {
        // The top activity is finished directly rather than sent a back press. follow then lets
        // the stack settle so the previous screen is on top again.
        driver.top().finish();
        driver.follow();
    }

    @Test
    public void teacherSeesCallTimeLeftAndEachBill() {
        // The same entry id that opens the course list for a parent opens the call-time list for a
        // teacher.
        Activity prices = open("13800000001", R.id.ll_myperiod, MyTotalPriceActivity.class);
        driver.until(() -> rows(prices).size() >= 5);
        // The total is the sum of the five records: 100.00 - 9.00 - 8.00 + 50.00 - 12.00 = 121.00.
        assertEquals("121.00", text(prices, R.id.tv_total));
        assertEquals(Arrays.asList("课时：-12.00|2026-04-08 19:00", "充值：+50.00|2026-04-01 09:00",
                "课时：-8.00|2026-03-15 10:00", "课时：-9.00|2026-03-08 10:00", "充值：+100.00|2026-03-01 09:00"),
                rows(prices).subList(0, 5));

        assertEquals("联系客服", text(prices, R.id.tv_right));
        // The right-hand button, labeled as customer service, opens a CouponDetailActivity.
        driver.click(prices, R.id.tv_right);
        assertTrue(driver.top() instanceof CouponDetailActivity);
        back();

        clickRow(prices, "+50.00");
        Activity recharge = driver.top();
        assertTrue(recharge instanceof BillDetailActivity);
        driver.until(() -> text(recharge, R.id.tv_ordernum).equals("R202604010001"));
        assertEquals("50.00元", text(recharge, R.id.tv_pay));
        // The balance after this recharge is the earlier records plus the recharge: 100.00 - 9.00
        // - 8.00 + 50.00 = 133.00.
        assertEquals("133.00元", text(recharge, R.id.tv_during_left));
        assertEquals("微信", text(recharge, R.id.tv_style_pay));
        // A recharge has no course, so its detail hides the course section. A lesson's detail in
        // turn hides the payment section.
        assertEquals(View.GONE, recharge.findViewById(R.id.ll_course).getVisibility());
        back();

        clickRow(prices, "-12.00");
        Activity lesson = driver.top();
        driver.until(() -> text(lesson, R.id.tv_coursename).equals("乐理大班课"));
        // The lesson charge is duration times people times rate: 60 minutes × 2 × 0.10 = 12.00.
        assertEquals(Arrays.asList("60分钟", "2人", "12.00元", "0.10元/分钟"), Arrays.asList(text(lesson, R.id.tv_during),
                text(lesson, R.id.tv_person), text(lesson, R.id.tv_during_total), text(lesson, R.id.tv_standard)));
        assertEquals(View.GONE, lesson.findViewById(R.id.ll_pay).getVisibility());
    }

    @Test
    public void teacherSeesAssetsAndEachSettlement() {
        Activity budget = open("13800000001", R.id.ll_deposit, MyBudgetActivity.class);
        driver.until(() -> rows(budget).size() >= 4);
        // The assets total is +120.00 - 100.00 + 80.00 + 90.00 = 190.00.
        assertEquals("190.00", text(budget, R.id.tv_total));
        assertEquals("历史记录", text(budget, R.id.tv_tip));
        // Unlike the call-time screen, this list shows no right-hand button.
        assertEquals(View.GONE, budget.findViewById(R.id.tv_right).getVisibility());
        assertEquals(Arrays.asList("待结算：+120.00|2026-04-08 19:00", "已结算：-100.00|2026-04-01 12:00",
                "待结算：+80.00|2026-03-15 10:00", "待结算：+90.00|2026-03-08 10:00"), rows(budget).subList(0, 4));

        clickRow(budget, "-100.00");
        Activity payout = driver.top();
        assertTrue(payout instanceof BudgetDetailActivity);
        driver.until(() -> text(payout, R.id.tv_ordernum).equals("S202604010001"));
        // The balance left after the settlement is 90.00 + 80.00 - 100.00 = 70.00. The account
        // line joins the payment method with the teacher's name.
        assertEquals(Arrays.asList("微信", "微信 王老师", "100.00元", "70.00元"), Arrays.asList(text(payout, R.id.tv_style_pay_budget),
                text(payout, R.id.tv_pay_account), text(payout, R.id.tv_transfer), text(payout, R.id.tv_budget_left)));
        driver.click(payout, R.id.tv_look_budget);
        assertTrue(popup() instanceof PhotoviewPopup && popup().isShowing());
        back();

        clickRow(budget, "+120.00");
        Activity income = driver.top();
        driver.until(() -> text(income, R.id.tv_coursename).equals("乐理大班课"));
        assertEquals(Arrays.asList("C2026002", "60分钟", "1人", "120.00元"), Arrays.asList(text(income, R.id.tv_coursenum),
                text(income, R.id.tv_during), text(income, R.id.tv_person), text(income, R.id.tv_during_total)));
        // An income record belongs to a lesson, so its detail hides the payout section.
        assertEquals(View.GONE, income.findViewById(R.id.ll_pay_budget).getVisibility());
    }

    @Test
    public void aSettlementsPageThatFailedIsAskedForAgainByATap() {
        for (int id = 10; id < 18; id++) {
            // deepCopy leaves the seeded third settlement untouched. Only recordId differs between
            // the eight copies, ids 10 through 17.
            JsonObject payout = backend.table("settlements").get(2).getAsJsonObject().deepCopy();
            payout.addProperty("recordId", id);
            backend.table("settlements").add(payout);
        }
        // 12 settlements: a page of 10, then the second page fails and shows so at the list's end
        Activity budget = open("13800000001", R.id.ll_deposit, MyBudgetActivity.class);
        RecyclerView list = budget.findViewById(R.id.recyclerview);
        // 11 items means a full page of 10 rows plus the footer.
        driver.until(() -> list.getAdapter().getItemCount() == 11);
        // The failure is armed only after the first page has arrived, so only the second-page
        // request fails.
        backend.failNext("/app/pay/api/v2/getTeacherSettlementList");
        assertEquals("加载失败，点击重试", last(budget));
        retry(budget);
        driver.until(() -> last(budget).equals("没有更多了"));
        // 13 items are the 12 settlements plus the footer.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void couponsShowWhichAreUsedAndACodeCopiesToTheClipboard() {
        Activity coupons = open("13800000002", R.id.ll_property, CouponListActivity.class);
        driver.until(() -> rows(coupons).size() == 2);
        // Only the first coupon shows its exchange and copy actions. The second, already used,
        // shows just its name and code.
        assertEquals(Arrays.asList("体验课兑换券|兑换码:YH2026A1|兑换|复制", "钢琴课八折券|兑换码:YH2026A2"), rows(coupons));
        RecyclerView list = coupons.findViewById(R.id.recyclerview);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv).getVisibility());
        // The used coupon's image view is visible and has a drawable set, while the unused
        // coupon's image view is gone.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv).getVisibility());
        assertTrue(((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.iv)).getDrawable() != null);

        list.getChildAt(0).findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare code without the label prefix shown in the row, and a
        // success toast follows.
        assertEquals("YH2026A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("复制成功"));

        clickRow(coupons, "钢琴课八折券");
        // Tapping a used coupon leaves the list on top, and only an unused coupon opens its
        // detail.
        assertTrue(driver.top() == coupons);
        clickRow(coupons, "体验课兑换券");
        assertTrue(driver.top() instanceof CouponDetailActivity);
    }

    @Test
    public void pagingEndsOnAShortPageOrAnEmptyOne() {
        for (int id = 100; id < 118; id++) {
            // The copies take new course ids and numbers 100 through 117 so that each row stays
            // distinct.
            JsonObject purchase = backend.table("purchases").get(1).getAsJsonObject().deepCopy();
            purchase.addProperty("courseId", id);
            purchase.addProperty("courseNumber", "C" + id);
            backend.table("purchases").add(purchase);
        }
        for (int id = 10; id < 20; id++) {
            // Each copied payment gets a new record id and a different day in its time, ids 10
            // through 19.
            JsonObject payment = backend.table("payments").get(0).getAsJsonObject().deepCopy();
            payment.addProperty("recordId", id);
            payment.addProperty("createTime", "2026-02-" + id + " 10:00");
            backend.table("payments").add(payment);
        }
        // 20 courses: pages of 10 and 10, then an empty page ends the list; a page that failed
        // shows so at the list's end, and a tap there asks for it again
        Activity period = open("13800000002", R.id.ll_myperiod, MyPeriodActivity.class);
        // A full first page of 10 plus the footer.
        driver.until(() -> ((RecyclerView) period.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 11);
        backend.failNext("/musicapp/pay/api/v2/getStudentCourseChargeList");
        assertEquals("加载失败，点击重试", last(period));
        // Besides the footer label, a failed page raises a toast.
        assertTrue(ShadowToast.showedToast("数据异常"));
        retry(period);
        driver.until(() -> last(period).equals("没有更多了"));
        // 20 courses plus the footer: two full pages came back, and the empty third page ended the
        // list.
        assertEquals(21, ((RecyclerView) period.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Once the list has ended, scrolling to its end again must send no request, so the request
        // counts before and after must match.
        int requests = backend.requests();
        last(period);
        assertEquals(requests, backend.requests());

        // 13 payments: a page of 10, then a page of 3 ends it
        ((RecyclerView) period.findViewById(R.id.recyclerview)).scrollToPosition(0);
        driver.run(300);
        clickRow(period, "C2026001");
        Activity course = driver.top();
        // More than two rows means the first page of payments has arrived.
        driver.until(() -> rows(course).size() > 2);
        backend.failNext("/app/pay/api/v2/getStudentCourseChargeDetail");
        assertEquals("加载失败，点击重试", last(course));
        retry(course);
        driver.until(() -> last(course).equals("没有更多了"));
        // 13 payments plus the footer: a page of 10, then the short page of 3 ended the list
        // without asking for another.
        assertEquals(14, ((RecyclerView) course.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("已交课节：90节", text(course, R.id.tv_lesson_submit));
        requests = backend.requests();
        last(course);
        assertEquals(requests, backend.requests());
    }
}
