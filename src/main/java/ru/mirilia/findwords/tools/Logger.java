/*
 * Keeps an in-memory, timestamped text log that callers can read back through getMessages, plus a
 * pass-through to Logcat. The singleton is built when the class is first used and logs the app
 * version at that point, so Helper.init must have run before then.
 */
package ru.mirilia.findwords.tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Logger {

    private static final Logger ourInstance = new Logger();
    private  StringBuilder messages;
    private  Calendar cal;
    private final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public static Logger getInstance() {
        return ourInstance;
    }

    private Logger() {
        messages = new StringBuilder();
        cal = Calendar.getInstance();
        log("Version: "+ Helper.getVersion());
    }

    public void log(String msg) {
        cal = Calendar.getInstance();
        String s = String.format("\n%s %s", df.format(cal.getTime()), msg);
        // Once the buffer reaches 10240 characters it is replaced with an empty one before
        // appending, which keeps memory at roughly that size.
        if (messages.length() >= 10 * 1024)
            messages = new StringBuilder();
        messages.append(s);
    }

    /**
     * Goes only to Logcat and is not kept in the buffer.
     */
    public void log(String TAG,String msg) {
        Log.i(TAG,msg);
    }

    public void logStack(String msg) {
        cal = Calendar.getInstance();
        String s = String.format("\n%s %s", df.format(cal.getTime()), msg);
        messages.append(s);
        StackTraceElement[] el = Thread.currentThread().getStackTrace();
        for(StackTraceElement e: el)
        {
            messages.append(e);
            messages.append("\n");
        }
    }

    public StringBuilder getMessages() {
        return messages;
    }
}
