/*
 * Groups property entries under a service id. InputParam loops over propertyList, which must be
 * non-null and, outside write_rsp, non-empty.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

/**
 * serviceList
 *
 */
public class ServiceListDetail {
    public String id;
    public PropertyListDetail[] propertyList;

    public String getId() {
        return id;
    }

    public PropertyListDetail[] getPropertyList() {
        return propertyList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPropertyList(PropertyListDetail[] propertyList) {
        this.propertyList = propertyList;
    }
}
