package com.norberex.partner.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.belnenia.jtools.utils.StringUtils;
import com.belnenia.klog.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class JStringUtils extends StringUtils {

    /**
     * Each thread gets its own date-only formatter, because SimpleDateFormat keeps mutable parse
     * state and cannot be shared between threads.
     */
    public static ThreadLocal<SimpleDateFormat> dateFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 转换时间3：把日期写入textView，并返回时分
     */
    public static String friendly_time3(String datestr, TextView textView) {
        if (!TextUtils.isEmpty(datestr)) {
            // The view is emptied first because every branch below appends to it.
            textView.setText("");
            Date date = new Date();
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // If parsing fails, date keeps the current instant, so the input is treated as
                // "now".
                date = formatter.parse(datestr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long timeSecond = date.getTime() / 1000;

            long todiffertime = 0;
            try {
                // Today's local midnight in epoch seconds. It stays 0 if parsing fails.
                todiffertime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getNewTime(null).substring(0, 11) + " " + "00:00:00").getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Positive when the date is before today's midnight, negative for a time later than
            // midnight today.
            long ordiffertime = todiffertime - timeSecond;

            // Calendar days before today, rounded up: 90000 s before midnight is the day before
            // yesterday, 2 days.
            long dayDifferTime = (ordiffertime + 86399) / 86400;

            // The date part (first ten characters) is compared with today's date, so any time
            // today takes this branch whatever ordiffertime is.
            if (datestr.substring(0, 10).equals(getNewTime("yyyy-MM-dd"))) {
                String datestrmonth = "今天" + "\n";
                SpannableString daySpan = new SpannableString(datestrmonth);
                // The two-character day word is enlarged 1.6 times. The newline puts the time on
                // the second line.
                daySpan.setSpan(new RelativeSizeSpan(1.6f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(daySpan);

                // Keeps characters 11 up to the last three, so a time part "08:30:15" yields
                // "08:30".
                String string = datestr.substring(11, datestr.length() - 3);
                SpannableString ss = new SpannableString(string);
                ss.setSpan(new ForegroundColorSpan(
                                AppContext.resource.getColor(R.color.text_content_gray)),
                        0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(ss);
            } else if (ordiffertime <= 86400) {
                String datestrmonth = "昨天" + "\n";
                SpannableString daySpan = new SpannableString(datestrmonth);
                daySpan.setSpan(new RelativeSizeSpan(1.6f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(daySpan);

                String string = datestr.substring(11, datestr.length() - 3);
                SpannableString ss = new SpannableString(string);
                ss.setSpan(new ForegroundColorSpan(
                                AppContext.resource.getColor(R.color.text_content_gray)),
                        0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(ss);
            } else if (ordiffertime <= 86400 * 8) {
                String datestrday = dayDifferTime + "天" + "前" + "\n";
                SpannableString daySpan = new SpannableString(datestrday);
                // Here ordiffertime is between 86401 and 691200, so dayDifferTime is 2 to 8,
                // always one digit, and enlarging character 0 covers the whole number.
                daySpan.setSpan(new RelativeSizeSpan(1.6f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(daySpan);

                String string = datestr.substring(11, datestr.length() - 3);
                SpannableString ss = new SpannableString(string);
                ss.setSpan(new ForegroundColorSpan(
                                AppContext.resource.getColor(R.color.text_content_gray)),
                        0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(ss);
            } else {
                // Older dates show the day and then the month. For day "15" and month "03", the
                // leading zero is dropped, giving "153月", and the day's two characters are
                // enlarged.
                String datestrday = datestr.substring(5, 7);
                if (datestrday.startsWith("0")) {
                    String s = datestr.substring(8, 10) + datestrday.substring(1) + "月" + "\n";
                    SpannableString daySpan = new SpannableString(s);
                    daySpan.setSpan(new RelativeSizeSpan(1.6f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.append(daySpan);

                    String string = datestr.substring(11, datestr.length() - 3);
                    SpannableString ss = new SpannableString(string);
                    ss.setSpan(new ForegroundColorSpan(
                                    AppContext.resource.getColor(R.color.text_content_gray)),
                            0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(ss);
                } else {
                    // A two-digit month is used as is: day "05" with month "11" gives "0511月".
                    String s = datestr.substring(8, 10) + datestr.substring(5, 7) + "月" + "\n";
                    SpannableString daySpan = new SpannableString(s);
                    daySpan.setSpan(new RelativeSizeSpan(1.6f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.append(daySpan);

                    String string = datestr.substring(11, datestr.length() - 3);
                    SpannableString ss = new SpannableString(string);
                    ss.setSpan(new ForegroundColorSpan(
                                    AppContext.resource.getColor(R.color.text_content_gray)),
                            0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(ss);
                }
            }
            // The returned value is the same HH:mm text that every branch appended.
            return datestr.substring(11, datestr.length() - 3);
        }
        // Null or empty input returns "" and leaves the TextView untouched.
        return "";
    }

    /**
     * @param bound
     * @return 随机数
     */
    public static int getRandom(int bound) {
        // A new Random is made on each call. bound must be positive or nextInt throws
        // IllegalArgumentException; the result lies in [0, bound).
        Random random = new Random();
        return random.nextInt(bound);
    }

    /**
     * 转换时间4
     */
    public static String friendly_time4(String datestr) {

        if (!TextUtils.isEmpty(datestr)) {

            Date date = new Date();
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = formatter.parse(datestr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long timeSecond = date.getTime() / 1000;

            long todiffertime = 0;
            try {
                todiffertime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getNewTime(null).substring(0, 11) + " " + "00:00:00").getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long ordiffertime = todiffertime - timeSecond;

            long dayDifferTime = (ordiffertime + 86399) / 86400;

            // Uses the same branch thresholds as friendly_time3 but returns only the label, with
            // no time or styling.
            if (datestr.substring(0, 10).equals(getNewTime("yyyy-MM-dd"))) {
                return "今天";
            } else if (ordiffertime <= 86400) {
                return "昨天";
            } else if (ordiffertime <= 86400 * 8) {

                return dayDifferTime + "天" + "前";
            } else {
                // Every date beyond the eight-day window gets this one fixed label instead of a
                // date.
                return "7天前";
            }
        }
        return "";
    }


    /**
     * 读取assets文本文件
     */

    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available(), and the bytes read are decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException, such as a missing asset, the caller receives this fixed message
            // string rather than an exception.
            return "读取错误，请检查文件名";
        }
    }

    public static String friendly_time5(String dateStr) {
        String str = "";
        try {
            String nowTime = getNowTime("yyyy-MM-dd HH:mm:ss");
            // Both strings are parsed date-only, so the times do not affect the count.
            int day = daysBetween(dateStr, nowTime);

            if (day == 0) {
                str = "今天";
            } else if (day == 1) {
                str = "昨天";
            } else if (day == 2) {
                // Day 2 gets its own word. Days 3 to 7 are shown as a number, for example 5 gives
                // "5天前".
                str = "前天";
            } else if (day > 2 && day <= 7) {
                str = day + "天前";
            } else {
                // Reached when day is above 7, and also when day is negative, which happens for a
                // date after today.
                str = "7天前";
            }
        } catch (Exception e) {
            // A parse failure leaves str as "", and that is what the method returns.
            e.printStackTrace();
        }

        return str;
    }


    /**
     * 计算两个时间差，返回的是的天数
     *
     * @param smDate 较小的时间
     * @param bDate  较大的时间
     * @return 相差天数
     * @throws ParseException
     */
    public static int daysBetween(String smDate, String bDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // parse(String) stops once the pattern is matched, so a trailing " HH:mm:ss" is ignored. A
        // string with no valid date throws ParseException.
        cal.setTime(sdf.parse(smDate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bDate));
        long time2 = cal.getTimeInMillis();
        // Integer division of the millisecond gap by 86,400,000 truncates toward zero. Dates three
        // days apart give 3, and the reversed order gives -3.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // The long is converted to int through its text, so a value outside the int range throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * 把字符串转换为\\uXXXX形式的unicode转义串
     */
    public static String gbEncoding(final String gbString) {
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            String hexB = Integer.toHexString(utfBytes[byteIndex]);   //转换为16进制整型字符串
            while (hexB.length() < 4) {
                hexB = "0" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }

        KLog.w("unicodeBytes is: " + unicodeBytes);
        return unicodeBytes;
    }


}
