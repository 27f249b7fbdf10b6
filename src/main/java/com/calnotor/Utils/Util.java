/*
 * Static helpers that the screens call directly, sharing no state besides two pin sizes. Most date
 * helpers go through parseDateTime, which strips a trailing Z or offset into a time zone and hands
 * the rest to parse. parse tries the patterns in order and accepts only a whole-text match. When
 * reading fails, the public formatters echo the input back, except calculateTimeDiffFromNow, which
 * throws. Map drawing, keyboard hiding and starting or stopping LocationService are thin wrappers
 * over platform calls.
 */
package com.calnotor.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnotor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** Small helpers shared by the screens: dialogs, number and date formatting, maps, keyboard. */
public class Util {
    /** Marker size on the maps, as the screens scale the pins. */
    private static final int PIN_WIDTH = 100;
    /**
     * These are pixels, and pin() stretches each drawable to exactly these sizes whatever its own
     * proportions.
     */
    private static final int PIN_HEIGHT = 120;

    /** Dismisses the dialog when it is showing. */
    public static void dismissPrograssDialog(Dialog dialog) {
        // Null and already-dismissed dialogs are ignored, so this can be called more than once
        // from any failure path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The value with two decimals, in a form Double.parseDouble reads back. */
    public static String pad(double value) {
        // Locale.US forces a dot as the decimal mark, so the result parses back even where the
        // device uses a comma. Example: 5 gives "5.00" and 3.14159 gives "3.14".
        return String.format(Locale.US, "%.2f", value);
    }

    /** Shows the stored unread notification count on the badge, or hides the badge at 0. */
    public static void setNotificationText(TextView textView, Context context) {
        if (textView == null) {
            return;
        }
        int count = MySharedPreferences.getNotificationCount(context);
        if (count > 0) {
            textView.setText(String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /** The body text of the response, or its error body when it has no body; "" when unreadable. */
    public static String convertRetrofitResponce(Response<ResponseBody> response) {
        try {
            // A successful response carries its text in body() and a failed one in errorBody().
            // ResponseBody.string() consumes the stream, so neither can be read again after this.
            if (response.body() != null) {
                return response.body().string();
            }
            if (response.errorBody() != null) {
                return response.errorBody().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The day of an ISO date or date-time, as yyyy-MM-dd. */
    public static String bookingTimeAt(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        // When the text starts with a yyyy-MM-dd date, those ten characters are returned as
        // written, without applying any trailing zone. So "2024-03-05T23:30:00Z" gives
        // "2024-03-05" whatever the device's zone.
        if (dateTime.matches("^\\d{4}-\\d{2}-\\d{2}.*")) {
            return dateTime.substring(0, 10);
        }
        Date date = parseDateTime(dateTime);
        return date == null ? dateTime : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** A time of day (HH:mm:ss or HH:mm) as hh:mm a. */
    public static String convert12HoursFormat(String time) {
        if (time == null) {
            return "";
        }
        // Time-only patterns come first and use the device's zone; if they fail, a full date-time
        // is tried. So "14:30" gives "02:30 PM", and so does "2024-03-05T14:30:00" when it carries
        // no zone.
        Date date = parse(time.trim(), new String[]{"HH:mm:ss", "HH:mm"}, null);
        if (date == null) {
            date = parseDateTime(time);
        }
        return date == null ? time : new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
    }

    /** The time of an ISO date-time as hh:mm a (a plain time of day is accepted as well). */
    public static String convert12HoursFormatCancel(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        // The order is reversed here: the date-time is tried first, then a plain time through
        // convert12HoursFormat, which returns the text itself if both fail.
        Date date = parseDateTime(dateTime);
        if (date == null) {
            return convert12HoursFormat(dateTime);
        }
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
    }

    /** An ISO date-time as day, month, year and 12-hour time, e.g. "05 Mar 2024, 02:30 PM". */
    public static String notificationTimeAt(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        Date date = parseDateTime(dateTime);
        // Formatted in the device's zone and locale, so a UTC time shows as local clock time.
        return date == null ? dateTime : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
    }

    /** How long ago the ISO date-time was, e.g. "5 minutes ago". */
    public static String calculateTimeDiffFromNow(String dateTime, Context context) throws ParseException {
        // Null or unreadable text throws ParseException at offset 0, instead of being echoed back
        // as in the other formatters.
        Date date = dateTime == null ? null : parseDateTime(dateTime);
        if (date == null) {
            throw new ParseException("Unparseable date: \"" + dateTime + "\"", 0);
        }
        return getlongtoago(date.getTime());
    }

    /** How long before now the time in milliseconds was, e.g. "5 minutes ago". */
    public static String getlongtoago(long time) {
        // Future times clamp to 0 and read "just now". Each step uses whole-number division: 90
        // 000 ms gives 90 s, then 1 minute, so "1 minute ago". 45 days gives "1 month ago" because
        // months count as 30 days, and 400 days gives "1 year ago".
        long seconds = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (seconds < 60) {
            return "just now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return ago(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return ago(hours, "hour");
        }
        long days = hours / 24;
        if (days < 30) {
            return ago(days, "day");
        }
        if (days < 365) {
            return ago(days / 30, "month");
        }
        return ago(days / 365, "year");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    /** The date text read with the pattern, in milliseconds. */
    public static long convertDateTimeToMilliSeconds(String dateTime, String pattern) throws ParseException {
        // Unlike parse, this uses a lenient format in the device's zone. Month and day names must
        // be English, which is what getDateTimeSend writes, so its output reads back with the same
        // pattern.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(dateTime).getTime();
    }

    /** Now, as the chat stores message dates: "EEE MMM dd yyyy HH:mm:ss zzz". */
    public static String getDateTimeSend() {
        // zzz writes the device's zone as a short name, and English names keep the text
        // independent of the device language.
        return new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss zzz", Locale.ENGLISH).format(new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String ConvertCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The great-circle distance between two points, in kilometres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // This is the haversine formula with a mean Earth radius of 6371 km. Example: one degree
        // of latitude at equal longitude gives about 111.2 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Marks the driver's position (green pin) and the customer's (red pin) and joins them with a
     * straight line. No route service is asked.
     */
    public static void createRoutesOfPickUpDropOff(LatLng from, LatLng to, GoogleMap map, Context context) {
        // Each call adds two markers and a line on top of what the map already shows, and nothing
        // is removed here.
        map.addMarker(new MarkerOptions().position(from)
                .icon(BitmapDescriptorFactory.fromBitmap(pin(context, R.drawable.pingreen))));
        map.addMarker(new MarkerOptions().position(to)
                .icon(BitmapDescriptorFactory.fromBitmap(pin(context, R.drawable.pinred))));
        map.addPolyline(new PolylineOptions().add(from, to).width(8f)
                .color(ContextCompat.getColor(context, R.color.blue)));
    }

    private static Bitmap pin(Context context, int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        return Bitmap.createScaledBitmap(bitmap, PIN_WIDTH, PIN_HEIGHT, false);
    }

    /** Sets the tab titles in bold (the app ships no font of its own). */
    public static void changeTabsFont(TabLayout tabLayout, Context context) {
        // Relies on the TabLayout's first child being the strip holding one view per tab. Only
        // TextViews directly inside a tab view are bolded, and tabs added after this call are
        // untouched.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        if (strip == null) {
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (!(tab instanceof ViewGroup)) {
                continue;
            }
            ViewGroup tabView = (ViewGroup) tab;
            for (int j = 0; j < tabView.getChildCount(); j++) {
                View child = tabView.getChildAt(j);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Hides the soft keyboard shown for the view. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token, so the keyboard
            // can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    /** Starts the service that records the driver's position, when location permission is held. */
    public static void startLocationService(Context context) {
        // Without fine-location permission nothing starts and nothing is reported, so the
        // permission must already be held.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            context.startService(new Intent(context, LocationService.class));
        }
    }

    /** Stops the service that records the driver's position. */
    public static void stopLocationService(Context context) {
        context.stopService(new Intent(context, LocationService.class));
    }

    /**
     * Reads an ISO date-time ("2024-03-05T14:30:00.000Z", with or without milliseconds and zone;
     * a space instead of the T; or a date alone). A trailing Z or offset is honoured, otherwise
     * the text is local time. Null when it is none of these.
     */
    private static Date parseDateTime(String text) {
        String s = text.trim();
        TimeZone zone = null;
        // Example: for "2024-03-05T14:30:00+05:30" the sign index points at '+', the zone becomes
        // GMT+05:30, and "2024-03-05T14:30:00" is left to parse. An offset is only recognised
        // after a T; with a space it stays in the text and no pattern fits.
        if (s.endsWith("Z") || s.endsWith("z")) {
            s = s.substring(0, s.length() - 1);
            zone = TimeZone.getTimeZone("UTC");
        } else if (s.matches(".*T.*[+-]\\d{2}:?\\d{2}$")) {
            int sign = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
            zone = TimeZone.getTimeZone("GMT" + s.substring(sign));
            s = s.substring(0, sign);
        }
        return parse(s, new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm",
                "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}, zone);
    }

    /** The text read whole by the first pattern that fits, or null. */
    private static Date parse(String text, String[] patterns, TimeZone zone) {
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict reading rejects values such as month 13 or hour 25 instead of rolling them
            // over.
            format.setLenient(false);
            if (zone != null) {
                format.setTimeZone(zone);
            }
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // SimpleDateFormat stops where its pattern ends, so without this check "yyyy-MM-dd"
            // would accept "2024-03-05T14:30" and drop the time.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }
}
