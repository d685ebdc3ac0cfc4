/*
 * File helpers: recreate an empty directory, delete a tree recursively, copy a file, and copy an
 * Android asset to a path. createFile depends on deleteDirectory to clear whatever is already at
 * the path before calling mkdirs. Both copy methods stream through 1 KB buffers and close their
 * streams in finally.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Any file or directory already at dirPath is removed first, so the result is a fresh, empty
     * directory.
     */
    public static void createFile(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists()) {
            FileUtils.deleteDirectory(dir);
        }
        dir.mkdirs();
    }

    public static void deleteDirectory(File file) {
        // A plain file is deleted directly.
        if (file.isFile()) {
            file.delete();
            return;
        }

        // list is null when file is not a directory or cannot be read, and the method then returns
        // without deleting anything.
        String[] list = file.list();
        if (list == null) {
            return;
        }

        // Children are deleted depth-first before the directory itself, because File.delete
        // removes only empty directories.
        for (String path : list) {
            File child = new File(file.getAbsolutePath() + "/" + path);
            deleteDirectory(child);
        }
        file.delete();
    }

    /**
     * IOExceptions reach the caller. An existing dst is overwritten, and a read of 0 or less ends
     * the copy.
     */
    public static void copyFile(String src, String dst) throws IOException {
        FileInputStream fin = null;
        FileOutputStream fout = null;

        try {
            fin = new FileInputStream(src);
            fout = new FileOutputStream(dst);
            byte[] data = new byte[1024];
            while (true) {
                int read = fin.read(data);
                if (read <= 0) {
                    break;
                }
                fout.write(data, 0, read);
            }
        } finally {
            if (fin != null) {
                fin.close();
            }

            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * Creates missing parent directories and copies the asset. It returns dstFile, or null when
     * the copy failed.
     */
    public static String copyAssetFile(Context context, String srcFile, String dstFile) {
        InputStream assetStream = null;
        FileOutputStream fileStream = null;
        try {
            assetStream = context.getAssets().open(srcFile);
            // 创建文件父目录
            if (!new File(dstFile).getParentFile().exists()) {
                new File(dstFile).getParentFile().mkdirs();
            }
            fileStream = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            // 拷贝文件内容
            int byteCount;
            while ((byteCount = assetStream.read(buffer)) != -1) {
                fileStream.write(buffer, 0, byteCount);
            }
            fileStream.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
            dstFile = null;
        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                }

                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dstFile;
    }
}
