/*
 * The reply JSON that InputParam writes for the host: a write reply carries a failed property's
 * error code.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so that org.json works when the reply is parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class InputParamTest {

    @Test
    public void aWriteReplyKeepsAFailedPropertysCode() throws Exception {
        // Three properties, where only p1 carries a code (5); p0 and p2 have none.
        ServiceListDetail service = new ServiceListDetail();
        PropertyListDetail[] properties = new PropertyListDetail[3];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new PropertyListDetail();
            properties[i].setId("p" + i);
        }
        properties[1].setErrcode(5);
        service.setPropertyList(properties);
        InputParam param = new InputParam();
        param.setMethod("write_rsp");
        param.setServiceList(new ServiceListDetail[]{service});
        // The reply's top-level errcode must be 5, so a single failed property in the middle still
        // shows up in the write reply.
        assertEquals(5, new JSONObject(param.toReturnJson()).getInt("errcode"));
    }
}
