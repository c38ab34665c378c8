/*
 * Feeds a RecyclerView from a list of video paths in which the marker string "list_ads" stands for
 * an ad slot. getItemViewType picks the row kind from the entry. onCreateViewHolder builds an
 * empty FrameLayout for ad slots and the row_video layout for videos. onBindViewHolder fills only
 * video rows, with the file name and a thumbnail loaded by Glide.
 */
package com.live.video2mp3.convertor.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.live.video2mp3.convertor.R;

import java.io.File;
import java.util.ArrayList;

// A row per video, with its thumbnail and name; a "list_ads" entry is the ad slot, which stays
// empty while no ad loads.
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private static final int TYPE_AD = 0, TYPE_VIDEO = 1;

    private Activity activity;
    private ArrayList<String> paths;

    public VideoListAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getItemViewType(int position) {
        return "list_ads".equals(paths.get(position)) ? TYPE_AD : TYPE_VIDEO;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new ViewHolder(new FrameLayout(activity));
        }
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An ad slot's FrameLayout has no tv_name or iv_thumb child, so both holder fields are
        // null and binding stops here.
        if (holder.name == null) {
            return;
        }
        File file = new File(paths.get(position));
        holder.name.setText(file.getName());
        // Loading through the application context ties the request to the app rather than to the
        // activity. The placeholder shows until a frame is decoded, or instead of one, and
        // centerCrop fills the view.
        Glide.with(activity.getApplicationContext())
                .load(Uri.fromFile(file))
                .placeholder(R.drawable.iv_no_image)
                .centerCrop()
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumb);
            name = view.findViewById(R.id.tv_name);
        }
    }
}
