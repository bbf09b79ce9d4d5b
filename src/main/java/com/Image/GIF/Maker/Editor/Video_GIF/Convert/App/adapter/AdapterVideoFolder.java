/*
 * Binds each Model_Video to a row inflated from item_video, loading its thumbnail with Glide. The
 * caller's list and callback are held as given and read on every bind and count query.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.Model_Video;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.VideoPathInterface;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One grid item per video, showing its thumbnail; a tap hands the video's path to the
 * VideoPathInterface.
 */
public class AdapterVideoFolder extends RecyclerView.Adapter<AdapterVideoFolder.VideoViewHolder> {

    public Context context;
    /**
     * The caller's list itself, not a copy: it must not be null, and any change to it needs a
     * notify call on the adapter.
     */
    public ArrayList<Model_Video> videos;
    public VideoPathInterface videoPathInterface;

    public AdapterVideoFolder(Context context, ArrayList<Model_Video> videos, VideoPathInterface videoPathInterface) {
        this.context = context;
        this.videos = videos;
        this.videoPathInterface = videoPathInterface;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the parent's layout params;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        Model_Video video = videos.get(position);
        // Glide replaces any earlier load into this recycled ImageView, so a stale thumbnail
        // cannot land here.
        Glide.with(context).load(new File(video.getStr_thumb())).into(holder.thumbnail);
        // Set again on each bind so a recycled holder reports the path of the video now bound.
        holder.thumbnail.setOnClickListener(v -> videoPathInterface.getVideoPath(video.getStr_path()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_video_thumb);
        }
    }
}
