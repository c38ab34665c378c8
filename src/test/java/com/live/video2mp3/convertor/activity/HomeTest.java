/*
 * Robolectric tests for the home screen, StartActivity, rebuilt fresh by setUp for each test. They
 * cover four things: that each menu entry launches the right screen or Play Store page, the
 * start-up permission request and ffmpeg binary, the ad container that stays hidden until a banner
 * loads, and the exit dialog shown on back. They also check that AboutActivity, reached from the
 * home screen, shows its version and closes on Up. Host.setUp always runs before the activity is
 * built.
 */
package com.live.video2mp3.convertor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.live.video2mp3.convertor.Host;
import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.utils.BannerAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Store links are this prefix plus a package name, e.g. STORE +
     * "com.live.video2mp3.convertor".
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Built, created, started and resumed anew before every test, so no test sees another's clicks
     * or started intents.
     */
    private StartActivity home;

    @Before
    public void setUp() {
        // Runs before setupActivity, so whatever it prepares is in place when onCreate runs.
        Host.setUp();
        home = Robolectric.setupActivity(StartActivity.class);
    }

    /**
     * Clicks the view with this id and pops the intent it started from Robolectric's queue, or
     * gives null if nothing was started; each call consumes one intent, so calls must follow click
     * order.
     */
    private Intent tap(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        home.findViewById(R.id.lout_Start).performClick();
        // Start launches for a result, so it is read through the for-result queue rather than
        // through tap().
        ShadowActivity.IntentForResult start = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(VideoListActivity.class.getName(), start.intent.getComponent().getClassName());
        assertEquals(1, start.requestCode);
        Intent creation = tap(R.id.lout_Mycreation);
        assertEquals(MyCreationActivity.class.getName(), creation.getComponent().getClassName());
        // The home screen always sends ratedilog as true; MyCreationTest relies on this to open
        // the studio without a rate dialog.
        assertTrue(creation.getBooleanExtra("ratedilog", false));
        assertEquals(SettingsActivity.class.getName(), tap(R.id.lout_Setiing).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(R.id.lout_aboutus).getComponent().getClassName());
        assertEquals(STORE + "com.live.video2mp3.convertor", tap(R.id.lout_Rate).getDataString());
        // This entry's package comes from the ad_app_packagename string resource, not from the
        // app's own package.
        assertEquals(STORE + home.getString(R.string.ad_app_packagename), tap(R.id.lout_internetspeedmiter).getDataString());
    }

    @Test
    public void startAsksPermissionsLoadsFfmpegAndShowsLoadedBanner() throws Exception {
        // The request was already made while setupActivity ran; assertArrayEquals also checks the
        // order of the four permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS}, request.requestedPermissions);
        final File binary = new File(home.getFilesDir(), "ffmpeg");
        // Checked through Host.waitFor rather than at once, so the test passes once the ffmpeg
        // file in the app's files directory becomes executable.
        Host.waitFor(() -> binary.canExecute());

        // Before any ad loads, the container is hidden yet already holds its one banner view.
        assertEquals(View.GONE, home.adContainer.getVisibility());
        assertEquals(1, home.adContainer.getChildCount());
        // The ad view here never calls back, so the listener is fired by hand with the activity's
        // handler; the container becomes visible only through that handler, hence the wait.
        new BannerAdListener(home, home.handler).onAdLoaded();
        Host.waitFor(() -> home.adContainer.getVisibility() == View.VISIBLE);
    }

    @Test
    public void backOpensExitDialog() {
        // The first back press shows the exit dialog instead of finishing the activity.
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        home.exitView.findViewById(R.id.lout_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        // The dialog's view is reused, so exitView gives the same buttons for the second dialog.
        home.onBackPressed();
        home.exitView.findViewById(R.id.lout_Rate).performClick();
        assertEquals(STORE + "com.live.video2mp3.convertor", shadowOf(home).getNextStartedActivity().getDataString());
        home.exitView.findViewById(R.id.lout_exit).performClick();
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndGoesBack() {
        // Builds About from the exact intent the home screen sent, so extras set by the home
        // screen reach it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, tap(R.id.lout_aboutus)).setup().get();
        assertEquals("About Us", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle());
        // Up is shown only if the DISPLAY_HOME_AS_UP bit is set.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("4.0", ((TextView) about.findViewById(R.id.tvVersionCode)).getText().toString());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
