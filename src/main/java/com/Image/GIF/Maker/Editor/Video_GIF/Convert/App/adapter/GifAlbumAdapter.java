/*
 * Shows GIF files from storage paths in a RecyclerView, loading each as an animated image with
 * Glide and reporting taps back to the hosting context. The constructor casts the context to the
 * click interface, so the caller must implement it. Each bind attaches a fresh listener that
 * carries that row's path to the callback.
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
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class GifAlbumAdapter extends RecyclerView.Adapter<GifAlbumAdapter.GifViewHolder> {

    public Context mContext;
    public List<String> gifPaths;
    public LayoutInflater mLayoutInflater;
    public OnGifImageClickListener onGifImageClickListener;

    public interface OnGifImageClickListener {
        void onGifClick(String path);
    }

    public GifAlbumAdapter(Context context, List<String> gifPaths) {
        this.mContext = context;
        this.gifPaths = gifPaths;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // Throws ClassCastException if the context does not implement OnGifImageClickListener.
        onGifImageClickListener = (OnGifImageClickListener) context;
    }
    @Override
    public int getItemCount() {
        return gifPaths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder gifViewHolder, final int i) {
        // Glide's into() replaces any earlier request on this recycled view, so a previous row's
        // GIF does not land in a reused row.
        File file = new File(gifPaths.get(i));
        Glide.with(mContext)
                .asGif()
                .load(file)
                .into(gifViewHolder.imageView);
        // A new listener is made on every bind so it captures this position's path, since the same
        // view may later be bound to another position.
        gifViewHolder.imageView.setOnClickListener(new OnGifItemClickListner(gifPaths.get(i)));
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = mLayoutInflater.inflate(R.layout.item_gif_show,viewGroup,false);
        return new GifViewHolder(view);
    }

    public static class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public GifViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_gif);
        }
    }

    public class OnGifItemClickListner implements View.OnClickListener {
        public String path;
        public OnGifItemClickListner(String path) {
            this.path = path;
        }
        @Override
        public void onClick(View view) {
            onGifImageClickListener.onGifClick(path);
        }
    }
}
