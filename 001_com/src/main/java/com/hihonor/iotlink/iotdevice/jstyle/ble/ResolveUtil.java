/*
 * Decodes byte frames received from a BLE device into history records, battery, status and
 * identity values, and builds the JSON strings that are reported upward. Each history parser
 * splits its buffer into fixed-length records and reads a BCD date from bytes 3 to 8 of each
 * record, or bytes 2 to 4 for daily totals. A result is marked finished when the buffer's last
 * byte is 0xFF or when no whole record is present. Multi-byte integers are rebuilt little-endian
 * by summing getValue over byte positions, while floats are first reversed into a big-endian array
 * for getFloat. All methods are static and keep no state, so they can be called in any order.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.BatteryMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.InputParam;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.PropertyListDetail;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.ServiceListDetail;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.SetPwd;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.SportModeStatus;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.TotalDataDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.data.BaseData;
import com.hihonor.iotlink.iotdevice.jstyle.mode.data.HistoryData;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.AutoHeartMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.AutoSpo2Mode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.HrvMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.SleepDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.SportHeartMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.StepDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResolveUtil {

    private static final String TAG = "ResolveUtil";

    /**
     * Returns a JSON object holding only notifyType "3". If building it throws, the error is
     * logged and an empty string is returned instead, the same fallback most JSON builders here
     * use.
     */
    public static String ReConnect() {
        try {
            JSONObject json = new JSONObject();
            json.put("notifyType", "3");
            return json.toString();
        } catch (Exception e) {
            Utils.loge(TAG, "logReportData-exception: " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Produces notifyType "1" JSON with a contentData object holding a fixed log text. On an
     * exception it logs and returns an empty string.
     */
    public static String createBondNotify() {
        try {
            JSONObject json = new JSONObject();
            json.put("notifyType", "1");
            JSONObject json2 = new JSONObject();
            json.put("contentData", json2);
            String log = "createBondNotify";
            json2.put("log", log);
            return json.toString();
        } catch (Exception e) {
            Utils.loge(TAG, "createBondNotify-exception: " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Each 99-byte record holds a BCD timestamp at bytes 3-8 and ten one-byte step counts at 9-18.
     * Ten 4-byte little-endian floats for distance follow at 19-58, and ten more for calories at
     * 59-98; the floats are scaled by 1000 and truncated. Bytes after the last whole record are
     * not parsed, but the 0xFF end check still looks at the buffer's final byte.
     */
    public static HistoryData<StepDetailMode> getDetailStepData(byte[] data) {
        int length = data.length;
        int counts = length / 99;
        List<StepDetailMode> modes = new ArrayList<>();
        HistoryData<StepDetailMode> historyData = new HistoryData<>();
        historyData.setData(modes);
        // Fewer than 99 bytes yields an empty, finished result without reading any byte, so an
        // empty array is accepted.
        if (counts == 0) {
            historyData.setFinish(true);
            return historyData;
        }
        NumberFormat nb = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nb.setMaximumFractionDigits(2);
        nb.setGroupingUsed(false);
        // The end marker only sets finish; the records in the same buffer are still parsed.
        if (data[length - 1] == (byte) 0xFF) {
            historyData.setFinish(true);
        }
        for (int i = 0; i < counts; i++) {
            StepDetailMode mode = new StepDetailMode();
            String date = "20" + bcd2String(data[i * 99 + 3]) + "-" + bcd2String(data[i * 99 + 4]) + "-" + bcd2String(data[i * 99 + 5]) + " " + bcd2String(data[i * 99 + 6]) + ":" + bcd2String(data[i * 99 + 7]) + ":" + bcd2String(data[i * 99 + 8]);
            int[] stepArr = new int[10];
            for (int t = 0; t < 10; t++) {
                int value = getValue(data[i * 99 + 9 + t], 0);
                stepArr[t] = value;
            }
            byte[] distance = new byte[4];
            int[] distances = new int[10];
            // t runs 1..40 over the distance area. Positions with t%4 = 1, 2 and 3 fill
            // distance[3], [2] and [1]; the fourth byte goes to distance[0] and completes the
            // group. This reverses the bytes into big-endian order for getFloat, e.g. stored 00 00
            // 80 3F becomes 3F 80 00 00, which is 1.0f, saved as 1000.
            for (int t = 1; t <= 40; t++) {
                if (t % 4 == 0) {
                    distance[0] = data[i * 99 + 19 + t - 1];
                    float dis = getFloat(distance, 0);
                    distances[t / 4 - 1] = (int) (dis * 1000);
                    distance = new byte[4];
                } else {
                    distance[3 - (t % 4 - 1)] = data[i * 99 + 19 + t - 1];
                }
            }
            byte[] cal = new byte[4];
            int[] cals = new int[10];
            // Same reversal and ×1000 scaling as the distance loop, applied to bytes 59-98 of the
            // record.
            for (int t = 1; t <= 40; t++) {
                if (t % 4 == 0) {
                    cal[0] = data[i * 99 + 59 + t - 1];
                    float calf = getFloat(cal, 0);
                    cals[t / 4 - 1] = (int) (calf * 1000);
                    cal = new byte[4];
                } else {
                    cal[3 - (t % 4 - 1)] = data[i * 99 + 59 + t - 1];
                }
            }
            mode.setDate(date);
            mode.setDistances(distances);
            mode.setCals(cals);
            mode.setStepArr(stepArr);
            modes.add(mode);
        }
        return historyData;
    }

    /**
     * Reads 15-byte records: a BCD timestamp at bytes 3-8, then HRV at byte 9, heart at 11, stress
     * at 12, and high and low blood pressure at 13 and 14, each as an unsigned byte. A buffer
     * shorter than 15 bytes returns an empty finished result.
     */
    public static HistoryData<HrvMode> getHrvData(byte[] data) {
        int counts = data.length / 15;
        List<HrvMode> modes = new ArrayList<>();
        HistoryData<HrvMode> historyData = new HistoryData<>();
        historyData.setData(modes);
        if (counts == 0) {
            historyData.setFinish(true);
            return historyData;
        }
        if (data[data.length - 1] == (byte) 0xFF) {
            historyData.setFinish(true);
        }
        for (int i = 0; i < counts; i++) {
            HrvMode mode = new HrvMode();
            String date = "20" + bcd2String(data[i * 15 + 3]) + "-" + bcd2String(data[i * 15 + 4]) + "-" + bcd2String(data[i * 15 + 5]) + " " + bcd2String(data[i * 15 + 6]) + ":" + bcd2String(data[i * 15 + 7]) + ":" + bcd2String(data[i * 15 + 8]);
            int hrv = getValue(data[i * 15 + 9], 0);
            int myo = getValue(data[i * 15 + 10], 0);
            int heart = getValue(data[i * 15 + 11], 0);
            int stress = getValue(data[i * 15 + 12], 0);
            int highBp = getValue(data[i * 15 + 13], 0);
            int lowBp = getValue(data[i * 15 + 14], 0);
            mode.setDate(date);
            mode.setHrv(hrv);
            mode.setHeart(heart);
            mode.setStress(stress);
            mode.setHighBP(highBp);
            mode.setLowBP(lowBp);
            modes.add(mode);
        }
        return historyData;
    }

    /**
     * Splits the buffer into 10-byte records, each a BCD timestamp at bytes 3-8 and one unsigned
     * heart-rate byte at 9. A buffer under 10 bytes returns an empty finished result.
     */
    public static HistoryData<AutoHeartMode> getOnceHeartData(byte[] data) {
        int length = data.length;
        int counts = length / 10;
        List<AutoHeartMode> modes = new ArrayList<>();
        HistoryData<AutoHeartMode> historyData = new HistoryData<>();
        historyData.setData(modes);
        if (counts == 0) {
            historyData.setFinish(true);
            return historyData;
        }
        if (data[length - 1] == (byte) 0xFF) {
            historyData.setFinish(true);
        }
        for (int i = 0; i < counts; i++) {
            AutoHeartMode mode = new AutoHeartMode();
            String date = "20" + bcd2String(data[i * 10 + 3]) + "-" + bcd2String(data[i * 10 + 4]) + "-" + bcd2String(data[i * 10 + 5]) + " " + bcd2String(data[i * 10 + 6]) + ":" + bcd2String(data[i * 10 + 7]) + ":" + bcd2String(data[i * 10 + 8]);
            int value = getValue(data[i * 10 + 9], 0);
            mode.setDate(date);
            mode.setHeart(value);
            modes.add(mode);
        }
        return historyData;
    }


    /**
     * Same 10-byte layout as getOnceHeartData, with byte 9 stored as the SpO2 value.
     */
    public static HistoryData<AutoSpo2Mode> getSPO2Data(byte[] data) {
        int length = data.length;
        int counts = length / 10;
        List<AutoSpo2Mode> modes = new ArrayList<>();
        HistoryData<AutoSpo2Mode> historyData = new HistoryData<>();
        historyData.setData(modes);
        if (counts == 0) {
            historyData.setFinish(true);
            return historyData;
        }
        if (data[length - 1] == (byte) 0xFF) {
            historyData.setFinish(true);
        }
        for (int i = 0; i < counts; i++) {
            AutoSpo2Mode mode = new AutoSpo2Mode();
            String date = "20" + bcd2String(data[i * 10 + 3]) + "-" + bcd2String(data[i * 10 + 4]) + "-" + bcd2String(data[i * 10 + 5]) + " " + bcd2String(data[i * 10 + 6]) + ":" + bcd2String(data[i * 10 + 7]) + ":" + bcd2String(data[i * 10 + 8]);
            int value = getValue(data[i * 10 + 9], 0);
            mode.setDate(date);
            mode.setSpo2(value);
            modes.add(mode);
        }
        return historyData;
    }

    /**
     * Handles two layouts. The first is a single 130-byte record, or 132 bytes when the buffer
     * ends with 0xFF, with a value count at byte 9 and up to 120 values from byte 10. Any other
     * length is cut into 34-byte records with the count at offset 9, so each record fits at most
     * 24 values. Precondition: the count must fit its record, since it is not compared with the
     * record length and a larger count reads beyond it.
     */
    public static HistoryData<SleepDetailMode> getSleepDetailData(byte[] data) {
        int length = data.length;
        List<SleepDetailMode> modes = new ArrayList<>();
        HistoryData<SleepDetailMode> historyData = new HistoryData<>();
        historyData.setData(modes);
        historyData.setFinish(false);
        boolean isLast = false;
        // The last byte is read before any length check, so the array must be non-empty.
        if (data[data.length - 1] == (byte) 0xFF) {
            isLast = true;
        }
        if (isLast) {//结束数据
            historyData.setFinish(true);
        }
        // Example: a 132-byte buffer without the 0xFF end byte fails this test and is parsed as
        // three 34-byte records, leaving 30 bytes unparsed.
        if (130 == length || (isLast && 132 == length)) {
            SleepDetailMode m = new SleepDetailMode();
            String date = "20" + bcd2String(data[3]) + "-" + bcd2String(data[4]) + "-" + bcd2String(data[5]) + " " + bcd2String(data[6]) + ":" + bcd2String(data[7]) + ":" + bcd2String(data[8]);
            m.setDate(date);
            int quantitySize = getValue(data[9], 0);
            int[] sleepQuantity = new int[quantitySize];
            for (int x = 0; x < quantitySize; x++) {
                int sleep = getValue(data[10 + x], 0);
                sleepQuantity[x] = sleep;
            }
            m.setSleepQuantity(sleepQuantity);
            modes.add(m);
        } else {

            // Reached for every other length; fewer than 34 bytes yields an empty finished result.
            int counts = length / 34;
            if (counts == 0) {
                historyData.setFinish(true);
                return historyData;
            }

            for (int i = 0; i < counts; i++) {
                SleepDetailMode mode = new SleepDetailMode();
                String date = "20" + bcd2String(data[i * 34 + 3]) + "-" + bcd2String(data[i * 34 + 4]) + "-" + bcd2String(data[i * 34 + 5]) + " " + bcd2String(data[i * 34 + 6]) + ":" + bcd2String(data[i * 34 + 7]) + ":" + bcd2String(data[i * 34 + 8]);
                int quantitySize = getValue(data[i * 34 + 9], 0);
                int[] sleepQuantity = new int[quantitySize];
                for (int x = 0; x < quantitySize; x++) {
                    int sleep = getValue(data[i * 34 + 10 + x], 0);
                    sleepQuantity[x] = sleep;
                }
                mode.setDate(date);
                mode.setSleepQuantity(sleepQuantity);
                modes.add(mode);
            }
        }
        return historyData;
    }

    /**
     * Splits into 24-byte records: a BCD timestamp at bytes 3-8 and fifteen unsigned heart values
     * at bytes 9-23.
     */
    public static HistoryData<SportHeartMode> getSportHeartData(byte[] data) {
        int length = data.length;
        int counts = length / 24;
        List<SportHeartMode> modes = new ArrayList<>();
        HistoryData<SportHeartMode> historyData = new HistoryData<>();
        historyData.setFinish(false);
        historyData.setData(modes);
        if (counts == 0) {
            historyData.setFinish(true);
            return historyData;
        }
        if (data[length - 1] == (byte) 0xFF) {//结束数据
            historyData.setFinish(true);
        }
        for (int i = 0; i < counts; i++) {
            SportHeartMode mode = new SportHeartMode();
            String date = "20" + bcd2String(data[i * 24 + 3]) + "-" + bcd2String(data[i * 24 + 4]) + "-" + bcd2String(data[i * 24 + 5]) + " " + bcd2String(data[i * 24 + 6]) + ":" + bcd2String(data[i * 24 + 7]) + ":" + bcd2String(data[i * 24 + 8]);

            int[] hearts = new int[15];
            for (int t = 0; t < 15; t++) {
                int heart = getValue(data[i * 24 + 9 + t], 0);
                hearts[t] = heart;
            }

            mode.setDate(date);
            mode.setHearts(hearts);
            modes.add(mode);
        }

        return historyData;
    }

    /**
     * Parses daily total records that are 26 or 27 bytes long, as chosen by getStepCount from the
     * buffer length. Each record has a BCD year-month-day at bytes 2-4, then four 4-byte
     * little-endian counters for steps, sport time, distance and calories, a goal, and a 4-byte
     * exercise time in its last four bytes. Distance and calories are stored multiplied by 10.
     */
    public static HistoryData<TotalDataDetailMode> getTotalStepData(byte[] data) {
        int count = getStepCount(data);
        // Example: a 2-byte buffer makes count 27 and counts 0, so an empty finished result
        // returns before the last byte is read. An empty buffer likewise gets 26 and 0.
        int counts = data.length / count;
        HistoryData<TotalDataDetailMode> historyData = new HistoryData<>();
        historyData.setFinish(false);
        List<TotalDataDetailMode> modes = new ArrayList<>();
        historyData.setData(modes);
        if (counts == 0) {
            historyData.setFinish(true);
            return historyData;
        }
        NumberFormat nb = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nb.setMinimumFractionDigits(2);
        nb.setGroupingUsed(false);
        if (data[data.length - 1] == (byte) 0xFF) {
            historyData.setFinish(true);
        }
        for (int j = 0; j < counts; j++) {
            TotalDataDetailMode mode = new TotalDataDetailMode();
            String date = "20" + bcd2String(data[2 + j * count]) + "-" + bcd2String(data[3 + j * count]) + "-" + bcd2String(data[4 + j * count]);
            int step = 0;
            // Little-endian sum: bytes 10 27 00 00 give 0x10 + 0x27*256 = 16 + 9984 = 10000 steps.
            for (int i = 0; i < 4; i++) {
                int value = getValue(data[5 + i + j * count], i);
                step += value;
            }
            int sportTime = 0;
            for (int i = 0; i < 4; i++) {
                int value = getValue(data[9 + i + j * count], i);
                sportTime += value;
            }
            int distance = 0;
            for (int i = 0; i < 4; i++) {
                int value = getValue(data[13 + i + j * count], i);
                distance += value;
            }
            int calories = 0;
            for (int i = 0; i < 4; i++) {
                int value = getValue(data[17 + i + j * count], i);
                calories += value;
            }
            int goal;
            // A 26-byte record has a one-byte goal at offset 21, while a 27-byte record has a
            // two-byte little-endian goal at 21-22. The extra byte therefore shifts only the goal.
            if (count == 26) {
                int value = getValue(data[21 + j * count], 0);
                goal = value;
            } else {
                int value = getValue(data[21 + j * count], 0);
                int value2 = getValue(data[22 + j * count], 1);
                goal = value + value2;
            }
            int exerciseTime = 0;
            for (int i = 0; i < 4; i++) {
                // count - 4 points at the record's last four bytes: offsets 22-25 in a 26-byte
                // record and 23-26 in a 27-byte one.
                int value = getValue(data[count - 4 + i + j * count], i);
                exerciseTime += value;
            }
            mode.setDate(date);
            mode.setStep(step);
            mode.setSportTime(sportTime);
            mode.setCalories(calories * 10);
            mode.setDistance(distance * 10);
            mode.setGoal(goal);
            mode.setExerciseTime(exerciseTime);
            modes.add(mode);
        }
        return historyData;
    }

    /**
     * Builds notifyType "2" JSON whose log text is every byte after the first, each cast straight
     * to a char. Only single-byte ASCII reads back as written; a byte of 0x80 or more becomes a
     * char in the U+FF80-U+FFFF range through sign extension. A one-byte frame gives an empty log.
     */
    public static String logReportData(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            String log;
            for (int i = 1; i < data.length; i++) {
                sb.append((char) data[i]);
            }
            log = sb.toString();
            JSONObject json = new JSONObject();
            json.put("notifyType", "2");
            JSONObject json2 = new JSONObject();
            json.put("contentData", json2);
            json2.put("manufacturer", "com.youhong");
            json2.put("log", log);
            return json.toString();
        } catch (Exception e) {
            Utils.loge(TAG, "logReportData-exception: " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Decodes a live sport frame: an unsigned heart rate at byte 1, a little-endian step count at
     * bytes 2-5, and little-endian floats for calories at 6-9 and distance at 14-17. Distance is
     * scaled by 1000 and calories truncated to an int before both go into notifyType "1" JSON. The
     * frame must hold at least 18 bytes.
     */
    public static String sportReportData(byte[] data, long requestId) {
        NumberFormat nb = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nb.setMinimumFractionDigits(2);
        int heartRate = getValue(data[1], 0);
        int steps = 0;
        for (int i = 0; i < 4; i++) {
            int value = getValue(data[2 + i], i);
            steps += value;
        }
        byte[] calon = new byte[4];
        // calon[3 - i] reverses the order: byte 6 lands in calon[3] as the lowest byte, and byte 9
        // in calon[0] as the highest.
        for (int i = 0; i < 4; i++) {
            calon[3 - i] = data[6 + i];
        }
        float cal = getFloat(calon, 0);
        int activity = 0;
        for (int i = 0; i < 4; i++) {
            int value = getValue(data[10 + i], i);
            activity += value;
        }
        byte[] distanceBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            distanceBytes[3 - i] = data[14 + i];
        }
        float distance = getFloat(distanceBytes, 0);
        int devDistance = (int) (distance * 1000);
        try {
            JSONObject json = new JSONObject();
            json.put("notifyType", "1");

            JSONObject json2 = new JSONObject();
            json.put("contentData", json2);
            json2.put("heartRate", heartRate);
            json2.put("steps", steps);
            json2.put("distance", devDistance);
            json2.put("calorie", (int) cal);
            return json.toString();
        } catch (Exception e) {
            Utils.loge(TAG, "sportReportData-exception: " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Reports battery level and charging state as a report_status message with one service holding
     * two properties, with charging written as 1 or 0. The request id is the current time in
     * milliseconds as a string. Any exception is swallowed without logging, and an empty string is
     * returned.
     */
    public static String batteryReportData(BatteryMode mode) {
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", "" + System.currentTimeMillis());
            json.put("method", "report_status");
            JSONArray jsonArray = new JSONArray();
            json.put("serviceList", jsonArray);
            JSONObject json2 = new JSONObject();
            jsonArray.put(json2);
            json2.put("id", "smartRing");
            JSONArray jsonArray2 = new JSONArray();
            json2.put("propertyList", jsonArray2);
            JSONObject jsonPower = new JSONObject();
            jsonPower.put("id", "batteryPower");
            jsonPower.put("value", mode.getBatteryValue());

            JSONObject jsonStatus = new JSONObject();
            jsonStatus.put("id", "chargingStatus");
            jsonStatus.put("value", (mode.isBatteryCharge() ? 1 : 0));

            jsonArray2.put(jsonPower);
            jsonArray2.put(jsonStatus);
            return json.toString();
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Turns one packed BCD byte into two decimal digits, high nibble first: 0x25 gives "25" and
     * 0x07 gives "07", which keeps dates zero-padded. A nibble above 9 appends its two-digit
     * decimal value, e.g. 0x1A gives "110".
     */
    private static String bcd2String(byte bcd) {
        StringBuffer s = new StringBuffer();

        byte high = 0;
        byte low = 0;

        high = (byte) ((bcd & 0xf0) >>> 4);
        low = (byte) (bcd & 0x0f);

        s.append((byte) (high & 0x0F));
        s.append((byte) (low & 0x0F));

        return s.toString();
    }

    /**
     * Formats each byte as two uppercase hex digits followed by a space, so {0x0A, 0xFF} gives "0A
     * FF " with a trailing space. Null or empty input returns "no data".
     */
    public static String byte2Hex(byte[] resultBytes) {
        if (resultBytes == null || resultBytes.length <= 0) {
            return "no data";
        }
        StringBuilder sb = new StringBuilder(resultBytes.length);
        for (byte resultByte : resultBytes) {
            sb.append(String.format("%02X ", resultByte));
        }
        return sb.toString();
    }

    /**
     * Compares the userId.length() bytes starting at offset 2 against the id. It returns 3 when
     * those bytes are all zero, 1 when they equal the id's bytes, and 2 otherwise. An empty id
     * leaves nothing to check and yields 3.
     */
    public static int checkUserId(byte[] data, String userId) {
        byte[] check = new byte[userId.length()];
        System.arraycopy(data, 2, check, 0, userId.length());
        boolean no = true;
        for (int x = 0; x < check.length; x++) {
            if (check[x] != 0) {
                no = false;
            }
        }
        if (no) {
            return 3;
        }
        // getBytes uses the platform default charset. The id must encode to one byte per char,
        // since a longer byte array would index past check.
        byte[] userIdBytes = userId.getBytes();
        boolean same = true;
        for (int x = 0; x < userIdBytes.length; x++) {
            if (check[x] != userIdBytes[x]) {
                same = false;
            }
        }
        if (same) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns eight strings in a fixed order: the mode from byte 1, the BCD start hour, start
     * minute, end hour and end minute from bytes 2-5, and the bits of byte 6 as formatted by
     * getByteString. They are followed by the two-byte little-endian interval from bytes 7-8 and
     * the type from byte 9. Example: bytes 7-8 of 2C 01
     * give 44 + 256 = 300.
     */
    public static String[] getAutoHeart(byte[] data) {
        String[] args = new String[8];
        int mode = getValue(data[1], 0);
        String startHour = bcd2String(data[2]);
        String startMinute = bcd2String(data[3]);
        String endHour = bcd2String(data[4]);
        String endMinute = bcd2String(data[5]);
        String weekBits = getByteString(data[6]);
        int interval = getValue(data[7], 0) + getValue(data[8], 1);
        int type = getValue(data[9], 0);
        args[0] = String.valueOf(mode);
        args[1] = startHour;
        args[2] = startMinute;
        args[3] = endHour;
        args[4] = endMinute;
        args[5] = weekBits;
        args[6] = String.valueOf(interval);
        args[7] = String.valueOf(type);
        return args;
    }

    /**
     * Battery level is the unsigned byte 1, and charging is true only when byte 2 equals 1. The
     * result is always marked finished.
     */
    public static BatteryMode getBatteryLevel(byte[] data) {
        BatteryMode mode = new BatteryMode();
        mode.setFinish(true);
        int value = getValue(data[1], 0);
        boolean isCharge = getValue(data[2], 0) == 1;
        mode.setBatteryValue(value);
        mode.setBatteryCharge(isCharge);
        return mode;

    }

    /**
     * Lists the eight bits lowest first, joined by dashes: 0x05 gives "1-0-1-0-0-0-0-0". Eight
     * iterations read each original bit exactly once, so the sign extension of a negative byte
     * does not change the output: 0x80 gives "0-0-0-0-0-0-0-1".
     */
    private static String getByteString(byte b) {
        byte[] array = new byte[8];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= 7; i++) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
            sb.append(String.valueOf(array[i]));
            sb.append(i == 7 ? "" : "-");
        }

        return sb.toString();
    }

    /**
     * Joins bytes 1-6 as two-digit uppercase hex separated by colons, then cuts the trailing
     * colon. The frame must hold at least seven bytes.
     */
    public static String getDeviceAddress(byte[] data) {
        StringBuilder address = new StringBuilder();
        for (int i = 1; i < 7; i++) {
            address.append(String.format("%02X", data[i]));
            address.append(":");
        }
        return address.substring(0, address.lastIndexOf(":"));
    }

    /**
     * Concatenates bytes 1-4 as unpadded uppercase hex with no separator, so 01 02 0A 00 gives
     * "12A0". Values of 0x10 and above add two characters each, so the length of the result
     * varies.
     */
    public static String getDeviceVersion(byte[] data) {
        StringBuilder deviceVersion = new StringBuilder();
        for (int i = 1; i < 5; i++) {
            deviceVersion.append(String.format("%X", data[i]));
            deviceVersion.append("");
        }
        return deviceVersion.toString();
    }

    /**
     * Reinterprets four big-endian bytes starting at index as IEEE 754 float bits, so 3F 80 00 00
     * gives 1.0f. Callers holding little-endian data reverse it first.
     */
    public static float getFloat(byte[] array, int index) {
        int i = getInt(array, index);
        return Float.intBitsToFloat(i);
    }

    /**
     * Each byte is shifted into place and masked, because Java bytes sign-extend when widened.
     * Without the masks, a byte such as 0x80 in the low position would set all the higher bits.
     */
    public static int getInt(byte[] array, int index) {
        return (0xff000000 & (array[index + 0] << 24))
                | (0x00ff0000 & (array[index + 1] << 16))
                | (0x0000ff00 & (array[index + 2] << 8))
                | (0x000000ff & array[index + 3]);
    }

    /**
     * Ignores the frame contents and returns a BaseData already marked finished.
     */
    public static BaseData getNoValueBean(byte[] data) {
        BaseData noValueBean = new BaseData();
        noValueBean.setFinish(true);
        return noValueBean;
    }

    /**
     * Marks the reply finished and sets encrypted only when byte 1 equals 1.
     */
    public static SetPwd getSetPwd(byte[] data) {
        SetPwd setPwd = new SetPwd();
        setPwd.setFinish(true);
        int value = getValue(data[1], 0);
        setPwd.setEncrypted(value == 1);
        return setPwd;
    }

    /**
     * Copies the unsigned bytes 1 and 2 into the sport status and sport mode, and marks the result
     * finished.
     */
    public static SportModeStatus getSportStatus(byte[] data) {
        SportModeStatus sportModeStatus = new SportModeStatus();
        sportModeStatus.setFinish(true);
        int sportStatus = getValue(data[1], 0);
        int sportMode = getValue(data[2], 0);
        sportModeStatus.setSportStatus(sportStatus);
        sportModeStatus.setSportMode(sportMode);
        return sportModeStatus;
    }

    /**
     * Picks the daily-total record length from the buffer length, and a 2-byte buffer gives 27.
     * Exact multiples of 26 are tested first, so a length divisible by both, such as 702, gives
     * 26. Failing both multiples, a length that is 2 past a multiple of 26 gives 26 and anything
     * else 27. Examples: 54 gives 27, 28 gives 26 and 0 gives 26.
     */
    private static int getStepCount(byte[] data) {
        if (data.length == 2) {
            return 27;
        }
        if (data.length % 26 == 0) {
            return 26;
        } else if (data.length % 27 == 0) {
            return 27;
        } else {
            if ((data.length - 2) % 26 == 0) {
                return 26;
            }
            return 27;
        }
    }

    /**
     * Returns the unsigned byte times 256 to the power index, which is its value at that
     * little-endian position: getValue(0x27, 1) is 9984. The math runs in double and is cast back
     * to int. At index 3 a byte of 0x80 or more exceeds int range, and the cast clamps the result
     * to Integer.MAX_VALUE.
     */
    public static int getValue(byte high, int index) {
        return (int) ((high & 0xff) * Math.pow(0xff + 1, index));
    }

    /**
     * Builds a report_status message with error code 0, the given request id and one deviceInfo
     * service. That service holds otaStatus and otaProgress properties, with the progress passed
     * as a string. Serialization is left to InputParam.toReturnJson.
     */
    public static String otaReportData(String otaStatus, int otaProgress, long requestId) {
        InputParam inputParam = new InputParam();
        inputParam.setErrcode(0);
        inputParam.setMethod("report_status");
        inputParam.setRequestId(requestId);
        ServiceListDetail[] serviceListDetails = new ServiceListDetail[1];
        inputParam.setServiceList(serviceListDetails);
        ServiceListDetail service = new ServiceListDetail();
        service.setId("deviceInfo");
        serviceListDetails[0] = service;
        PropertyListDetail[] propertyListDetails = new PropertyListDetail[2];
        PropertyListDetail propertyStatus = new PropertyListDetail();
        PropertyListDetail propertyProgress = new PropertyListDetail();
        propertyListDetails[0] = propertyStatus;
        propertyListDetails[1] = propertyProgress;
        service.setPropertyList(propertyListDetails);
        propertyStatus.setId("otaStatus");
        propertyStatus.setValue(otaStatus);
        propertyProgress.setId("otaProgress");
        propertyProgress.setValue(otaProgress + "");
        return inputParam.toReturnJson();
    }


}
