/*
 * Groups stateless static helpers: string checks, SimpleDateFormat-based formatting and parsing,
 * and Calendar arithmetic for day, week and month boundaries. A new SimpleDateFormat is created on
 * every call, so no formatter is shared; the only shared objects are the compiled phone pattern
 * and one Random. The parse methods report bad input as 0 instead of throwing. The boundary
 * methods start from dayStart, which zeroes the time fields.
 */
package art.ishuyi.music.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 日期与字符串工具：格式化、解析、日/周/月的起点，以及几个输入校验。
 * 除 formatDateShanghai 固定用北京时间外，其余都按设备时区计算（与日历控件一致）。
 */
public class DateUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Random RANDOM = new Random();

    /**
     * Returns a calendar truncated to local midnight for a timestamp that may be in seconds or
     * milliseconds; see toMillis.
     */
    private static Calendar getCalendarForMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        clearTime(calendar);
        return calendar;
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * A value with exactly 10 decimal characters is treated as Unix seconds: 1500000000 becomes
     * 1500000000000, while 13-digit millisecond values pass through unchanged. The length of the
     * string decides, not the magnitude, and a minus sign counts as a character.
     */
    private static long toMillis(long time) {
        String timeString = Long.toString(time);
        if (timeString.length() == 10) {
            return time * 1000;
        }
        return time;
    }

    /**
     * Each assignment keeps the previous value unless its own day matches, so exactly one label
     * survives. The day is taken in the device time zone.
     */
    public static String getWeekdayName(long time) {
        String weekday = "";
        Calendar calendar = getCalendarForMillis(time);
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? "周六" : weekday;
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "周日" : weekday;
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? "周一" : weekday;
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? "周二" : weekday;
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? "周三" : weekday;
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? "周四" : weekday;
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? "周五" : weekday;

        return weekday;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 空、null 或只有空白 */
    public static boolean isEmptyString(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 11 位、1 开头的手机号 */
    public static boolean isPhoneNumber(String s) {
        // The input is trimmed before matching, so surrounding spaces are ignored. The pattern
        // needs a leading 1 followed by exactly ten digits.
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    /** 密码长度 6-12 位 */
    public static boolean isPasswordLength(String s) {
        // Characters are counted without trimming, so spaces count toward the 6 to 12 limit; null
        // fails.
        return s != null && s.length() >= 6 && s.length() <= 12;
    }

    /** length 位随机数字 */
    public static String randomNumberString(int length) {
        // Length 0 gives an empty string. Each digit is drawn independently from 0 to 9, so
        // leading zeros can occur.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** yyyy-MM-dd，北京时间 */
    public static String formatDateShanghai(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Fixing the zone makes the result independent of the device setting. For example, 16:30
        // UTC is already the next calendar day in Shanghai (UTC+8).
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** MM-dd */
    public static String formatMonthDay(long millis) {
        return format("MM-dd", millis);
    }

    /** HH:mm */
    public static String formatHourMinute(long millis) {
        return format("HH:mm", millis);
    }

    /** HH */
    public static String formatHour(long millis) {
        return format("HH", millis);
    }

    /** mm */
    public static String formatMinute(long millis) {
        return format("mm", millis);
    }

    /** 秒数显示为 HH:mm:ss */
    public static String formatDuration(long seconds) {
        // For example, 3725 seconds gives 01:02:05. Hours are not wrapped, so 360000 seconds
        // prints 100:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** 毫秒时间戳字符串转为秒级时间戳字符串（已是 10 位则原样返回） */
    public static String formatTimestampString(String millis) {
        if (isEmptyString(millis)) {
            return "";
        }
        String s = millis.trim();
        // Only the length decides. A 13-digit value such as 1500000000123 becomes 1500000000 by
        // integer division, and a longer non-numeric string throws NumberFormatException.
        return s.length() > 10 ? String.valueOf(Long.parseLong(s) / 1000) : s;
    }

    /** 解析 yyyy-MM-dd HH:mm:ss 为毫秒，格式不对返回 0 */
    public static long parseDateTime(String text) {
        try {
            // Parsing is lenient (the SimpleDateFormat default), so out-of-range fields roll over
            // instead of failing. A null text raises NullPointerException, which is caught and
            // yields 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /** 日期文字转毫秒，依次尝试 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd，都不符返回 0 */
    public static long dateToMillis(String text) {
        if (isEmptyString(text)) {
            return 0L;
        }
        // Order matters because parse accepts a matching prefix and ignores the rest. If
        // yyyy-MM-dd came first, it would accept a full date-time and drop the time. With the
        // longest pattern first, 2020-01-02 10:30 fails the :ss pattern and matches the second.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            // Strict mode rejects values such as month 13 instead of rolling them into the next
            // year.
            f.setLenient(false);
            try {
                return f.parse(text.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0L;
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    private static Calendar dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 当天 00:00:00.000 */
    public static Date startOfDay(long millis) {
        return dayStart(millis).getTime();
    }

    /** 当天 23:59:59.999 */
    public static Date endOfDay(long millis) {
        Calendar c = dayStart(millis);
        // Adding one day and stepping back 1 ms both go through Calendar. The result is therefore
        // the last millisecond before the next local midnight, even on days that are not 24 hours
        // long.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /** 所在周周一 00:00（周一为一周第一天） */
    public static Date getWeekStart(Date date) {
        Calendar c = dayStart(date.getTime());
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. A Sunday gives (1+5)%7=6 and moves back
        // six days to Monday; a Wednesday gives (4+5)%7=2.
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一 0 ... 周日 6
        c.add(Calendar.DAY_OF_MONTH, -offset);
        return c.getTime();
    }

    public static long getWeekStartMillisOf(long millis) {
        return getWeekStart(new Date(millis)).getTime();
    }

    /** 本周周一 00:00 */
    public static long getWeekStartMillis() {
        return getWeekStartMillisOf(System.currentTimeMillis());
    }

    /** 所在月 1 日 00:00 */
    public static long getMonthStartMillis(long millis) {
        Calendar c = dayStart(millis);
        // Setting DAY_OF_MONTH after dayStart keeps midnight and only moves the date.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** 月视图（周日开始）中该月 1 日前面空出的天数，month 从 0 开始 */
    public static int getFirstWeekdayOffset(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() wipes the current time fields, so set(year, month, 1) gives midnight of the 1st.
        // The result is 0 when the 1st is a Sunday and 6 when it is a Saturday.
        c.clear();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
