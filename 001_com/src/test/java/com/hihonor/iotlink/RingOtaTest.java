/*
 * Firmware upgrade through the controller: DFU mode, transfer by the DFU engine stand-in,
 * progress, success and reconnect; and each way the upgrade is refused or fails.
 */
package com.hihonor.iotlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.iotlink.iotdevice.jstyle.ble.BindDeviceInfo;
import com.hihonor.iotlink.iotdevice.jstyle.ble.MyIotDeviceErrorCode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DfuEngine;

@RunWith(RobolectricTestRunner.class)
public class RingOtaTest extends RingTestBase {

    /**
     * Writes 40 KiB of zero bytes as the firmware image. deleteOnExit removes files that a test
     * leaves behind.
     */
    private File firmware() throws Exception {
        File file = File.createTempFile("ring", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[40 * 1024]);
        return file;
    }

    private Call upgrade(String path) {
        return upgrade(path, new Call());
    }

    /**
     * This overload takes a caller's Call, so a subclass can act on progress. The path is inserted
     * into the JSON as is, so "" yields an empty filePath.
     */
    private Call upgrade(String path, Call call) {
        client.upgrade("{\"otaInfo\":{\"filePath\":\"" + path + "\"}}", call);
        return call;
    }

    @Test
    public void upgradeTransfersReportsProgressAndReconnects() throws Exception {
        startHost(MAC);
        bindRing("u1");
        // Reports from the bind are cleared, so count("otaProgress") sees only this upgrade.
        reports.clear();
        Call call = upgrade(firmware().getPath());
        // The flag is already set when upgrade returns, before the looper has run.
        assertTrue(BindDeviceInfo.isOtaing);
        await(call, 20000);
        // The failure message carries the error code, so a failed upgrade shows why.
        assertNotNull("failed with " + call.code, call.success);
        assertTrue(ring.written.stream().anyMatch(f -> f[0] == 0x47));
        // The last progress value must be 100, and more than two steps must arrive; the host
        // reports must also include more than two otaProgress entries.
        assertEquals(Integer.valueOf(100), call.progress.get(call.progress.size() - 1));
        assertTrue(call.progress.size() > 2);
        assertTrue(count("otaProgress") > 2);
        // A reconnect after the upgrade shows as the link being encrypted again plus a new
        // batteryPower report; by then the upgrade flag must be cleared.
        waitFor(() -> BindDeviceInfo.isEncrypted && count("batteryPower") > 0, 20000);
        assertFalse(BindDeviceInfo.isOtaing);
    }

    @Test
    public void upgradeErrors() throws Exception {
        startHost(MAC);
        bindRing("u1");
        // Both refusals come within 1 s: an empty path gives OTA_FILE_PATH_NULL, and a path to no
        // file gives DEVICE_DFU_NO_FILE_ERROR.
        assertEquals(MyIotDeviceErrorCode.OTA_FILE_PATH_NULL, await(upgrade(""), 1000).code);
        assertEquals(MyIotDeviceErrorCode.DEVICE_DFU_NO_FILE_ERROR, await(upgrade("/no/such/ring.bin"), 1000).code);

        // aborted at the first progress step; a second upgrade meanwhile is refused
        Call first = upgrade(firmware().getPath(), new Call() {
            @Override
            public void onProcess(int p, String msg) {
                DfuEngine.abort();
            }
        });
        // While the first upgrade is still running, a second one is refused at once with
        // DEVICE_IS_OTA_ING.
        assertEquals(MyIotDeviceErrorCode.DEVICE_IS_OTA_ING, await(upgrade(firmware().getPath()), 1000).code);
        assertEquals(MyIotDeviceErrorCode.DEVICE_DFU_ERROR, await(first, 10000).code);
        // The next upgrade starts only after the ring has reconnected from the aborted one.
        waitFor(() -> BindDeviceInfo.isEncrypted, 20000);

        // the engine fails (its file is gone by the time the bootloader is found)
        File file = firmware();
        Call second = upgrade(file.getPath());
        // The file is deleted right after upgrade returns; assertTrue makes sure it really is gone
        // before the DFU engine goes looking for it.
        assertTrue(file.delete());
        assertEquals(MyIotDeviceErrorCode.DEVICE_DFU_ERROR, await(second, 20000).code);
        waitFor(() -> BindDeviceInfo.isEncrypted && !BindDeviceInfo.isOtaing, 20000);
    }
}
