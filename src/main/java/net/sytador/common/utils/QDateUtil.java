package net.sytador.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class QDateUtil {
    private QDateUtil() {
    }

    /**
     * current device timezone convert to parameter GMT date
     * ex) getDateByDeviceDefaultTimeZone("2013-01-06T12:00:00.0000000Z")
     * If has zero milliseconds. return error data.
     * ex) getDateByDeviceDefaultTimeZone("2013-01-06T12:00:00Z")
     *
     * @param strGMTDate
     * @return
     */
    public static long getDateByDeviceDefaultTimeZone(String strGMTDate) {
        TimeZone tz = TimeZone.getDefault();

        // The pattern needs exactly the ".fffffff" fraction followed by 'Z'. Input without it
        // fails to parse.
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = new Date();
        try {
            // On a parse failure the current time is returned instead.
            date = gmtFormatter.parse(strGMTDate.replaceFirst("(\\.\\d{3})\\d{4}Z$", "$1Z"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * return GMT time of today to String by device default time zone
     * ex) getDateByDeviceDefaultTimeZoneToString("12:00")
     *
     * @param strGMTDate
     * @return
     */
    public static String getDateByDeviceDefaultTimeZoneToString(String strGMTDate) {
        TimeZone tz = TimeZone.getDefault();

        Date today = new Date();

        SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd");
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Today's date is taken in GMT and joined with the given "HH:mm", so "12:00" becomes, for
        // example, "2013-04-10 12:00" GMT.
        String todayStr = gmtFormatter.format(today);

        todayStr = todayStr + " " + strGMTDate;

        Date date = new Date();
        try {
            gmtFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = gmtFormatter.parse(todayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This formatter uses the device zone. On a GMT+9 device, "12:00" becomes "21:00".
        gmtFormatter = new SimpleDateFormat("HH:mm");
        String dateStr = gmtFormatter.format(date);

        return dateStr;
    }

    /**
     * @param strDate
     * @param timeZone
     * @return the parsed date
     */
    public static Date getDateByTimeZone(String strDate, TimeZone timeZone) {
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmtFormatter.setTimeZone(timeZone);

        // Unparseable input yields the current time.
        Date date = new Date();
        try {
            date = gmtFormatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * insert parma date target
     * return (target time) - (now time)
     *
     * @param strTargetDate
     * @return
     */
    public static long getRemainingTimeMS(String strTargetDate) {

        // target time
        long targetMS = QDateUtil.getDateByDeviceDefaultTimeZone(strTargetDate);
        Date date = new Date(targetMS);

        // now tiemill
        long msNow = System.currentTimeMillis();

        // target time mills
        long msTarget = date.getTime();

        // remaining time
        long remainingTime = msTarget - msNow;
        // A target in the past gives 0, never a negative value.
        if (remainingTime < 0) {
            remainingTime = 0;
        }

        return remainingTime;
    }

    /**
     * parameter msTime to date string
     * ex) getMsTimeString(msTime, "HH:mm:ss") : 08:58:05
     * ex) getMsTimeString(msTime, "yyyy-MM-dd HH:mm:ss") : 2013-04-10 08:58:05
     *
     * @param msTime
     * @param strFormat
     * @return
     */
    public static String getMsTimeString(long msTime, String strFormat) {
        Date newDate = new Date(msTime);
        SimpleDateFormat formatter = new SimpleDateFormat(strFormat);

        String retTime = formatter.format(newDate);
        return retTime;
    }

    /**
     * max hour remain
     *
     * @param msTime
     * @return
     */
    public static String getRemainingTimeMaxHour(long msTime) {
        // Days are dropped here: 90061000 ms (1 day, 1 h, 1 min, 1 s) becomes "01 : 01 : 01".
        int sec = (int) (msTime / 1000) % 60;
        int min = (int) ((msTime / (1000 * 60)) % 60);
        int hour = (int) ((msTime / (1000 * 60 * 60)) % 24);

        return String.format("%02d : %02d : %02d", hour, min, sec);
    }

    /**
     * max day remain
     *
     * @param days
     * @param msTime
     * @return
     */
    public static String getRemainingTimeMaxDay(String days, long msTime) {
        int sec = (int) (msTime / 1000) % 60;
        int min = (int) ((msTime / (1000 * 60)) % 60);
        int hour = (int) ((msTime / (1000 * 60 * 60)) % 24);
        // For the same 90061000 ms this gives "1 <days> 01 : 01 : 01". Under one day the prefix is
        // omitted.
        int day = (int) (msTime / (1000 * 60 * 60 * 24));

        if (day > 0) {
            return String.format("%d %s %02d : %02d : %02d", day, days, hour, min, sec);
        } else {
            return String.format("%02d : %02d : %02d", hour, min, sec);
        }
    }

    /**
     * parma date time is over now time?
     *
     * @param strTargetDate
     * @return
     */
    public static boolean isPrevTime(String strTargetDate) {
        long msNow = System.currentTimeMillis();
        long msTarget = getMSTime(strTargetDate);

        // Returns true when the target is now or later.
        return !(msNow > msTarget);
    }

    /**
     * date from time to MS
     *
     * @param strTargetDate
     * @return
     */
    public static long getMSTime(String strTargetDate) {
        long targetMS = QDateUtil.getDateByDeviceDefaultTimeZone(strTargetDate);

        return targetMS;
    }

    /**
     * Date text in the given pattern, read in the device time zone, to ms.
     * ex) getMSTime2("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", "2013-01-06T12:00:00.0000000")
     * On a parse failure the current time is returned, as in getDateByDeviceDefaultTimeZone.
     *
     * @param pattern       SimpleDateFormat pattern of strTargetDate
     * @param strTargetDate date text
     * @return
     */
    public static long getMSTime2(String pattern, String strTargetDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        Date date = new Date();
        try {
            date = formatter.parse(strTargetDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * Today DayOfWeek
     * Calandar.SUNDAY = 1 ~ Calandar.SATURDAY = 7
     *
     * @return
     */
    public static int getTodayDayOfWeek() {
        Calendar cal = Calendar.getInstance();

        // The result ranges from 1 (Sunday) to 7 (Saturday) in the device locale and zone.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * getToday
     * ex) getToday() // return 20131216
     *
     * @return current date
     */
    public static String getToday() {
        Date today = new Date();
        // Formatted in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String retTime = formatter.format(today);
        return retTime;
    }
}
