/*
 * One queued BLE request: its id, callback, JSON payload and the outgoing byte packets.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.base.IotCallback;

import java.util.LinkedList;

import org.json.JSONObject;

public class BleTask {
    public String requestId = "";
    private IotCallback callback;
    public String json = "";
    public JSONObject jsonObject = new JSONObject();
    /**
     * BleThread drains this list with pollLast, so packets leave in the reverse of the order
     * addData appended them; an empty list marks the task as fully sent.
     */
    public LinkedList<byte[]> datas = new LinkedList<>();

    public void addData(byte[] data) {
        datas.add(data);
    }

    public IotCallback getCallback() {
        return callback;
    }

    public LinkedList<byte[]> getDatas() {
        return datas;
    }

    public String getJson() {
        return json;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setCallback(IotCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list outright, so the task now holds the caller's own list object.
     */
    public void setDatas(LinkedList<byte[]> datas) {
        this.datas = datas;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
