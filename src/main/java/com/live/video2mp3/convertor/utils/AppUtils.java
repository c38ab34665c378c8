/*
 * Keeps the app's two integer settings in the private "settings" SharedPreferences file and
 * formats times. The option pair and the preference pair write the same way and differ only in the
 * default they return for a missing key: 0 for the format and 2 for the bitrate.
 */
package com.live.video2mp3.convertor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class AppUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // The output format: 0 is MP3, 1 is WAV.
    public static void setOption(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getOption(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    // The bitrate, as an index into the converter's seven choices; 2 is 128 kbps.
    public static void setPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreference(Context context, String key) {
        return getPreferences(context).getInt(key, 2);
    }

    // "HH:mm:ss", the form that ffmpeg's -ss and -to read.
    public String formatDuration(long millis) {
        // Hours are not wrapped. For example, 8000 ms gives "00:00:08" and 3723000 ms gives
        // "01:02:03".
        return String.format(Locale.US, "%02d:%02d:%02d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60);
    }
}
