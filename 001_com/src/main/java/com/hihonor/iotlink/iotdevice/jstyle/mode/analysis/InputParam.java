/*
 * Holds a request id, a method name, an error code and an array of services, each with properties.
 * It turns them into JSON text by string formatting. toInputJson writes every service and
 * property. toReturnJson picks one of three reply shapes by method. Both walk the same
 * ServiceListDetail and PropertyListDetail arrays.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

import java.util.Objects;

/**
 * Input param
 */
public class InputParam {
    /**
     * Overall error code, written into the JSON. For write_rsp, toReturnJson sets it from a
     * failed property.
     */
    public int errcode = 0;
    public long requestId;
    /**
     * Must be non-null before toReturnJson, which calls equals on it.
     */
    public String method;
    /**
     * Both JSON builders read this array and each service's propertyList directly, so neither may
     * be null.
     */
    public ServiceListDetail[] serviceList;

    /**
     * Builds the full request JSON. For example, requestId 5, method "read" and service "s1" with
     * property "p" set to 3 give
     * {"requestId":5,"method":"read","errcode":0,"serviceList":[{"id":"s1", "propertyList":
     * [{"errcode": 0,"id":"p","value":"3"}]}]}.
     */
    public String toInputJson() {
        String services = "";
        for (int i = 0; i < serviceList.length; i++) {
            String values = "";
            for (int j = 0; j < serviceList[i].getPropertyList().length; j++) {
                // Every entry is prefixed with a comma. A null value is written as an empty
                // string, and any other value is quoted through toString.
                values = values + String.format(",{\"errcode\": %d,\"id\":\"%s\",\"value\":\"%s\"}", serviceList[i].getPropertyList()[j].getErrcode(),
                        serviceList[i].getPropertyList()[j].getId(),
                        Objects.isNull(serviceList[i].getPropertyList()[j].getValue()) ? "" : serviceList[i].getPropertyList()[j].getValue().toString());
            }
            // Drops the leading comma. This needs at least one property, since substring(1) on an
            // empty string throws.
            values = values.substring(1);
            services = services + String.format(",{\"id\":\"%s\", \"propertyList\": [%s]}", serviceList[i].getId(), values);
        }
        // Same leading-comma trim over services, so serviceList must hold at least one entry.
        services = services.substring(1);
        return "{\"requestId\":" + requestId + ",\"method\":\"" + method + "\"," +
                "\"errcode\":"+ errcode+"," +
                "\"serviceList\":[" + services + "]}";
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMethod() {
        return method;
    }

    public long getRequestId() {
        return requestId;
    }

    public ServiceListDetail[] getServiceList() {
        return serviceList;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setServiceList(ServiceListDetail[] serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Chooses the reply shape. write_rsp gives only the error code. report_status lists ids and
     * values without per-property codes. Any other method lists full entries, labelled read_rsp.
     */
    public String toReturnJson() {
        String services = "";
        if (method.equals("write_rsp")) {
            for (int i = 0; i < serviceList.length; i++) {
                for (int j = 0; j < serviceList[i].getPropertyList().length; j++) {
                    // A failed property's code is kept, so codes 0, 5, 0 give errcode 5; with no
                    // failure errcode keeps its value.
                    if (serviceList[i].getPropertyList()[j].getErrcode() != 0) {
                        errcode = serviceList[i].getPropertyList()[j].getErrcode();
                    }
                }
            }
            // No serviceList here, so empty arrays are accepted on this path.
            return "{\"requestId\":" + requestId + ",\"method\":\"" + method + "\"," +
                    "\"errcode\":" + errcode + "}";



        } else if (method.equals("report_status")) {
            for (int i = 0; i < serviceList.length; i++) {
                String values = "";
                for (int j = 0; j < serviceList[i].getPropertyList().length; j++) {
                    // Per-property errcode is omitted in report_status entries.
                    values = values + String.format(",{\"id\":\"%s\",\"value\":\"%s\"}",
                            serviceList[i].getPropertyList()[j].getId(),
                            Objects.isNull(serviceList[i].getPropertyList()[j].getValue()) ? "" : serviceList[i].getPropertyList()[j].getValue().toString());
                }
                values = values.substring(1);
                services = services + String.format(",{\"id\":\"%s\", \"propertyList\": [%s]}", serviceList[i].getId(), values);
            }
            services = services.substring(1);
            return "{\"requestId\":" + requestId + ",\"method\":\"" + method + "\"," +
                    "\"errcode\":"+errcode+"," +
                    "\"serviceList\":[" + services + "]}";
        } else {
            // Fallback for every method that is neither write_rsp nor report_status.
            for (int i = 0; i < serviceList.length; i++) {
                String values = "";
                for (int j = 0; j < serviceList[i].getPropertyList().length; j++) {
                    values = values + String.format(",{\"errcode\": %d,\"id\":\"%s\",\"value\":\"%s\"}",
                            serviceList[i].getPropertyList()[j].getErrcode(),
                            serviceList[i].getPropertyList()[j].getId(),
                            Objects.isNull(serviceList[i].getPropertyList()[j].getValue()) ? "" : serviceList[i].getPropertyList()[j].getValue().toString());
                }
                values = values.substring(1);
                services = services + String.format(",{\"id\":\"%s\", \"propertyList\": [%s]}", serviceList[i].getId(), values);
            }

        }
        services = services.substring(1);
        // The method name is always written as read_rsp here, whatever the method field holds.
        return "{\"requestId\":" + requestId + ",\"method\":\"" + "read_rsp" + "\"," +
                "\"errcode\":"+errcode+"," +
                "\"serviceList\":[" + services + "]}";
    }

}
