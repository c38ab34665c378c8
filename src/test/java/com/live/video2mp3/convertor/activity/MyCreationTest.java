/*
 * Robolectric tests for MyCreationActivity, the studio that lists converted files from
 * StoragePaths.videoFolder. It is opened either from the home screen's My Creation entry, whose
 * intent carries ratedilog true, or as after a conversion, with ratedilog false and a conversion
 * number. The tests cover how reading storage is gated by a permission request with code 5, how
 * that request is retried once after a denial, and the rate dialog that appears only for
 * conversion number 2. Files are created before the studio opens, because the listing is read
 * while it starts.
 */
package com.live.video2mp3.convertor.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.live.video2mp3.convertor.Host;
import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.utils.StoragePaths;
import com.live.video2mp3.convertor.utils.VideoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Created before each test so createNewFile can add files into it.
        new File(StoragePaths.videoFolder).mkdirs();
    }

    // Opens the studio from the home screen's My Creation entry.
    private ActivityController<MyCreationActivity> openFromHome() {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        home.findViewById(R.id.lout_Mycreation).performClick();
        ActivityController<MyCreationActivity> studio = Robolectric.buildActivity(MyCreationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Idling the main looper runs work the studio posted while starting, so the listing is
        // complete before any assertion.
        shadowOf(getMainLooper()).idle();
        return studio;
    }

    // Opens the studio as the converter does after a conversion.
    private MyCreationActivity openAfterConversion(int number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class)
                .putExtra("ratedilog", false).putExtra("number", number);
        return Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheConvertedFilesAndUpGoesBack() throws Exception {
        // Granted before opening, so the studio lists files at once and makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(StoragePaths.videoFolder, "a.mp3").createNewFile();
        new File(StoragePaths.videoFolder, "b.wav").createNewFile();
        MyCreationActivity studio = openFromHome().get();
        assertEquals(View.VISIBLE, studio.recyclerView.getVisibility());
        assertEquals(2, studio.recyclerView.getChildCount());
        // Rows are bare TextViews holding the file name, b.wav above a.mp3.
        assertEquals("b.wav", ((TextView) studio.recyclerView.getChildAt(0)).getText().toString());
        assertEquals("a.mp3", ((TextView) studio.recyclerView.getChildAt(1)).getText().toString());
        // Opened from home, which sends ratedilog true, so no rate dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(studio).clickMenuItem(android.R.id.home);
        assertTrue(studio.isFinishing());
    }

    @Test
    public void withoutPermissionAsksForItAndLoadsOnceGranted() throws Exception {
        MyCreationActivity studio = openFromHome().get();
        ShadowActivity.PermissionsRequest request = shadowOf(studio).getLastRequestedPermission();
        // Nothing was granted, so the studio asks while it opens, with code 5.
        assertEquals(5, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Until the permission is granted the empty image shows and the list stays hidden.
        assertEquals(View.VISIBLE, studio.noVideoImage.getVisibility());
        assertEquals(View.GONE, studio.recyclerView.getVisibility());

        new File(StoragePaths.videoFolder, "a.mp3").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED; the file made after opening is found because the listing is
        // read again on this answer and VideoStore.videos is filled from it.
        studio.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{0});
        assertEquals(1, VideoStore.videos.size());
    }

    @Test
    public void aDenialIsAskedAboutOnceMoreAndThenLeft() {
        ActivityController<MyCreationActivity> controller = openFromHome();
        MyCreationActivity studio = controller.get();
        ShadowActivity.PermissionsRequest first = shadowOf(studio).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED; the first denial makes the studio ask again at once, so a new
        // request object appears.
        studio.onRequestPermissionsResult(5, first.requestedPermissions, new int[]{-1});
        ShadowActivity.PermissionsRequest again = shadowOf(studio).getLastRequestedPermission();
        assertNotSame(first, again);
        // The permission screen closing resumes the studio; an interrupted request answers empty.
        controller.pause().resume();
        // After this empty answer and a second denial, resuming brings no third request: the last
        // request is still the second one.
        studio.onRequestPermissionsResult(5, new String[0], new int[0]);
        studio.onRequestPermissionsResult(5, first.requestedPermissions, new int[]{-1});
        controller.pause().resume();
        assertSame(again, shadowOf(studio).getLastRequestedPermission());
        // Still denied, so the empty image stays.
        assertEquals(View.VISIBLE, studio.noVideoImage.getVisibility());
    }

    @Test
    public void rateDialogAfterConversionNumberTwo() {
        openAfterConversion(1);
        // Conversion number 1 shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        openAfterConversion(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_later).performClick();
        // Choosing later only closes this dialog; the next open with number 2 shows the dialog
        // again.
        assertFalse(dialog.isShowing());

        MyCreationActivity studio = openAfterConversion(2);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_ok).performClick();
        assertFalse(dialog.isShowing());
        // The OK button closes the dialog and opens this app's store page from the studio.
        assertEquals("https://play.google.com/store/apps/details?id=com.live.video2mp3.convertor",
                shadowOf(studio).getNextStartedActivity().getDataString());
    }
}
