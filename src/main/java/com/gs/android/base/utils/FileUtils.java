package com.gs.android.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private files folder.
 */
public class FileUtils {

    /**
     * The file's text, or "" when it does not exist or can't be read.
     */
    public static String readFileData(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Replaces the file's content with content.
     */
    public static void writeFileData(Context context, String fileName, String content) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the files folder has room for content.
     */
    public static boolean isEnoughToStore(Context context, String content) {
        return context.getFilesDir().getUsableSpace() > content.getBytes(StandardCharsets.UTF_8).length;
    }
}
