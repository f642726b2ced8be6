// Part of the backend stand-in (see Backend): a student's bought courses and their payments, a teacher's
// call-time charges and settlements, and each user's coupons. Lessons held ("lessonRecords") price the
// charges (minutes x people in the call x rate) and the settlements (minutes x students x rate); every
// total, balance and lesson count is computed from the rows. Lists come newest first, 10 to a page.
package art.ishuyi.music.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Payments {

    private static final int PAGE = 10;
    private final Backend backend;

    Payments(Backend backend) {
        this.backend = backend;
        backend.route("/musicapp/pay/api/v2/getStudentCourseChargeList", this::courses);
        backend.route("/app/pay/api/v2/getStudentCourseChargeDetail", this::course);
        backend.route("/musicapp/pay/api/v2/getStudentCourseRecordIdDetail", this::payment);
        backend.route("/musicapp/pay/api/v2/getTeacherChargeList", this::charges);
        backend.route("/app/pay/api/v2/getTeacherChargeDetail", this::charge);
        backend.route("/app/pay/api/v2/getTeacherSettlementList", this::settlements);
        backend.route("/app/pay/api/v2/getTeacherSettlementDetail", this::settlement);
        backend.route("/app/activity/api/v2/getUserConversionList", this::coupons);
    }

    /** The rows of a table that belong to the user under the key, newest first. */
    private List<JsonObject> rows(String table, String key, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : backend.table(table)) {
            if (row.getAsJsonObject().get(key).getAsInt() == user.get("uid").getAsInt()) {
                rows.add(row.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparing(this::time).reversed());
        return rows;
    }

    private JsonObject owned(String table, JsonObject request, String key, JsonObject user) throws Backend.Refusal {
        JsonObject row = backend.find(table, "recordId", request.get("recordId"));
        if (row == null || row.get(key).getAsInt() != user.get("uid").getAsInt()) {
            throw new Backend.Refusal(Backend.REFUSED, "记录不存在");
        }
        return row;
    }

    private JsonObject lesson(JsonObject row) {
        return row.has("lessonRecord") ? backend.find("lessonRecords", "id", row.get("lessonRecord")) : null;
    }

    /** A row's time: its own, or that of the lesson it was made for. */
    private String time(JsonObject row) {
        JsonObject lesson = lesson(row);
        return Backend.str(lesson == null ? row : lesson, lesson == null ? "createTime" : "startTime");
    }

    private static BigDecimal money(JsonObject row, String key) {
        return new BigDecimal(Backend.str(row, key));
    }

    private static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- a student's courses ----

    private JsonObject purchase(JsonObject payment) {
        for (JsonElement row : backend.table("purchases")) {
            JsonObject purchase = row.getAsJsonObject();
            if (purchase.get("courseId").equals(payment.get("courseId"))
                    && purchase.get("studentUid").equals(payment.get("studentUid"))) {
                return purchase;
            }
        }
        throw new IllegalStateException("no purchase for " + payment);
    }

    /** What a payment (or a refund) is worth: its lessons at the course's lesson price. */
    private BigDecimal amount(JsonObject payment) {
        return money(purchase(payment), "lessonPrice").multiply(new BigDecimal(payment.get("lessons").getAsInt()));
    }

    /** A bought course with its lesson figures: paid is paid less refunded, the rest waits; the state follows the lessons held. */
    private JsonObject summary(JsonObject purchase, List<JsonObject> payments) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"courseId", "courseNumber", "courseName", "totalNum"}) {
            item.add(key, purchase.get(key));
        }
        item.addProperty("teacherName", Backend.str(backend.find("users", "uid", purchase.get("teacherUid")), "name"));
        int paid = 0;
        for (JsonObject payment : payments) {
            if (payment.get("courseId").equals(purchase.get("courseId"))) {
                paid += (payment.get("category").getAsInt() == 1 ? -1 : 1) * payment.get("lessons").getAsInt();
            }
        }
        item.addProperty("payNum", paid);
        item.addProperty("unPayNum", purchase.get("totalNum").getAsInt() - paid);
        int held = 0;
        for (JsonElement row : backend.table("lessonRecords")) {
            if (row.getAsJsonObject().get("courseId").equals(purchase.get("courseId"))
                    && row.getAsJsonObject().getAsJsonArray("studentUids").contains(purchase.get("studentUid"))) {
                held++;
            }
        }
        item.addProperty("state", held == 0 ? 0 : held < purchase.get("totalNum").getAsInt() ? 1 : 2);
        return item;
    }

    private JsonElement courses(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        List<JsonObject> payments = rows("payments", "studentUid", user);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement row : backend.table("purchases")) {
            if (row.getAsJsonObject().get("studentUid").getAsInt() == user.get("uid").getAsInt()) {
                all.add(row.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject purchase : Backend.page(all, request, PAGE)) {
            data.add(summary(purchase, payments));
        }
        return data;
    }

    private JsonElement course(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject purchase = null;
        for (JsonElement row : backend.table("purchases")) {
            if (row.getAsJsonObject().get("courseId").equals(request.get("courseId"))
                    && row.getAsJsonObject().get("studentUid").equals(user.get("uid"))) {
                purchase = row.getAsJsonObject();
            }
        }
        if (purchase == null) {
            throw new Backend.Refusal(Backend.REFUSED, "课程不存在");
        }
        List<JsonObject> payments = rows("payments", "studentUid", user);
        JsonObject data = summary(purchase, payments);
        payments.removeIf(payment -> !payment.get("courseId").equals(request.get("courseId")));
        JsonArray list = new JsonArray();
        for (JsonObject payment : Backend.page(payments, request, PAGE)) {
            JsonObject item = new JsonObject();
            item.add("recordId", payment.get("recordId"));
            item.add("category", payment.get("category"));
            item.add("createTime", payment.get("createTime"));
            item.addProperty("price", yuan(amount(payment)));
            list.add(item);
        }
        data.add("studentCoursePayList", list);
        return data;
    }

    private JsonElement payment(JsonObject request) throws Backend.Refusal {
        JsonObject payment = owned("payments", request, "studentUid", backend.caller(request));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"orderSn", "createTime", "payMode", "picUrl"}) {
            data.add(key, payment.get(key));
        }
        data.addProperty("price", yuan(amount(payment)));
        data.add("courseNum", purchase(payment).get("courseNumber"));
        return data;
    }

    // ---- a teacher's call time and settlements ----

    /** A lesson's charge or income: its minutes x the people counted x the row's rate per minute. */
    private BigDecimal lessonAmount(JsonObject row, boolean withTeacher) {
        JsonObject lesson = lesson(row);
        int people = lesson.getAsJsonArray("studentUids").size() + (withTeacher ? 1 : 0);
        return money(row, "rate").multiply(new BigDecimal(lesson.get("duration").getAsInt() * people));
    }

    /** A charge's amount: a recharge (category 1) as given, a lesson's call time as priced. */
    private BigDecimal chargeAmount(JsonObject charge) {
        return charge.get("category").getAsInt() == 1 ? money(charge, "price") : lessonAmount(charge, true);
    }

    /** A settlement's amount: a lesson's income (category 1) as priced, a payout as given. */
    private BigDecimal settlementAmount(JsonObject settlement) {
        return settlement.get("category").getAsInt() == 1 ? lessonAmount(settlement, false) : money(settlement, "price");
    }

    /** The balance once the rows up to the given one (all when null) have counted: category 1 adds, the others take away. */
    private BigDecimal balance(List<JsonObject> newestFirst, JsonObject upTo, boolean charges) {
        BigDecimal balance = BigDecimal.ZERO;
        for (int i = newestFirst.size() - 1; i >= 0; i--) {
            JsonObject row = newestFirst.get(i);
            BigDecimal amount = charges ? chargeAmount(row) : settlementAmount(row);
            balance = row.get("category").getAsInt() == 1 ? balance.add(amount) : balance.subtract(amount);
            if (row == upTo) {
                break;
            }
        }
        return balance;
    }

    private JsonArray records(List<JsonObject> rows, JsonObject request, boolean charges) {
        JsonArray list = new JsonArray();
        for (JsonObject row : Backend.page(rows, request, PAGE)) {
            JsonObject item = new JsonObject();
            item.add("recordId", row.get("recordId"));
            item.add("category", row.get("category"));
            item.addProperty("createTime", time(row));
            item.addProperty("price", yuan(charges ? chargeAmount(row) : settlementAmount(row)));
            list.add(item);
        }
        return list;
    }

    /** The lesson's number, name and time of a row made for a lesson. */
    private void lessonFields(JsonObject lesson, JsonObject data) {
        data.add("courseNum", lesson.get("courseNumber"));
        data.add("courseName", lesson.get("courseName"));
        data.add("duration", lesson.get("duration"));
    }

    private JsonElement charges(JsonObject request) throws Backend.Refusal {
        List<JsonObject> rows = rows("charges", "teacherUid", backend.caller(request));
        JsonObject data = new JsonObject();
        data.addProperty("totalPrice", yuan(balance(rows, null, true)));
        data.add("teacherPriceInfoList", records(rows, request, true));
        return data;
    }

    private JsonElement charge(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject charge = owned("charges", request, "teacherUid", user);
        JsonObject data = new JsonObject();
        data.add("orderSn", charge.get("orderSn"));
        data.addProperty("createTime", time(charge));
        data.addProperty("price", yuan(chargeAmount(charge)));
        if (charge.get("category").getAsInt() == 1) {
            data.add("payMode", charge.get("payMode"));
            data.add("picUrl", charge.get("picUrl"));
            data.addProperty("remainPrice", yuan(balance(rows("charges", "teacherUid", user), charge, true)));
        } else {
            JsonObject lesson = lesson(charge);
            lessonFields(lesson, data);
            data.add("courseTime", lesson.get("startTime"));
            data.addProperty("personNum", lesson.getAsJsonArray("studentUids").size() + 1);
            data.add("freightBasisPrice", charge.get("rate"));
        }
        return data;
    }

    private JsonElement settlements(JsonObject request) throws Backend.Refusal {
        List<JsonObject> rows = rows("settlements", "teacherUid", backend.caller(request));
        JsonObject data = new JsonObject();
        data.addProperty("revenuePrice", yuan(balance(rows, null, false)));
        data.add("teacherSettlementRecordList", records(rows, request, false));
        return data;
    }

    private JsonElement settlement(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonObject settlement = owned("settlements", request, "teacherUid", user);
        JsonObject data = new JsonObject();
        data.add("orderSn", settlement.get("orderSn"));
        data.addProperty("createTime", time(settlement));
        data.addProperty("price", yuan(settlementAmount(settlement)));
        if (settlement.get("category").getAsInt() == 1) {
            JsonObject lesson = lesson(settlement);
            lessonFields(lesson, data);
            data.addProperty("studentNum", lesson.getAsJsonArray("studentUids").size());
        } else {
            for (String key : new String[]{"payMode", "account", "imageUrl"}) {
                data.add(key, settlement.get(key));
            }
            data.addProperty("revenuePrice", yuan(balance(rows("settlements", "teacherUid", user), settlement, false)));
        }
        return data;
    }

    // ---- coupons ----

    /** The user's coupons: state 2 once used, else 1. */
    private JsonElement coupons(JsonObject request) throws Backend.Refusal {
        JsonObject user = backend.caller(request);
        JsonArray list = new JsonArray();
        for (JsonElement row : backend.table("coupons")) {
            JsonObject coupon = row.getAsJsonObject();
            if (coupon.get("uid").getAsInt() == user.get("uid").getAsInt()) {
                JsonObject item = new JsonObject();
                item.add("name", coupon.get("name"));
                item.add("code", coupon.get("code"));
                item.addProperty("state", coupon.get("used").getAsBoolean() ? 2 : 1);
                list.add(item);
            }
        }
        return list;
    }
}
