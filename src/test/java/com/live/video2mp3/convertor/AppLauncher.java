/*
 * Starts the home screen in Robolectric after Host.setUp and waits until the FFmpeg library has
 * installed its executable in the app's files folder. It then prints every visible TextView on
 * screen and the version the library reports.
 */
package com.live.video2mp3.convertor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.live.video2mp3.convertor.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app's launcher, StartActivity, in Robolectric (the host) and prints what the home
 * screen shows. Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.setUp();
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        File binary = new File(activity.getFilesDir(), "ffmpeg");
        // Host.waitFor idles the main looper between checks, which lets the library's install
        // result arrive. It gives up after about 30 seconds.
        Host.waitFor(() -> binary.canExecute());
        System.out.println("== Home screen ==");
        print(activity.findViewById(android.R.id.content));
        System.out.println("FFmpeg binary loaded: " + binary.canExecute()
                + ", it reports version " + FFmpeg.getInstance(activity).getDeviceFFmpegVersion());
    }

    private static void print(View view) {
        // Walks the views depth-first. Buttons and other TextView subclasses print too, and hidden
        // views are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
