package com.belnenia.jlog;

/**
 * Log settings: the tag and the lowest level that is written (CLOSE writes nothing).
 */
public class L {

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, CLOSE
    }

    private static String sTag = "L";
    private static LogLevel sLevel = LogLevel.VERBOSE;

    public static void init(String tag) {
        sTag = tag;
    }

    public static void setLogLevel(LogLevel level) {
        sLevel = level;
    }
}
