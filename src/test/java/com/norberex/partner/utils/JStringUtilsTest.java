/*
 * Checks JStringUtils' date labels for a date two days back, which shows a days-ago label with its
 * clock time, and for two dates in 2020, which show day, month and clock time.
 */
package com.norberex.partner.utils;

import android.widget.TextView;

import com.norberex.partner.AppTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class JStringUtilsTest extends AppTest {

    /** Rule: a date within eight days counts calendar days back from today; an older one shows its day and month. */
    @Test
    public void dayLabelsCountCalendarDaysAndShowOldMonths() {
        // Noon keeps the date two calendar days back whatever the time of day the test runs.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, -2);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        String dayBeforeYesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(noon.getTime());
        assertEquals("2天前", JStringUtils.friendly_time4(dayBeforeYesterday));
        TextView label = new TextView(app());
        // Characters 14 to 15 of yyyy-MM-dd HH:mm:ss are the minutes, so the expected time is 12
        // plus those minutes.
        assertEquals("12:" + dayBeforeYesterday.substring(14, 16), JStringUtils.friendly_time3(dayBeforeYesterday, label));
        assertEquals("2天前\n12:" + dayBeforeYesterday.substring(14, 16), label.getText().toString());

        JStringUtils.friendly_time3("2020-10-15 08:30:00", label);
        // 2020-10-15 08:30 gives day 15, month 10 with the month suffix, and 08:30 on the next
        // line.
        assertEquals("1510月\n08:30", label.getText().toString());
        JStringUtils.friendly_time3("2020-03-05 08:30:00", label);
        // The day keeps its leading zero (05), but the month is shown without one (3).
        assertEquals("053月\n08:30", label.getText().toString());
    }
}
