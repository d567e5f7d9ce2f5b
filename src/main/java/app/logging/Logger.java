/*
 * Routes logging calls to Android's Log class, with each call guarded by one or two static final
 * boolean flags, so a false flag lets the compiler omit the guarded call entirely. Debug, info and
 * warn depend on loggingEnabled, while error and verbose each have their own flag. Every *Format
 * variant also requires formatEnabled. Stack traces bypass Log and go through
 * Throwable.printStackTrace; printCause picks which throwable to print and then delegates to
 * printStackTrace.
 */
package app.logging;

import android.util.Log;

import java.util.Locale;

/**
 * An interface to logcat that allows compile-time control over logging.
 */
public class Logger {
    /** Logcat logging */
    public static final boolean loggingEnabled = true;

    /** Stack tracing */
    public static final boolean stackTraceEnabled = true;

    /** Formatted logging */
    public static final boolean formatEnabled = true;

    /** Error logging */
    public static final boolean errorEnabled = true;

    /** Verbose logging */
    public static final boolean verboseEnabled = true;

    /**
     * Gated only by loggingEnabled, the same flag that controls info and warn.
     */
    public static void debug(String logTag, String logMessage) {
        if (loggingEnabled)
            Log.d(logTag, logMessage);
    }

    public static void debug(String logTag, String logMessage, Throwable req_catch) {
        if (loggingEnabled)
            Log.d(logTag, logMessage, req_catch);
    }

    /**
     * Formatting uses Locale.US so output does not depend on the device locale, e.g. "%.2f" with
     * 1.5 gives "1.50" rather than "1,50". The string is built only when both flags are true, so
     * no formatting cost is paid when either is off.
     */
    public static void debugFormat(String logTag, String req_printfFormatStr, Object... args) {
        if (loggingEnabled && formatEnabled)
            Log.d(logTag, String.format(Locale.US, req_printfFormatStr, args));
    }

    /**
     * Gated by errorEnabled alone, so errors can still be logged when loggingEnabled is false.
     */
    public static void error(String logTag, String logMessage) {
        if (errorEnabled)
            Log.e(logTag, logMessage);
    }

    public static void error(String logTag, String logMessage, Throwable throwable) {
        if (errorEnabled)
            Log.e(logTag, logMessage, throwable);
    }

    public static void errorFormat(String logTag, String req_printfFormatStr, Object... args) {
        if (errorEnabled && formatEnabled)
            Log.e(logTag, String.format(Locale.US, req_printfFormatStr, args));
    }

    public static void info(String logTag, String logMessage) {
        if (loggingEnabled)
            Log.i(logTag, logMessage);
    }

    public static void info(String logTag, String logMessage, Throwable throwable) {
        if (loggingEnabled)
            Log.i(logTag, logMessage, throwable);
    }

    public static void infoFormat(String logTag, String req_printfFormatStr, Object... args) {
        if (loggingEnabled && formatEnabled)
            Log.i(logTag, String.format(Locale.US, req_printfFormatStr, args));
    }

    /**
     * If cause is available, generate a stack trace from that; otherwise generate a
     * stack trace for t.
     *
     * @param t a throwable instance with causal info for which a stack trace is needed.
     */
    public static void printCause(Throwable t) {
        // t must not be null, since getCause is called on it directly.
        Throwable cause = t.getCause();

        // Only one level of cause is unwrapped, e.g. a RuntimeException wrapping an IOException
        // prints the IOException's trace, not any deeper cause.
        if (cause == null)
            cause = t;

        printStackTrace(cause);
    }

    /**
     * Writes the trace to standard error rather than through Log, so it carries no log tag.
     */
    public static void printStackTrace(Throwable t) {
        if (stackTraceEnabled)
            t.printStackTrace();
    }

    /**
     * Uses its own verboseEnabled flag, independent of loggingEnabled.
     */
    public static void verbose(String logTag, String logMessage) {
        if (verboseEnabled)
            Log.v(logTag, logMessage);
    }

    public static void verbose(String logTag, String logMessage, Throwable throwable) {
        if (verboseEnabled)
            Log.v(logTag, logMessage, throwable);
    }

    public static void verboseFormat(String logTag, String req_printfFormatStr, Object... args) {
        if (verboseEnabled && formatEnabled)
            Log.v(logTag, String.format(Locale.US, req_printfFormatStr, args));
    }

    public static void warn(String logTag, String logMessage) {
        if (loggingEnabled)
            Log.w(logTag, logMessage);
    }

    public static void warn(String logTag, String logMessage, Throwable throwable) {
        if (loggingEnabled)
            Log.w(logTag, logMessage, throwable);
    }

    public static void warnFormat(String logTag, String req_printfFormatStr, Object... args) {
        if (loggingEnabled && formatEnabled)
            Log.w(logTag, String.format(Locale.US, req_printfFormatStr, args));
    }
}
