/*
 * Builds the fixed-size BLE command packets used by this SDK and turns JSON read_req, write_req
 * and exec_req requests into a list of those packets. jsonToByteDatas walks the request's
 * serviceList. For each recognised property or action it either queues a packet from one of the
 * static builders, or marks the JSON item with errcode 1 when isAdd says the link is not both
 * encrypted and connected. The annotated JSON is then stored back on the BleTask. Most packets are
 * 16 bytes: an opcode in byte 0, parameters after it, BCD dates at bytes 4–9 and an additive
 * checksum in the last byte. The code shares static state with BindDeviceInfo and BlueData, and
 * reads stored start dates through SharedPreferenceUtils before queuing history fetches.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import android.text.TextUtils;

import com.hihonor.iotlink.iotdevice.jstyle.sleep.JstyleSleep;
import com.hihonor.iotlink.iotdevice.jstyle.utils.DateUtils;
import com.hihonor.iotlink.iotdevice.jstyle.utils.SharedPreferenceUtils;
import com.hihonor.iotlink.iotdevice.jstyle.utils.Utils;

import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state of its own beyond TAG, so all shared state
 * lives in BindDeviceInfo and BlueData fields that these methods read and overwrite.
 */
public class BleSdk {
    private static final String TAG = "BleSdk";

    /**
     * Converts a JSON request into the BLE commands to send and stores the
     * (possibly annotated) request on the task.
     */
    public static LinkedList<byte[]> jsonToByteDatas(String jsonStr, BleTask task) {
        // Commands are appended in the order their properties or actions appear in the request,
        // and the returned list keeps that order.
        LinkedList<byte[]> bleDatas = new LinkedList<>();
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            // The task gets the parsed object at once. org.json hands back nested objects by
            // reference, so the errcode and outData values written below land inside this same
            // object.
            task.setJsonObject(jObj);
            // A missing "method" key throws JSONException and ends in the catch block below. An
            // unrecognised method matches no branch, so the list comes back empty and the JSON is
            // left as parsed.
            String method = jObj.getString("method");
            if (method.equals("read_req")) {
                JSONArray serviceList = jObj.getJSONArray("serviceList");
                for (int i = 0; i < serviceList.length(); i++) {
                    JSONObject serviceObj = serviceList.getJSONObject(i);
                    if (serviceObj.getString("id").equals("smartRing")) {
                        JSONArray propertyList = serviceObj.getJSONArray("propertyList");
                        for (int j = 0; j < propertyList.length(); j++) {
                            JSONObject propObj = propertyList.getJSONObject(j);
                            if (propObj.getString("id").equals("hrMeasureMode")) {
                                // When isAdd is false nothing is queued for this property and the
                                // caller sees errcode 1 on it instead.
                                if (isAdd()) {
                                    bleDatas.add(getAutoDetection(1));
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            if (propObj.getString("id").equals("spo2Test")) {
                                if (isAdd()) {
                                    bleDatas.add(getAutoDetection(2));
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            propertyList.put(j, propObj);
                            // Charging status and battery power are both answered by the one
                            // battery-level command, so keying isRepeat on its opcode 0x13 queues
                            // it once even when both ids are in the request.
                            if (propObj.getString("id").equals("chargingStatus") || propObj.getString("id").equals("batteryPower")) {
                                if (isAdd()) {
                                    if (!isRepeat(bleDatas, DeviceConst.CMD_Get_BatteryLevel)) {
                                        bleDatas.add(getBatteryLevel());
                                    }
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            // Steps, distance and calorie share the total-data command with opcode
                            // 0x51. Asking for all three still queues a single packet, and the
                            // shared detail list is cleared only on that first queuing.
                            if (propObj.getString("id").equals("steps") || propObj.getString("id").equals("distance")
                                    || propObj.getString("id").equals("calorie")) {
                                if (isAdd()) {
                                    if (!isRepeat(bleDatas, DeviceConst.CMD_Get_Total_Data)) {
                                        BlueData.totalDataDetailModeList.clear();
                                        // Day index 0 plus today's date in yyyy-MM-dd form;
                                        // getTotalDataWithDate writes only the date part, into
                                        // bytes 4–6.
                                        bleDatas.add(getTotalDataWithDate(0, DateUtils.getToday("yyyy-MM-dd")));
                                    }
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            if (propObj.getString("id").equals("sportsLinkageStatus")) {
                                if (isAdd()) {
                                    if (!isRepeat(bleDatas, DeviceConst.CMD_Start_EXERCISE)) {
                                        bleDatas.add(readSportStatus());
                                    }
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            if (propObj.getString("id").equals("lowPowerThreshold")) {
                            }
                            propertyList.put(j, propObj);
                        }
                        serviceObj.put("propertyList", propertyList);
                    }
                    if (serviceObj.getString("id").equals("deviceInfo")) {
                        JSONArray propertyList = serviceObj.getJSONArray("propertyList");
                        for (int j = 0; j < propertyList.length(); j++) {
                            JSONObject propObj = propertyList.getJSONObject(j);
                            // Deduplicated on opcode 0x27, so firmwareVersion listed twice, or in
                            // two deviceInfo services, queues one packet.
                            if (propObj.getString("id").equals("firmwareVersion")) {
                                if (isAdd()) {
                                    if (!isRepeat(bleDatas, DeviceConst.CMD_Get_Firmware_Version)) {
                                        bleDatas.add(getFirmwareVersion());
                                    }
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            propertyList.put(j, propObj);
                        }
                        serviceObj.put("propertyList", propertyList);
                    }
                    serviceList.put(i, serviceObj);
                }
                jObj.put("serviceList", serviceList);
            } else if (method.equals("write_req")) {
                JSONArray serviceList = jObj.getJSONArray("serviceList");
                for (int i = 0; i < serviceList.length(); i++) {
                    JSONObject serviceObj = serviceList.getJSONObject(i);
                    if (serviceObj.getString("id").equals("smartRing")) {
                        JSONArray propertyList = serviceObj.getJSONArray("propertyList");
                        for (int j = 0; j < propertyList.length(); j++) {
                            JSONObject propObj = propertyList.getJSONObject(j);
                            if (propObj.getString("id").equals("logReport")) {
                                if (isAdd()) {
                                    // A missing or non-integer "value" throws and aborts the whole
                                    // request through the catch block. Only 1 enables logging;
                                    // every other integer sends the disable packet.
                                    int value = propObj.getInt("value");
                                    bleDatas.add(setLogSwitch(value == 1));
                                }else {
                                    propObj.put("errcode",1);
                                }
                            }
                            if (propObj.getString("id").equals("hrMeasureMode")) {
                                if (isAdd()) {
                                    int value = propObj.getInt("value");
                                    // Maps the mode to setAutoDetection with type 1: 0 disables it
                                    // (interval 5 is still encoded), 1 enables it with interval
                                    // 10, 2 enables it with interval 1. Any other value queues
                                    // nothing and sets errcode 1.
                                    if (value == 0) {
                                        bleDatas.add(setAutoDetection(false, 5, 1));
                                    } else if (value == 1) {
                                        bleDatas.add(setAutoDetection(true, 10, 1));
                                    } else if (value == 2) {
                                        bleDatas.add(setAutoDetection(true, 1, 1));
                                    } else {
                                        propObj.put("errcode",1);
                                    }
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            if (propObj.getString("id").equals("spo2Test")) {
                                if (isAdd()) {
                                    int value = propObj.getInt("value");
                                    // SpO2 uses type 2: 0 disables it and 1 enables it with
                                    // interval 30. Any other value is rejected with errcode 1.
                                    if (value == 0) {
                                        bleDatas.add(setAutoDetection(false, 5, 2));
                                    } else if (value == 1) {
                                        bleDatas.add(setAutoDetection(true, 30, 2));
                                    } else {
                                        propObj.put("errcode",1);
                                    }
                                } else {
                                    propObj.put("errcode",1);
                                }
                            }
                            propertyList.put(j, propObj);
                        }
                        serviceObj.put("propertyList", propertyList);
                    }
                    serviceList.put(i, serviceObj);
                }
                jObj.put("serviceList", serviceList);
            } else if (method.equals("exec_req")) {
                JSONArray serviceList = jObj.getJSONArray("serviceList");
                for (int i = 0; i < serviceList.length(); i++) {
                    JSONObject serviceObj = serviceList.getJSONObject(i);
                    if (serviceObj.getString("id").equals("smartRing")) {
                        JSONArray actionList = serviceObj.getJSONArray("actionList");
                        for(int j=0;j<actionList.length();j++) {
                            JSONObject actionObj = actionList.getJSONObject(j);
                            if (actionObj.getString("id").equals("cancelBlueBond")) {
                            }
                            if (actionObj.getString("id").equals("reset")) {
                                if (isAdd()) {
                                    // Queues the reset packet built from opcode 0x12.
                                    bleDatas.add(reset());
                                    Utils.logi("BleUtil", "deleteDevice 1: ");
                                }else {
                                    actionObj.put("errcode",1);
                                }
                            }
                            if (actionObj.getString("id").equals("pullDataFromRing")) {
                                // Queues five history fetches in a fixed order: sleep, detailed
                                // steps, automatic heart rate, HRV, SpO2. Each shared result list
                                // is cleared first, and the fetch starts from the date last saved
                                // under its own preference key. This branch runs without checking
                                // isAdd.
                                BlueData.detailSleepModeList.clear();
                                // When nothing has been saved the stored date is empty, so
                                // getSleepDataWithDate skips the date bytes and sends day index 0
                                // with bytes 4–9 left at zero.
                                BlueData.detailSleepDate = SharedPreferenceUtils.getString("detailSleepDate", "");
                                bleDatas.add(getSleepDataWithDate(0, BlueData.detailSleepDate));

                                BlueData.detailStepModeList.clear();
                                BlueData.detailStepDate = SharedPreferenceUtils.getString("detailStepsDate", "");
                                bleDatas.add(getDetailStepDataWithDate(0, BlueData.detailStepDate));

                                BlueData.autoHeartModeList.clear();
                                BlueData.autoHeartDate = SharedPreferenceUtils.getString("staticHrDate", "");
                                bleDatas.add(getAutoHrDataWithDate(0, BlueData.autoHeartDate));

                                BlueData.hrvModeList.clear();
                                BlueData.hrvDate = SharedPreferenceUtils.getString("stressHrDate", "");
                                bleDatas.add(getHRVDataWithDate(0, BlueData.hrvDate));
                                BlueData.autoSpo2ModeList.clear();
                                BlueData.autoSpo2tDate = SharedPreferenceUtils.getString("spo2HrDate", "");
                                bleDatas.add(getSpo2WithDate(0, BlueData.autoSpo2tDate));
                            }
                            if (actionObj.getString("id").equals("startSportLinkage")) {
                                JSONArray inData = actionObj.getJSONArray("inData");
                                // The action is accepted only when inData holds exactly one item,
                                // that item's index is 0x11 and isAdd is true. Every other case
                                // sets errcode 1 on the action.
                                if(inData.length()==1 && isAdd()){
                                    JSONObject itemObj = inData.getJSONObject(0);
                                    if(itemObj.getInt("index")==0x11){
                                        // map the requested sport type to the device's sport mode
                                        int sportItem = 0;
                                        // Translates the request's sport value into the device's
                                        // sport mode byte, for example value 2 becomes 0x09 and
                                        // value 0xff becomes 0x0d. Unlisted values fall back to
                                        // 0x00, the same mode as value 1.
                                        int value = itemObj.getInt("value");
                                        if(value==1){
                                            sportItem = 0x00;
                                        }else if(value==2){
                                            sportItem = 0x09;
                                        }else if(value==3){
                                            sportItem = 0x01;
                                        }else if(value==0xd){
                                            sportItem = 0x0c;
                                        }else if(value==0xff){
                                            sportItem = 0x0d;
                                        }else if(value==0x15){
                                            sportItem = 0x0f;
                                        }else{
                                            sportItem = 0x00;
                                        }

                                        bleDatas.add(startSport(true, sportItem));
                                    }else{
                                        actionObj.put("errcode",1);
                                    }
                                }else{
                                    actionObj.put("errcode",1);
                                }
                            }
                            if (actionObj.getString("id").equals("stopSportLinkage")) {
                                if (isAdd()) {
                                    // The stop packet reuses the sport mode stored in
                                    // BindDeviceInfo.sportMode rather than anything in the
                                    // request.
                                    bleDatas.add(startSport(false, BindDeviceInfo.sportMode));
                                }else {
                                    actionObj.put("errcode",1);
                                }
                            }
                            if (actionObj.getString("id").equals("getSleepSuggestInfo")) {
                                JSONArray inData = actionObj.getJSONArray("inData");
                                int deepTime = 0;
                                int lightTime = 0;
                                int wakeTime = 0;
                                int wakeCount = 0;
                                String bedTime = "";
                                String wakeUpTime = "";
                                String napsTime = "";

                                // Collects inputs by their index field (6 deep, 7 light, 8 wake
                                // time, 9 wake count, 10 bed time, 11 wake-up time, 12 naps). If
                                // an index repeats, the later item wins, and absent indexes keep
                                // their defaults of 0 or an empty string.
                                for(int k = 0; k < inData.length(); k++){
                                    JSONObject itemObj = inData.getJSONObject(k);
                                    if(itemObj.getInt("index")==6){
                                        deepTime = itemObj.getInt("value");
                                    }
                                    if(itemObj.getInt("index")==7){
                                        lightTime = itemObj.getInt("value");
                                    }
                                    if(itemObj.getInt("index")==8){
                                        wakeTime = itemObj.getInt("value");
                                    }
                                    if(itemObj.getInt("index")==9){
                                        wakeCount = itemObj.getInt("value");
                                    }
                                    if(itemObj.getInt("index")==10){
                                        bedTime = itemObj.getString("value");
                                    }
                                    if(itemObj.getInt("index")==11){
                                        wakeUpTime = itemObj.getString("value");
                                    }
                                    if(itemObj.getInt("index")==12){
                                        napsTime = itemObj.getString("value");
                                    }
                                }

                                if (isAdd()) {
                                    // Bed and wake-up times are parsed as HH:mm before the quality
                                    // calculation, and the resulting map is kept in
                                    // BindDeviceInfo.sleepData for later use.
                                    BindDeviceInfo.sleepData = JstyleSleep.getSleepQuality(
                                            deepTime, lightTime, wakeTime, wakeCount,
                                            DateUtils.getTime(wakeUpTime, "HH:mm"), DateUtils.getTime(bedTime, "HH:mm"));
                                    String score = "";
                                    String state = "0";
                                    String suggestion = "";
                                    actionObj.put("errcode",0);

                                    // Score, state and suggestion are copied out of the map only
                                    // when deep sleep exceeds 60. For example, deepTime 45 still
                                    // fills sleepData but replies with score "", state "0" and
                                    // suggestion "".
                                    if(deepTime>60){
                                        score = BindDeviceInfo.sleepData.get("sleepScore");
                                        state = BindDeviceInfo.sleepData.get("sleepState");
                                        suggestion = BindDeviceInfo.sleepData.get("sleepSuggestion");
                                    }

                                    // The reply goes into outData as three index/value items: 13
                                    // score, 14 state, 15 suggestion. This action queues no BLE
                                    // packet.
                                    JSONArray out = new JSONArray();
                                    actionObj.put("errcode",0);
                                    actionObj.put("outData",out);

                                    JSONObject item = new JSONObject();
                                    item.put("index",13);
                                    item.put("value",score);
                                    out.put(item);

                                    item = new JSONObject();
                                    item.put("index",14);
                                    item.put("value",state);
                                    out.put(item);

                                    item = new JSONObject();
                                    item.put("index",15);
                                    item.put("value",suggestion);
                                    out.put(item);
                                }else {
                                    actionObj.put("errcode",1);
                                }
                            }
                            actionList.put(j, actionObj);
                        }
                        serviceObj.put("actionList", actionList);
                    }

                    if (serviceObj.getString("id").equals("deviceLifeCycle")) {
                        JSONArray actionList = serviceObj.getJSONArray("actionList");
                        for(int j=0;j<actionList.length();j++) {
                            JSONObject actionObj = actionList.getJSONObject(j);
                            if (actionObj.getString("id").equals("deviceDelete")) {
                                // The delete packet is sent at once through BleUtil instead of
                                // being added to the returned list, and building it also clears
                                // BindDeviceInfo.isNeedReConnect. The action object gets no
                                // errcode here.
                                BleUtil.getInstance().sendData(deleteDevice());
                            }
                        }
                    }

                    serviceList.put(i, serviceObj);
                }
            }

            task.setJsonObject(jObj);
        } catch (Exception e) {
            // Any parse failure or missing key anywhere in the request lands here. Packets queued
            // before the failure stay in the returned list.
            Utils.loge(TAG, "error in " + TAG + " jsonToByteDatas: " + e.getLocalizedMessage());
            try {
                // The task's JSON is rebuilt from the untouched input string with a top-level
                // errcode 1, which discards any per-item annotations made before the failure. If
                // even this parse fails, the task keeps the object stored at the start.
                JSONObject jObj = new JSONObject(jsonStr);
                jObj.put("errcode", 1);
                task.setJsonObject(jObj);
            }
            catch (Exception err) {

            }
        }

        // Empty when no recognised item was accepted.
        return bleDatas;
    }


    /**
     * Checksum: the last byte holds the sum of all preceding bytes.
     */
    private static void crcValue(byte[] b) {
        // The sum is kept in a byte, so it wraps modulo 256.
        byte value = 0;
        // Adds every byte except the last one. For example, a packet with only 0x97 and 0x05 set
        // sums to 0x9C, while a bare opcode 0x13 packet gets checksum 0x13. The checksum has to be
        // computed after all other bytes are written.
        for (int i = 0; i < b.length - 1; ++i) {
            value += b[i];
        }
        // Writes the checksum into the final slot, which is byte 15 for the 16-byte packets.
        b[b.length - 1] = (byte) (value & 0xFF);
    }

    /**
     * set time
     */
    public static byte[] setTime() {
        byte[] time = new byte[16];
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to send January as 0x01.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Layout: opcode 0x01, then year, month, day, hour, minute and second as BCD in bytes 1–6,
        // zeros after that, and the checksum in byte 15.
        time[0] = DeviceConst.CMD_SET_TIME;
        time[1] = getTimeValue(year);
        time[2] = getTimeValue(month);
        time[3] = getTimeValue(day);
        time[4] = getTimeValue(hour);
        time[5] = getTimeValue(minute);
        time[6] = getTimeValue(second);
        crcValue(time);
        return time;
    }

    // encodes the decimal digits of the value as BCD
    private static byte getTimeValue(int date) {
        // Reads the decimal digits as hex, so 45 becomes 0x45. A four-digit year such as 2024
        // parses to 0x2024 and the byte cast keeps only 0x24, the last two digits.
        return (byte) Integer.parseInt(date + "", 16);
    }

    /**
     * method for set user id
     */
    public static byte[] setUserId(String userId) {
        // A 66-byte packet: bytes 0–1 are the 0x07 0x01 header and the id starts at byte 2, so at
        // most 64 encoded bytes fit before indexing runs past the end and throws.
        byte[] b = new byte[66];
        b[0] = DeviceConst.CMD_Set_UserId;
        b[1] = (byte) 0x01;
        // Uses the platform default charset, so multi-byte characters take several slots of the 64
        // available.
        byte[] userIdBytes = userId.getBytes();
        for (int i = 0; i < userIdBytes.length; i++) {
            b[2 + i] = userIdBytes[i];
        }
        return b;
    }

    /**
     * get UserId
     */
    public static byte[] getUserId() {
        // Same 0x07 opcode as setUserId, with sub-command 0x02 selecting the read.
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Set_UserId;
        b[1] = (byte) 0x02;
        crcValue(b);
        return b;
    }

    /**
     * get mac address
     */
    public static byte[] getMacAddress() {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Get_Address;
        crcValue(b);
        return b;
    }

    /**
     * get battery level
     */
    public static byte[] getBatteryLevel() {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Get_BatteryLevel;
        crcValue(b);
        return b;
    }


    /**
     * get sport mode data with date
     */
    public static byte[] getSportModeWithDate(int day, String date) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Get_Sport_Mode_Data;
        // The day index is truncated to 8 bits. The date is written before crcValue so that the
        // checksum covers it.
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }

    public static byte[] readSportStatus() {
        byte[] b = new byte[16];
        // Shares opcode 0x19 with startSport. Sub-command 0x05 sits where startSport puts its
        // start/stop flag.
        b[0] = DeviceConst.CMD_Start_EXERCISE;
        b[1] = (byte) 0x05;
        crcValue(b);
        return b;
    }

    /**
     * set report
     */
    public static byte[] setReport(boolean isReport) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Set_Auto_report;
        b[1] = (byte) 0x01;
        // Sub-command 0x01 writes the flag in byte 2; readReport sends 0x00 in byte 1 instead.
        b[2] = isReport ? (byte) 0x01 : (byte) 0x00;
        crcValue(b);
        return b;
    }

    /**
     * read report
     */
    public static byte[] readReport() {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Set_Auto_report;
        b[1] = (byte) 0x00;
        crcValue(b);
        return b;
    }

    /**
     * send sport state :start or end
     */
    public static byte[] startSport(boolean start, int state) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Start_EXERCISE;
        // Byte 1 is 0x01 to start and 0x04 to stop. Byte 2 carries the sport mode, for example the
        // mapped value chosen in jsonToByteDatas.
        b[1] = start ? (byte) 0x01 : (byte) 0x04;
        b[2] = (byte) state;
        crcValue(b);
        return b;
    }

    public static byte[] setLogSwitch(boolean start) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Set_Log;
        // Opcode 0xBA with 0x01 turning logging on and 0x00 turning it off.
        b[1] = start ? (byte) 0x01 : (byte) 0x00;
        crcValue(b);
        return b;
    }

    /**
     * start or stop a health measurement of the given type
     */
    public static byte[] startHealthMeasure(int type, boolean start) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Real_Time_Measurement;
        // The type is cast to a byte, so only its low 8 bits reach the device.
        b[1] = (byte) type;
        b[2] = start ? (byte) 0x01 : (byte) 0x00;
        crcValue(b);
        return b;
    }

    /**
     * 发送实时步数指令
     */
    public static byte[] realTimeStep(boolean start, boolean isBattery) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Enable_Activity;
        // Byte 1 is the start flag and byte 2 is the isBattery flag, each 0x01 or 0x00.
        b[1] = (byte) (start ? 0x01 : 0x00);
        b[2] = (byte) (isBattery ? 0x01 : 0x00);

        crcValue(b);
        return b;
    }

    /**
     * 发送实时HRV指令
     */
    public static byte[] realHrv(boolean start) {
        // A 66-byte buffer in which only the opcode and the start flag are set; every other byte
        // stays zero.
        byte[] b = new byte[66];
        b[0] = DeviceConst.CMD_Real_HRV;
        b[1] = start ? (byte) 0x01 : (byte) 0x00;
        return b;
    }

    /**
     * get total data with day
     */
    public static byte[] getTotalDataWithDate(int day, String date) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Get_Total_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            // Only the date part is encoded (bytes 4–6), so a date string without a time is
            // accepted here.
            insertDateValueNoH(b, date);
        }
        crcValue(b);
        return b;
    }

    /**
     * get sport detail data with day
     */
    public static byte[] getDetailStepDataWithDate(int day, String date) {
        byte[] b = new byte[16];
        // Same layout as the other dated reads: day index in byte 1 and an optional full date and
        // time in bytes 4–9.
        b[0] = DeviceConst.CMD_Get_Detail_Step_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }

    /**
     * get users sport heart data
     */
    public static byte[] getSportHrDataWithDate(int day, String date) {
        byte[] b = new byte[16];
        // Opcode 0x54, otherwise laid out like the other dated reads.
        b[0] = DeviceConst.CMD_Get_Sport_Hr_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }

    /**
     * get sleep data
     */
    public static byte[] getSleepDataWithDate(int day, String date) {
        byte[] b = new byte[16];
        // Opcode 0x53. pullDataFromRing queues this packet first.
        b[0] = DeviceConst.CMD_Get_Sleep_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }

    /**
     * get automatic heart rate data
     */
    public static byte[] getAutoHrDataWithDate(int day, String date) {
        byte[] b = new byte[16];
        // Opcode 0x55, with the start date taken from the staticHrDate preference in
        // pullDataFromRing.
        b[0] = DeviceConst.CMD_Get_Auto_Hr_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }

    /**
     * get hrv data
     */
    public static byte[] getHRVDataWithDate(int day, String date) {
        byte[] b = new byte[16];
        // Opcode 0x56, with the start date taken from the stressHrDate preference in
        // pullDataFromRing.
        b[0] = DeviceConst.CMD_Get_HRV_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }


    /**
     * get SPO2 data
     */
    public static byte[] getSpo2WithDate(int day, String date) {
        byte[] b = new byte[16];
        // Opcode 0x66, with the start date taken from the spo2HrDate preference in
        // pullDataFromRing.
        b[0] = DeviceConst.CMD_Get_Spo2_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }

    /**
     * get temperature data
     */
    public static byte[] getTemperatureWithDate(int day, String date) {
        byte[] b = new byte[16];
        // Opcode 0x62, otherwise laid out like the other dated reads.
        b[0] = DeviceConst.CMD_Get_Temperature_Data;
        b[1] = (byte) day;
        if (!TextUtils.isEmpty(date)) {
            insertDateValue(b, date);
        }
        crcValue(b);
        return b;
    }

    /**
     * 获取固件版本
     */
    public static byte[] getFirmwareVersion() {
        byte[] b = new byte[16];
        // Opcode 0x27 is also the key jsonToByteDatas uses to avoid queuing this twice.
        b[0] = DeviceConst.CMD_Get_Firmware_Version;
        crcValue(b);
        return b;
    }

    /**
     * 删除设备指令，并关闭自动重连
     */
    public static byte[] deleteDevice() {
        // The reconnect flag is cleared as a side effect every time the packet is built, even if
        // it is never sent.
        BindDeviceInfo.isNeedReConnect = false;
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_DELETE_DEVICE_MESSAGE;
        // With 0x97 and 0x05 set, the checksum byte becomes 0x9C.
        b[1] = (byte) 0x05;
        crcValue(b);
        return b;
    }

    public static void insertDateValue(byte[] b, String date) {
        if (!TextUtils.isEmpty(date)) {
            // Accepts "yyyy-MM-dd HH:mm:ss" or, when the string has no dash, "yyyy.MM.dd
            // HH:mm:ss". The dot is escaped because split takes a regex.
            String[] times = date.split(" ");
            String split = "-";
            if (!date.contains("-")) {
                split = "\\.";
            }
            int year = Integer.parseInt(times[0].split(split)[0]);
            int month = Integer.parseInt(times[0].split(split)[1]);
            int day = Integer.parseInt(times[0].split(split)[2]);
            // A time part after a space is required. A date-only string leaves times with one
            // element, and indexing times[1] throws ArrayIndexOutOfBoundsException.
            int hour = Integer.parseInt(times[1].split(":")[0]);
            int minute = Integer.parseInt(times[1].split(":")[1]);
            int second = Integer.parseInt(times[1].split(":")[2]);
            // Each field goes through getTimeValue, so "2024-05-06 07:08:09" fills bytes 4–9 with
            // 0x24 0x05 0x06 0x07 0x08 0x09.
            b[4] = getTimeValue(year);
            b[5] = getTimeValue(month);
            b[6] = getTimeValue(day);
            b[7] = getTimeValue(hour);
            b[8] = getTimeValue(minute);
            b[9] = getTimeValue(second);
        }
    }

    public static void insertDateValueNoH(byte[] b, String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] times = date.split(" ");
            String split = "-";
            if (!date.contains("-")) {
                split = "\\.";
            }
            // Only the three date fields are read, so any time part after a space is ignored. For
            // example, "2024-05-06" fills bytes 4–6 with 0x24 0x05 0x06.
            int year = Integer.parseInt(times[0].split(split)[0]);
            int month = Integer.parseInt(times[0].split(split)[1]);
            int day = Integer.parseInt(times[0].split(split)[2]);
            b[4] = getTimeValue(year);
            b[5] = getTimeValue(month);
            b[6] = getTimeValue(day);
        }
    }

    private static boolean isAdd(){
        // Returns true only when BindDeviceInfo reports both isEncrypted and conted.
        if(!BindDeviceInfo.isEncrypted){
            return false;
        }
        if(!BindDeviceInfo.conted){
            return false;
        }
        return true;
    }

    private static boolean isRepeat(LinkedList<byte[]> bleDatas,byte key){
        for(int i=0;i<bleDatas.size();i++){
            // Compares only byte 0, so two queued commands with the same opcode but different
            // parameters count as repeats.
            if(bleDatas.get(i)[0]==key){
                return true;
            }
        }
        return false;
    }

    public static byte[] setPwd() {
        byte[] b = new byte[16];
        // A fixed payload after opcode 0x3C, with nothing taken from arguments.
        b[0] = DeviceConst.CMD_Set_Pwd;
        b[1] = (byte) 0x23;
        b[2] = (byte) 0x01;
        b[3] = (byte) 0x85;
        b[4] = (byte) 0x72;
        crcValue(b);
        return b;
    }

    public static byte[] setAutoDetection(boolean enable, int time, int type) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Set_Auto_Detection;
        // Byte 1 is 0x02 when enabled and 0x00 when disabled. Bytes 2–6 are the same constants in
        // both cases.
        b[1] = enable?(byte)0x02:(byte)0x00;
        b[2] = (byte)0x00;
        b[3] = (byte)0x00;
        b[4] = (byte)0x23;
        b[5] = (byte)0x59;
        b[6] = (byte)0xff;
        // The interval is little-endian across bytes 7–8: 30 gives 0x1E 0x00 and 300 gives 0x2C
        // 0x01. Values above 65535 lose their higher bits.
        b[7] = (byte)(time&0xff);
        b[8] = (byte)((time>>8)&0xff);
        b[9] = (byte)type;
        crcValue(b);
        return b;
    }

    public static byte[] getAutoDetection(int type) {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Get_Auto_Detection;
        // Type 1 reads the heart-rate setting and type 2 the SpO2 setting, matching the types
        // passed to setAutoDetection.
        b[1] = (byte)type;
        crcValue(b);
        return b;
    }

    public static byte[] reset() {
        byte[] b = new byte[16];
        b[0] = DeviceConst.CMD_Reset;
        crcValue(b);
        return b;
    }

    public static byte[] startOTA() {
        byte[] b = new byte[16];
        // Opcode 0x47 with no parameters; only the checksum follows.
        b[0] = DeviceConst.CMD_Dfu_Mode;
        crcValue(b);
        return b;
    }
}
