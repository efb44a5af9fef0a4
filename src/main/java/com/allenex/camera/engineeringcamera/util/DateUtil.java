/*
 * Static helpers that convert between timestamps, Date objects and strings, plus a bottom
 * date-picker dialog. Most longTo formatters accept seconds or milliseconds alike: a value under
 * 10000000000 is taken as seconds and multiplied by 1000, then a new SimpleDateFormat in the
 * default zone and locale formats it. compareToday feeds longToProgressFormate, which picks a
 * today, yesterday or month-day label. ShowDateView stores its picker in the static pvTime field;
 * the layout's buttons use that field and the dismiss listener clears it.
 */
package com.allenex.camera.engineeringcamera.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.allenex.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    // 判断当前时区是否是东8区（中国北京时间）
    private static boolean isInEasternEightZones() {
        boolean defaultVaule = true;
        if (TimeZone.getDefault() == TimeZone.getTimeZone("GMT+08"))
            defaultVaule = true;
        else
            defaultVaule = false;
        return defaultVaule;
    }

    /**
     * Reuses one Calendar: reads the current year, then moves the Calendar to lm, taken as
     * milliseconds, and compares the two years in the default zone.
     */
    private static boolean isTodayYear(long lm){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        int nowY = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(lm));
        int y = calendar.get(Calendar.YEAR);
        return nowY == y;
    }
    /**
     * time is always treated as seconds and multiplied by 1000, with no magnitude test like the
     * longTo methods have; e.g. 60 formats the instant one minute after the epoch.
     */
    public static String getTimeFormatted(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date d1 = new Date(time*1000);
        return sdf.format(d1);
    }

    /**
     * 转换时区
     */
    private static Date transformTime(Date date, TimeZone oldZone, TimeZone newZone) {
        Date finalDate = null;
        if (date != null) {
            // Offsets are taken at the date's own instant, so daylight saving counts; e.g. an old
            // offset of 28800000 and a new offset of 0 give timeOffset 28800000, and the result is
            // eight hours earlier. A null date returns null.
            int timeOffset = oldZone.getOffset(date.getTime()) - newZone.getOffset(date.getTime());
            finalDate = new Date(date.getTime() - timeOffset);
        }
        return finalDate;
    }

    /**
     * 日期格式字符串转换成日期
     *
     * @param date 字符串日期
     * @return
     */
    public static Date formatDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match, and it ignores text after the matched pattern; formatDate2 and defaultFormatDate
        // behave the same way.
        return format.parse(date, new ParsePosition(0));
    }
    public static Date formatDate2(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.parse(date, new ParsePosition(0));
    }
    public static Date defaultFormatDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.parse(date, new ParsePosition(0));
    }

    /**
     * 日期转换成指定格式的字符串
     *
     * @param date 日期
     * @param type 1:年月日时分秒,2:年月日时分
     * @return
     */
    public static String formatString(Date date, int type) {
        // Every type other than 1, not only 2, gets the slash pattern.
        SimpleDateFormat format = new SimpleDateFormat(type == 1 ? "yyyy-MM-dd HH:mm:ss" : "yyyy/MM/dd HH:mm");
        String temp = format.format(date);
        return temp;
    }
    public static String formatString_ymd(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 判断是否是今天
     *
     * @param lm 时间戳
     * @return
     */
    public static int compareToday(long lm) {
        // lm is always taken as seconds. The method returns 0 for today, -2 for yesterday, -1 for
        // earlier dates and 1 for later ones, comparing year, month and day in the default zone;
        // month fields are 0-based on both Time and Calendar, so they compare directly.
        Time time = new Time();
        time.set(lm * 1000);
        int y1 = time.year;
        int m1 = time.month;
        int d1 = time.monthDay;

        time.set(System.currentTimeMillis());
        // The same Time object is reused, so the target date's fields are copied out before it is
        // reset to now.
        int y2 = time.year;
        int m2 = time.month;
        int d2 = time.monthDay;

        Calendar yesterday = Calendar.getInstance();
        // Yesterday is found through Calendar so that month and year boundaries work, e.g. a
        // timestamp on the last day of the previous month when today is the 1st.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (y1 == yesterday.get(Calendar.YEAR) && m1 == yesterday.get(Calendar.MONTH)
                && d1 == yesterday.get(Calendar.DAY_OF_MONTH)) {
            return -2;
        }

        if (y1 < y2) {
            return -1;
        } else if (y1 > y2) {
            return 1;
        } else {
            if (m1 < m2) {
                return -1;
            } else if (m1 > m2) {
                return 1;
            } else {
                if (d1 < d2) {
                    // Within the same month, the day before also gives -2, which matches the
                    // Calendar check above.
                    if (d1 == d2 - 1) {
                        return -2;
                    }
                    return -1;
                } else if (d1 > d2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }


    /**
     * 秒级时间戳先乘以1000转成毫秒，再格式化
     *
     * @return
     */
    public static String longToYMC(long times) {
        // Seconds-or-milliseconds test: 1700000000 is below the limit and becomes 1700000000000,
        // while a 13-digit millisecond value is kept as it is.
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String temp = sdf.format(d1);
        // The single dash becomes 年 and 月 is appended, giving year年month月.
        return temp.replace("-", "年") + "月";
    }
    public static String longToYMDC(long times) {
        StringBuffer result = new StringBuffer();
        times = times < 10000000000l ? times * 1000 : times;
        try {
            Date d1 = new Date(times);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String temp = sdf.format(d1);
            // The three split parts are rejoined as year年month月day日; if anything throws, the stack
            // trace is printed and whatever was appended so far is returned.
            String[] arr = temp.split("-");
            result.append(arr[0]);
            result.append("年");
            result.append(arr[1]);
            result.append("月");
            result.append(arr[2]);
            result.append("日");
        } catch (Exception e) {
            e.printStackTrace();
            result.append("");
        }
        return result.toString();
    }

    public static String longToYMDHM(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String temp = sdf.format(d1);
        return temp;
    }

    public static String longToYMDHMS(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String temp = sdf.format(d1);
        return temp;
    }

    public static String longToYMDHMS_(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String temp = sdf.format(d1);
        return temp;
    }
    public static String longToYMDHMS_2(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String temp = sdf.format(d1);
        return temp;
    }
    public static String longToYMDHMS_3(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String temp = sdf.format(d1);
        return temp;
    }

    public static String longToHM(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String temp = sdf.format(d1);
        return temp;
    }

    public static String integerToHM(int times) {
        String str;
        // times is a count of seconds; hours are not wrapped at 24 and leftover seconds are
        // dropped, e.g. 3725 gives 01:02.
        str = timeAddZero(times / 3600) + ":";
        int min = (times % 3600) / 60;
        if (min == 0) {
            str += "00";
        } else {
            str += timeAddZero(min);
        }
        return str;
    }

    private static String timeAddZero(int num) {
        // Pads only single-digit values: 7 becomes 07, and 12 stays 12.
        if (num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }

    public static String longToHMS(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String temp = sdf.format(d1);
        return temp;
    }

    public static String longToMDHM(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String temp = sdf.format(d1);
        return temp;
    }

    public static String longToMDHMS(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        String temp = sdf.format(d1);
        return temp;
    }

    /**
     * 年-月-日
     *
     * @param times
     * @return
     */
    public static String longToYMD_(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String temp = sdf.format(d1);
        return temp;
    }

    /**
     * 年.月.日
     *
     * @param times
     * @return
     */
    public static String longToYMD(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String temp = sdf.format(d1);
        return temp;
    }

    /**
     * 月/日
     *
     * @param times
     * @return
     */
    public static String longToMD(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(d1);
    }


    public static String longToYM(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(d1);
    }

    public static String longToSF(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        // hh is the 12-hour clock, 01 to 12, with no AM/PM marker, so morning and evening times
        // print alike.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        return sdf.format(d1);
    }


    public static String longToDayStr(long times) {
        times = times < 10000000000l ? times * 1000 : times;
        Date d1 = new Date(times);
        // EEEE gives the full weekday name in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        return sdf.format(d1);
    }


    public static long getLastDayOfMonth(int year, int month) {
        // month is 1-based here; the result is in milliseconds at 23:59:59 of the month's last
        // day, with the millisecond field left as Calendar.getInstance() set it.
        Calendar cal = Calendar.getInstance();
        // 先定位到目标月份，再取该月的最大天数
        cal.set(year, month - 1, 1);
        // Setting day 1 first matters: keeping today's day, e.g. 31, in a 30-day target month
        // would roll leniently into the next month and read that month's maximum.
        cal.set(year, month - 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        return cal.getTime().getTime();
    }

    /**
     * 获取当前时间是上午还是下午
     *
     * @param time
     * @return
     */
    public static String getTimeTypeOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // time is used as milliseconds with no seconds test; an AM_PM value of 0 means before
        // noon.
        if (calendar.get(Calendar.AM_PM) == 0)
            return "上午";
        else
            return "下午";
    }

    /**
     * 得到传递时间所在月的下个月第一天0点
     *
     * @param mDate
     * @return
     */
    public static long getLastDayOfMonth(long mDate) {
        // Returns the first instant of the month after mDate's month. Date.getMonth is 0-based and
        // getYear counts from 1900, hence the + 1900.
        Date date1 = new Date(mDate);
        int now = date1.getMonth();
        int year = date1.getYear() + 1900;
        Calendar cal = Calendar.getInstance();
        cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // now + 1 can be 12; lenient Calendar rolls that to January of the next year, so a
        // December input gives the next year's first day.
        cal.set(year, now + 1, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }

    /**
     * 得到传递时间所在月的第一天
     *
     * @param mDate
     * @return
     */
    public static long getFirstDayOfMonth(long mDate) {
        Date date1 = new Date(mDate);
        int now = date1.getMonth();
        int year = date1.getYear() + 1900;
        Calendar cal = Calendar.getInstance();
        // Setting year, month and day 1 with the time fields and milliseconds zeroed gives
        // 00:00:00.000 on the first day of mDate's month, in the default zone.
        cal.set(year, now, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }


    /**
     * 生成"今天/昨天/月日"形式的时间样式
     *
     * @param time 消息的发送时间
     * @return
     */
    public static String longToProgressFormate(long time) {
        StringBuffer sb = new StringBuffer();
        // time must be in seconds, since compareToday multiplies it by 1000 unconditionally while
        // longToHM would accept either unit.
        if (compareToday(time) == 0) {
            sb.append("今天");
            sb.append("\n ");
            sb.append(DateUtil.longToHM(time));
        } else if (compareToday(time) == -2) {
            sb.append("昨天");
            sb.append("\n ");
            sb.append(DateUtil.longToHM(time));
        } else {
            // For older and future dates, MM-dd HH:mm turns into MM月dd日, then a line break, then
            // HH:mm.
            sb.append(DateUtil.longToMDHM(time).replace("-", "月").replace(" ", "日\n "));
        }

        return sb.toString();
    }

    //转换成yyyy-MM-dd
    public static String formatToYMD(int year, int month, int day) {
        // Month and day are zero-padded, so month 3 and day 7 become -03-07; the year is not
        // padded.
        String result = year + "-";
        if (month < 10) {
            result += "0" + month;
        } else {
            result += month;
        }
        if (day < 10) {
            result += "-0" + day;
        } else {
            result += "-" + day;
        }
        return result;
    }

    public static int stringToDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // As in getStringToDate, a string that does not parse gives the current time.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds divided by 1000 give epoch seconds, cast to int.
        return (int) (date.getTime() / 1000);
    }


    public static long getSelectEndDayTime(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // month goes straight to Calendar, so it is 0-based here, unlike in getLastDayOfMonth(int,
        // int); dividing by 1000 drops the milliseconds left over from the current time.
        cal.set(year, month, day, 23, 59, 59);
        return cal.getTime().getTime() / 1000;
    }

    // 获取当月第一天0点时间
    public static String getTimeOfMonthStart() {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day reach the result and the day is fixed at 1, so the string
        // always ends in -01; the time fields set here do not affect it.
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 时
        calendar.clear(Calendar.MINUTE); // 分
        calendar.clear(Calendar.SECOND); // 秒
        calendar.clear(Calendar.MILLISECOND); // 毫秒
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return year + "-" + (month < 10 ? "0" + month : String.valueOf(month)) + "-" + (day < 10 ? "0" + day : String.valueOf(day));
    }

    public static String getTodayTimeYMD() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getTodayTimeYM() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static int getTodayTimeZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are not cleared, but dividing by 1000 truncates them away, leaving the
        // epoch seconds of today's midnight.
        return (int) (calendar.getTime().getTime() / 1000);
    }

    public static String getLastNMonthString(int lastNum) {
        Calendar calendar = Calendar.getInstance();
        // The month minus lastNum may go negative; lenient Calendar rolls back across years, e.g.
        // month index 1 with lastNum 3 gives index -2, which is November of the previous year.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - lastNum, 1, 0, 0, 0);
        // getTimeFormatted expects seconds, hence the division by 1000.
        return getTimeFormatted(calendar.getTimeInMillis() / 1000, "yyyy年MM月");
    }

    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // If the text does not parse, the current time in milliseconds is returned.
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 把日期转为时间戳
     *
     * @return
     */
    public static Long getTimestamp(String simpleTime) {
        // A null input gives the current time; a parse failure leaves mTime null, so callers get
        // null back.
        Long mTime = null;
        try {

            if (simpleTime == null) {
                // 如果传入的时间为: null
                mTime = System.currentTimeMillis();
            } else {
                final SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                mTime = sdr.parse(simpleTime).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    public static String getTimestampYMD_Str(String simpleTime) {
        // 如果传入的日期为空，则返回 null
        if (simpleTime == null) {
            return null;

        } else {
            // A parse failure also returns null; a parsed date is passed as milliseconds to
            // longToYMDC, which renders it as year年month月day日.
            String mTime = null;
            try {
                final SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
                mTime = longToYMDC(sdr.parse(simpleTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return mTime;
        }


    }

    public static Long getTimestampYMD(String simpleTime) {
        // 如果传入的日期为空，则返回当前系统时间的时间戳
        Long mTime = 0l;
        try {
            // Empty text is treated like null; a parse failure leaves the initial 0.
            if (simpleTime == null || simpleTime.equals("")) {
                mTime = System.currentTimeMillis();

            } else {
                final SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
                mTime = sdr.parse(simpleTime).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }
    public static String formatTimeHMS(Long time){
        /**
         * 将时间戳（毫秒数）格式化为X天X时X分X秒这种形式
         *（毫秒转换成日时分秒）
         *
         */
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Breaks the milliseconds into days, hours, minutes and seconds by successive subtraction
        // and division; e.g. 90061000 gives 1, 1, 1, 1 and prints 1天01时01分01秒.
        Long day = time / dd;
        Long hour = (time - day * dd) / hh;
        Long minute = (time - day * dd - hour * hh) / mi;
        Long second =(time - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = (time - day * dd - hour * hh -minute * mi - second * ss);


        StringBuffer sb = new StringBuffer();
        // Zero units are omitted entirely and days are not padded, so 0 ms gives an empty string
        // and 60000 gives 01分.
        if(day > 0) {
            sb.append(day+"天");
        }
        if(hour > 0) {


            if (hour < 10){
                sb.append("0");
                sb.append(hour+"时");
            }else{
                sb.append(hour+"时");
            }

        }
        if(minute > 0) {
            if (minute < 10){
                sb.append("0");
                sb.append(minute+"分");
            }else{
                sb.append(minute+"分");
            }

        }
        if(second > 0) {
            if (second < 10){
                sb.append("0");
                sb.append(second+"秒");
            }else{
                sb.append(second+"秒");
            }

        }
        return sb.toString();
    }

    public static String longToUseTime(long ts){
        /**
         * 将时间戳（毫秒数）格式化为X天X时X分X秒这种形式
         *（毫秒转换成日时分秒）
         *
         */
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ts / dd;
        Long hour = (ts - day * dd) / hh;
        Long minute = (ts - day * dd - hour * hh) / mi;
        Long second =(ts - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = (ts - day * dd - hour * hh -minute * mi - second * ss);


        StringBuffer sb = new StringBuffer();
        // Over 99 days, only 99+天 is printed. Otherwise at most two adjacent units show, because
        // minutes need zero days and seconds need zero days and hours: days with hours, hours with
        // minutes, or minutes with seconds; e.g. 3725000 ms gives 01时02分.
        if (day>99){
            sb.append("99+天");
        }else {
            if(day > 0) {
                sb.append(day+"天");
            }

        }
        if (day>99){

        }else {
            if(hour > 0) {
                if (hour < 10){
                    sb.append("0");
                    sb.append(hour+"时");
                }else{
                    sb.append(hour+"时");
                }
            }
        }
        if (day>99){

        }else {

            if(minute > 0&&day==0) {
                if (minute < 10){
                    sb.append("0");
                    sb.append(minute+"分");
                }else{
                    sb.append(minute+"分");
                }

            }
            if(second > 0&&day==0&&hour==0) {
                if (second < 10){
                    sb.append("0");
                    sb.append(second+"秒");
                }else{
                    sb.append(second+"秒");
                }

            }
        }
        // Anything under one second leaves the buffer empty, so 0秒 is shown instead.
        if (sb.toString().isEmpty()){
            sb.append("0秒");
        }
        return sb.toString();
    }

    /**
     * Holds the picker most recently built by ShowDateView; the layout's cancel and submit
     * listeners reach the picker through this field.
     */
    public static TimePickerView pvTime;


    public static void ShowDateView(Context context, final int type, OnTimeSelectListener onTimeSelectListener) {

        //时间选择器
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        final Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1970, 0, 1);// Calendar.JANUARY
        endDate.set(2100, 11, 31);
        // The type flags show only the year, month and day wheels, limited to the startDate to
        // endDate range and opening on today; type 1 picks custom_picker_layout, and any other
        // value picks custom_picker_layout_minsec.
        pvTime = new TimePickerBuilder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(15)
                .setTitleSize(20)
                .setTitleText("时间选择")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setDividerColor(Color.parseColor("#757575"))
                .setTextColorCenter(Color.BLACK)//设置选中项的文字颜色
                .setTextColorOut(Color.parseColor("#757575"))
                .setItemVisibleCount(5)
                .setBgColor(Color.parseColor("#dcdcdc"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isCenterLabel(true)
                .setLabel("", "", "", "", "", "")
                .setLayoutRes(type==1?R.layout.custom_picker_layout:R.layout.custom_picker_layout_minsec, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final RelativeLayout rela_cancel = (RelativeLayout) v.findViewById(R.id.rela_cancel);
                        final RelativeLayout rela_submit = (RelativeLayout) v.findViewById(R.id.rela_submit);
                        final LinearLayout minSec_lin = (LinearLayout) v.findViewById(R.id.minSec_lin);
                        final TextView day_text= (TextView) v.findViewById(R.id.day_text);
                        // In the custom layout, type 2 hides day_text, and other types show it
                        // when the layout has one.
                        if (type==2){
                            day_text.setVisibility(View.GONE);
                        }else if (day_text != null) {
                            day_text.setVisibility(View.VISIBLE);
                        }
                        rela_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                        rela_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submit hands the current selection to the OnTimeSelectListener
                                // through returnData before dismissing; cancel only dismisses.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .build();

        Dialog mDialog = pvTime.getDialog();
        // The styling applies only when a dialog exists: the container spans the full width at the
        // bottom, and the window slides in with 0.7 dimming behind it.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.7f);
            }
            // Once this picker closes the field lets it go, so it no longer holds the activity.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check keeps an older picker's dismissal from clearing a newer
                    // picker that has since replaced it in pvTime.
                    if (pvTime != null && pvTime.getDialog() == dialog) {
                        pvTime = null;
                    }
                }
            });
        }
        pvTime.show();
    }


}
