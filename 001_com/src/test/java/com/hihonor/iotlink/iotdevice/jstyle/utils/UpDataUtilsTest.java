/*
 * The upload rules of UpDataUtils: BlueData filled as the controller fills it from the ring's
 * history (newest record first), uploaded through the health SDK into the host's store. Checks the
 * rows and device id, the date markers, the rollback on a rejected batch, empty lists and the
 * grouping of sleep into one record per night.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.health.data.db.BaseCollectorEntity;
import com.health.data.db.bloodoxygen.entity.BloodOxygenEntity;
import com.health.data.db.calorie.entity.CalorieSampleEntity;
import com.health.data.db.distance.entity.DistanceSampleEntity;
import com.health.data.db.heartrate.entity.HeartRateEntity;
import com.health.data.db.sleep.entity.DaySleepDataEntity;
import com.health.data.db.sleep.entity.SleepSegmentEntity;
import com.health.data.db.step.entity.StepNewDetailEntity;
import com.health.data.db.stress.entity.StressDetailEntity;
import com.health.provider.OpenSDKDataManager;
import com.health.provider.step.ThirdStepDirector;
import com.hihonor.iotlink.RingTestBase;
import com.hihonor.iotlink.iotdevice.jstyle.ble.BindDeviceInfo;
import com.hihonor.iotlink.iotdevice.jstyle.ble.BlueData;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.AutoHeartMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.AutoSpo2Mode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.HrvMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.SleepDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.SportHeartMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.StepDetailMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs under Robolectric for SharedPreferences, the logs shadowed by ShadowLog and the main looper
 * on which the health SDK's callbacks are delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class UpDataUtilsTest {
    /**
     * The id this test's rows carry: the MAC with colons removed, in upper case.
     */
    private String dev;

    @Before
    public void setUp() {
        // The markers live in SharedPreferenceUtils, which needs the application before any read
        // or write. The BlueData lists are static, so each one is emptied.
        SharedPreferenceUtils.init(RuntimeEnvironment.getApplication());
        BlueData.detailSleepModeList.clear();
        BlueData.detailStepModeList.clear();
        BlueData.autoHeartModeList.clear();
        BlueData.sportHeartModeList.clear();
        BlueData.autoSpo2ModeList.clear();
        BlueData.hrvModeList.clear();
        // a new ring per test, so each test reads back only its own rows
        String tail = String.format("%06X", (System.nanoTime() / 1000) & 0xFFFFFF);
        BindDeviceInfo.macAddress = "c4:7a:10:" + tail.substring(0, 2) + ":" + tail.substring(2, 4) + ":" + tail.substring(4);
        dev = BindDeviceInfo.macAddress.replace(":", "").toUpperCase();
    }

    private static int sec(String date) throws Exception {
        // Parses in the default time zone and returns whole epoch seconds as an int, the unit the
        // store's timestamps are compared in.
        return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Uses the base's waitFor, so a condition that is still false after 30 s fails the test.
        RingTestBase.waitFor(condition, 30000);
    }

    /** Whether UpDataUtils has logged a callback, e.g. "HEART_RATE-onSuccess". */
    private static boolean called(String callback) {
        // Reads Robolectric's captured log for the UpDataUtils tag to see whether the SDK's
        // callback has reached it.
        return ShadowLog.getLogsForTag("UpDataUtils").stream().anyMatch(l -> l.msg.contains(callback));
    }

    @SuppressWarnings("unchecked")
    private <E extends BaseCollectorEntity> List<E> rows(int type) {
        // Keeps only this test's rows: a collector id of "dc:<dev>:" or, for distance and calorie
        // samples, a device id equal to dev. The casts below tie types to entities: 3 sleep day, 4
        // heart rate, 5 stress, 7 distance, 9 calorie, 16 blood oxygen.
        return OpenSDKDataManager.INSTANCE.rows(type).stream()
                .filter(e -> e.getDataCollectorId().equals("dc:" + dev + ":") || dev.equals(deviceId(e)))
                .map(e -> (E) e).collect(Collectors.toList());
    }

    private static String deviceId(BaseCollectorEntity e) {
        return e instanceof DistanceSampleEntity ? ((DistanceSampleEntity) e).getDeviceId()
                : e instanceof CalorieSampleEntity ? ((CalorieSampleEntity) e).getDeviceId() : null;
    }

    private List<StepNewDetailEntity> stepRows() {
        // Step rows come from ThirdStepDirector's own store and are matched by collector id only.
        return ThirdStepDirector.getNowInteract().rows().stream()
                .filter(e -> e.getDataCollectorId().equals("dc:" + dev + ":")).collect(Collectors.toList());
    }

    private static AutoHeartMode heart(String date, int value) {
        AutoHeartMode m = new AutoHeartMode();
        m.setDate(date);
        m.setHeart(value);
        return m;
    }

    @Test
    public void heartHrvAndSpo2LandWithTheRingValuesAndMoveTheirMarkers() throws Exception {
        // The newest record comes first, as the ring sends them, so each marker ends up at the
        // first record's date.
        BlueData.autoHeartModeList.addAll(Arrays.asList(heart("2024-05-01 10:05:00", 72), heart("2024-05-01 10:00:00", 65)));
        SportHeartMode sport = new SportHeartMode();
        sport.setDate("2024-05-01 11:00:00");
        // The sport row's rate is the mean of the non-zero readings: (100 + 110) / 2 = 105. That
        // makes three heart rows: two automatic ones and one from sport.
        sport.setHearts(new int[]{100, 0, 110, 0});
        BlueData.sportHeartModeList.add(sport);
        HrvMode hrv = new HrvMode();
        hrv.setDate("2024-05-01 09:00:00");
        hrv.setStress(42);
        BlueData.hrvModeList.add(hrv);
        AutoSpo2Mode spo2 = new AutoSpo2Mode();
        spo2.setDate("2024-05-01 08:00:00");
        spo2.setSpo2(97);
        BlueData.autoSpo2ModeList.add(spo2);

        UpDataUtils.updateHeart();
        UpDataUtils.updateHrv();
        UpDataUtils.updateSpo2();
        // The markers are already advanced when the update calls return, before any upload has
        // finished.
        assertEquals("2024-05-01 10:05:00", SharedPreferenceUtils.getString("staticHrDate", ""));
        assertEquals("2024-05-01 11:00:00", SharedPreferenceUtils.getString("sportHrDate", ""));
        assertEquals("2024-05-01 09:00:00", SharedPreferenceUtils.getString("stressHrDate", ""));
        assertEquals("2024-05-01 08:00:00", SharedPreferenceUtils.getString("spo2HrDate", ""));
        waitFor(() -> rows(4).size() == 3 && rows(5).size() == 1 && rows(16).size() == 1);

        List<HeartRateEntity> hr = rows(4);
        // a sample covers the minute that ends at the record's time; sport gives the mean of non-zero readings
        assertEquals(sec("2024-05-01 10:04:00"), hr.get(0).getTimestamp());
        assertEquals(72, hr.get(0).getDynamicHeartRate());
        assertEquals(dev, hr.get(0).getDeviceId());
        assertEquals(105, hr.get(2).getDynamicHeartRate());
        StressDetailEntity stress = this.<StressDetailEntity>rows(5).get(0);
        assertEquals(42, stress.getScore());
        // The stress row has measure type 1 and starts one minute before the record, at 08:59.
        assertEquals(1, stress.getMeasureType());
        assertEquals(sec("2024-05-01 08:59:00"), stress.getMeasureStartTime());
        BloodOxygenEntity ox = this.<BloodOxygenEntity>rows(16).get(0);
        assertEquals(97, ox.getBloodOxygen());
        // Blood oxygen follows the same one-minute rule: 08:00 becomes 07:59.
        assertEquals("2024-05-01 07:59:00", ox.getDateToString());
        waitFor(() -> called("HEART_RATE-onSuccess"));
        // After the SDK reports success, the heart marker keeps the newest date.
        assertEquals("2024-05-01 10:05:00", SharedPreferenceUtils.getString("staticHrDate", ""));
    }

    @Test
    public void stepsCaloriesAndDistanceGoByMinuteSlots() throws Exception {
        StepDetailMode m = new StepDetailMode();
        m.setDate("2024-05-01 10:00:00");
        // Slot i covers date + i minutes. Slots with zero steps send no step row, so only slots 1
        // (120) and 2 (80) give steps, starting at 10:01 and 10:02.
        m.setStepArr(new int[]{0, 120, 80, 0, 0, 0, 0, 0, 0, 0});
        // raw values are thousandths: 5.126 kcal, 40 kcal (capped at 33.9), 0.004 kcal (rounds to 0, not sent)
        m.setCals(new int[]{0, 5126, 40000, 4, 0, 0, 0, 0, 0, 0});
        m.setDistances(new int[]{0, 90, 60, 0, 0, 0, 0, 0, 0, 0});
        BlueData.detailStepModeList.add(m);

        UpDataUtils.updateStepsCalDis();
        assertEquals("2024-05-01 10:00:00", SharedPreferenceUtils.getString("detailStepsDate", ""));
        waitFor(() -> stepRows().size() == 2 && rows(9).size() == 2 && rows(7).size() == 2);

        int slot1 = sec("2024-05-01 10:01:00");
        assertEquals(slot1, stepRows().get(0).getStartTime());
        assertEquals(slot1 + 60, stepRows().get(0).getEndTime());
        assertEquals(120, stepRows().get(0).getStep());
        List<CalorieSampleEntity> cal = rows(9);
        // 5126 becomes 5.126 kcal, rounded to 5.13 and stored as 5130. 40000 is capped at 33900.
        // Slot 3's 4 rounds to 0, so only two calorie rows land.
        assertEquals(5130, cal.get(0).getCalorie());
        assertEquals(33900, cal.get(1).getCalorie());
        assertEquals(1, cal.get(0).getMotionType());
        List<DistanceSampleEntity> dis = rows(7);
        // The second distance row is slot 2's 60, stamped at the start of that slot, slot1 + 60
        // (10:02:00).
        assertEquals(slot1 + 60, dis.get(1).getTimestamp());
        assertEquals(60, dis.get(1).getDistance());
    }

    @Test
    public void rejectedBatchRestoresItsMarker() throws Exception {
        // Older markers are set first, so a rollback to them can be seen.
        SharedPreferenceUtils.setSpString("staticHrDate", "2024-04-30 23:00:00");
        SharedPreferenceUtils.setSpString("detailStepsDate", "2024-04-30 22:00:00");
        // a reading of 0 is out of range for the store, so the whole heart batch is rejected
        BlueData.autoHeartModeList.addAll(Arrays.asList(heart("2024-05-01 10:05:00", 0), heart("2024-05-01 10:00:00", 70)));
        StepDetailMode m = new StepDetailMode();
        m.setDate("2024-05-01 10:00:00");
        // A single slot with 501 steps, 1000 calories and 300 distance gives one candidate row of
        // each kind.
        m.setStepArr(new int[]{501, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        m.setCals(new int[]{1000, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        m.setDistances(new int[]{300, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        BlueData.detailStepModeList.add(m);

        UpDataUtils.updateHeart();
        UpDataUtils.updateStepsCalDis();
        // The heart marker jumps to the newest record at once and is only restored later, when the
        // rejection comes back.
        assertEquals("2024-05-01 10:05:00", SharedPreferenceUtils.getString("staticHrDate", ""));
        waitFor(() -> SharedPreferenceUtils.getString("staticHrDate", "").equals("2024-04-30 23:00:00"));
        // the step batch fails while calories and distance land; the shared marker still goes back
        waitFor(() -> rows(9).size() == 1 && rows(7).size() == 1);
        waitFor(() -> SharedPreferenceUtils.getString("detailStepsDate", "").equals("2024-04-30 22:00:00"));
        // With no sport records, the sport marker is still written, as an empty string; otherwise
        // the default "-" would be returned.
        assertEquals("", SharedPreferenceUtils.getString("sportHrDate", "-"));
        // Neither the rejected heart batch nor the failed step batch left any rows for this ring.
        assertEquals(0, rows(4).size());
        assertEquals(0, stepRows().size());
    }

    @Test
    public void emptyListsSendNothingAndKeepTheMarkers() throws Exception {
        SharedPreferenceUtils.setSpString("spo2HrDate", "2024-04-30 08:00:00");
        SharedPreferenceUtils.setSpString("stressHrDate", "2024-04-30 09:00:00");
        SharedPreferenceUtils.setSpString("detailSleepDate", "2024-04-30 01:00:00");
        // sleep records dated ahead of the clock are not sent
        night("2037-01-01", "01:00:00", 1);
        UpDataUtils.updateSpo2();
        UpDataUtils.updateHrv();
        UpDataUtils.updateHeart();
        UpDataUtils.updateSleep();
        UpDataUtils.updateStepsCalDis();
        // One idle lets any posted callback run before the markers are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-04-30 08:00:00", SharedPreferenceUtils.getString("spo2HrDate", ""));
        assertEquals("2024-04-30 09:00:00", SharedPreferenceUtils.getString("stressHrDate", ""));
        assertEquals("2024-04-30 01:00:00", SharedPreferenceUtils.getString("detailSleepDate", ""));
        // With empty lists, the heart and step markers are never written, so the default "-" comes
        // back.
        assertEquals("-", SharedPreferenceUtils.getString("staticHrDate", "-"));
        assertEquals("-", SharedPreferenceUtils.getString("detailStepsDate", "-"));
        for (int type : new int[]{3, 4, 5, 7, 9, 16}) {
            // None of the six store types received a row for this ring.
            assertEquals(0, rows(type).size());
        }
    }

    /** Sleep records of 24 minutes each, as the ring sends them, from start on; one code per record. */
    private static void night(String day, String firstTime, int... codes) throws Exception {
        // Record i is dated start + i × 24 min. Records are added from the last to the first, so
        // the list stays newest first; e.g. night("2024-05-03", "01:00:00", 1, 2, 4) adds 01:48,
        // 01:24 and 01:00.
        long start = sec(day + " " + firstTime) * 1000L;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = codes.length - 1; i >= 0; i--) {
            SleepDetailMode m = new SleepDetailMode();
            m.setDate(f.format(new java.util.Date(start + i * 24 * 60_000L)));
            int[] values = new int[24];
            Arrays.fill(values, codes[i]);
            m.setSleepQuantity(values);
            BlueData.detailSleepModeList.add(m);
        }
    }

    /**
     * Renders a night as "status/duration" pairs in stored order, e.g. "7/24 6/24".
     */
    private static String segments(DaySleepDataEntity e) {
        StringBuilder sb = new StringBuilder();
        for (SleepSegmentEntity s : e.getNightSegment()) {
            sb.append(s.getStatus()).append('/').append(s.getDuration()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void sleepIsGroupedIntoOneRecordPerNight() throws Exception {
        // newest first: the night to 2024-05-03 (deep, light, code 4), then the one to 2024-05-02,
        // which starts before midnight (light, deep, REM, code 4)
        night("2024-05-03", "01:00:00", 1, 2, 4);
        // The four records start at 23:36, 00:00, 00:24 and 00:48, so this night runs from 23:36
        // to 01:12 and is filed under the day 2024-05-02.
        night("2024-05-01", "23:36:00", 2, 1, 3, 4);

        UpDataUtils.updateSleep();
        // the marker is the earliest start of the newest night
        assertEquals("2024-05-03 01:00:00", SharedPreferenceUtils.getString("detailSleepDate", ""));
        waitFor(() -> rows(3).size() == 2);

        List<DaySleepDataEntity> days = rows(3);
        days.sort((a, b) -> a.getSleepDay() - b.getSleepDay());
        DaySleepDataEntity first = days.get(0);
        assertEquals(sec("2024-05-02 00:00:00"), first.getSleepDay());
        assertEquals(sec("2024-05-01 23:36:00"), first.getSleepTimestamp());
        assertEquals(sec("2024-05-02 01:12:00"), first.getWakeupTimestamp());
        // The asserts fix the code-to-status mapping: 2→6, 1→7, 3→1001, 4→8. Each record gives a
        // 24-minute segment.
        assertEquals("6/24 7/24 1001/24 8/24", segments(first));
        assertEquals(sec("2024-05-01 23:36:00"), first.getNightSegment().get(0).getStartTime());
        // Code 1 counts as 24 minutes of deep sleep, code 3 as 24 of REM and code 4 as 24 awake.
        assertEquals(24, first.getDeepSleep());
        assertEquals(24, first.getRemSleep());
        assertEquals(24, first.getWideAwake());
        assertEquals(1, first.getSleepType());
        DaySleepDataEntity second = days.get(1);
        assertEquals(sec("2024-05-03 00:00:00"), second.getSleepDay());
        assertEquals("7/24 6/24 8/24", segments(second));
        // The second night's last record starts at 01:48, so waking is at 01:48 + 24 min = 02:12.
        assertEquals(sec("2024-05-03 02:12:00"), second.getWakeupTimestamp());
        assertEquals(dev, second.getDeviceId());
    }

    @Test
    public void aNightSyncedUnderWayLandsWholeAtTheNextSync() throws Exception {
        // by 23:30 the ring holds only the evening: nothing is sent and the marker stays
        SharedPreferenceUtils.setSpString("detailSleepDate", "2024-04-30 01:00:00");
        // Three records from 22:18 end at 22:18 + 72 min = 23:30. This is the evening only, so
        // nothing is sent.
        night("2024-05-01", "22:18:00", 1, 1, 1);
        UpDataUtils.updateSleep();
        assertEquals("2024-04-30 01:00:00", SharedPreferenceUtils.getString("detailSleepDate", ""));

        // the next sync: then 70 minutes awake over midnight, 00:40 to 02:40, ending on a code above 5
        BlueData.detailSleepModeList.clear();
        // Five records from 00:40 end at 00:40 + 120 min = 02:40. The 70 minutes between 23:30 and
        // 00:40 still join both runs into one night.
        night("2024-05-02", "00:40:00", 2, 2, 2, 2, 7);
        night("2024-05-01", "22:18:00", 1, 1, 1);
        UpDataUtils.updateSleep();
        waitFor(() -> rows(3).size() == 1);
        DaySleepDataEntity day = this.<DaySleepDataEntity>rows(3).get(0);
        // The single record spans the evening's start at 22:18 through the end of the final code-7
        // record at 02:40.
        assertEquals(sec("2024-05-01 22:18:00"), day.getSleepTimestamp());
        assertEquals(sec("2024-05-02 02:40:00"), day.getWakeupTimestamp());
    }
}
