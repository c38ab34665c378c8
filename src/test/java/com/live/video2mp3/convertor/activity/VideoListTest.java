/*
 * Robolectric tests for VideoListActivity, the list of the phone's videos opened from the home
 * screen's Start entry. MediaStoreProvider is registered under the MediaStore authority and
 * answers the list's video query from the static videos array that open() fills before registering
 * it. Rows are tapped with synthetic touch events sent to the RecyclerView. The tests check that
 * the converter is launched with the tapped path and request code 55, that the converter's OK
 * result finishes the list with OK, that the ad slot in position 0 launches nothing, and the empty
 * state.
 */
package com.live.video2mp3.convertor.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.live.video2mp3.convertor.Host;
import com.live.video2mp3.convertor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private StartActivity home;

    // The phone's MediaStore, answering the video query with these videos.
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; open() sets it before
         * each registration.
         */
        static String[] videos;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query for another URI fails the test.
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uri);
            // Uses the caller's projection but fills each row with path then file name, so the
            // query must ask for exactly two columns in that order; for "/sdcard/DCIM/a.mp4" the
            // row is ("/sdcard/DCIM/a.mp4", "a.mp4"), and another column count makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : videos) {
                cursor.addRow(new Object[]{path, new File(path).getName()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Host.setUp();
        home = Robolectric.setupActivity(StartActivity.class);
    }

    // Opens the list from the home screen's Start entry, with the MediaStore holding these videos.
    private VideoListActivity open(String... paths) {
        MediaStoreProvider.videos = paths;
        // Registering under MediaStore.AUTHORITY routes the list's content resolver query to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        home.findViewById(R.id.lout_Start).performClick();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets posted work run, so the query has ended and the rows are laid out before they are
        // read.
        shadowOf(getMainLooper()).idle();
        return list;
    }

    private void tap(VideoListActivity list, View row) {
        // Centre of the row in RecyclerView coordinates, e.g. left 0, right 480, top 100, bottom
        // 200 gives (240, 150).
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down at 0 ms and up at 10 ms with no move makes a short tap, passed through the
        // RecyclerView's touch handling rather than through performClick on the row.
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingAVideoOpensTheConverterWithItsPath() {
        VideoListActivity list = open("/sdcard/DCIM/a.mp4", "/sdcard/DCIM/b.mp4");
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
        assertEquals(View.GONE, list.noVideoImage.getVisibility());
        Map<String, View> rows = new HashMap<>();
        // Children without tv_name, such as the ad slot, are skipped, so rows maps each file name
        // to its row.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            TextView name = list.recyclerView.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                rows.put(name.getText().toString(), list.recyclerView.getChildAt(i));
            }
        }
        assertEquals(2, rows.size());

        tap(list, rows.get("b.mp4"));
        ShadowActivity.IntentForResult converter = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ConvertVideoToMp3Activity.class.getName(), converter.intent.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/b.mp4", converter.intent.getStringExtra("selectedVideoPath"));
        assertEquals(55, converter.requestCode);

        // Returns OK from the converter; the list then finishes and passes OK on to its own
        // caller.
        shadowOf(list).receiveResult(converter.intent, Activity.RESULT_OK, new Intent());
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void tappingTheAdSlotOpensNothing() {
        VideoListActivity list = open("/sdcard/DCIM/a.mp4");
        View slot = list.recyclerView.getChildAt(0);
        // The first child has no name view: it is the ad slot, not a video row.
        assertNull(slot.findViewById(R.id.tv_name));
        // An ad that loads gives the slot its height.
        slot.setMinimumHeight(100);
        // Without the new layout the slot would keep zero height and the tap centre would fall on
        // its edge.
        slot.requestLayout();
        shadowOf(getMainLooper()).idle();
        // Clears intents started earlier, so the assertion sees only what this tap started.
        shadowOf(list).clearNextStartedActivities();
        tap(list, slot);
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    @Test
    public void noVideosShowsTheNoVideoImageAndUpGoesBack() {
        // No paths, so the cursor is empty.
        VideoListActivity list = open();
        assertEquals(View.VISIBLE, list.noVideoImage.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
