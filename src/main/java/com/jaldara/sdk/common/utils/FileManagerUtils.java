package com.jaldara.sdk.common.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import com.jaldara.sdk.dynamic.utils.IOUtils;

/**
 * 外部存储上的文件读取
 *
 */
public class FileManagerUtils {

    /**
     * Text of the file at path under the external storage root, trimmed; null when it is missing
     * or cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            IOUtils.in2out(ins, os);
            return new String(os.toByteArray(), "UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // ins is still null when the file could not be opened; closeCloseable skips null.
            IOUtils.closeCloseable(ins);
        }
    }
}
