/*
 * History pull into the host's health store, sport linkage and log reports, driven through the
 * controller's exec/write requests against the ring stand-in.
 */
package com.hihonor.iotlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.health.data.db.BaseCollectorEntity;
import com.health.data.db.sleep.entity.DaySleepDataEntity;
import com.health.provider.OpenSDKDataManager;
import com.health.provider.step.ThirdStepDirector;
import com.hihonor.iotlink.iotdevice.jstyle.ble.BindDeviceInfo;
import com.hihonor.iotlink.iotdevice.jstyle.utils.SharedPreferenceUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingHistoryTest extends RingTestBase {
    /**
     * Data types whose stored rows rowCounts samples, in this order.
     */
    private static final int[] TYPES = {3, 4, 5, 16, 9, 7};
    /**
     * Preference keys that must be non-empty after a pull. sportHrDate is not checked here.
     */
    private static final String[] MARKERS = {"detailSleepDate", "detailStepsDate", "staticHrDate", "stressHrDate",
            "spo2HrDate"};

    /**
     * Returns the row count of each entry of TYPES, plus one final slot for the rows of
     * ThirdStepDirector's current interaction, so the array holds seven values.
     */
    private int[] rowCounts() {
        int[] counts = new int[TYPES.length + 1];
        for (int i = 0; i < TYPES.length; i++) {
            counts[i] = OpenSDKDataManager.INSTANCE.rows(TYPES[i]).size();
        }
        counts[TYPES.length] = ThirdStepDirector.getNowInteract().rows().size();
        return counts;
    }

    @Test
    public void pullLandsEveryKindAndMovesTheMarkers() throws Exception {
        startHost(MAC);
        ring.records = 3;
        bindRing("u1");
        int[] before = rowCounts();
        // The exec reply comes back at once with errcode 0, while the rows arrive later. The wait
        // passes only when every slot has strictly grown.
        JSONObject reply = request(exec("smartRing", "pullDataFromRing", "[]"));
        assertEquals(0, item(reply, "pullDataFromRing").getInt("errcode"));
        waitFor(() -> {
            int[] now = rowCounts();
            for (int i = 0; i < now.length; i++) {
                if (now[i] <= before[i]) {
                    return false;
                }
            }
            return true;
        }, 10000);
        List<BaseCollectorEntity> hr = OpenSDKDataManager.INSTANCE.rows(4);
        assertEquals("dc:C47A10225E0A:", hr.get(hr.size() - 1).getDataCollectorId());
        for (String key : MARKERS) {
            assertFalse(key, SharedPreferenceUtils.getString(key, "").isEmpty());
        }

        // a second pull asks from the markers on and moves them further
        String hrMarker = SharedPreferenceUtils.getString("staticHrDate", "");
        request(exec("smartRing", "pullDataFromRing", "[]"));
        byte[] asked = null;
        for (byte[] frame : ring.written) {
            // Keeps the last frame written whose first byte is 0x55, which is the request of the
            // second pull.
            asked = frame[0] == 0x55 ? frame : asked;
        }
        // Splitting on dash, space and colon gives six numeric fields. % 100 keeps the last two
        // digits of a four-digit field, for example 1234 becomes 34.
        String[] f = hrMarker.split("[- :]");
        for (int i = 0; i < 6; i++) {
            // Each of the six bytes from index 4 holds two decimal digits as nibbles. For example,
            // byte 0x37 decodes to 3 * 10 + 7 = 37, which must equal the marker's field.
            assertEquals(Integer.parseInt(f[i]) % 100, (asked[4 + i] >> 4) * 10 + (asked[4 + i] & 0x0F));
        }
        // The marker moves forward, judged by String.compareTo on the stored text.
        waitFor(() -> SharedPreferenceUtils.getString("staticHrDate", "").compareTo(hrMarker) > 0, 5000);
    }

    @Test
    public void pullingTheSameNightTwiceKeepsItWhole() throws Exception {
        startHost(MAC);
        bindRing("u1");
        // Pulling the same night twice must store a row with the same day, sleep time and wake
        // time, rather than a part of the night.
        DaySleepDataEntity first = pullNight();
        DaySleepDataEntity second = pullNight();
        assertEquals(first.getSleepDay(), second.getSleepDay());
        assertEquals(first.getSleepTimestamp(), second.getSleepTimestamp());
        assertEquals(first.getWakeupTimestamp(), second.getWakeupTimestamp());
    }

    /** Pulls the ring's history and returns the night row that this pull stored (a new object). */
    private DaySleepDataEntity pullNight() throws Exception {
        // Snapshot of the list before the pull. A row counts as new only if no earlier row is the
        // same object, since the check uses ==, not equals.
        List<BaseCollectorEntity> before = OpenSDKDataManager.INSTANCE.rows(3);
        request(exec("smartRing", "pullDataFromRing", "[]"));
        // One-element array so the lambda can hand back the row it found.
        BaseCollectorEntity[] stored = new BaseCollectorEntity[1];
        waitFor(() -> {
            for (BaseCollectorEntity row : OpenSDKDataManager.INSTANCE.rows(3)) {
                if (before.stream().noneMatch(b -> b == row)) {
                    stored[0] = row;
                    return true;
                }
            }
            return false;
        }, 10000);
        return (DaySleepDataEntity) stored[0];
    }

    @Test
    public void sportLinkageReportsLiveFramesUntilStopped() throws Exception {
        startHost(MAC);
        bindRing("u1");
        // Argument index 17 with value 2 starts linkage, sets isSporting and sets sportMode to
        // 0x09. Live heartRate reports follow.
        String start = exec("smartRing", "startSportLinkage", "[{\"index\":17,\"value\":2}]");
        assertEquals(0, item(request(start), "startSportLinkage").getInt("errcode"));
        assertTrue(BindDeviceInfo.isSporting);
        assertEquals(0x09, BindDeviceInfo.sportMode);
        waitFor(() -> count("heartRate") >= 2, 5000);
        assertEquals(1, item(request(read("smartRing", "sportsLinkageStatus")), "sportsLinkageStatus").getInt("value"));
        // The same value under index 5 is refused with errcode 1.
        String wrong = exec("smartRing", "startSportLinkage", "[{\"index\":5,\"value\":2}]");
        assertEquals(1, item(request(wrong), "startSportLinkage").getInt("errcode"));

        assertEquals(0, item(request(exec("smartRing", "stopSportLinkage", "[]")), "stopSportLinkage").getInt("errcode"));
        assertFalse(BindDeviceInfo.isSporting);
        assertEquals(0, item(request(read("smartRing", "sportsLinkageStatus")), "sportsLinkageStatus").getInt("value"));
        // The first pause lets frames already in flight arrive. After that, the heartRate count
        // must not grow over the next 800 ms.
        pause(400);
        long frames = count("heartRate");
        pause(800);
        assertEquals(frames, count("heartRate"));
    }

    @Test
    public void logReportSwitchesRingLogsOnAndOff() throws Exception {
        startHost(MAC);
        bindRing("u1");
        // Writing 1 brings at least two notifyType 2 reports.
        assertEquals(0, request(write("logReport", 1)).getInt("errcode"));
        waitFor(() -> count("notifyType\":\"2") >= 2, 5000);
        assertEquals(0, request(write("logReport", 0)).getInt("errcode"));
        // After writing 0, the same pause-then-compare check shows that no further log reports
        // arrive.
        pause(400);
        long logs = count("notifyType\":\"2");
        pause(800);
        assertEquals(logs, count("notifyType\":\"2"));
    }
}
