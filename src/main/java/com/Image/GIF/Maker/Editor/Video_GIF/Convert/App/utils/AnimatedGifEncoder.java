package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Writes an animated GIF89a from Bitmaps: call start, addFrame for every frame, then finish.
 * Every frame is written at the size of the first one with its own colour table of at most 256
 * colours (median cut when the frame has more), and LZW-compressed pixels.
 */
public class AnimatedGifEncoder {

    private static final int DEFAULT_FPS = 10;

    private OutputStream out;
    private int delay = 100 / DEFAULT_FPS;
    private int repeat = 0;
    private int width;
    private int height;
    private boolean firstFrame;

    /**
     * Frames per second; the delay of every frame is 100 / fps hundredths of a second, rounded.
     * 0 or less means the default rate of 10 fps.
     */
    public void setFrameRate(int fps) {
        delay = Math.round(100f / (fps > 0 ? fps : DEFAULT_FPS));
    }

    /**
     * How often the animation is played again, written in the NETSCAPE2.0 extension; 0 loops for
     * ever.
     */
    public void setRepeat(int count) {
        repeat = count;
    }

    /**
     * Starts a GIF on the stream (the stream is not closed by the encoder). False if it cannot be
     * written.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        try {
            os.write("GIF89a".getBytes("US-ASCII"));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        out = os;
        firstFrame = true;
        return true;
    }

    /**
     * Adds one frame; the first frame sets the size of the GIF, later frames of another size are
     * scaled to it. False if the GIF was not started or the frame could not be written.
     */
    public boolean addFrame(Bitmap frame) {
        if (out == null || frame == null) {
            return false;
        }
        try {
            if (firstFrame) {
                width = frame.getWidth();
                height = frame.getHeight();
                // Logical screen descriptor: no global colour table, colour resolution 8 bits.
                writeShort(width);
                writeShort(height);
                out.write(0x70);
                out.write(0);
                out.write(0);
                // NETSCAPE2.0 application extension with the loop count.
                out.write(new byte[]{0x21, (byte) 0xFF, 11});
                out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                out.write(new byte[]{3, 1});
                writeShort(repeat);
                out.write(0);
                firstFrame = false;
            }
            if (frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] indexed = new byte[pixels.length];
            int[] palette = quantize(pixels, indexed);
            int colours = palette.length;
            int tableBits = 1;
            while ((1 << tableBits) < colours) {
                tableBits++;
            }
            // Graphic control extension: no disposal, no transparency, the frame delay.
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delay);
            out.write(0);
            out.write(0);
            // Image descriptor with a local colour table.
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x80 | (tableBits - 1));
            byte[] table = new byte[3 << tableBits];
            for (int i = 0; i < colours; i++) {
                table[3 * i] = (byte) (palette[i] >> 16);
                table[3 * i + 1] = (byte) (palette[i] >> 8);
                table[3 * i + 2] = (byte) palette[i];
            }
            out.write(table);
            writeLzw(indexed, Math.max(2, tableBits));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ends the GIF with its trailer and flushes the stream. False if no frame was written or the
     * stream failed.
     */
    public boolean finish() {
        if (out == null || firstFrame) {
            return false;
        }
        try {
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            out = null;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * Brings the pixels to at most 256 colours: a frame with few colours keeps them exactly,
     * otherwise median cut splits the colour box with the widest channel at its weighted median
     * until there are 256 boxes, and each box becomes its mean colour. Fills indexed with the
     * palette index of every pixel and returns the palette.
     */
    private static int[] quantize(int[] pixels, byte[] indexed) {
        int[] sorted = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            sorted[i] = pixels[i] & 0xFFFFFF;
        }
        Arrays.sort(sorted);
        // One entry per distinct colour: the colour in bits 32..55, its pixel count below.
        long[] entries = new long[sorted.length];
        int n = 0;
        for (int i = 0; i < sorted.length; i++) {
            if (n > 0 && (int) (entries[n - 1] >>> 32) == sorted[i]) {
                entries[n - 1]++;
            } else {
                entries[n++] = ((long) sorted[i] << 32) | 1;
            }
        }
        List<int[]> boxes = new ArrayList<>();
        boxes.add(box(entries, 0, n));
        while (boxes.size() < 256) {
            int best = 0;
            for (int b = 1; b < boxes.size(); b++) {
                if (boxes.get(b)[2] > boxes.get(best)[2]) {
                    best = b;
                }
            }
            int[] box = boxes.get(best);
            if (box[2] == 0) {
                break;
            }
            // Sort the box by its widest channel, put in the top byte (flipped so that the signed
            // order of the longs is the order of the channel).
            long total = 0;
            for (int i = box[0]; i < box[1]; i++) {
                entries[i] |= ((((entries[i] >>> (32 + box[3])) & 0xFF) ^ 0x80) << 56);
                total += entries[i] & 0xFFFFFFFFL;
            }
            Arrays.sort(entries, box[0], box[1]);
            for (int i = box[0]; i < box[1]; i++) {
                entries[i] &= 0x00FFFFFFFFFFFFFFL;
            }
            int split = box[0] + 1;
            long sum = 0;
            for (int i = box[0]; i < box[1] - 1; i++) {
                sum += entries[i] & 0xFFFFFFFFL;
                split = i + 1;
                if (sum * 2 >= total) {
                    break;
                }
            }
            boxes.set(best, box(entries, box[0], split));
            boxes.add(box(entries, split, box[1]));
        }
        int[] palette = new int[boxes.size()];
        HashMap<Integer, Integer> index = new HashMap<>();
        for (int b = 0; b < boxes.size(); b++) {
            int[] box = boxes.get(b);
            long r = 0, g = 0, bl = 0, count = 0;
            for (int i = box[0]; i < box[1]; i++) {
                int rgb = (int) (entries[i] >>> 32);
                long k = entries[i] & 0xFFFFFFFFL;
                r += ((rgb >> 16) & 0xFF) * k;
                g += ((rgb >> 8) & 0xFF) * k;
                bl += (rgb & 0xFF) * k;
                count += k;
                index.put(rgb, b);
            }
            palette[b] = (int) ((r / count) << 16 | (g / count) << 8 | (bl / count));
        }
        for (int i = 0; i < pixels.length; i++) {
            indexed[i] = (byte) (int) index.get(pixels[i] & 0xFFFFFF);
        }
        return palette;
    }

    /** A colour box {from, to, widest channel range, bit shift of that channel}. */
    private static int[] box(long[] entries, int from, int to) {
        int[] box = {from, to, 0, 0};
        for (int shift = 0; shift <= 16; shift += 8) {
            int min = 255, max = 0;
            for (int i = from; i < to; i++) {
                int c = (int) (entries[i] >>> (32 + shift)) & 0xFF;
                min = Math.min(min, c);
                max = Math.max(max, c);
            }
            if (max - min > box[2]) {
                box[2] = max - min;
                box[3] = shift;
            }
        }
        return box;
    }

    /**
     * LZW-compresses the indices as the GIF spec asks: a clear code first, variable code widths
     * from minCodeSize + 1 up to 12 bits, a clear code when the table is full, then the end code;
     * the bytes go out in data sub-blocks of at most 255 bytes, ended by an empty one.
     */
    private void writeLzw(byte[] indexed, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        BitWriter bits = new BitWriter();
        int clear = 1 << minCodeSize;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        HashMap<Integer, Integer> table = new HashMap<>();
        bits.write(clear, codeSize);
        int prefix = indexed[0] & 0xFF;
        for (int i = 1; i < indexed.length; i++) {
            int k = indexed[i] & 0xFF;
            Integer code = table.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix, codeSize);
            if (next < 4096) {
                table.put(prefix << 8 | k, next++);
                // The decoder adds its entry one code later, so it widens once the code just
                // added no longer fits.
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                bits.write(clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                next = clear + 2;
            }
            prefix = k;
        }
        bits.write(prefix, codeSize);
        bits.write(clear + 1, codeSize);
        bits.end();
    }

    /** Packs codes least significant bit first into data sub-blocks on the stream. */
    private class BitWriter {
        private final byte[] block = new byte[255];
        private int blockLength;
        private int buffer;
        private int count;

        void write(int code, int size) throws IOException {
            buffer |= code << count;
            count += size;
            while (count >= 8) {
                put(buffer & 0xFF);
                buffer >>>= 8;
                count -= 8;
            }
        }

        void end() throws IOException {
            if (count > 0) {
                put(buffer & 0xFF);
            }
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
            }
            out.write(0);
        }

        private void put(int b) throws IOException {
            block[blockLength++] = (byte) b;
            if (blockLength == 255) {
                out.write(255);
                out.write(block);
                blockLength = 0;
            }
        }
    }
}
