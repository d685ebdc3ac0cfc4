/*
 * The health-data open SDK as a caller meets it: HealthDataRequestManager's result codes and, one
 * group per converter, the validation rules that reject a whole batch and the rows that land in the
 * host's health store when a batch passes.
 */
package com.hihonor.library.healthdataopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.health.data.db.BaseCollectorEntity;
import com.health.data.db.bloodoxygen.entity.BloodOxygenEntity;
import com.health.data.db.calorie.entity.CalorieSampleEntity;
import com.health.data.db.distance.entity.DistanceSampleEntity;
import com.health.data.db.heartrate.entity.HeartRateEntity;
import com.health.data.db.sleep.entity.DaySleepDataEntity;
import com.health.data.db.step.entity.StepNewDetailEntity;
import com.health.data.db.stress.entity.StressDetailEntity;
import com.health.provider.OpenSDKDataManager;
import com.health.provider.step.ThirdStepDirector;
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant;
import com.hihonor.library.healthdataopensdk.converter.SleepDataBusiness;
import com.hihonor.library.healthdataopensdk.data.RecordData;
import com.hihonor.library.healthdataopensdk.data.SampleData;
import com.hihonor.library.healthdataopensdk.data.SummaryData;
import com.hihonor.library.healthdataopensdk.manager.HealthDataRequestManager;
import com.hihonor.library.healthdataopensdk.request.InsertRecordRequest;
import com.hihonor.library.healthdataopensdk.request.InsertSampleRequest;
import com.hihonor.library.healthdataopensdk.response.DataResponse;
import com.hihonor.library.healthdataopensdk.response.IDataCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs HealthDataRequestManager's insert entry points under Robolectric and checks, per data type,
 * the code and message handed to the callback, then the entities the host stores keep. Each test
 * sends batches through insert or insertRecord, which build a request, pass a Result callback and
 * pump the main looper in await until that callback fires. rejected checks the convert-error
 * shape, and rows or ThirdStepDirector read the stored entities back. The manager and stores are
 * shared across tests, so each test filters by its own device or collector id and does not count
 * rows that other tests added.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDataSdkTest {
    /**
     * Base start time in seconds; the step and blood-oxygen checks multiply it by 1000 to get a
     * Date, and offsets such as T + 60 build one-minute steps.
     */
    private static final int T = 1_714_550_400;

    /** One insert's outcome: the code (1 on success) and the failure message. */
    private static class Result<D> implements IDataCallback<D> {
        /**
         * Stays null until one of the callbacks runs; await polls it from the test thread, which
         * is why it is volatile, and a non-null value marks the insert as finished.
         */
        volatile Integer code;
        /**
         * Starts as an empty string so the message assertions and startsWith/endsWith never
         * receive null.
         */
        volatile String msg = "";
        List<D> list;

        @Override
        public void onSuccess(DataResponse<D> response) {
            list = response.getResponseList();
            // Written after list because code is the volatile flag that await waits on; a thread
            // that sees code non-null then also sees the list.
            code = response.getCode();
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            msg = errorMsg;
            // Set after msg for the same reason as in onSuccess: once the code shows, the message
            // is visible.
            code = errorCode;
        }
    }

    /**
     * Waits up to 30 s of wall time, idling Robolectric's main looper on each pass so that
     * callbacks posted to it run, and sleeping 2 ms so work on other threads can progress. If code
     * is still null at the end the test fails; otherwise the same Result is returned.
     */
    private static <D> Result<D> await(Result<D> r) {
        long end = System.currentTimeMillis() + 30000;
        while (r.code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (r.code == null) {
            fail("no callback");
        }
        return r;
    }

    /** A sample of collector dc:<dev>:; values are key/value pairs, a Float goes in as a float. */
    private static SampleData sample(String dev, Integer start, Integer end, Object... kv) {
        SampleData s = new SampleData();
        // A null start or end leaves that field unset; the "startTime is necessary" cases are
        // built this way.
        if (start != null) {
            s.setStartTime(start);
        }
        if (end != null) {
            s.setEndTime(end);
        }
        // An empty dev gives an empty collector id, the "collectorId cannot be empty" case;
        // otherwise dev "HR" becomes "dc:HR:", and the heart-rate rows read back deviceId "HR".
        s.setDataCollectorId(dev.isEmpty() ? "" : "dc:" + dev + ":");
        // kv alternates key and value, so it must have an even length, and each value must be a
        // Float or an Integer for the casts to succeed.
        for (int i = 0; i < kv.length; i += 2) {
            // Only a Float goes through putFloat; an Integer given for a float key such as
            // "calorie" is stored with putInteger, and calorieRules depends on that.
            if (kv[i + 1] instanceof Float) {
                s.putFloat((String) kv[i], (Float) kv[i + 1]);
            } else {
                s.putInteger((String) kv[i], (Integer) kv[i + 1]);
            }
        }
        return s;
    }

    /**
     * Sends all data as one batch of the given type and blocks until the callback answers; calling
     * it with no data sends an empty list.
     */
    private static Result<SampleData> insert(int type, SampleData... data) {
        InsertSampleRequest request = new InsertSampleRequest();
        request.setDataType(type);
        request.setDataList(Arrays.asList(data));
        Result<SampleData> r = new Result<>();
        HealthDataRequestManager.getINSTANCE().insertSampleData(request, r);
        return await(r);
    }

    /**
     * The record counterpart of insert, with the same blocking wait on the callback.
     */
    private static Result<RecordData> insertRecord(int type, RecordData... data) {
        InsertRecordRequest request = new InsertRecordRequest();
        request.setDataType(type);
        request.setDataList(Arrays.asList(data));
        Result<RecordData> r = new Result<>();
        HealthDataRequestManager.getINSTANCE().insertRecordData(request, r);
        return await(r);
    }

    /**
     * The message doubles as the assertion text, so a failure shows what the manager actually
     * returned.
     */
    private static void rejected(String reason, Result<?> r) {
        assertEquals(r.msg, 13, (int) r.code);
        assertTrue(r.msg, r.msg.startsWith("convert error:") && r.msg.endsWith(reason));
    }

    /**
     * Reads every stored row of the type from OpenSDKDataManager and casts each one to E without a
     * check, which is why the warning is suppressed. It then keeps the rows that mine accepts, in
     * store order, and the index-based checks in the tests depend on that order.
     */
    @SuppressWarnings("unchecked")
    private static <E> List<E> rows(int type, Class<E> kind, java.util.function.Predicate<E> mine) {
        List<BaseCollectorEntity> all = OpenSDKDataManager.INSTANCE.rows(type);
        return all.stream().map(e -> (E) e).filter(mine).collect(Collectors.toList());
    }

    @Test
    public void managerResultCodes() {
        SampleData ok = sample("CODES", T, null, "bloodOxygen", 97);
        Result<SampleData> done = insert(16, ok);
        assertEquals(1, (int) done.code);
        // On success the response list equals the list that was sent.
        assertEquals(Arrays.asList(ok), done.list);
        // An empty batch gives code 4 for sample and record inserts alike, with message "insert
        // data is empty".
        assertEquals(4, (int) insert(16).code);
        assertEquals("insert data is empty", insert(4).msg);
        // Type 8 answers 18 even with a blood-oxygen sample that type 16 accepts, and it does the
        // same for a record.
        assertEquals(18, (int) insert(8, ok).code);
        assertEquals(4, (int) insertRecord(3).code);
        assertEquals(18, (int) insertRecord(8, new RecordData()).code);
        // a record list sent as a sample type fails on the converter's cast
        assertEquals(13, (int) insertRecord(16, new RecordData()).code);
        assertNotEquals(DataTypeConstant.DATA_TYPE_STEPS_STATISTIC, DataTypeConstant.DATA_TYPE_NON_USER_STEPS_STATISTIC);
    }

    @Test
    public void heartRateRules() {
        rejected("collectorId cannot be empty", insert(4, sample("", T, null, "dynamicHeartRate", 80)));
        rejected("startTime is necessary", insert(4, sample("HR", null, null, "dynamicHeartRate", 80)));
        // 30 and 256 are rejected while 31 and 255 pass below, so the dynamic rate must lie in
        // 31..255; the message echoes the bad value.
        rejected("dynamicHeartRate:30 is necessary", insert(4, sample("HR", T, null, "dynamicHeartRate", 30)));
        rejected("dynamicHeartRate:256 is necessary", insert(4, sample("HR", T, null, "dynamicHeartRate", 256)));
        rejected("restRate:256 is necessary",
                insert(4, sample("HR", T, null, "dynamicHeartRate", 80, "restingHeartRate", 256)));
        // one bad sample rejects the whole batch
        rejected("dynamicHeartRate:null is necessary",
                insert(4, sample("HR", T, null, "dynamicHeartRate", 90), sample("HR", T + 60, null)));
        // The batch above held one valid sample, yet no "HR" row exists, so nothing from a
        // rejected batch is stored.
        assertEquals(0, rows(4, HeartRateEntity.class, e -> "HR".equals(e.getDeviceId())).size());

        assertEquals(1, (int) insert(4, sample("HR", T, T + 60, "dynamicHeartRate", 31),
                sample("HR", T + 60, null, "dynamicHeartRate", 255, "restingHeartRate", 31)).code);
        List<HeartRateEntity> hr = rows(4, HeartRateEntity.class, e -> "HR".equals(e.getDeviceId()));
        assertEquals(2, hr.size());
        // Rows follow batch order: the first sample comes back first, keeps the full collector id,
        // and uses its start time as the timestamp.
        assertEquals("dc:HR:", hr.get(0).getDataCollectorId());
        assertEquals(T, hr.get(0).getTimestamp());
        assertEquals(31, hr.get(0).getDynamicHeartRate());
        // A resting rate that was not sent reads back as 0.
        assertEquals(0, hr.get(0).getRestingHeartRate());
        assertEquals(31, hr.get(1).getRestingHeartRate());
    }

    @Test
    public void stressRules() {
        // Score 0 and 100 are rejected while 99 passes below.
        rejected("score:0 is necessary", insert(5, sample("ST", T, null, "score", 0, "measureType", 1)));
        rejected("score:100 is necessary", insert(5, sample("ST", T, null, "score", 100, "measureType", 1)));
        // A missing measureType is rejected like an out-of-range one; 1 passes.
        rejected("measureType:null is not in range", insert(5, sample("ST", T, null, "score", 50)));
        rejected("measureType:2 is not in range", insert(5, sample("ST", T, null, "score", 50, "measureType", 2)));
        rejected("grade:5 is not in range",
                insert(5, sample("ST", T, null, "score", 50, "measureType", 1, "grade", 5)));
        rejected("startTime is necessary", insert(5, sample("ST", null, null, "score", 50, "measureType", 0)));

        assertEquals(1, (int) insert(5, sample("ST", T + 3661, T + 3721, "score", 99, "measureType", 1)).code);
        StressDetailEntity e = rows(5, StressDetailEntity.class, s -> "dc:ST:".equals(s.getDataCollectorId())).get(0);
        // The stored MAC is the dev part of "dc:ST:", the id without its prefix and suffix.
        assertEquals("ST", e.getDataSourceMac());
        assertEquals(99, e.getScore());
        assertEquals(1, e.getMeasureType());
        // Grade was not sent and is stored as 0.
        assertEquals(0, e.getGrade());
        assertEquals(T + 3661, e.getMeasureStartTime());
        assertEquals(T + 3721, e.getMeasureEndTime());
        // Integer minutes since the epoch: T divides by 60 exactly, so T + 3661 gives T/60 + 61
        // and the leftover second is dropped.
        assertEquals((T + 3661) / 60, e.getMinuteOffset());
        assertEquals(1, e.getValid());
    }

    @Test
    public void stepRules() {
        // 0 and 501 are rejected while 500 and 1 pass below, so step counts must lie in 1..500.
        rejected("step:0 is not in range", insert(6, sample("SP", T, null, "step", 0)));
        rejected("step:501 is not in range", insert(6, sample("SP", T, null, "step", 501)));
        rejected("startTime is necessary", insert(6, sample("SP", null, null, "step", 10)));
        rejected("endTime cannot less than startTime", insert(6, sample("SP", T, T - 1, "step", 10)));
        // An explicit end must be exactly 60 s after the start; a span of T to T + 120 fails.
        rejected("The time interval must be 1 min", insert(6, sample("SP", T, T + 120, "step", 10)));

        assertEquals(1, (int) insert(6, sample("SP", T, null, "step", 500), sample("SP", T + 60, T + 120, "step", 1)).code);
        // Step rows are read through ThirdStepDirector rather than OpenSDKDataManager.
        List<StepNewDetailEntity> steps = ThirdStepDirector.getNowInteract().rows().stream()
                .filter(s -> "dc:SP:".equals(s.getDataCollectorId())).collect(Collectors.toList());
        assertEquals(2, steps.size());
        // The first sample had no end time and comes back with start + 60.
        assertEquals(T + 60, steps.get(0).getEndTime());
        assertEquals(500, steps.get(0).getStep());
        // The date text is the start time formatted in the JVM's default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(T * 1000L)),
                steps.get(0).getDateToString());
        assertEquals(1, steps.get(1).getStep());
    }

    @Test
    public void distanceRules() {
        // Distance 0 and 6001 are rejected while 6000 and 1 pass.
        rejected("distance:0 is necessary", insert(7, sample("DI", T, null, "distance", 0)));
        rejected("distance:6001 is necessary", insert(7, sample("DI", T, null, "distance", 6001)));
        // motionType 1 is refused with "is necessary", yet 1001 passes below.
        rejected("motionType is necessary", insert(7, sample("DI", T, null, "distance", 10, "motionType", 1)));
        // A negative start time is reported as missing, not as out of range.
        rejected("startTime is necessary", insert(7, sample("DI", -5, null, "distance", 10)));

        assertEquals(1, (int) insert(7, sample("DI", T, null, "distance", 6000, "motionType", 1001),
                sample("DI", T + 60, null, "distance", 1)).code);
        List<DistanceSampleEntity> d = rows(7, DistanceSampleEntity.class, e -> "DI".equals(e.getDeviceId()));
        assertEquals(6000, d.get(0).getDistance());
        assertEquals(1001, d.get(0).getMotionType());
        assertEquals("DI", d.get(0).getDeviceName());
        assertEquals(T + 60, d.get(1).getTimestamp());
        // When no motionType is sent, it is stored as 0.
        assertEquals(0, d.get(1).getMotionType());
    }

    @Test
    public void calorieRules() {
        // 0.0 and 34.0 are rejected while 33.9 passes, so a value must be above 0 and below 34.
        rejected("calories:0.0 is not in range", insert(9, sample("CA", T, null, "calorie", 0f)));
        rejected("calories:34.0 is not in range", insert(9, sample("CA", T, null, "calorie", 34f)));
        // an int put where a float is read counts as missing
        rejected("calories:null is not in range", insert(9, sample("CA", T, null, "calorie", 3)));
        rejected("motionType:3 is not in range", insert(9, sample("CA", T, null, "calorie", 1f, "motionType", 3)));

        assertEquals(1, (int) insert(9, sample("CA", T, null, "calorie", 33.9f, "motionType", 1)).code);
        CalorieSampleEntity c = rows(9, CalorieSampleEntity.class, e -> "CA".equals(e.getDeviceId())).get(0);
        // Calories are stored in thousandths: 33.9 becomes 33900.
        assertEquals(33900, c.getCalorie());
        assertEquals(1, c.getMotionType());
        assertEquals(T, c.getTimestamp());
    }

    @Test
    public void bloodOxygenRules() {
        // 0 and 101 are rejected while 100, and 97 in managerResultCodes, pass.
        rejected("bloodOxygen:0 is not in range", insert(16, sample("OX", T, null, "bloodOxygen", 0)));
        rejected("bloodOxygen:101 is not in range", insert(16, sample("OX", T, null, "bloodOxygen", 101)));
        rejected("startTime is necessary", insert(16, sample("OX", null, null, "bloodOxygen", 98)));

        assertEquals(1, (int) insert(16, sample("OX", T, null, "bloodOxygen", 100)).code);
        BloodOxygenEntity b = rows(16, BloodOxygenEntity.class, e -> "OX".equals(e.getDeviceId())).get(0);
        assertEquals(100, b.getBloodOxygen());
        assertEquals(T, b.getTimestamp());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(T * 1000L)),
                b.getDateToString());
    }

    /**
     * Builds a sleep record that starts at T, with summary integers from key/value pairs and both
     * segment lists always set, even when empty.
     */
    private static RecordData record(String dev, List<SampleData> night, List<SampleData> nap, Object... summary) {
        RecordData r = new RecordData();
        r.setStartTime(T);
        r.setDataCollectorId("dc:" + dev + ":");
        SummaryData s = new SummaryData();
        for (int i = 0; i < summary.length; i += 2) {
            s.putInteger((String) summary[i], (Integer) summary[i + 1]);
        }
        r.setSummaryData(s);
        r.setDetail("nightSegment", night);
        r.setDetail("napSegment", nap);
        return r;
    }

    @Test
    public void sleepRules() throws InterruptedException {
        List<SampleData> none = new ArrayList<>();
        List<SampleData> night = Arrays.asList(sample("SL", T, T + 600, "status", 7, "duration", 10));
        // A record with both segment lists empty is rejected.
        rejected("Sleep detail is necessary", insertRecord(3, record("SL", none, none)));
        // Night segments need a sleepTimestamp; the nap-only record below passes without one.
        rejected("sleepTimestamp:null is not in range", insertRecord(3, record("SL", night, none, "wakeupTimestamp", T)));
        rejected("sleepType:2 is not in range",
                insertRecord(3, record("SL", night, none, "sleepTimestamp", T, "wakeupTimestamp", T, "sleepType", 2)));
        // sleepQuality is checked even when only nap segments are present.
        rejected("sleepQuality:101 is not in range", insertRecord(3, record("SL", none, night, "sleepQuality", 101)));
        rejected("The status of nap sleep segment is not in range",
                insertRecord(3, record("SL", none, Arrays.asList(sample("SL", T, T + 60, "status", 4, "duration", 1)))));
        rejected("endTime cannot less than startTime", insertRecord(3,
                record("SL", none, Arrays.asList(sample("SL", T, T - 60, "status", 6, "duration", 1)))));
        // A deep-sleep night segment sent without a duration is rejected on its duration.
        rejected("The duration of deep sleep segment is not in range", insertRecord(3, record("SL",
                Arrays.asList(sample("SL", T, T, "status", 8)), none, "sleepTimestamp", T, "wakeupTimestamp", T)));

        // A nap-only record with no sleep or wake times passes.
        assertEquals(1, (int) insertRecord(3,
                record("SL", none, night, "sporadicNaps", 10, "sleepType", 1, "awakeTimes", 3)).code);
        DaySleepDataEntity e = rows(3, DaySleepDataEntity.class, s -> "SL".equals(s.getDeviceId())).get(0);
        assertEquals(T, e.getSleepDay());
        assertEquals(10, e.getSporadicNaps());
        // Deep sleep is stored as 0 when it is not in the summary.
        assertEquals(0, e.getDeepSleep());
        // An empty night list is stored as null, not as an empty list.
        assertNull(e.getNightSegment());
        assertEquals(7, e.getNapSegment().get(0).getStatus());
        assertEquals(T + 600, e.getNapSegment().get(0).getEndTime());
        // read back, the summary keeps every stored value
        RecordData back = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new SleepDataBusiness().convertFromEntity(e, c));
        assertEquals(Integer.valueOf(3), back.getSummaryData().getInteger("awakeTimes"));
    }
}
