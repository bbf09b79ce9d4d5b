package com.misavio.videotrimmer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.misavio.videotrimmer.interfaces.OnTrimVideoListener;
import com.misavio.videotrimmer.interfaces.OnVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a video and lets the user save a part of it, at most the max duration long, as a new mp4
 * in the destination folder. The start bar picks where the part starts; it is moved back to the
 * key frame (sync sample) at or before that point, so the part begins with a frame that decodes
 * on its own. The part ends max duration later, or at the end of the video if that comes first.
 */
public class OnexVideoTrimmer extends FrameLayout {

    private static final String TAG = "OnexVideoTrimmer";

    private final ImageView titleView;
    private final VideoView videoView;
    private final TextView infoView;
    private final TextView partView;
    private final SeekBar startBar;

    private OnTrimVideoListener onTrimVideoListener;
    private OnVideoListener onVideoListener;
    private String destinationPath;
    private File source;
    private long maxDurationMs;
    private long durationMs;
    /** Start times in ms of the key frames; empty when every sample is one. */
    private long[] keyTimesMs = new long[0];
    private long startMs;
    private long endMs;

    public OnexVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new ImageView(context);
        titleView.setVisibility(GONE);
        column.addView(titleView);

        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        videoView.setOnPreparedListener(mp -> {
            videoView.seekTo((int) startMs);
            if (onVideoListener != null) {
                onVideoListener.onVideoPrepared();
            }
        });

        infoView = new TextView(context);
        infoView.setVisibility(GONE);
        column.addView(infoView);
        partView = new TextView(context);
        column.addView(partView);

        startBar = new SeekBar(context);
        column.addView(startBar);
        startBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setStart(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo((int) startMs);
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        column.addView(buttons);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> onTrimVideoListener.cancelAction());
        buttons.addView(cancel);
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> {
            onTrimVideoListener.onTrimStarted();
            new TrimTask(source, new File(destinationPath, "trim_" + System.currentTimeMillis() + ".mp4"),
                    startMs, endMs, onTrimVideoListener).execute();
        });
        buttons.addView(save);
    }

    /**
     * Shows the drawable of that name above the video, if the app has one.
     */
    public void setTitle(String title) {
        int id = title == null ? 0 : getResources().getIdentifier(title, "drawable", getContext().getPackageName());
        if (id != 0) {
            titleView.setImageResource(id);
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000L;
        setStart(startBar.getProgress());
    }

    public void setOnOnexVideoListener(OnVideoListener listener) {
        onVideoListener = listener;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    /**
     * The folder the trimmed part is written to; it must exist.
     */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    /**
     * Takes a file path or file: Uri. The video's length and key frames are read from its mp4
     * boxes. Only a file that starts with an ftyp box, as mp4 and 3gp files do, is parsed:
     * isoparser takes the first bytes of any other file as a box size, allocates that much and,
     * past the end of the file, reads forever. Any other file is shown with length 0 and fails on
     * save.
     */
    public void setVideoURI(Uri uri) {
        source = new File(uri.getPath());
        durationMs = 0;
        keyTimesMs = new long[0];
        try (DataSource data = new FileDataSourceImpl(source)) {
            ByteBuffer head = ByteBuffer.allocate(8);
            data.read(head);
            if (head.position() < 8 || !"ftyp".equals(new String(head.array(), 4, 4, "US-ASCII"))) {
                throw new IOException("Not an mp4 file");
            }
            data.position(0);
            for (Track track : MovieCreator.build(data).getTracks()) {
                long[] times = sampleTimesMs(track);
                durationMs = Math.max(durationMs, times[times.length - 1]);
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0) {
                    keyTimesMs = new long[sync.length];
                    // Sync sample numbers count from 1.
                    for (int i = 0; i < sync.length; i++) {
                        keyTimesMs[i] = times[(int) sync[i] - 1];
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Cannot read " + source, e);
        }
        infoView.setText(String.format(Locale.US, "Length: %.1f s", durationMs / 1000f));
        startBar.setMax((int) Math.max(durationMs - 1, 0));
        startBar.setProgress(0);
        setStart(0);
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void setStart(long ms) {
        startMs = ms;
        for (long key : keyTimesMs) {
            if (key <= ms) {
                startMs = key;
            }
        }
        endMs = startMs + Math.min(maxDurationMs, durationMs - startMs);
        partView.setText(String.format(Locale.US, "Part: %.1f s - %.1f s", startMs / 1000f, endMs / 1000f));
    }

    /**
     * The start time in ms of each sample, and the track's end as the last entry.
     */
    private static long[] sampleTimesMs(Track track) {
        long[] durations = track.getSampleDurations();
        long timescale = track.getTrackMetaData().getTimescale();
        long[] times = new long[durations.length + 1];
        long units = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = units * 1000 / timescale;
            units += durations[i];
        }
        times[durations.length] = units * 1000 / timescale;
        return times;
    }

    /**
     * Writes the samples of every track that start in [start, end) to the destination, then
     * reports its Uri to getResult, or the failure to onError.
     */
    @SuppressLint("StaticFieldLeak")
    private static class TrimTask extends AsyncTask<Void, Void, Object> {
        private final File source;
        private final File destination;
        private final long startMs;
        private final long endMs;
        private final OnTrimVideoListener listener;

        TrimTask(File source, File destination, long startMs, long endMs, OnTrimVideoListener listener) {
            this.source = source;
            this.destination = destination;
            this.startMs = startMs;
            this.endMs = endMs;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            try (DataSource data = new FileDataSourceImpl(source)) {
                if (endMs <= startMs) {
                    throw new IOException("Nothing to trim in " + source);
                }
                Movie movie = MovieCreator.build(data);
                List<Track> cropped = new ArrayList<>();
                for (Track track : movie.getTracks()) {
                    long[] times = sampleTimesMs(track);
                    int from = 0;
                    while (from < times.length - 1 && times[from] < startMs) {
                        from++;
                    }
                    int to = from;
                    while (to < times.length - 1 && times[to] < endMs) {
                        to++;
                    }
                    cropped.add(new CroppedTrack(track, from, to));
                }
                movie.setTracks(cropped);
                Container container = new DefaultMp4Builder().build(movie);
                try (FileOutputStream out = new FileOutputStream(destination)) {
                    container.writeContainer(out.getChannel());
                }
                return destination;
            } catch (Exception e) {
                Log.d(TAG, "Trim failed", e);
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof File) {
                listener.getResult(Uri.fromFile((File) result));
            } else {
                listener.onError(String.valueOf(((Exception) result).getMessage()));
            }
        }
    }
}
