package com.misavio.videotrimmer.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.misavio.videotrimmer.interfaces.OnGifImageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Splits a GIF into its frames, with Glide's GIF decoder.
 */
public class TrimVideoUtils {

    public TrimVideoUtils(Context context) {
    }

    /**
     * Writes every frame of the GIF at src as a PNG into the folder dst, named frame_000.png,
     * frame_001.png, ... so the names sort in frame order, then reports dst through getGifResult.
     * It runs on the calling thread. A file that can't be read or is not a GIF with at least one
     * frame goes to onError, as does a frame that can't be decoded or written.
     */
    public void startGifExtractor(String src, String dst, OnGifImageListener listener) {
        try {
            byte[] data = readFile(src);
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
                listener.onError("Not a GIF file: " + src);
                return;
            }
            GifDecoder decoder = new StandardGifDecoder(new FrameBitmapProvider());
            decoder.setData(header, data);
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                if (frame == null) {
                    listener.onError("Could not decode frame " + i + " of " + src);
                    return;
                }
                File file = new File(dst, String.format(Locale.US, "frame_%03d.png", i));
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
            return;
        }
        listener.getGifResult(dst);
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }
    }

    /**
     * Gives the decoder new bitmaps and plain arrays; nothing is pooled, so release does nothing.
     */
    public static class FrameBitmapProvider implements GifDecoder.BitmapProvider {

        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
