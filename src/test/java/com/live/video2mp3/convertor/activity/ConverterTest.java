/*
 * Drives the conversion screen end to end in Robolectric with a real FFmpeg executable. setUp
 * installs the binary through the home screen, makes an 8 second clip on the test's external
 * storage, registers its duration with Robolectric's metadata retriever and then opens the
 * converter. The helpers act as a user would: drag moves slice handles by touch, enterName fills
 * in the name dialog, and convert does both, waits for the screen to finish and checks the next
 * screen, the media scan and the output's length. AppUtils gives the tests access to the stored
 * settings that tie the converter and SettingsActivity together.
 */
package com.live.video2mp3.convertor.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.video2mp3.convertor.Host;
import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.utils.AppUtils;
import com.live.video2mp3.convertor.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    private File video;
    private ConvertVideoToMp3Activity converter;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        final StartActivity home = Robolectric.setupActivity(StartActivity.class);
        // The converter runs the binary that the home screen installs, so no test can start before
        // that binary is executable.
        Host.waitFor(() -> new File(home.getFilesDir(), "ffmpeg").canExecute());
        video = Host.makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 8);
        // Robolectric's retriever reads no real file, so the clip's 8000 ms duration is registered
        // for its file Uri by hand.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        open();
    }

    // Opens the converter as the video list does, and plays the VideoView's preparing.
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertVideoToMp3Activity.class)
                .putExtra("selectedVideoPath", video.getAbsolutePath());
        converter = Robolectric.buildActivity(ConvertVideoToMp3Activity.class, intent).setup().get();
        // Under Robolectric a VideoView never prepares on its own. Calling its listener with a
        // player that reports 8000 ms gives the converter the clip's length, which the slice bar
        // and the time labels depend on.
        shadowOf(converter.videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getDuration() {
                return 8000;
            }
        });
    }

    // Drags the handle nearest to fromMillis to toMillis.
    private void drag(int fromMillis, int toMillis) {
        // Uses the same geometry as VideoSliceSeekBar: a 10 dp inset at each end and a track
        // mapped linearly onto 0 to 8000 ms.
        float radius = 10 * converter.getResources().getDisplayMetrics().density;
        float width = converter.sliceSeekBar.getWidth() - 2 * radius, y = converter.sliceSeekBar.getHeight() / 2f;
        converter.sliceSeekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, radius + width * fromMillis / 8000, y, 0));
        // The extra half pixel keeps the bar's int truncation from landing one step short, for
        // instance at 1999 instead of 2000, which would show 00:01.
        converter.sliceSeekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, radius + width * toMillis / 8000 + 0.5f, y, 0));
        converter.sliceSeekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, radius + width * toMillis / 8000 + 0.5f, y, 0));
    }

    private String text(int id) {
        return ((TextView) converter.findViewById(id)).getText().toString();
    }

    private int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void enterName(String name) {
        converter.findViewById(R.id.lout_convetor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a container whose first child is the name field.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button's click posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    private File convert(String name, String extension) throws Exception {
        // The slice runs from 2000 to 7000 ms, so the output should last 7000 − 2000 = 5000 ms,
        // which is the 5.0 seconds checked below.
        drag(0, 2000);
        drag(8000, 7000);
        enterName(name);
        // The converter finishes itself once conversion ends, so waiting on this covers the whole
        // FFmpeg run.
        Host.waitFor(() -> converter.isFinishing());
        Intent creation = shadowOf(converter).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), creation.getComponent().getClassName());
        assertFalse(creation.getBooleanExtra("ratedilog", true));
        int number = creation.getIntExtra("number", 0);
        assertTrue(number >= 1 && number <= 3);
        // The last progress message has to be a whole percentage followed by "% Progress".
        assertTrue(shadowOf(converter.progressDialog).getMessage().toString().matches("\\d+% Progress"));
        File output = new File(StoragePaths.videoFolder, name + "." + extension);
        // The first broadcast has to ask the media scanner to index the new file, by its file Uri
        // in the output folder.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(output), scan.getData());
        double[] probe = Host.probe(output);
        assertEquals(5.0, probe[0], 0.2);
        return output;
    }

    @Test
    public void headerShowsTheVideo() {
        assertEquals("clip.mp4", text(R.id.iv_videoname));
        // 8000 ms shows as "00:00:08", and the size is shown in KB with no thousands separator.
        assertEquals("00:00:08", text(R.id.v_duretion));
        assertTrue(text(R.id.v_size).matches("[\\d.]+ KB"));
        assertEquals(R.drawable.iv_no_image, resourceOf(((ImageView) converter.findViewById(R.id.ivVideo)).getDrawable()));
        // The player gets a FileProvider content Uri under its external_files root rather than a
        // file Uri.
        assertEquals("content://com.live.video2mp3.convertor.provider/external_files/Movies/clip.mp4",
                shadowOf(converter.videoView).getVideoURIString());
    }

    @Test
    public void playPlaysTheSliceAndStopsAtItsEnd() {
        // These labels use mm:ss, unlike the header's hh:mm:ss.
        assertEquals("00:00", text(R.id.currenttime));
        assertEquals("00:08", text(R.id.endingtime));
        drag(0, 2000);
        drag(8000, 7000);
        assertEquals("00:02", text(R.id.currenttime));
        assertEquals("00:07", text(R.id.endingtime));

        int left = converter.sliceSeekBar.getLeftProgress();
        converter.playButton.performClick();
        assertTrue(converter.videoView.isPlaying());
        assertEquals(left, converter.videoView.getCurrentPosition());
        assertEquals(R.drawable.iv_push, resourceOf(converter.playButton.getDrawable()));
        // Once playback starts, the bar blocks touches, so this drag leaves the left handle where
        // it was.
        drag(2000, 1000);
        assertEquals(left, converter.sliceSeekBar.getLeftProgress());

        converter.videoView.seekTo(converter.sliceSeekBar.getRightProgress());
        // Seeking to the slice's right end and then running 10 ms of main looper time lets the
        // converter notice the end and stop playback.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(converter.videoView.isPlaying());
        assertEquals(R.drawable.iv_play, resourceOf(converter.playButton.getDrawable()));
    }

    @Test
    public void formatChoiceIsStoredAndShownAgain() {
        // With nothing stored, the format option reads 0, so MP3 is marked.
        assertEquals(R.drawable.round_button_selected, resourceOf(converter.mp3Button.getBackground()));
        converter.wavLayout.performClick();
        assertEquals(R.drawable.round_button_selected, resourceOf(converter.wavButton.getBackground()));
        assertEquals(R.drawable.round_button, resourceOf(converter.mp3Button.getBackground()));
        assertEquals(1, AppUtils.getOption(converter, StoragePaths.KEY_FORMAT));
        // A freshly opened converter has to read the stored 1 back and mark WAV.
        open();
        assertEquals(R.drawable.round_button_selected, resourceOf(converter.wavButton.getBackground()));
    }

    @Test
    public void bitrateDialogListsTheRatesAndStoresTheChoice() {
        converter.bitrateLayout.performClick();
        assertEquals(7, converter.bitrateDialog.getListView().getCount());
        // With nothing stored, the bitrate preference reads 2, so the third rate is checked.
        assertEquals(2, converter.bitrateDialog.getListView().getCheckedItemPosition());
        // Position 6, the last of the seven, is 320 kbps.
        converter.bitrateDialog.getListView().performItemClick(null, 6, 6);
        assertEquals("320kbps", ShadowToast.getTextOfLatestToast());
        assertEquals(6, AppUtils.getPreference(converter, StoragePaths.KEY_BITRATE));
        assertFalse(converter.bitrateDialog.isShowing());
    }

    @Test
    public void convertsTheSliceToMp3AtTheChosenBitrate() throws Exception {
        // Index 6 is stored before the run. The measured rate has to fall within 20000 bit/s of
        // 320000 bit/s.
        AppUtils.setPreference(converter, StoragePaths.KEY_BITRATE, 6);
        File output = convert("song", "mp3");
        assertEquals(320000, Host.probe(output)[1], 20000);
    }

    @Test
    public void convertsTheSliceToWav() throws Exception {
        converter.wavLayout.performClick();
        convert("song", "wav");
    }

    @Test
    public void aNameHoldingSpeedConvertsToo() throws Exception {
        // ffmpeg prints the output's name on a line that has "speed" in it but no time.
        convert("speed", "mp3");
    }

    @Test
    public void emptyOrTakenNameConvertsNothing() throws Exception {
        // A name made only of spaces counts as empty.
        enterName("  ");
        assertEquals("Entre Filename!", ShadowToast.getTextOfLatestToast());
        File taken = new File(StoragePaths.videoFolder, "taken.mp3");
        taken.getParentFile().mkdirs();
        new FileOutputStream(taken).close();
        // This name's file already exists in the output folder.
        enterName("taken");
        assertEquals("Song Converted", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of main looper time gives any posted work a chance to run. The checks then
        // require that the existing file still has zero bytes, no other file appeared and the
        // converter is still open.
        assertEquals(0, taken.length());
        assertEquals(1, new File(StoragePaths.videoFolder).list().length);
        assertFalse(converter.isFinishing());
    }

    @Test
    public void settingsAreTheConvertersChoices() throws Exception {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        // The home screen's settings tile has to start SettingsActivity. Its intent is reused
        // below.
        home.findViewById(R.id.lout_Setiing).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle());
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(R.id.rb_mp3, settings.formatGroup.getCheckedRadioButtonId());
        assertEquals(2, settings.bitrateSpinner.getSelectedItemPosition());
        settings.findViewById(R.id.rb_wav).performClick();
        settings.bitrateSpinner.setSelection(6);
        // Idling lets the spinner deliver its selection to the listener that stores it.
        shadowOf(getMainLooper()).idle();

        open();
        assertEquals(R.drawable.round_button_selected, resourceOf(converter.wavButton.getBackground()));
        converter.bitrateLayout.performClick();
        assertEquals(6, converter.bitrateDialog.getListView().getCheckedItemPosition());
        converter.bitrateDialog.dismiss();
        convert("song", "wav");
        // The rate chosen in Settings reaches the FFmpeg arguments as "320k".
        assertTrue(Arrays.asList(converter.commandArgs).contains("320k"));

        open();
        // Choosing MP3 on the converter has to show in a Settings screen opened afterwards.
        converter.mp3Layout.performClick();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(R.id.rb_mp3, settings.formatGroup.getCheckedRadioButtonId());
    }
}
