/*
 * Shows the entries of the shared VideoStore.videos list as a single-column list, reloading them
 * from StoragePaths.videoFolder each time the screen resumes. Every resume runs populateList,
 * which first calls checkPermission. Below Android M, or when read-storage access is already held,
 * the list is cleared and refilled at once. Otherwise access is requested under code 5, and
 * onRequestPermissionsResult loads the list on a grant. onCreate may also offer a rate dialog,
 * depending on the extras the screen was started with.
 */
package com.live.video2mp3.convertor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.adapter.CreationAdapter;
import com.live.video2mp3.convertor.utils.StoragePaths;
import com.live.video2mp3.convertor.utils.VideoStore;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ImageView noVideoImage;
    /**
     * Read from the "ratedilog" extra in onCreate; true suppresses the rate dialog.
     */
    Boolean rateDialogFlag;
    // Set once a denial has been asked about again, so that neither the answer nor the resume
    // that follows asks once more.
    boolean permissionDenied;

    /**
     * Loading runs before the empty check, so the visibility matches the folder when permission is
     * already held. While a request is pending, it matches whatever the shared list held before.
     */
    private void populateList() {

        noVideoImage = (ImageView) findViewById(R.id.novideoimg);
        recyclerView = (RecyclerView) findViewById(R.id.lstList);
        checkPermission();
        if (VideoStore.videos.size() <= 0) {
            noVideoImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noVideoImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Sorting and then reversing leaves the shared list in descending natural order. The
        // adapter below is given that shared list itself.
        Collections.sort(VideoStore.videos);
        Collections.reverse(VideoStore.videos);
        // A grid with a span count of 1 lays items out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(new CreationAdapter(this, VideoStore.videos));

    }

    /**
     * Once permissionDenied is set, a missing permission causes neither a load nor a request, so
     * the folder stays unread for the rest of this activity instance.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadVideosFromStorage();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadVideosFromStorage();
        } else if (!permissionDenied && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
    }

    private void loadVideosFromStorage() {
        VideoStore.videos.clear();
        VideoStore.loadFiles(new File(StoragePaths.videoFolder));
    }

    /**
     * "Later" only closes the dialog. "OK" opens the Play Store page for this app's own package
     * and then closes the dialog.
     */
    protected void showRateDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lout_rate_dialogue);

        TextView later = (TextView) dialog.findViewById(R.id.iv_later);
        TextView ok = (TextView) dialog.findViewById(R.id.iv_ok);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName(); // package name of the app
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(rateIntent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Studio");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The extras bundle must be present, because getExtras() is dereferenced directly.
        rateDialogFlag = getIntent().getExtras().getBoolean("ratedilog");

        // StartActivity always passes true, so it never triggers the dialog. A caller passing
        // false gets the dialog only when "number" is exactly 2; a missing "number" reads as 0 and
        // shows nothing.
        if (!rateDialogFlag) {
            int value = getIntent().getIntExtra("number", 0);

            if (value == 2) {
                showRateDialog();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item is reported as handled, but only the up arrow acts, and it finishes the
        // screen just as back does.
        if (menuItem.getItemId() != android.R.id.home) {
            return true;
        }
        onBackPressed();
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request answers with empty arrays, which counts as no answer.
        if (requestCode == 5 && grantResults.length > 0) {
            // A grant loads the list at once. A first denial asks again, and the flag is set
            // before that second request so its answer cannot start a third.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideosFromStorage();
            } else if (!permissionDenied && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionDenied = true;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up files that appeared while the screen was in the background.
        populateList();
    }
}
