/*
 * Lists converted files in a RecyclerView, one row per entry of the path list, and shows only the
 * last name segment of each path. The adapter keeps the caller's list itself, so the caller
 * changes that list and then notifies the adapter to refresh the rows.
 */
package com.live.video2mp3.convertor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.live.video2mp3.convertor.R;

import java.io.File;
import java.util.ArrayList;

// A row per converted file, with its name.
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<String> paths;

    public CreationAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.row_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(new File(paths.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View view) {
            super(view);
            // The root of the row layout has to be the TextView itself, or this cast throws
            // ClassCastException.
            name = (TextView) view;
        }
    }
}
