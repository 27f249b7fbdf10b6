/*
 * Static getters and setters over one private SharedPreferences file, which each call opens by
 * name with the caller's context. Strings default to "", ints and longs to 0 and the break flag to
 * false, so callers test for those values rather than for null. Writes go through apply(), which
 * updates the in-memory values at once and saves to disk in the background, so a get right after a
 * set sees the new value. ClearAll wipes every key together.
 */
package com.calnotor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The driver's stored session and settings, in one SharedPreferences file. Strings read "" and
 * numbers 0 until set; latitude and longitude are kept as text.
 */
public class MySharedPreferences {
    /**
     * Changing this name points every accessor at a new, empty file, and values saved under the
     * old name are no longer read.
     */
    private static final String PREFS_NAME = "calnotor_prefs";

    /**
     * These strings are the stored keys, and renaming one makes its old value unreachable. Each
     * key must always be written and read with the same type, because SharedPreferences throws
     * ClassCastException when, for example, a String is read with getInt.
     */
    private static final String USER_ID = "user_id";
    private static final String TOKEN = "token";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String PROFILE_IMAGE = "profile_image";
    private static final String RATING = "rating";
    private static final String LANGUAGE = "language";
    private static final String NOTIFICATION_SETTING = "notification_setting";
    private static final String NOTIFICATION_COUNT = "notification_count";
    private static final String TODAY_WASH_COUNT = "today_wash_count";
    private static final String DEVICE_ID = "device_id";
    private static final String CUSTOMER_DEVICE_ID = "customer_device_id";
    private static final String SENDER_ID = "sender_id";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String CURRENT_BOOKING_ID = "current_booking_id";
    private static final String CURRENT_BOOKING_STATUS = "current_booking_status";
    private static final String CURRENT_BOOKING_TIME = "current_booking_time";
    private static final String BOOKING_TIMER = "booking_timer";
    private static final String BREAK_ENABLE = "break_enable";
    private static final String USER_EMAIL = "user_email";
    private static final String IS_FIRST_TIME = "is_first_time";

    /**
     * Any context works here because the file belongs to the app. The platform hands back the same
     * cached instance for the same name, so calling this on every access costs only a lookup.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never set reads as an empty string, never null, and so does a key removed by
     * ClearAll.
     */
    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * apply() neither blocks nor reports failure. A value set here is readable at once in this
     * process, even before it reaches disk.
     */
    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getUserId(Context context) {
        return getString(context, USER_ID);
    }

    public static void setUserId(Context context, String value) {
        putString(context, USER_ID, value);
    }

    public static String getToken(Context context) {
        return getString(context, TOKEN);
    }

    public static void setToken(Context context, String value) {
        putString(context, TOKEN, value);
    }

    public static String getFirstName(Context context) {
        return getString(context, FIRST_NAME);
    }

    public static void setFirstName(Context context, String value) {
        putString(context, FIRST_NAME, value);
    }

    public static String getLastName(Context context) {
        return getString(context, LAST_NAME);
    }

    public static void setLastName(Context context, String value) {
        putString(context, LAST_NAME, value);
    }

    public static String getPhoneNumber(Context context) {
        return getString(context, PHONE_NUMBER);
    }

    public static void setPhoneNumber(Context context, String value) {
        putString(context, PHONE_NUMBER, value);
    }

    public static String getProfileImage(Context context) {
        return getString(context, PROFILE_IMAGE);
    }

    public static void setProfileImage(Context context, String value) {
        putString(context, PROFILE_IMAGE, value);
    }

    public static String getRating(Context context) {
        return getString(context, RATING);
    }

    public static void setRating(Context context, String value) {
        putString(context, RATING, value);
    }

    public static String getLanguage(Context context) {
        return getString(context, LANGUAGE);
    }

    public static void setNotificationSetting(Context context, String value) {
        putString(context, NOTIFICATION_SETTING, value);
    }

    /** The unread notification count shown on the badges. */
    public static int getNotificationCount(Context context) {
        // Stored as an int. It reads 0 both when unset and after ClearAll, and setNotificationText
        // treats 0 as no badge.
        return prefs(context).getInt(NOTIFICATION_COUNT, 0);
    }

    public static void setNotificationCount(Context context, int value) {
        prefs(context).edit().putInt(NOTIFICATION_COUNT, value).apply();
    }

    public static int getTodayWashCount(Context context) {
        return prefs(context).getInt(TODAY_WASH_COUNT, 0);
    }

    public static void setTodayWashCount(Context context, int value) {
        prefs(context).edit().putInt(TODAY_WASH_COUNT, value).apply();
    }

    /** This device's push token. */
    public static String getDeviceId(Context context) {
        return getString(context, DEVICE_ID);
    }

    public static void setDeviceId(Context context, String value) {
        putString(context, DEVICE_ID, value);
    }

    /** The push token of the customer in the open chat. */
    public static String getCustomerDeviceId(Context context) {
        return getString(context, CUSTOMER_DEVICE_ID);
    }

    public static void setCustomerDeviceId(Context context, String value) {
        putString(context, CUSTOMER_DEVICE_ID, value);
    }

    public static void setSenderId(Context context, String value) {
        putString(context, SENDER_ID, value);
    }

    /** The driver's last known latitude as text, "" until the location service stores one. */
    public static String getLatitude(Context context) {
        return getString(context, LATITUDE);
    }

    /**
     * Kept as the caller's text rather than a double, so readers must handle the empty default
     * before calling Double.parseDouble.
     */
    public static void setLatitude(Context context, String value) {
        putString(context, LATITUDE, value);
    }

    /** The driver's last known longitude as text, "" until the location service stores one. */
    public static String getLongitude(Context context) {
        return getString(context, LONGITUDE);
    }

    public static void setLongitude(Context context, String value) {
        putString(context, LONGITUDE, value);
    }

    public static String getCurrentBookingId(Context context) {
        return getString(context, CURRENT_BOOKING_ID);
    }

    public static void setCurrentBookingId(Context context, String value) {
        putString(context, CURRENT_BOOKING_ID, value);
    }

    public static void setCurrentBookingStatus(Context context, String value) {
        putString(context, CURRENT_BOOKING_STATUS, value);
    }

    /** The wash timer's time in milliseconds. */
    public static long getCurrentBookingTime(Context context) {
        // Kept as a long and read with getLong. It is 0 until set, so a caller cannot tell an
        // unset timer from one stored as 0.
        return prefs(context).getLong(CURRENT_BOOKING_TIME, 0L);
    }

    public static void setCurrentBookingTime(Context context, long value) {
        prefs(context).edit().putLong(CURRENT_BOOKING_TIME, value).apply();
    }

    /**
     * Stores text under its own key, apart from the long kept by setCurrentBookingTime, and the
     * two are never reconciled here.
     */
    public static void setbookingTimer(Context context, String value) {
        putString(context, BOOKING_TIMER, value);
    }

    /** True while the driver is on a break. */
    public static boolean getBreakEnable(Context context) {
        // Defaults to false, so an unset or cleared flag reads as not on a break.
        return prefs(context).getBoolean(BREAK_ENABLE, false);
    }

    public static void setUserEmail(Context context, String value) {
        putString(context, USER_EMAIL, value);
    }

    public static void setIsFirstTime(Context context, String value) {
        putString(context, IS_FIRST_TIME, value);
    }

    /** Removes every stored value. */
    public static void ClearAll(Context context) {
        // clear() and apply() in one edit remove every key, including both push tokens and the
        // stored position, so all getters fall back to their defaults afterwards.
        prefs(context).edit().clear().apply();
    }
}
