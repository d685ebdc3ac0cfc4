/*
 * Converts health readings that other code has collected into the static BlueData lists into
 * SampleData or RecordData batches, and uploads them through the HealthDataRequestManager
 * singleton. The readings are HRV score, sleep, heart rate, blood oxygen, and per-minute steps,
 * calories and distance. Each public update method reads its list, turns every record's date
 * string into an int timestamp, attaches the device id from BindDeviceInfo and sends one insert
 * per data type. The sample uploads save element 0's date under a SharedPreferences key before
 * sending, and write the previous value back in onFailed. Sleep is expanded to per-minute entries,
 * grouped by day around 20:00 windows and shaped by SleepUtils into one record per day. With
 * isDebug set, the values go into string maps and nothing is sent.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

import com.hihonor.iotlink.iotdevice.jstyle.ble.BindDeviceInfo;
import com.hihonor.iotlink.iotdevice.jstyle.ble.BlueData;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.SleepDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.sleep.SleepData;
import com.hihonor.iotlink.iotdevice.jstyle.sleep.SleepUtils;
import com.hihonor.iotlink.iotdevice.jstyle.sleep.Sleepfordata;
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant;
import com.hihonor.library.healthdataopensdk.data.RecordData;
import com.hihonor.library.healthdataopensdk.data.SampleData;
import com.hihonor.library.healthdataopensdk.data.SummaryData;
import com.hihonor.library.healthdataopensdk.manager.HealthDataRequestManager;
import com.hihonor.library.healthdataopensdk.request.InsertRecordRequest;
import com.hihonor.library.healthdataopensdk.request.InsertSampleRequest;
import com.hihonor.library.healthdataopensdk.response.DataResponse;
import com.hihonor.library.healthdataopensdk.response.IDataCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 步数
 * 卡路里
 * 距离
 * 心率
 * Spo2
 * 睡眠
 * stressHr
 */
public class UpDataUtils {

    private static final String TAG = "UpDataUtils";
    /**
     * Switches every update method between building log-only maps (true) and calling
     * HealthDataRequestManager (false); it is a mutable static, so one assignment affects all
     * later calls from any caller.
     */
    public static boolean isDebug = false;

    /**
     * Pattern handed with each record date to Utils.getDateSeconds in the HRV,
     * heart, SpO2 and step paths; the sleep path does not use it and builds its own
     * SimpleDateFormat instances with the same layout.
     */
    private static String format = "yyyy-MM-dd HH:mm:ss";

    // 更新hrv
    public static void updateHrv(){
        // Builds one sample per entry of BlueData.hrvModeList, each covering the 60 units that end
        // at the entry's converted date and carrying its getStress() value as the score. Nothing
        // is sent when the list is empty; with isDebug set the values are only logged.
        Utils.logi(TAG, "isDebug: " +isDebug);
        if(isDebug){
            // 测试数据
            List<Map<String, String>> updateHrvMap = new ArrayList<>();

            for(int i = 0 ; i <  BlueData.hrvModeList.size(); i++){

                // The long result is narrowed to int and then shifted back 60. Example: a date
                // converting to 1,700,000,060 gives start 1700000000 and end 1700000060.
                int date =(int)  Utils.getDateSeconds(BlueData.hrvModeList.get(i).getDate(), format);
                Map<String, String> map = new HashMap<>();
                map.put("start", (date - 60)+"");
                map.put("end", date+"");
                map.put("hrv", BlueData.hrvModeList.get(i).getStress()+"");
                updateHrvMap.add(map);
            }

            Utils.logi(TAG, "updateHRV: " + Arrays.toString(updateHrvMap.toArray()));
        }else{
            // 真实数据
            List<SampleData> alls = new ArrayList<>();

            // Every entry adds exactly one sample, so alls ends up non-empty exactly when
            // hrvModeList is, and element 0 read further down always exists when it is reached.
            if(!BlueData.hrvModeList.isEmpty()){

                for(int i = 0; i < BlueData.hrvModeList.size(); i++){
                    SampleData sampleData = new SampleData();
                    int date = (int) Utils.getDateSeconds(BlueData.hrvModeList.get(i).getDate(), format);
                    sampleData.setStartTime(date - 60);
                    sampleData.setEndTime(date);
                    sampleData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                    sampleData.putInteger("score", BlueData.hrvModeList.get(i).getStress());
                    sampleData.putInteger("measureType", 1);
                    alls.add(sampleData);
                }
            }

            if(!alls.isEmpty()){
                // The old marker is read before it is overwritten so the anonymous failure
                // callback can capture it and put it back later.
                String hrvDate =  SharedPreferenceUtils.getString("stressHrDate", "");

                // The marker advances to element 0's date before the request is sent, not after it
                // succeeds, so the key has already changed while the upload is pending.
                SharedPreferenceUtils.setSpString("stressHrDate", BlueData.hrvModeList.get(0).getDate());
                Utils.logi(TAG, "hrvModeListDate: " + BlueData.hrvModeList.get(0).getDate() + "");
                InsertSampleRequest insertSampleRequest = new InsertSampleRequest();
                insertSampleRequest.setDataType(DataTypeConstant.DATA_TYPE_STRESS);
                insertSampleRequest.setDataList(alls);
                // The insert is asynchronous: this method returns before either callback runs, and
                // only onFailed changes stored state.
                HealthDataRequestManager.getINSTANCE().insertSampleData(insertSampleRequest, new IDataCallback<SampleData>() {
                    @Override
                    public void onSuccess(DataResponse<SampleData> dataResponse) {
                        Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_STRESS-onSuccess: " + dataResponse.toString());
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_STRESS-onFailed: " + errorMsg);
                        // Writes back the value read before this call, so after a failed insert
                        // the next run sees the same marker it saw this time.
                        SharedPreferenceUtils.setSpString("stressHrDate", hrvDate);
                    }
                });
            }
        }
    }

    // 更新睡眠
    public static void updateSleep(){
        // Expands the device's per-minute sleep quality into SleepData entries and stores a marker
        // start time. It then splits the entries by the calendar day of their start time and
        // builds one RecordData per day, all sent in a single insert. Nothing happens when
        // BlueData.detailSleepModeList is empty.
        if (!BlueData.detailSleepModeList.isEmpty()) {
            // sleepDataReplace keeps only source records earlier than the current time and emits
            // one entry per minute value, in source order. With none kept nothing is sent.
            List<SleepData> listXC = sleepDataReplace(BlueData.detailSleepModeList);
            if (listXC.isEmpty()) {
                return;
            }

            // Distinct date prefixes of entry start times, in first-seen order; each one is later
            // handed to getSleepDayData as a separate day.
            List<String> dateGroupList = new ArrayList<>();

            // The first entry's time decides which of the two window branches below runs.
            String date = listXC.get(0).getCurrTime();
            String today = DateUtils.getToday("yyyy-MM-dd HH:mm:ss");
            List<SleepData> list = new ArrayList<>();
            List<SleepData> listLast = new ArrayList<>();

            // If DateUtils.isTonToday says that time is today, the window runs from
            // DateUtils.TimeLastDay20() to 20:00 today. Otherwise it ends at 20:00 on the first
            // entry's start day and begins at DateUtils.TimeLastDay20 of that bound.
            if(DateUtils.isTonToday(today, date)){
                String last = DateUtils.TimeLastDay20();
                // Built from the current clock, so this window's end depends on the day the method
                // runs, not on the data.
                String windowEndTime = DateUtils.getFormatTimeString(System.currentTimeMillis(), "yyyy-MM-dd") + " 20:00:00";
                long windowStart = DateUtils.getDefaultLongMi(last);
                long windowEnd = DateUtils.getDefaultLongMi(windowEndTime);
                // 今天的里面的如果有20点后的数据 说明是昨天的 ， 否则就是今天的数据
                for (SleepData sleepData : listXC) {
                    long startMillis = DateUtils.getDefaultLongMi(sleepData.getStartTime());
                    // Both ends are inclusive, so an entry starting exactly at the end bound is
                    // kept. Every entry goes into list whatever the window says; listLast only
                    // feeds the stored marker.
                    if (windowStart <= startMillis && startMillis <= windowEnd) {
                        listLast.add(sleepData);
                    }
                    list.add(sleepData);
                    // Splitting on the space keeps the date part of a start time, so entries from
                    // the same calendar day share one group regardless of their clock time.
                    if (!dateGroupList.contains(sleepData.getStartTime().split(" ")[0])) {
                        dateGroupList.add(sleepData.getStartTime().split(" ")[0]);
                    }
                }
                // ListSort orders listLast by ascending start time in place, so element 0 is the
                // earliest start inside the window and becomes the detailSleepDate marker.
                ListSort(listLast);
                // Unlike the sample uploads, this marker is written before any request and no
                // callback in this method writes it back. With no entry in the window it is kept.
                if (!listLast.isEmpty()) {
                    SharedPreferenceUtils.setSpString("detailSleepDate", listLast.get(0).getStartTime());
                }
            }else{
                // The first entry's start time goes to milliseconds and back to a day-only string,
                // so the window bounds below are built on that calendar day.
                String groupDate = DateUtils.getFormatTimeString(DateUtils.getDefaultLongMi(listXC.get(0).getStartTime()), "yyyy-MM-dd");
                String windowEndTime = groupDate + " 20:00:00";
                long windowStart = DateUtils.getDefaultLongMi(DateUtils.TimeLastDay20(windowEndTime));
                long windowEnd = DateUtils.getDefaultLongMi(windowEndTime);
                for (SleepData sleepData : listXC) {
                    long startMillis = DateUtils.getDefaultLongMi(sleepData.getStartTime());
                    if (windowStart <= startMillis && startMillis <= windowEnd) {
                        listLast.add(sleepData);
                    }
                    list.add(sleepData);
                    if (!dateGroupList.contains(sleepData.getStartTime().split(" ")[0])) {
                        dateGroupList.add(sleepData.getStartTime().split(" ")[0]);
                    }
                }
                ListSort(listLast);
                if (!listLast.isEmpty()) {
                    SharedPreferenceUtils.setSpString("detailSleepDate", listLast.get(0).getStartTime());
                }
            }

            // In debug mode each day is passed to the map-producing twin and only logged; no
            // request is made.
            if(isDebug){
                Utils.loge(TAG, "sleepDetail" + Arrays.toString(dateGroupList.toArray()));
                for(int i = 0; i < dateGroupList.size(); i++){
                    // 测试数据
                    Map<String, Object> stringObjectMap = updateOneDaySleepDetailTest(getSleepDayData(list, dateGroupList.get(i)), dateGroupList.get(i));
                    if(stringObjectMap != null){
                        Utils.loge(TAG, "sleepDetail11111111111" + stringObjectMap.toString());
                    }else {
                        Utils.loge(TAG, "sleepDetail11111111111" + " is Null");
                    }
                }

            }else{

                // 真实数据
                List<RecordData> records = new ArrayList<>();
                RecordData recordData = null;
                // Each day's entries are picked from the full list, not from listLast. A day for
                // which SleepUtils finds no groups returns null and is left out, so records can be
                // empty when the insert is issued.
                for(int i = 0; i < dateGroupList.size(); i++){
                    recordData = updateOneDaySleepDetail(getSleepDayData(list, dateGroupList.get(i)), dateGroupList.get(i));
                    if(recordData != null){
                        records.add(recordData);
                    }
                }

                InsertRecordRequest insertRecordRequest = new InsertRecordRequest();
                insertRecordRequest.setDataType(DataTypeConstant.DATA_TYPE_SLEEP);
                insertRecordRequest.setDataList(records);
                // Both callbacks are empty: the outcome of the sleep insert is neither logged nor
                // acted on.
                HealthDataRequestManager.getINSTANCE().insertRecordData(insertRecordRequest, new IDataCallback<RecordData>() {
                    @Override
                    public void onSuccess(DataResponse<RecordData> dataResponse) {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                    }
                });
            }
        }
    }

    /**
     * Sorts the list in place by start time, earliest first, making a fresh SimpleDateFormat for
     * each comparison. If either time fails to parse, the pair compares as equal.
     */
    public static void ListSort(List<SleepData> array1DList){
            array1DList.sort((o1, o2) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                Date date1 = null;
                try {
                    date1 = dateFormat.parse(o1.getStartTime());
                    Date date2 = dateFormat.parse(o2.getStartTime());
                    // Compares millisecond values. Example: for starts at 01:00 and 00:30 on the
                    // same day this returns 1, so the 00:30 entry is placed first.
                    if (date1.getTime() > date2.getTime()) {
                        return 1;
                    } else if (date1.getTime() < date2.getTime()) {
                        return -1;
                    }
                } catch (Exception e) {
                }
                return 0;
            });
    }

    // 传入日期为当前日期之前的，获取去前一天20点到传入日期的20点的数据
    private static List<SleepData> getSleepDayData(List<SleepData> listXC, String date) {
        // Returns a new list of the entries whose currTime DateUtils.isTimeIn places between two
        // bounds, sorted by currTime ascending. The start bound is built from
        // DateUtils.getSleepStartTime of the given day's midnight plus 20:00:00; the end bound is
        // 20:00:00 on the given day. The input list is not changed.
        List<SleepData> data = new ArrayList<>();
        String yesAfterMoon = date + " 00:00:00";
        // The helper's result is joined with a 20:00:00 time, giving a start bound in the same
        // layout as the end bound.
        yesAfterMoon = DateUtils.getSleepStartTime(yesAfterMoon) + " 20:00:00";
        String todayNext = date + " 20:00:00";
        // 先筛选出前一天20点到传入日期20点之间的数据
        for(int i = 0 ; i < listXC.size(); i++){
            // Filtering uses currTime, the minute each value belongs to, not startTime, so a
            // record that began before the window can still contribute its later minutes.
            if(DateUtils.isTimeIn(listXC.get(i).getCurrTime(),  yesAfterMoon, todayNext)){
                data.add(listXC.get(i));
            }
        }

        // Unlike ListSort, an unparseable currTime here throws IllegalArgumentException out of the
        // sort and out of updateSleep. One SimpleDateFormat field is shared by all comparisons of
        // this single sort call.
        Collections.sort(data, new Comparator<SleepData>() {
            public SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            @Override
            public int compare(SleepData date1, SleepData date2) {
                try {
                    return dateFormat.parse(date1.getCurrTime()).compareTo(dateFormat.parse(date2.getCurrTime()));
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid date format", e);
                }
            }
        });

        return data;
    }

    /**
     * Expands each SleepDetailMode into one SleepData per value of its sleep-quality array:
     * dateString holds the value as text, startTime the record's date and currTime that date plus
     * i minutes. Example: a record at 01:00:00 with values {1, 1, 2} gives three entries at 01:00,
     * 01:01 and 01:02, all with start 01:00:00.
     */
    private static List<SleepData> sleepDataReplace(List<SleepDetailMode> detailSleepModeList) {
        List<SleepData> listSource = new ArrayList<>();
        // Recomputed for every record from the parse result, so its starting value has no effect
        // on any iteration.
        boolean isFuture = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);


        for (SleepDetailMode sleepDetailMode : detailSleepModeList) {
            String  date = sleepDetailMode.getDate();
            try {
                Date date1 = format.parse(date);
                // The current time is formatted to whole seconds and parsed back, so the
                // comparison works at second precision: a record stamped in the current second
                // counts as not earlier and is skipped.
                Date date2 = format.parse(DateUtils.getFormatTimeString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                if (!date1.before(date2)) {
                    isFuture = true;
                }else{
                    isFuture = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                isFuture = false;
            }

            // 跳过不早于当前时间的数据
            if(isFuture){
                continue;
            }

            // Base time in milliseconds; value i is placed i times 60,000 ms later, one value per
            // minute.
            long baseMillis = DateUtils.getDefaultLongMi(date);
            int[] sleepQuantity = sleepDetailMode.getSleepQuantity();

            for (int i = 0; i < sleepQuantity.length; i++) {
                SleepData sleepData = new SleepData();
                sleepData.setDateString(sleepQuantity[i] + "");
                sleepData.setStartTime(date);
                // The cast to long before multiplying keeps i * 60 * 1000 out of int arithmetic
                // for long quality arrays.
                sleepData.setCurrTime(DateUtils.getFormatTimeString(baseMillis+ ((long) i * 60 * 1000)));
                listSource.add(sleepData);
            }
        }

        return listSource;
    }


    /**
     * Builds a one-record list for exercising the sleep path: a fixed date string and 70
     * per-minute values, 30 of 1, then 30 of 2, then 10 of 3. Run through sleepDataReplace it
     * yields 70 minute entries, as long as its date is earlier than the current time.
     */
    public static List<SleepDetailMode> testSleepData(){
        List<SleepDetailMode> list = new ArrayList<>();
        SleepDetailMode sleepDetailMode = new SleepDetailMode();
        // The record is added before its fields are set; the list holds the same object, so the
        // later setters show through it.
        list.add(sleepDetailMode);
        sleepDetailMode.setDate("2024-06-22 05:33:12");
        int[] ints = new int[70];

        for(int i = 0; i < ints.length; i++){
            if(0<= i && i < 30){
                ints[i] = 1;
            }
            if(30<= i && i < 60){
                ints[i] = 2;
            }
            if(60<= i && i < 70){
                ints[i] = 3;
            }

        }

        sleepDetailMode.setSleepQuantity(ints);


        return list;
    }




    // 更新心率
    public static void updateHeart(){

        // Heart-rate upload. Each BlueData.autoHeartModeList entry gives one sample with its own
        // value. Each sportHeartModeList entry gives one sample holding the integer mean of its
        // non-zero readings. Both kinds go into one list sent in a single insert, with two
        // SharedPreferences markers saved beforehand and both restored on failure.
        List<SampleData> alls = new ArrayList<>();

        if(isDebug){
            // 测试数据
            List<Map<String, String>> updateHearMap = new ArrayList<>();

            for(int i = 0 ; i <  BlueData.autoHeartModeList.size(); i++){

                int date =(int) Utils.getDateSeconds(BlueData.autoHeartModeList.get(i).getDate(), format);
                Map<String, String> map = new HashMap<>();
                map.put("start", (date - 60)+"");
                map.put("end", date+"");
                map.put("heart", BlueData.autoHeartModeList.get(i).getHeart()+"");
                updateHearMap.add(map);
            }

            // Same averaging as the upload branch below, but each result goes into a string map
            // instead of a sample.
            for(int i = 0 ; i <  BlueData.sportHeartModeList.size(); i++){
                int date =(int) Utils.getDateSeconds(BlueData.sportHeartModeList.get(i).getDate(), format);
                int end = date;
                int start = end - 60;

                int[] hearts = BlueData.sportHeartModeList.get(i).getHearts();
                int count = 0;
                int sum = 0;
                //获取样本总数和样本值的总和
                for(int j = 0; j < hearts.length; j++){
                    if(hearts[j] != 0){
                        count ++;
                        sum+= hearts[j];
                    }
                }
                // An entry whose readings are all zero, or whose array is empty, yields nothing,
                // which also keeps the division from running with a zero count.
                if(count != 0){
                    Map<String, String> map = new HashMap<>();
                    map.put("start", start+"");
                    map.put("end", end+"");
                    map.put("heart", (sum/count) +"");
                    updateHearMap.add(map);
                }

            }
        }else{

            // 真实数据
            SampleData sampleData = null;
            if(!BlueData.autoHeartModeList.isEmpty()){
                for(int i = 0; i < BlueData.autoHeartModeList.size(); i++){
                    sampleData = new SampleData();
                    // Auto entries take their value as is, each over the 60 units ending at the
                    // converted date.
                    int date = (int) Utils.getDateSeconds(BlueData.autoHeartModeList.get(i).getDate(), format);
                    sampleData.setStartTime(date - 60);
                    sampleData.setEndTime(date);
                    sampleData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                    sampleData.putInteger("dynamicHeartRate", BlueData.autoHeartModeList.get(i).getHeart());
                    alls.add(sampleData);
                }
            }

            if(!BlueData.sportHeartModeList.isEmpty()){
                for(int i = 0 ; i < BlueData.sportHeartModeList.size(); i++){
                    sampleData = new SampleData();
                    int date =(int) Utils.getDateSeconds(BlueData.sportHeartModeList.get(i).getDate(), format);
                    sampleData.setStartTime(date - 60);
                    sampleData.setEndTime(date);
                    sampleData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());


                    int[] hearts = BlueData.sportHeartModeList.get(i).getHearts();
                    int count = 0;
                    int sum = 0;
                    //获取样本总数和样本值的总和
                    for(int j = 0; j < hearts.length; j++){
                        if(hearts[j] != 0){
                            count ++;
                            sum+= hearts[j];
                        }
                    }
                    // The sample is already built, but it is added only when at least one non-zero
                    // reading exists; otherwise it is dropped.
                    if(count != 0){
                        sampleData.putInteger("dynamicHeartRate", (sum/count) );
                        alls.add(sampleData);
                    }

                }
            }


            // Both old markers are read before either is overwritten, so onFailed can restore each
            // one to its value from before this call.
            String autoHeartDate = SharedPreferenceUtils.getString("staticHrDate", "");
            String sportHeartDate = SharedPreferenceUtils.getString("sportHrDate", "");

            // Each marker is written when its own source list is non-empty, independently of
            // whether alls ended up with any samples.
            if(!BlueData.autoHeartModeList.isEmpty()){
                SharedPreferenceUtils.setSpString("staticHrDate",BlueData.autoHeartModeList.get(0).getDate());
                Utils.logi(TAG, "autoHeartModeListDate: " + BlueData.autoHeartModeList.get(0).getDate() + "");
            }
            if(!BlueData.sportHeartModeList.isEmpty()){
                SharedPreferenceUtils.setSpString("sportHrDate", BlueData.sportHeartModeList.get(0).getDate());
                Utils.logi(TAG, "sportHeartModeListDate: " + BlueData.sportHeartModeList.get(0).getDate() + "");
            }


            // A single request carries both auto and sport samples, so one failure rolls back both
            // markers together.
            if(!alls.isEmpty()){

                InsertSampleRequest insertSampleRequest = new InsertSampleRequest();
                insertSampleRequest.setDataType(DataTypeConstant.DATA_TYPE_HEART_RATE);
                insertSampleRequest.setDataList(alls);
                HealthDataRequestManager.getINSTANCE().insertSampleData(insertSampleRequest, new IDataCallback<SampleData>() {
                    @Override
                    public void onSuccess(DataResponse<SampleData> dataResponse) {
                        Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_HEART_RATE-onSuccess: " + dataResponse.toString());
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_HEART_RATE-onFailed: " + errorMsg);
                        SharedPreferenceUtils.setSpString("staticHrDate", autoHeartDate);
                        SharedPreferenceUtils.setSpString("sportHrDate", sportHeartDate);
                    }
                });
            }
        }
    }


    /**
     * Turns one day's sorted minute entries into a RecordData, or returns null when
     * SleepUtils.Getdata2 finds no groups. The groups are reshaped by SleepUtils.ALLdataLingxing,
     * and SleepUtils.isAllLingXing then picks the output. Either every segment goes into
     * napSegment with zero sleep and wake times, or the record carries per-stage totals with every
     * segment in nightSegment. The record's start time is midnight of dateStart, as converted by
     * DateUtils.getSecondMill.
     */
    private static RecordData updateOneDaySleepDetail(List<SleepData> listss, String dateStart) {

        List<List<Sleepfordata>> DATA = SleepUtils.Getdata2(listss, dateStart, true, true);

        if (!DATA.isEmpty()) {
            List<List<Sleepfordata>> DataEnd = SleepUtils.ALLdataLingxing(DATA);
            if (SleepUtils.isAllLingXing(DataEnd)) {

                int firstListLast = DataEnd.size() - 1;
                int sleepTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(0).get(0).getBegintime(), dateStart);
                int timelastTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(firstListLast).get(DataEnd.get(firstListLast).size() - 1).getEndtime(), dateStart);
                int sporadicNaps_duration = 0;

                SummaryData summaryData = new SummaryData();
                // In this branch the summary's sleep and wake times are fixed at 0 and
                // nightSegment stays empty; the whole day is reported through napSegment and
                // sporadicNaps.
                summaryData.putInteger("sleepTimestamp", 0);
                summaryData.putInteger("wakeupTimestamp", 0);

                List<SampleData> nightSegment = new ArrayList<>();
                List<SampleData> napSegment = new ArrayList<>();

                for (int i = 0; i < DataEnd.size(); i++) {
                    for (int j = 0; j < DataEnd.get(i).size(); j++) {
                        SampleData sampleData = new SampleData();

                        // Segment bounds are converted relative to dateStart by
                        // DateUtils.getSecondMillForTime, the same conversion used for the summary
                        // timestamps in the other branch.
                        int startTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getBegintime(),  dateStart);
                        int endTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getEndtime(),  dateStart);

                        sampleData.setStartTime(startTime);
                        sampleData.setEndTime(endTime);
                        // Index to status: 5, 4 and 2 become 8, 3 becomes 1001, 1 becomes 6 and
                        // 0 becomes 7. Any other index leaves the sample without a status, but it
                        // is still added.
                        switch (DataEnd.get(i).get(j).getIndex()) {
                            case 5: // 灵醒
                                sampleData.putInteger("status", 8);
                                break;
                            case 3:
                                sampleData.putInteger("status", 1001);
                                break;
                            case 4:
                            case 2:
                                sampleData.putInteger("status", 8);
                                break;
                            case 1: //浅睡
                                sampleData.putInteger("status", 6);
                                break;
                            case 0: // 深睡
                                sampleData.putInteger("status", 7);
                                break;
                        }
                        // sporadicNaps is the sum of every segment's count whatever its index, and
                        // duration carries that count per segment. Example: counts 10, 25 and 5
                        // give sporadicNaps 40.
                        sporadicNaps_duration = sporadicNaps_duration + DataEnd.get(i).get(j).getCount();
                        sampleData.putInteger("duration", DataEnd.get(i).get(j).getCount());
                        napSegment.add(sampleData);
                    }
                }
                summaryData.putInteger("sporadicNaps", sporadicNaps_duration);
                summaryData.putInteger("sleepType", 1);

                RecordData recordData = new RecordData();
                recordData.setStartTime(DateUtils.getSecondMill(dateStart + " 00:00:00"));
                recordData.setSummaryData(summaryData);
                recordData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                recordData.setDetail("nightSegment", nightSegment);
                recordData.setDetail("napSegment", napSegment);
                return recordData;

            } else {

                // With two or more groups, if SleepUtils.AllDifferenceOfTwoHours(DataEnd, 120)
                // holds, the groups are replaced by SleepUtils.ResetSleepfordata(DataEnd, 120).
                // Every timestamp and total below is then taken from the reset groups.
                if (DataEnd.size() >= 2) {
                    if (SleepUtils.AllDifferenceOfTwoHours(DataEnd, 120)) {
                        DataEnd = SleepUtils.ResetSleepfordata(DataEnd, 120);
                    }
                }

                // Sleep time is the begin of the first segment of the first group, and wake time
                // the end of the last segment of the last group, so the group order decides both.
                int firstListLast = DataEnd.size() - 1;
                int sleepTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(0).get(0).getBegintime(), dateStart);
                int timelastTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(firstListLast).get(DataEnd.get(firstListLast).size() - 1).getEndtime(), dateStart);

                int deep_sleep_duration = 0;
                int light_sleep_duration = 0;
                int rem_duration = 0;
                int awake_duration = 0;

                SummaryData summaryData = new SummaryData();
                summaryData.putInteger("sleepTimestamp", sleepTimestamp);
                summaryData.putInteger("wakeupTimestamp", timelastTimestamp);

                List<SampleData> nightSegment = new ArrayList<>();

                for (int i = 0; i < DataEnd.size(); i++) {
                    for (int j = 0; j < DataEnd.get(i).size(); j++) {

                        SampleData sampleData = new SampleData();

                        int startTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getBegintime(), dateStart);
                        int endTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getEndtime(), dateStart);
                        sampleData.setStartTime(startTime);
                        sampleData.setEndTime(endTime);

                        // Each segment's count is added to one total chosen by its index: 5, 4, 2
                        // to wideAwake, 3 to remSleep, 1 to lightSleep, 0 to deepSleep. Example:
                        // segments (1, 30), (0, 20), (5, 5), (1, 15) give lightSleep 45, deepSleep
                        // 20, wideAwake 5 and remSleep 0. Any other index adds to no total.
                        switch (DataEnd.get(i).get(j).getIndex()) {
                            case 5: // 灵醒
                                awake_duration = awake_duration + DataEnd.get(i).get(j).getCount();
                                sampleData.putInteger("status", 8);
                                break;
                            case 3:
                                rem_duration = rem_duration + DataEnd.get(i).get(j).getCount();
                                sampleData.putInteger("status", 1001);
                                break;
                            case 4:
                            case 2:
                                awake_duration = awake_duration + DataEnd.get(i).get(j).getCount();
                                sampleData.putInteger("status", 8);
                                break;
                            case 1: //浅睡
                                light_sleep_duration = light_sleep_duration + DataEnd.get(i).get(j).getCount();
                                sampleData.putInteger("status", 6);
                                break;
                            case 0: // 深睡
                                deep_sleep_duration = deep_sleep_duration + DataEnd.get(i).get(j).getCount();
                                sampleData.putInteger("status", 7);
                                break;
                        }

                        // duration is the segment's count from Sleepfordata, not endTime minus
                        // startTime; the debug twin uses the difference instead.
                        sampleData.putInteger("duration", DataEnd.get(i).get(j).getCount());
                        nightSegment.add(sampleData);
                    }
                }

                summaryData.putInteger("deepSleep", deep_sleep_duration);
                summaryData.putInteger("lightSleep", light_sleep_duration);
                summaryData.putInteger("remSleep", rem_duration);
                summaryData.putInteger("wideAwake", awake_duration);
                summaryData.putInteger("sleepType", 1);

                // The night record always carries an empty napSegment, so both detail keys are
                // present on every record this method returns.
                List<SampleData> napSegment = new ArrayList<>();

                RecordData recordData = new RecordData();
                recordData.setStartTime(DateUtils.getSecondMill(dateStart + " 00:00:00"));
                recordData.setSummaryData(summaryData);
                recordData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                recordData.setDetail("nightSegment", nightSegment);
                recordData.setDetail("napSegment", napSegment);
                return recordData;

            }
        }
        // Null tells updateSleep to leave this day out of the insert request.
        return null;
    }

    // 测试版本的 数据返回map
    private static Map<String, Object> updateOneDaySleepDetailTest(List<SleepData> listss, String dateStart) {

        // Mirrors updateOneDaySleepDetail for debug logging, with the same grouping, reset rule
        // and status mapping. Results are strings in a map, keyed by sleep and wake time, the
        // stage totals and date, and each segment's duration is endTime minus startTime. Returns
        // null when Getdata2 yields no groups.
        List<List<Sleepfordata>> DATA = SleepUtils.Getdata2(listss, dateStart, true, true);

        Map<String, Object> resultMap = new HashMap<>();

        if (!DATA.isEmpty()) {
            List<List<Sleepfordata>> DataEnd = SleepUtils.ALLdataLingxing(DATA);
            if (SleepUtils.isAllLingXing(DataEnd)) {

                int firstListLast = DataEnd.size() - 1;
                int sleepTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(0).get(0).getBegintime(), dateStart);
                int timelastTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(firstListLast).get(DataEnd.get(firstListLast).size() - 1).getEndtime(), dateStart);

                // As in the real nap-only record, sleep and wake times are reported as 0 in this
                // branch.
                resultMap.put("sleepTime", 0+"");
                resultMap.put("wakeupTime", 0 +"");
                // napSleepTime spans from the first segment's begin to the last segment's end,
                // gaps included. Example: a begin of 100 and an end of 4,000 give 3900.
                resultMap.put("napSleepTime", (timelastTimestamp -sleepTimestamp)+ "" );


                List<Map<String, Object>> sleepSegmentsList = new ArrayList<>();

                for (int i = 0; i < DataEnd.size(); i++) {
                    for (int j = 0; j < DataEnd.get(i).size(); j++) {
                        Map<String, Object> sleepSegment = new HashMap<>();
                        int startTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getBegintime(),  dateStart);
                        int endTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getEndtime(),  dateStart);
                        sleepSegment.put("startTime", startTime +"");
                        sleepSegment.put("endTime", endTime + "");
                        switch (DataEnd.get(i).get(j).getIndex()) {
                            case 5: // 灵醒
                                sleepSegment.put("status", "8");
                                break;
                            case 3:
                                sleepSegment.put("status", "1001");
                                break;
                            case 2:
                                sleepSegment.put("status", "8");
                                break;
                            case 1: //浅睡
                                sleepSegment.put("status", "6");
                                break;
                            case 0: // 深睡
                                sleepSegment.put("status", "7");
                                break;
                        }
                        sleepSegment.put("duration", (endTime - startTime) +"");
                        sleepSegmentsList.add(sleepSegment);
                    }
                }

                // date is midnight of dateStart from DateUtils.getSecondMill, the same value the
                // real record uses as its start time.
                resultMap.put("date", DateUtils.getSecondMill(dateStart+" 00:00:00")+"");

            } else {

                if (DataEnd.size() >= 2) {
                    if (SleepUtils.AllDifferenceOfTwoHours(DataEnd, 120)) {
                        DataEnd = SleepUtils.ResetSleepfordata(DataEnd, 120);
                    }
                }


                int firstListLast = DataEnd.size() - 1;
                int sleepTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(0).get(0).getBegintime(), dateStart);
                int timelastTimestamp = DateUtils.getSecondMillForTime(DataEnd.get(firstListLast).get(DataEnd.get(firstListLast).size() - 1).getEndtime(), dateStart);

                int deep_sleep_duration = 0;
                int light_sleep_duration = 0;
                int rem_duration = 0;
                int awake_duration = 0;

                // Unlike the nap-only branch, the real first-begin and last-end times are reported
                // here.
                resultMap.put("sleepTime", sleepTimestamp+"");
                resultMap.put("wakeupTime", timelastTimestamp +"");

                List<Map<String, Object>> sleepSegmentsList = new ArrayList<>();
                for (int i = 0; i < DataEnd.size(); i++) {
                    for (int j = 0; j < DataEnd.get(i).size(); j++) {
                        Map<String, Object> sleepSegment = new HashMap<>();
                        int startTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getBegintime(), dateStart);
                        int endTime = DateUtils.getSecondMillForTime(DataEnd.get(i).get(j).getEndtime(), dateStart);
                        sleepSegment.put("startTime", startTime +"");
                        sleepSegment.put("endTime", endTime +"");
                        switch (DataEnd.get(i).get(j).getIndex()) {
                            case 5: // 灵醒
                                awake_duration = awake_duration + DataEnd.get(i).get(j).getCount();
                                sleepSegment.put("status", "8");
                                break;
                            case 3:
                                rem_duration = rem_duration + DataEnd.get(i).get(j).getCount();
                                sleepSegment.put("status", "1001");
                                break;
                            case 2:
                                awake_duration = awake_duration + DataEnd.get(i).get(j).getCount();
                                sleepSegment.put("status", "8");
                                break;
                            case 1: //浅睡
                                light_sleep_duration = light_sleep_duration + DataEnd.get(i).get(j).getCount();
                                sleepSegment.put("status", "6");
                                break;
                            case 0: // 深睡
                                deep_sleep_duration = deep_sleep_duration + DataEnd.get(i).get(j).getCount();
                                sleepSegment.put("status", "7");
                                break;
                        }
                        sleepSegment.put("duration", (endTime - startTime) + "");
                        sleepSegmentsList.add(sleepSegment);
                    }
                }

                resultMap.put("deepSleepTime", deep_sleep_duration+"");
                resultMap.put("lightSleepTime", light_sleep_duration + "");
                resultMap.put("remSleepTime", rem_duration + "");
                resultMap.put("awakeSleepTime", awake_duration + "");

                List<SampleData> nightSegment = new ArrayList<>();


                resultMap.put("date", DateUtils.getSecondMill(dateStart+" 00:00:00")+"");

            }
            return resultMap;
        }
        return null;
    }

    // 更新血氧
    public static void updateSpo2(){
        // Blood-oxygen upload: one sample per BlueData.autoSpo2ModeList entry, covering the 60
        // units that end at its converted date and carrying its getSpo2() value, sent in one
        // insert guarded by the spo2HrDate marker.
        List<SampleData> alls = new ArrayList<>();


        if(isDebug){
            // 测试数据
            List<Map<String, String>> updateSpo2Map = new ArrayList<>();

            for(int i = 0 ; i <  BlueData.autoSpo2ModeList.size(); i++){

                int date =(int) Utils.getDateSeconds(BlueData.autoSpo2ModeList.get(i).getDate(), format);
                Map<String, String> map = new HashMap<>();
                map.put("start", (date - 60)+"");
                map.put("end", date+"");
                map.put("spo2", BlueData.autoSpo2ModeList.get(i).getSpo2()+"");
                updateSpo2Map.add(map);
            }
        }else{

            // 真实数据
            SampleData sampleData = null;
            if(!BlueData.autoSpo2ModeList.isEmpty()){
                for(int i = 0; i < BlueData.autoSpo2ModeList.size(); i++){
                    sampleData = new SampleData();
                    int date = (int) Utils.getDateSeconds(BlueData.autoSpo2ModeList.get(i).getDate(), format);
                    sampleData.setStartTime(date - 60);
                    sampleData.setEndTime(date);
                    sampleData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                    sampleData.putInteger("bloodOxygen", BlueData.autoSpo2ModeList.get(i).getSpo2());
                    alls.add(sampleData);
                }
            }




            if(!alls.isEmpty()){
                // The old marker is read and replaced only when there is something to send, so an
                // empty list leaves spo2HrDate untouched.
                String spo2Date = SharedPreferenceUtils.getString("spo2HrDate", "");

                SharedPreferenceUtils.setSpString("spo2HrDate", BlueData.autoSpo2ModeList.get(0).getDate());
                Utils.logi(TAG, "autoSpo2ModeListDate: " + BlueData.autoSpo2ModeList.get(0).getDate() + "");
                InsertSampleRequest insertSampleRequest = new InsertSampleRequest();
                insertSampleRequest.setDataType(DataTypeConstant.DATA_TYPE_BLOOD_OXYGEN);
                insertSampleRequest.setDataList(alls);
                HealthDataRequestManager.getINSTANCE().insertSampleData(insertSampleRequest, new IDataCallback<SampleData>() {
                    @Override
                    public void onSuccess(DataResponse<SampleData> dataResponse) {
                        Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_BLOOD_OXYGEN-onSuccess: " + dataResponse.toString());
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_BLOOD_OXYGEN-onFailed: " + errorMsg);
                        // Same rollback rule as the HRV upload: the marker value from before this
                        // call is written back.
                        SharedPreferenceUtils.setSpString("spo2HrDate", spo2Date);
                    }
                });
            }
        }
    }


    // 更新所有的步数 卡路里 距离
    public static void updateStepsCalDis(){

        // Steps, calories and distance all come from the same BlueData.detailStepModeList records.
        // Index j of getStepArr(), getCals() and getDistances() describes the minute starting j
        // times 60 after the record's converted date. Each positive value becomes one sample; the
        // three lists are sent as three separate inserts sharing one marker.
        if(!BlueData.detailStepModeList.isEmpty()){
            if(isDebug){
                // 测试数据
                List<Map<String, String>> updateStepMap = new ArrayList<>();
                List<Map<String, String>> updateCalMap = new ArrayList<>();
                List<Map<String, String>> updateDisMap = new ArrayList<>();
                for(int i = 0; i < BlueData.detailStepModeList.size(); i++){
                    // Unlike the other uploads, the converted date marks the start of slot 0
                    // rather than the end of a sample.
                    int date =(int)  Utils.getDateSeconds(BlueData.detailStepModeList.get(i).getDate(), format);
                    // The loop runs over the step array's length and indexes the calorie and
                    // distance arrays with the same j, so those arrays must hold at least as many
                    // entries as the step array.
                    for(int j = 0; j < BlueData.detailStepModeList.get(i).getStepArr().length; j++){

                        //步数
                        if(BlueData.detailStepModeList.get(i).getStepArr()[j] > 0){
                            // Example: a record converting to 36,000 with j = 3 gives a slot from
                            // 36,180 to 36,240.
                            int stepDate = date + j * 60;
                            int stepEndDate = stepDate + 60;

                            Map<String, String> map = new HashMap<>();
                            map.put("start", stepDate+"");
                            map.put("end", stepEndDate+"");
                            map.put("step", BlueData.detailStepModeList.get(i).getStepArr()[j]+"");
                            updateStepMap.add(map);
                        }


                        //卡路里
                        if(BlueData.detailStepModeList.get(i).getCals()[j] > 0) {
                            int calDate = date + j * 60;
                            int calEndDate = calDate + 60;

                            Map<String, String> map = new HashMap<>();
                            map.put("start", calDate+"");
                            map.put("end", calEndDate+"");
                            // The raw calorie value is divided by 1000 before Utils.totalCal; for
                            // a raw value of 2,500 the helper receives 2.5.
                            float totalCal = Utils.totalCal(BlueData.detailStepModeList.get(i).getCals()[j] / 1000.0f);
                            // Results above 34.00 are replaced by 33.90, and a result of exactly 0
                            // is dropped; the minute's distance still follows.
                            if(totalCal > 34.00f){
                                totalCal = 33.90f;
                            }

                            if(totalCal != 0 ){
                                map.put("cal", totalCal+"");
                                updateCalMap.add(map);
                            }
                        }

                        //距离
                        if(BlueData.detailStepModeList.get(i).getDistances()[j] > 0){
                            int disDate = date + j * 60;
                            int disEndDate = disDate + 60;

                            Map<String, String> map = new HashMap<>();
                            map.put("start", disDate+"");
                            map.put("end", disEndDate+"");
                            map.put("distance", BlueData.detailStepModeList.get(i).getDistances()[j]+"");
                            updateDisMap.add(map);
                        }

                    }
                }
            }else{
                // 真实数据
                List<SampleData> alls = new ArrayList<>();//步数
                List<SampleData> allsCal = new ArrayList<>();//卡路里
                List<SampleData> allsDis = new ArrayList<>();//距离
                String detailStepsDate = "";


                for(int i = 0; i < BlueData.detailStepModeList.size(); i++){
                    // Same slot arithmetic as the debug branch: each positive value gets its own
                    // sample starting j times 60 after this converted date.
                    int date = (int) Utils.getDateSeconds(BlueData.detailStepModeList.get(i).getDate(), format);
                    for(int j = 0; j < BlueData.detailStepModeList.get(i).getStepArr().length; j++){

                        //步数
                        if(BlueData.detailStepModeList.get(i).getStepArr()[j] > 0) {
                            SampleData sampleData = new SampleData();
                            int stepDate = date + j * 60;

                            sampleData.setStartTime(stepDate);
                            sampleData.setEndTime(stepDate + 60);
                            sampleData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                            sampleData.putInteger("step", BlueData.detailStepModeList.get(i).getStepArr()[j]);
                            alls.add(sampleData);
                        }

                        //卡路里
                        if(BlueData.detailStepModeList.get(i).getCals()[j] > 0) {
                            SampleData sampleData = new SampleData();
                            int calDate = date + j * 60;

                            sampleData.setStartTime(calDate);
                            sampleData.setEndTime(calDate + 60);
                            sampleData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                            float totalCal = Utils.totalCal(BlueData.detailStepModeList.get(i).getCals()[j] / 1000.0f);
                            // Same cap and zero check as the debug branch, so both branches keep
                            // the same calorie values.
                            if(totalCal > 34.00f){
                                totalCal = 33.90f;
                            }

                            if(totalCal != 0 ){
                                sampleData.putFloat("calorie", totalCal);
                                sampleData.putInteger("motionType", 1);
                                allsCal.add(sampleData);
                            }
                        }

                        //距离
                        if(BlueData.detailStepModeList.get(i).getDistances()[j] > 0) {
                            SampleData sampleData = new SampleData();
                            int disDate = date + j * 60;

                            sampleData.setStartTime(disDate);
                            sampleData.setEndTime(disDate + 60);
                            sampleData.setDataCollectorId(BindDeviceInfo.getUpdateDeviceId());
                            // Distance goes in as the raw per-minute integer; unlike calories it
                            // is not scaled or capped.
                            sampleData.putInteger("distance", BlueData.detailStepModeList.get(i).getDistances()[j]);
                            allsDis.add(sampleData);
                        }

                    }
                }

                // The marker is read and advanced once for all three uploads, and it advances even
                // when all three lists are empty.
                detailStepsDate = SharedPreferenceUtils.getString("detailStepsDate", "");

                SharedPreferenceUtils.setSpString("detailStepsDate", BlueData.detailStepModeList.get(0).getDate());
                if(!alls.isEmpty()){
                    // Copied into a final local so the anonymous callback can capture it; all
                    // three callbacks capture the same old value.
                    String finalDetailStepsDate = detailStepsDate;

                    InsertSampleRequest insertSampleRequest = new InsertSampleRequest();
                    insertSampleRequest.setDataType(DataTypeConstant.DATA_TYPE_STEPS);
                    insertSampleRequest.setDataList(alls);
                    HealthDataRequestManager.getINSTANCE().insertSampleData(insertSampleRequest, new IDataCallback<SampleData>() {
                        @Override
                        public void onSuccess(DataResponse<SampleData> dataResponse) {
                            Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_STEPS-onSuccess: " + dataResponse.toString());
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            // Any one of the three inserts failing restores the shared marker,
                            // even if the other two succeed.
                            SharedPreferenceUtils.setSpString("detailStepsDate", finalDetailStepsDate);
                            Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_STEPS-onFailed: " + errorMsg);
                        }
                    });
                }

                if(!allsCal.isEmpty()){
                    String finalDetailStepsDate = detailStepsDate;
                    InsertSampleRequest insertSampleRequest = new InsertSampleRequest();
                    insertSampleRequest.setDataType(DataTypeConstant.DATA_TYPE_CALORIES);
                    insertSampleRequest.setDataList(allsCal);
                    HealthDataRequestManager.getINSTANCE().insertSampleData(insertSampleRequest, new IDataCallback<SampleData>() {
                        @Override
                        public void onSuccess(DataResponse<SampleData> dataResponse) {
                            Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_CALORIES-onSuccess: " + dataResponse.toString());
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            SharedPreferenceUtils.setSpString("detailStepsDate", finalDetailStepsDate);
                            Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_CALORIES-onFailed: " + errorMsg);
                        }
                    });
                }


                if(!allsDis.isEmpty()){
                    String finalDetailStepsDate = detailStepsDate;
                    InsertSampleRequest insertSampleRequest = new InsertSampleRequest();
                    insertSampleRequest.setDataType(DataTypeConstant.DATA_TYPE_DISTANCE);
                    insertSampleRequest.setDataList(allsDis);
                    HealthDataRequestManager.getINSTANCE().insertSampleData(insertSampleRequest, new IDataCallback<SampleData>() {
                        @Override
                        public void onSuccess(DataResponse<SampleData> dataResponse) {
                            Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_DISTANCE-onSuccess: " + dataResponse.toString());
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            SharedPreferenceUtils.setSpString("detailStepsDate", finalDetailStepsDate);
                            Utils.logi(TAG, "HealthDataRequestManager-DATA_TYPE_DISTANCE-onFailed: " + errorMsg);
                        }
                    });
                }
            }
        }
    }

}
