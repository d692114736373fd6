/*
 * Reads and writes whole text files under the app's private files folder, and reads raw resources,
 * all as UTF-8. Every read goes through one helper that copies the stream into memory and then
 * closes it.
 */
package com.syvora.adq.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's text files, kept in the app's private files folder. A failed write throws, so callers
 * that count "no exception" as success see the failure.
 */
public class XAdsFileUtils {

    public static boolean isFile(Context context, String fileName) {
        // False for a missing name and also for a directory.
        return new File(context.getFilesDir(), fileName).isFile();
    }

    // The file's whole text; throws when the file can't be read.
    public static String readCommonData(Context context, String fileName) throws IOException {
        return readStream(new FileInputStream(new File(context.getFilesDir(), fileName)));
    }

    public static void writeCommonData(Context context, String fileName, String data) throws IOException {
        // Private mode replaces the whole file rather than appending to it.
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing in finally runs even when the write throws; the exception still reaches the
            // caller.
            out.close();
        }
    }

    public static String readRawData(Context context, int resId) throws IOException {
        return readStream(context.getResources().openRawResource(resId));
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Bytes are decoded once, after the whole stream is collected, so a character split
            // across two 4096-byte reads still decodes whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
