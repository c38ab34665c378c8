/*
 * Test helpers shared by the launcher and the converter tests. setUp has to run before any
 * activity starts, because it resets static state that each test would otherwise inherit from the
 * one before. The other methods run desktop ffmpeg and ffprobe as real processes to make sample
 * videos and measure results, and waitFor gives background work time to finish.
 */
package com.live.video2mp3.convertor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.live.video2mp3.convertor.utils.StoragePaths;
import com.live.video2mp3.convertor.utils.VideoStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Plays the phone for the tests: the CPU that FFmpegAndroid sees, videos made with Debian's ffmpeg,
 * and waits on the main looper for the library's background work.
 */
public class Host {

    public static void setUp() {
        // Robolectric reports an ARM CPU, for which FFmpegAndroid calls a JNI helper that cannot
        // load here; the stand-in binary is the x86 asset.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        // FFmpeg keeps the first context it is given; each test has an application of its own.
        // Its debug check clears the application's flags, which, unlike a phone's, Robolectric's
        // package manager reads: they are put back.
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        int flags = info.flags;
        FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        info.flags = flags;
        // Each test has an external storage and a process of its own, where a phone has one: what
        // the app and FileProvider keep from the first is set anew.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        StoragePaths.videoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3";
        VideoStore.videos.clear();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 600 rounds of a 50 ms sleep followed by a main looper idle, about 30 seconds
        // in all. Each idle runs whatever the background work has posted to the main thread.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one that turns true in the last
        // round still passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    public static String run(String... command) throws Exception {
        // Standard error is merged into standard output and read to the end before waitFor. This
        // way a process with a lot of output cannot stall on a full pipe, and its messages end up
        // in the failure text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            output.append(line).append('\n');
        }
        if (process.waitFor() != 0) {
            throw new AssertionError(output);
        }
        return output.toString();
    }

    // A video of the given length in seconds, with a test picture and a tone.
    public static File makeVideo(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // -y overwrites an earlier file, and -shortest ends the output with the shorter input.
        // Here both inputs last the same number of seconds.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", file.getAbsolutePath());
        return file;
    }

    // The duration in seconds and the bit rate in bit/s of a media file.
    public static double[] probe(File file) throws Exception {
        // The output has no keys and one value per line. The first line is read as the duration
        // and the second as the bit rate.
        String[] values = run("ffprobe", "-v", "error", "-show_entries", "format=duration,bit_rate",
                "-of", "default=nw=1:nk=1", file.getAbsolutePath()).trim().split("\n");
        return new double[]{Double.parseDouble(values[0]), Double.parseDouble(values[1])};
    }
}
