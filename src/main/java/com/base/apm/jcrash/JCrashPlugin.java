/*
 * Saves Java crashes to disk and reports them on the next start. start marks the plugin started,
 * reports and deletes any crash files left by an earlier run, and then puts its own handler in
 * front of the current default handler; stop puts that earlier handler back. The two handler
 * fields are the state that start and stop share. Plugin.init must already have set application
 * before start, since the crash folder lives under its files directory.
 */
package com.base.apm.jcrash;

import android.util.Log;

import com.base.apm.plugin.Plugin;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Java crash monitor. While started it catches uncaught exceptions, writes each crash to a file
 * under filesDir and hands the exception on to the handler that was there before. Crashes saved by
 * an earlier run are reported (and their files removed) when the plugin starts, since the crashing
 * process itself does not live long enough to send them.
 */
public class JCrashPlugin extends Plugin {
    private static final String TAG = "JCrashPlugin";
    private static final String DIR = "skynet_jcrash";

    private Thread.UncaughtExceptionHandler previousHandler;
    private Thread.UncaughtExceptionHandler crashHandler;

    @Override
    public String getTag() {
        return "jcrash";
    }

    @Override
    public void start() {
        super.start();
        reportSavedCrashes();
        // Read before our handler is installed, so the chain ends at whatever was the default
        // before, possibly null.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Saving first puts the file on disk before the earlier handler runs, which may
                // end the process.
                saveCrash(thread, throwable);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    @Override
    public void stop() {
        super.stop();
        // Put the old handler back only if nobody has replaced ours since.
        if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            // previousHandler can be null, which leaves no default handler, as it was before
            // start.
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        crashHandler = null;
    }

    private File crashDir() {
        File dir = new File(application.getFilesDir(), DIR);
        if (!dir.exists()) {
            // If the folder cannot be made, listFiles gives null and writing throws; both paths
            // here handle that.
            dir.mkdirs();
        }
        return dir;
    }

    private void saveCrash(Thread thread, Throwable throwable) {
        try {
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            JSONObject crash = new JSONObject();
            // Every value is stored as a string, so optString returns the same text when the file
            // is read back.
            crash.put("time", String.valueOf(System.currentTimeMillis()));
            crash.put("thread", thread.getName());
            crash.put("exception", throwable.getClass().getName());
            // String.valueOf turns a null message into the text "null", so the key is still
            // written.
            crash.put("message", String.valueOf(throwable.getMessage()));
            crash.put("stack", stack.toString());
            File file = new File(crashDir(), System.currentTimeMillis() + ".json");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(crash.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            Log.e(TAG, "could not save crash", e);
        }
    }

    private void reportSavedCrashes() {
        File[] files = crashDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // The whole file is read into one array sized by its length; the loop repeats
                // because one read may return fewer bytes.
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } finally {
                    in.close();
                }
                JSONObject crash = new JSONObject(new String(bytes, "UTF-8"));
                Map<String, String> content = new HashMap<>();
                Iterator<String> keys = crash.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    content.put(key, crash.optString(key));
                }
                onDetectIssue(content);
            } catch (Exception e) {
                Log.e(TAG, "could not read crash " + file.getName(), e);
            }
            // Deleted whether or not it parsed, so a broken file is not retried on every start.
            file.delete();
        }
    }
}
