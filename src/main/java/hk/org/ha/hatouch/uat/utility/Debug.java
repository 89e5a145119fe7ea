/*
 * Logging methods that accept a message and discard it.
 */
package hk.org.ha.hatouch.uat.utility;

public class Debug {
    public static final String DEBUG_TAG = "HA";

    public static void log(String message) {
    }

    public static void log(String tag, String message) {
    }
}
