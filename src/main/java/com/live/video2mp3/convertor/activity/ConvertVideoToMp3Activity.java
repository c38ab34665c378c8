/*
 * Lets the user play a video, choose a slice of it with a two-handle seek bar, and convert that
 * slice to an MP3 or WAV file with ffmpeg. onCreate builds the views, loads the video into the
 * player and thumbnail, and reads its duration and size. The seek bar listener and PlaybackHandler
 * keep startTime, endTime, leftPosition and rightPosition in step with the handles. Tapping
 * convert asks for a name and builds outputPath, then startConversion assembles the ffmpeg
 * arguments from the stored format and bitrate options. runFfmpeg shows a progress dialog driven
 * by ffmpeg's time output and, on success, shows the interstitial ad or opens MyCreationActivity.
 */
package com.live.video2mp3.convertor.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.utils.AppUtils;
import com.live.video2mp3.convertor.utils.InterstitialAdListener;
import com.live.video2mp3.convertor.utils.StoragePaths;
import com.live.video2mp3.convertor.utils.VideoSliceSeekBar;
import com.live.video2mp3.convertor.utils.VideoStore;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConvertVideoToMp3Activity extends AppCompatActivity {

    VideoView videoView;
    ImageView playButton;
    LinearLayout mp3Layout, wavLayout, bitrateLayout;
    TextView mp3Button, wavButton, videoNameText, durationText, sizeText, currentTimeText, endingTimeText;
    RelativeLayout convertLayout;
    VideoSliceSeekBar sliceSeekBar;
    /**
     * Created along with the activity on the main thread, so its messages and the UI calls they
     * make run on that thread.
     */
    private PlaybackHandler playbackHandler = new PlaybackHandler();
    String inputPath, endTime, startTime, bitrate = "128";
    /**
     * bitrateLabels and bitrateValues are parallel: the stored KEY_BITRATE index picks the checked
     * label in showBitrateDialog and the -ab value in startConversion, so both arrays must keep
     * the same order and length.
     */
    String[] bitrateLabels = new String[]{"96kbps", "112kbps", "128kbps", "160kbps", "192kbps", "256kbps", "320kbps"};
    String[] bitrateValues = new String[]{"96", "112", "128", "160", "192", "256", "320"};
    ProgressDialog progressDialog;
    FFmpeg ffmpeg;
    File inputFile;
    /**
     * All three are in milliseconds; leftPosition and rightPosition follow the handles, and
     * clipLength is taken from them once, when a conversion starts.
     */
    int clipLength, leftPosition, rightPosition;
    android.support.v7.app.AlertDialog bitrateDialog;
    /**
     * Static, so one ad object is shared by every instance of this screen; loadAd replaces it on
     * each onCreate.
     */
    private static InterstitialAd interstitialAd;
    String[] commandArgs;
    ImageView thumbnail;
    String outputPath;

    /**
     * Splits milliseconds into whole minutes and seconds and drops the rest; for example 83450
     * gives 1 minute, leaving 23450 and so 23 seconds, which is "01:23" with addZero or "1:23"
     * without. Minutes never roll over into hours, so 3725000 gives "62:05".
     */
    public static String formatTime(int milis, boolean addZero) {
        String zero = "";
        int minutes = milis / (60 * 1000);
        milis -= minutes * 60 * 1000;
        int seconds = milis / 1000;
        if (addZero && minutes < 10) {
            zero = "0";
        }
        String result = zero + minutes + ":";
        // Seconds are always padded to two digits, while minutes are padded only when addZero is
        // set.
        if (seconds < 10) {
            result += "0";
        }
        result += seconds;
        return result;
    }

    private void runFfmpeg(String[] cmd) {
        try {
            // The library calls back onStart, onProgress, onSuccess or onFailure, and onFinish, so
            // the dialog shown in onStart is dismissed in both onSuccess and onFinish.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    Log.e("gc", "progress");
                    Pattern elapsedTimePattern = Pattern.compile("time=([\\d\\w:]{8}[\\w.][\\d]+)");
                    // Only messages that contain "speed" are parsed for progress; one without a
                    // time, such as a file name holding "speed", is passed over.
                    if (message.contains("speed")) {
                        // Reads the elapsed time from ffmpeg's "time=hh:mm:ss.xx" output
                        Matcher m = elapsedTimePattern.matcher(message);
                        if (!m.find()) return;
                        String ptime = m.group(1);
                        String[] arrayTemp = ptime.split("[:|.]");
                        // Example: "time=00:01:23.45" gives the group "00:01:23.45", split into
                        // 00, 01, 23 and 45 hundredths, so duration = 0 + 60000 + 23000 + 450 = 83450 ms.
                        long duration = TimeUnit.HOURS.toMillis(Long.parseLong(arrayTemp[0])) + TimeUnit.MINUTES.toMillis(Long.parseLong(arrayTemp[1])) + TimeUnit.SECONDS.toMillis(Long.parseLong(arrayTemp[2])) + Long.parseLong(arrayTemp[3]) * 10;
                        // clipLength is in milliseconds, so a 166090 ms slice at 83450 gives 50;
                        // the value is floored by long division.
                        long progress = 100L * duration / clipLength;
                        // The percentage replaces the dialog message each time, so the dialog
                        // shows only the latest value.
                        progressDialog.setMessage(progress + "% Progress");
                        Log.e("currentTime -> ", duration + "s % -> " + progress);
                    }
                }

                @Override
                public void onFinish() {
                    Log.e("gc", "finish");
                    // On KitKat and later the new file is scanned directly; on older versions a
                    // media-mounted broadcast is sent with outputPath parsed as a Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath)));
                        sendBroadcast(mediaScanIntent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(outputPath)));
                    }
                    // A file scan request for outputPath goes out on every version, in addition to
                    // whatever the branch above sent.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
                    progressDialog.dismiss();
                }

                @Override
                public void onStart() {
                    // Reading the handles here fixes the progress denominator for the whole run,
                    // so moving a handle during conversion does not change the percentage.
                    clipLength = getClipLength();
                    Log.e("length in sec", clipLength + "");
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setMessage("Progress");
                    Log.e("gc", "Command Started");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String notifyMessage) {
                    progressDialog.dismiss();
                    /***
                     * Show the interstitial ad if it is loaded, otherwise open the creations screen
                     */
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Random rand = new Random();
                        // The extra "number" is a random value from 1 to 3, because nextInt(3)
                        // yields 0 to 2.
                        int n = rand.nextInt(3) + 1;
                        Intent intent = new Intent(ConvertVideoToMp3Activity.this, MyCreationActivity.class);
                        intent.putExtra("ratedilog", false);
                        intent.putExtra("number", n);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(String s) {
                    // A failed conversion is only logged here; the dialog is dismissed later in
                    // onFinish.
                    Log.e("gc", s + "");
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isEmpty(EditText etText) {
        // Text made only of spaces counts as empty, because it is trimmed before its length is
        // checked.
        if (etText.getText().toString().trim().length() > 0) return false;
        else return true;
    }

    private void setClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the video plays pauses it; a tap while it is stopped restarts
                // playback from the left handle.
                if (videoView.isPlaying()) {
                    if (videoView == null) {
                        return;
                    }
                    videoView.pause();
                    playButton.setImageResource(R.drawable.iv_play);
                } else {
                    if (videoView == null) {
                        return;
                    }
                    videoView.start();
                    // Playback always resumes at the left handle and not where it was paused, so
                    // the preview always covers the selected slice from its start.
                    videoView.seekTo(sliceSeekBar.getLeftProgress());
                    videoView.start();
                    sliceSeekBar.setPlayingProgress(sliceSeekBar.getLeftProgress());
                    // This starts the PlaybackHandler loop, which pauses the video once it passes
                    // the right handle.
                    playbackHandler.scheduleUpdate();
                    playButton.setImageResource(R.drawable.iv_push);
                }
            }
        });
        mp3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp3Button.setBackgroundResource(R.drawable.round_button_selected);
                wavButton.setBackgroundResource(R.drawable.round_button);
                // Format option 0 means MP3 and 1 means WAV; startConversion, showNameDialog and
                // initViews all read this stored value, so the three must agree on it.
                AppUtils.setOption(getApplicationContext(), StoragePaths.KEY_FORMAT, 0);
            }
        });
        wavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wavButton.setBackgroundResource(R.drawable.round_button_selected);
                mp3Button.setBackgroundResource(R.drawable.round_button);
                AppUtils.setOption(getApplicationContext(), StoragePaths.KEY_FORMAT, 1);
            }
        });
        bitrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBitrateDialog();
            }
        });
        convertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });
    }


    // Keeps the seek bar in step with the video while it plays inside the selected slice
    private class PlaybackHandler extends Handler {

        /**
         * Set while a message is queued, so repeated calls to scheduleUpdate never queue more than
         * one message at a time.
         */
        private boolean pending = false;

        /**
         * Reposted after each tick while the video plays, so handleMessage runs about every
         * millisecond, as often as the main message queue allows.
         */
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleUpdate();
            }
        };

        private void scheduleUpdate() {
            if (!pending) {
                pending = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that the runnable's next call to scheduleUpdate can queue another
            // message.
            pending = false;
            sliceSeekBar.setPlayingProgress(videoView.getCurrentPosition());
            // The loop continues only while playback is running and has not reached the right
            // handle; in either other case it stops and resets the play button.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < sliceSeekBar.getRightProgress()) {
                // The conversion times are also taken in onValuesChanged whenever a handle moves.
                startTime = new AppUtils().formatDuration(sliceSeekBar.getLeftProgress());
                endTime = new AppUtils().formatDuration(sliceSeekBar.getRightProgress());
                leftPosition = sliceSeekBar.getLeftProgress();
                rightPosition = sliceSeekBar.getRightProgress();
                postDelayed(updateRunnable, 1L);
            } else {
                // Pausing here is what stops the preview at the right handle; if the video was
                // already paused or had ended, only the UI is reset.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                sliceSeekBar.setSliceBlocked(false);
                sliceSeekBar.stopPlayingProgress();
                playButton.setImageResource(R.drawable.iv_play);
            }
        }

    }

    private void startConversion() {
        // The format option selects the argument list; -ss and -to come after -i, so they cut the
        // output by positions measured from the start of the input.
        switch (AppUtils.getOption(getApplicationContext(), StoragePaths.KEY_FORMAT)) {
            case 0:
                // Format option 0 writes MP3. -vn drops the video stream, and the bitrate
                // preference indexes bitrateValues, so it must stay within 0 to 6; "k" makes -ab
                // read it in kbit/s, as the labels say.
                commandArgs = new String[]{"-i", inputPath, "-ss", startTime, "-to", endTime, "-vn", "-acodec", "mp3", "-ab", bitrateValues[AppUtils.getPreference(getApplicationContext(), StoragePaths.KEY_BITRATE)] + "k", outputPath};
                break;
            // Format option 1 writes WAV: it has no -vn or -acodec, which leaves the codec to
            // ffmpeg's choice for outputPath, and it reuses the stored bitrate index.
            case 1:
                commandArgs = new String[]{"-i", inputPath, "-ss", startTime, "-to", endTime, "-ab", bitrateValues[AppUtils.getPreference(getApplicationContext(), StoragePaths.KEY_BITRATE)] + "k", outputPath};
                break;
            // Any other stored format value starts nothing, and no progress dialog is shown.
            default:
                return;
        }
        runFfmpeg(commandArgs);
    }

    private void initSeekBar() {
        // The handles are set up only once the video is prepared, because the bar's range needs
        // the media duration; until then startTime and endTime stay null.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                sliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void onValuesChanged(int minValue, int maxValue) {
                        currentTimeText.setText(formatTime(minValue, true));
                        endingTimeText.setText(formatTime(maxValue, true));
                        leftPosition = minValue;
                        rightPosition = maxValue;
                        startTime = new AppUtils().formatDuration(minValue);
                        endTime = new AppUtils().formatDuration(maxValue);
                    }
                });
                // The slice starts as the whole video, from 0 to the full duration.
                sliceSeekBar.setMaxValue(mp.getDuration());
                sliceSeekBar.setLeftProgress(0);
                sliceSeekBar.setRightProgress(mp.getDuration());
                // The handles must stay at least a tenth of the video apart; for example, a 60000
                // ms video gives a minimum slice of 6000 ms.
                sliceSeekBar.setProgressMinDiff(mp.getDuration() / 10);
                // The positions and times are also set here directly, so a conversion run without
                // touching the handles still covers the whole video.
                leftPosition = sliceSeekBar.getLeftProgress();
                rightPosition = sliceSeekBar.getRightProgress();
                startTime = new AppUtils().formatDuration(sliceSeekBar.getLeftProgress());
                endTime = new AppUtils().formatDuration(sliceSeekBar.getRightProgress());
            }
        });
    }

    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        videoView = findViewById(R.id.videoView);
        currentTimeText = findViewById(R.id.currenttime);
        endingTimeText = findViewById(R.id.endingtime);
        durationText = findViewById(R.id.v_duretion);
        sizeText = findViewById(R.id.v_size);
        playButton = findViewById(R.id.btnPlay);
        mp3Layout = findViewById(R.id.lout_mp3);
        wavLayout = findViewById(R.id.lout_wmv);
        bitrateLayout = findViewById(R.id.lout_bitrate);
        videoNameText = findViewById(R.id.iv_videoname);
        convertLayout = findViewById(R.id.lout_convetor);
        sliceSeekBar = findViewById(R.id.songProgressBar);
        thumbnail = findViewById(R.id.ivVideo);
        mp3Button = findViewById(R.id.tvMp3);
        wavButton = findViewById(R.id.tvWav);
        // The button highlight follows the stored format option, and any value other than 0
        // highlights WAV.
        if (AppUtils.getOption(getApplicationContext(), StoragePaths.KEY_FORMAT) == 0) {
            mp3Button.setBackgroundResource(R.drawable.round_button_selected);
            wavButton.setBackgroundResource(R.drawable.round_button);
        } else {
            wavButton.setBackgroundResource(R.drawable.round_button_selected);
            mp3Button.setBackgroundResource(R.drawable.round_button);
        }
        // Created here, before any conversion, because runFfmpeg's callbacks use it without
        // creating it.
        progressDialog = new ProgressDialog(this);
    }

    public void loadAd() {
        // The ad is built with the application context and stored in the static field that
        // runFfmpeg's onSuccess checks before showing it.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.google_intersial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new InterstitialAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After onAdClosed() runs, the creations screen opens with ratedilog false and a random
                // number from 1 to 3, then this screen finishes.
                Random rand = new Random();
                int n = rand.nextInt(3) + 1;
                Intent intent = new Intent(ConvertVideoToMp3Activity.this, MyCreationActivity.class);
                intent.putExtra("ratedilog", false);
                intent.putExtra("number", n);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Milliseconds between the handles.
     */
    public int getClipLength() {
        // For example, handles at 10000 and 176090 give 166090, the value that the progress
        // percentage divides by.
        return rightPosition - leftPosition;
    }

    public void showBitrateDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuider = new android.support.v7.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        dialogBuider.setTitle("Select Your Choice");
        // The checked row is the stored KEY_BITRATE index, so the stored index must stay within
        // the seven labels.
        dialogBuider.setSingleChoiceItems(bitrateLabels, AppUtils.getPreference(getApplicationContext(), StoragePaths.KEY_BITRATE), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The bitrate field feeds only the toast text; the ffmpeg argument is
                        // taken from the index stored below.
                        bitrate = "96";
                        Toast.makeText(ConvertVideoToMp3Activity.this, bitrate + "kbps", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        bitrate = "112";
                        Toast.makeText(ConvertVideoToMp3Activity.this, bitrate + "kbps", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        bitrate = "128";
                        Toast.makeText(ConvertVideoToMp3Activity.this, bitrate + "kbps", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        bitrate = "160";
                        Toast.makeText(ConvertVideoToMp3Activity.this, bitrate + "kbps", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        bitrate = "192";
                        Toast.makeText(ConvertVideoToMp3Activity.this, bitrate + "kbps", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        bitrate = "256";
                        Toast.makeText(ConvertVideoToMp3Activity.this, bitrate + "kbps", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        bitrate = "320";
                        Toast.makeText(ConvertVideoToMp3Activity.this, bitrate + "kbps", Toast.LENGTH_SHORT).show();
                        break;
                }
                // The index is stored whatever was tapped, and startConversion reads it from
                // bitrateValues.
                AppUtils.setPreference(getApplicationContext(), StoragePaths.KEY_BITRATE, which);
                bitrateDialog.dismiss();
            }
        });
        // Kept in a field so the item click listener above can dismiss it once a choice is made.
        bitrateDialog = dialogBuider.create();
        bitrateDialog.show();
    }

    public void showNameDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuider = new android.support.v7.app.AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        dialogBuider.setMessage("Enter Name");
        input.setSingleLine();
        // The EditText is wrapped in a FrameLayout so that the side margins from dialog_margin
        // take effect inside the dialog.
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        input.setLayoutParams(params);
        container.addView(input);
        dialogBuider.setView(container);
        dialogBuider.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isEmpty(input)) {
                    Toast.makeText(ConvertVideoToMp3Activity.this, "Entre Filename!", Toast.LENGTH_SHORT).show();
                } else {
                    switch (AppUtils.getOption(getApplicationContext(), StoragePaths.KEY_FORMAT)) {
                        case 0:
                            // The trimmed name is used for outputPath, so leading and trailing
                            // spaces never reach the file name.
                            outputPath = new VideoStore().createOutputPath("mp3", input.getText().toString().trim(), getApplicationContext());
                            // Both formats check for the output's own file name; if it is already
                            // in the folder, nothing is converted.
                            if (!new VideoStore().getConvertedFiles().contains(new File(outputPath).getName()))
                                startConversion();
                            else
                                Toast.makeText(ConvertVideoToMp3Activity.this, "Song Converted", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            outputPath = new VideoStore().createOutputPath("wav", input.getText().toString().trim(), getApplicationContext());
                            if (!new VideoStore().getConvertedFiles().contains(new File(outputPath).getName()))
                                startConversion();
                            else
                                Toast.makeText(ConvertVideoToMp3Activity.this, "Song Converted", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // An unknown format option leaves without converting or computing
                            // outputPath.
                            return;
                    }
                    dialog.dismiss();
                }
            }
        });
        dialogBuider.setNegativeButton("No", new DialogInterface.OnClickListener() {
            // The No button has an empty handler; the dialog still closes, because AlertDialog
            // buttons dismiss it by default.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuider.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the screen starts closing, so leaving with back or the up arrow stops any
        // conversion still running.
        ffmpeg.killRunningProcesses();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must run before setClickListeners and everything below, because they use the
        // views it looks up.
        initViews();
        setClickListeners();
        ffmpeg = FFmpeg.getInstance(this);
        // The screen needs the "selectedVideoPath" extra from the launching intent; the same path
        // feeds the player, the metadata reader and the ffmpeg -i argument.
        inputPath = getIntent().getStringExtra("selectedVideoPath");
        inputFile = new File(inputPath);

        // FileProvider needs this authority string to match a provider declared in the manifest;
        // the content Uri is shared by the player and Glide.
        Uri uri = FileProvider.getUriForFile(this, "com.live.video2mp3.convertor.provider", new File(inputPath));
        videoView.setVideoURI(uri);

        Glide.with(getApplicationContext())
                .load(uri)
                .placeholder(R.drawable.iv_no_image)
                .error(R.drawable.iv_no_image)
                .centerCrop()
                .into(thumbnail);

        // The prepared listener is registered right after the video Uri is set, and it fires once
        // the player has prepared the video.
        initSeekBar();
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        // The metadata is read through a file Uri of the same path, and the duration comes back as
        // a string of milliseconds.
        metaRetriver.setDataSource(this, Uri.fromFile(inputFile));
        String duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            metaRetriver.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        videoNameText.setText(inputFile.getName());
        // The duration label uses AppUtils.formatDuration, while the seek bar labels use
        // formatTime.
        durationText.setText(new AppUtils().formatDuration(Long.parseLong(duration)));
        sizeText.setText(new VideoStore().formatFileSize(inputFile.length()));
        // The ad is requested as soon as the screen opens, so it has time to load before a
        // conversion finishes.
        loadAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same handling as the about screen: the up arrow calls onBackPressed, which also stops
        // ffmpeg.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }

}
