/*
 * SleepUtils' choice of the main sleep among a night's segments, whose HH:mm times run past
 * midnight, and the HH:mm time helpers the night's timeline is built with.
 */
package com.hihonor.iotlink.iotdevice.jstyle.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hihonor.iotlink.iotdevice.jstyle.utils.DateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SleepUtilsTest {

    private static List<Sleepfordata> seg(String begin, String end) {
        Sleepfordata run = new Sleepfordata();
        run.setBegintime(begin);
        run.setEndtime(end);
        return Collections.singletonList(run);
    }

    @Test
    public void gapsAndSpansAreCountedPastMidnight() {
        // a 150-minute gap over midnight is long: the long evening segment beats the short close pair
        List<Sleepfordata> evening = seg("20:30", "23:30");
        List<List<Sleepfordata>> night = Arrays.asList(evening, seg("02:00", "02:30"), seg("03:00", "03:30"));
        assertEquals(Collections.singletonList(evening), SleepUtils.ResetSleepfordata(night, 120));
        // a segment running over midnight is 180 minutes long, not negative
        List<Sleepfordata> overMidnight = seg("22:00", "01:00");
        night = Arrays.asList(overMidnight, seg("03:30", "04:00"), seg("04:30", "05:00"));
        assertEquals(Collections.singletonList(overMidnight), SleepUtils.ResetSleepfordata(night, 120));
    }

    @Test
    public void theLongestOfSeveralSegmentsWins() {
        List<Sleepfordata> longest = seg("21:00", "00:00");
        assertSame(longest, SleepUtils.LongdataSleepfordata(Arrays.asList(longest, seg("02:30", "03:30"), seg("05:00", "06:30"))));
    }

    @Test
    public void timesThatDoNotParseGiveEmptyStrings() {
        assertEquals("", DateUtils.addfive_or_one(5, "late"));
        assertEquals("", DateUtils.addfive(1, "2024-05-01", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("00:01", DateUtils.addfive_or_one(2, "23:59"));
    }
}
