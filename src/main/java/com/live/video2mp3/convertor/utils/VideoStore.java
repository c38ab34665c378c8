/*
 * Collects file paths and names from disk for the app's lists, and builds output paths and
 * readable sizes. The static videos list is shared by every caller and is only ever added to here,
 * so it has to be cleared wherever a fresh list is needed.
 */
package com.live.video2mp3.convertor.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoStore {

    // Paths of the converted files.
    public static ArrayList<String> videos = new ArrayList<>();

    public static void loadFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is missing or is not a directory. Subfolders are skipped
        // in the loop below.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                videos.add(file.getAbsolutePath());
            }
        }
    }

    public String createOutputPath(String extension, String name, Context context) {
        File folder = new File(StoragePaths.videoFolder);
        folder.mkdirs();
        return new File(folder, name + "." + extension).getAbsolutePath();
    }

    // Names of the files in the output folder.
    public ArrayList<String> getConvertedFiles() {
        String[] names = new File(StoragePaths.videoFolder).list();
        return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
    }

    public String formatFileSize(long size) {
        String[] units = new String[]{"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 while a larger unit remains. For example, 1536 gives "1.5 KB" and
        // 1048576 gives "1 MB", and GB is the last unit.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#,##0.#").format(value) + " " + units[unit];
    }
}
