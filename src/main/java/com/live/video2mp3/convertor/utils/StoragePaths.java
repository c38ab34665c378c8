/*
 * Holds the SharedPreferences key names and the output folder path. videoFolder is computed once
 * at class load and is not final, so Host.setUp sets it again for each test.
 */
package com.live.video2mp3.convertor.utils;

import android.os.Environment;

public class StoragePaths {

    public static final String KEY_FORMAT = "format";
    public static final String KEY_BITRATE = "bitrate";

    // The folder on external storage that the converted files are written to.
    public static String videoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3";
}
