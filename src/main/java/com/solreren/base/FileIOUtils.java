package com.solreren.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Its methods lock the class, so a read and rewrite done under that lock loses no append. */
public final class FileIOUtils {
    private FileIOUtils() {
    }

    /** Appends the text at the end of the file, creating it when it is missing. */
    public static synchronized boolean appendFileWithRandomAccessFile(String path, String content) {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.seek(file.length());
            file.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The whole text of a file in the app's files folder ("" when it is missing). */
    public static synchronized String readDataFiles2String(Context context, String fileName) {
        if (!context.getFileStreamPath(fileName).exists()) {
            return "";
        }
        try (InputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Replaces the file in the app's files folder with the text. */
    public static synchronized boolean write2DataFiles(Context context, String fileName, String content) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
