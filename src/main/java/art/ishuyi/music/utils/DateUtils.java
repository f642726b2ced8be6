package art.ishuyi.music.utils;

import java.util.Calendar;

public class DateUtils {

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

    private static long toMillis(long time) {
        String timeString = Long.toString(time);
        if (timeString.length() == 10) {
            return time * 1000;
        }
        return time;
    }

    public static String getWeekdayName(long time) {
        String weekday = "";
        Calendar holidayCalendar = getCalendarForMillis(time);
        weekday = holidayCalendar.get(Calendar.DAY_OF_WEEK) == 7 ? "周六" : weekday;
        weekday = holidayCalendar.get(Calendar.DAY_OF_WEEK) == 1 ? "周日" : weekday;
        weekday = holidayCalendar.get(Calendar.DAY_OF_WEEK) == 2 ? "周一" : weekday;
        weekday = holidayCalendar.get(Calendar.DAY_OF_WEEK) == 3 ? "周二" : weekday;
        weekday = holidayCalendar.get(Calendar.DAY_OF_WEEK) == 4 ? "周三" : weekday;
        weekday = holidayCalendar.get(Calendar.DAY_OF_WEEK) == 5 ? "周四" : weekday;
        weekday = holidayCalendar.get(Calendar.DAY_OF_WEEK) == 6 ? "周五" : weekday;

        return weekday;
    }

}
