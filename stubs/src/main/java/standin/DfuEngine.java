/*
 * Stands in for the DFU library that moves a firmware image into the ring's bootloader (the ring
 * at MAC+1 after 0x47, see RingStandIn). The transfer protocol is not rebuilt: on its own thread it
 * checks the file and the bootloader, reads the file in chunks and reports the percent of bytes
 * taken, then completion. Whatever the outcome, the bootloader then hands back to the ring's
 * firmware, which advertises at its own MAC again.
 */
package standin;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DfuEngine {

    private static final int ERROR_FILE = 1;
    private static final int ERROR_NO_BOOTLOADER = 2;
    private static final long CHUNK_MS = 50;
    private static volatile boolean abortRequested;

    public interface Listener {
        void onProgressChanged(String address, int percent);

        void onCompleted(String address);

        void onError(String address, int error, String message);

        void onAborted(String address);
    }

    /** Starts the transfer of filePath to the bootloader at address; results go to l. */
    public static void start(Context ctx, String address, String filePath, Listener l) {
        abortRequested = false;
        Thread t = new Thread(() -> run(address, filePath, l), "dfu-engine");
        t.setDaemon(true);
        t.start();
    }

    /** Stops a running transfer; its listener gets onAborted. */
    public static void abort() {
        abortRequested = true;
    }

    private static void run(String address, String filePath, Listener l) {
        RingStandIn ring = RingStandIn.bootloaderAt(address);
        File file = new File(filePath == null ? "" : filePath);
        String error = null;
        int code = ERROR_FILE;
        boolean aborted = false;
        if (!file.isFile() || file.length() == 0) {
            error = "no firmware file at " + filePath;
        } else if (ring == null) {
            error = "no DFU bootloader at " + address;
            code = ERROR_NO_BOOTLOADER;
        } else {
            try {
                aborted = !transfer(address, file, l);
            } catch (IOException | InterruptedException e) {
                error = e.toString();
            }
        }
        // the bootloader hands back to the firmware before the outcome is reported
        if (ring != null) {
            ring.leaveDfu();
        }
        if (error != null) {
            l.onError(address, code, error);
        } else if (aborted) {
            l.onAborted(address);
        } else {
            l.onCompleted(address);
        }
    }

    /** Sends the file chunk by chunk; false when aborted. */
    private static boolean transfer(String address, File file, Listener l) throws IOException, InterruptedException {
        long size = file.length();
        byte[] chunk = new byte[(int) Math.max(1, (size + 9) / 10)];
        long taken = 0;
        try (InputStream in = new FileInputStream(file)) {
            for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
                Thread.sleep(CHUNK_MS);
                if (abortRequested) {
                    return false;
                }
                taken += n;
                l.onProgressChanged(address, (int) (taken * 100 / size));
            }
        }
        return true;
    }
}
