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

    public ArrayList<String> queryVideoPaths() {
        HashSet hashSet = new HashSet();
        String[] strArr = new String[]{"_data", "_display_name"};
        Cursor query = getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr, null, null, null);
        try {
            if (query.moveToFirst()) {
                do {
                    hashSet.add(query.getString(query.getColumnIndexOrThrow("_data")));
                } while (query.moveToNext());
            }

            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList arrayList = new ArrayList(hashSet);
        int size = arrayList.size();
        Log.e("size", "" + size);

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
    protected void onActivityResult(int i, int i2, Intent intent) {
        try {
            super.onActivityResult(i, i2, intent);
            if (i == 55) {
                if (i2 == -1) {
                    setResult(-1, new Intent());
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

        if (paths.size() <= 0) {
            noVideoImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noVideoImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new VideoListAdapter(this, queryVideoPaths()));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // An ad slot is no video.
                if ("list_ads".equals(paths.get(i))) return;
                Intent intent = new Intent(VideoListActivity.this, ConvertVideoToMp3Activity.class);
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
