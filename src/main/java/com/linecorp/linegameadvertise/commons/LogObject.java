/*
 * Wraps android.util.Log behind a fixed tag that is checked when the object is built. Debug and
 * verbose output depends on LineGameAdvertiseConfig.isDebug(), while info, warn, error and fatal
 * output depends on Log.isLoggable for the tag. Each one-argument method logs "null" for a null
 * object, a Throwable's message together with its stack trace, or toString() for anything else.
 * Each two-argument form logs the object's text and passes the throwable to Log separately. fatal
 * writes at the same ERROR level and in the same way as error.
 */
package com.linecorp.linegameadvertise.commons;

import android.util.Log;

import com.linecorp.linegameadvertise.interop.lineadvertise.LineGameAdvertiseConfig;

/**
 * Tagged wrapper around android.util.Log; debug and verbose output only in debug mode.
 */
public class LogObject {

    public static final String DEFAULT_LOG_TAG = "n";
    /**
     * Built when the class loads; the one-character tag "n" passes both constructor checks, so
     * this never throws.
     */
    public static final LogObject DEFAULT_LOG_OBJECT = new LogObject(DEFAULT_LOG_TAG);
    /**
     * Logged in place of a null message object, so a null argument still produces a line instead
     * of a NullPointerException from toString().
     */
    protected static final String NULL = "null";

    protected final String tag;

    public LogObject(String tag) throws NullPointerException, IllegalArgumentException {
        if (tag == null)
            throw new NullPointerException("tag is null.");
        // Log.isLoggable rejects tags longer than 23 characters on older Android versions, so the
        // length is checked here instead of failing on every later log call. A 23-character tag is
        // accepted; a 24-character tag throws.
        if (23 < tag.length()) {
            throw new IllegalArgumentException("tag's length is over 23. : " + tag);
        }
        this.tag = tag;
    }

    public void debug(Object obj) {
        // Gated by the library's debug flag, not by Log.isLoggable, so debug lines appear whenever
        // setDebug(true) has been called, whatever the device's log settings.
        if (LineGameAdvertiseConfig.isDebug()) {
            if (obj == null) {
                Log.d(this.tag, NULL);
            } else if (obj instanceof Throwable) {
                Throwable th = (Throwable) obj;
                // Passing the throwable lets Log append its stack trace after the message.
                Log.d(this.tag, th.getMessage(), th);
            } else {
                Log.d(this.tag, obj.toString());
            }
        }
    }

    public void debug(Object obj, Throwable t) {
        if (LineGameAdvertiseConfig.isDebug())
            Log.d(this.tag, obj == null ? NULL : obj.toString(), t);
    }

    public void error(Object obj) {
        if (Log.isLoggable(this.tag, Log.ERROR)) {
            if (obj == null) {
                Log.e(this.tag, NULL);
            } else if (obj instanceof Throwable) {
                Throwable th = (Throwable) obj;
                Log.e(this.tag, th.getMessage(), th);
            } else {
                Log.e(this.tag, obj.toString());
            }
        }
    }

    public void error(Object obj, Throwable t) {
        if (Log.isLoggable(this.tag, Log.ERROR))
            Log.e(this.tag, obj == null ? NULL : obj.toString(), t);
    }

    /**
     * Android's Log has no separate fatal level here, so this writes through Log.e exactly as
     * error does.
     */
    public void fatal(Object obj) {
        if (Log.isLoggable(this.tag, Log.ERROR)) {
            if (obj == null) {
                Log.e(this.tag, NULL);
            } else if (obj instanceof Throwable) {
                Throwable th = (Throwable) obj;
                Log.e(this.tag, th.getMessage(), th);
            } else {
                Log.e(this.tag, obj.toString());
            }
        }
    }

    public void fatal(Object obj, Throwable t) {
        if (Log.isLoggable(this.tag, Log.ERROR))
            Log.e(this.tag, obj == null ? NULL : obj.toString(), t);
    }

    public void info(Object obj) {
        // Info and warn output is gated by Log.isLoggable, not by debug mode.
        if (Log.isLoggable(this.tag, Log.INFO)) {
            if (obj == null) {
                Log.i(this.tag, NULL);
            } else if (obj instanceof Throwable) {
                Throwable th = (Throwable) obj;
                Log.i(this.tag, th.getMessage(), th);
            } else {
                Log.i(this.tag, obj.toString());
            }
        }
    }

    public void info(Object obj, Throwable t) {
        if (Log.isLoggable(this.tag, Log.INFO))
            Log.i(this.tag, obj == null ? NULL : obj.toString(), t);
    }

    public void verbose(Object obj) {
        if (LineGameAdvertiseConfig.isDebug()) {
            if (obj == null) {
                Log.v(this.tag, NULL);
            } else if (obj instanceof Throwable) {
                Throwable th = (Throwable) obj;
                Log.v(this.tag, th.getMessage(), th);
            } else {
                Log.v(this.tag, obj.toString());
            }
        }
    }

    public void verbose(Object obj, Throwable t) {
        if (LineGameAdvertiseConfig.isDebug())
            Log.v(this.tag, obj == null ? NULL : obj.toString(), t);
    }

    public void warn(Object obj) {
        if (Log.isLoggable(this.tag, Log.WARN)) {
            if (obj == null) {
                Log.w(this.tag, NULL);
            } else if (obj instanceof Throwable) {
                Throwable th = (Throwable) obj;
                Log.w(this.tag, th.getMessage(), th);
            } else {
                Log.w(this.tag, obj.toString());
            }
        }
    }

    public void warn(Object obj, Throwable t) {
        if (Log.isLoggable(this.tag, Log.WARN))
            Log.w(this.tag, obj == null ? NULL : obj.toString(), t);
    }
}
