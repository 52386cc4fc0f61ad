package com.jaldara.sdk.dynamic.utils;

import android.content.Context;

import com.jaldara.sdk.common.utils.MzwSDKManagerUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SDK核心插件文件的路径与读写
 *
 */
public class IOUtils {

    /**
     * The core plug-in file in the app's files dir.
     */
    public static String getDestPath(Context context) {
        return new File(context.getFilesDir(), MzwSDKManagerUtils.CORE_NAME).getAbsolutePath();
    }

    /**
     * Where a download is written before it is moved to the core path.
     */
    public static String getTempPath(Context context) {
        // For example files/<CORE_NAME>.tmp, in the same directory as the core file.
        return getDestPath(context) + ".tmp";
    }

    public static void in2out(InputStream ins, OutputStream os) throws IOException {
        // Copies in 1 KB chunks until end of stream. Neither stream is closed here.
        byte[] buff = new byte[1024];
        int len = 0;
        while ((len = ins.read(buff)) != -1) {
            os.write(buff, 0, len);
        }
    }

    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the file at from to to: copies it, then deletes from.
     */
    public static void writeToFile(String from, String to) throws IOException {
        InputStream ins = null;
        OutputStream os = null;
        try {
            ins = new FileInputStream(from);
            // An existing file at to is truncated before the copy.
            os = new FileOutputStream(to);
            in2out(ins, os);
        } finally {
            // Both streams are closed even when the copy throws. from is deleted only after the
            // copy succeeds, so a failed move leaves the download in place.
            closeCloseable(ins);
            closeCloseable(os);
        }
        new File(from).delete();
    }
}
