/*
 * Lists every video path that MediaStore reports on external storage, with an ad placeholder entry
 * mixed into the list. Tapping a real entry opens ConvertVideoToMp3Activity with request code 55.
 * A RESULT_OK from that screen is passed back to this screen's caller, and this screen finishes.
 * The list is queried afresh for the empty check, for the adapter and on every tap.
 */
package com.live.video2mp3.convertor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.adapter.VideoListAdapter;
import com.live.video2mp3.convertor.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;

public class VideoListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView noVideoImage;
    ArrayList<String> videoPaths = new ArrayList<>();

    public void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noVideoImage = (ImageView) findViewById(R.id.novideoimg);

    }

    /**
     * The HashSet removes duplicate paths, so the returned order follows the set's iteration order
     * rather than the cursor's. If the query or the cursor throws, the exception is caught and the
     * result holds only what was read before it.
     */
    public ArrayList<String> queryVideoPaths() {
        HashSet hashSet = new HashSet();
        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    hashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList arrayList = new ArrayList(hashSet);
        int size = arrayList.size();
        Log.e("size", "" + size);

        // The loop runs over the original count and inserts at index i, so "list_ads" takes every
        // index that is a multiple of 5 below that count. For example, videos a, b, c give size 3,
        // and the single insertion at i=0 yields [list_ads, a, b, c]. An empty query returns an
        // empty list with no placeholder.
        for (int i = 0; i < size; i++) {
            Log.e("Name", (String) arrayList.get(i));

            // every fifth slot gets an ad placeholder entry
            if (i % 5 == 0) {
                arrayList.add(i, "list_ads");
            }
        }
        return arrayList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a successful conversion screen closes this list, and it hands RESULT_OK back to
            // the caller with an empty intent.
            if (requestCode == 55) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_list);
        initViews();

        ArrayList<String> paths = queryVideoPaths();

        // Any non-empty result holds at least one placeholder, so only a query that found no
        // videos shows the no-video image.
        if (paths.size() <= 0) {
            noVideoImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noVideoImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new VideoListAdapter(this, queryVideoPaths()));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // An ad slot is no video.
                if ("list_ads".equals(paths.get(i))) return;
                Intent intent = new Intent(VideoListActivity.this, ConvertVideoToMp3Activity.class);
                // The path comes from a new query, indexed by the tapped position.
                intent.putExtra("selectedVideoPath", queryVideoPaths().get(i));
                startActivityForResult(intent, 55);
            }

            @Override
            public void onItemLongClick(View view, int i) {
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return true;
        }
        onBackPressed();
        return true;
    }
}
