/*
 * Tests AnimatedGifEncoder under Robolectric by building Android Bitmaps, encoding them into an
 * in-memory GIF and reading the bytes back with the JDK's ImageIO GIF reader. The checks cover
 * frame count, frame size, pixel colours, the loop count and each frame's delay. The helpers read,
 * delay and find turn the bytes into a reader and pull attributes out of each frame's metadata
 * tree.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnimatedGifEncoderTest {

    /** Three solid frames (the last of another size) at 4 fps, played 3 more times. */
    @Test
    public void writesAnimatedGif() throws Exception {
        int[] colours = {0xFFFF0000, 0xFF00FF00, 0xFF123456};
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        // addFrame is expected to return false before start has been given a stream.
        assertFalse(encoder.addFrame(solid(8, 6, colours[0])));
        encoder.setFrameRate(4);
        encoder.setRepeat(3);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        assertTrue(encoder.start(bos));
        assertTrue(encoder.addFrame(solid(8, 6, colours[0])));
        assertTrue(encoder.addFrame(solid(8, 6, colours[1])));
        // The 16x9 frame is still expected to read back at 8x6, the size of the first frame.
        assertTrue(encoder.addFrame(solid(16, 9, colours[2])));
        assertTrue(encoder.finish());

        ImageReader reader = read(bos.toByteArray());
        assertEquals(3, reader.getNumImages(true));
        // The JDK reader keeps the application extensions with the first frame's metadata.
        Element loop = find(reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0"),
                "ApplicationExtension");
        assertEquals("NETSCAPE2.0", loop.getAttribute("applicationID")
                + loop.getAttribute("authenticationCode"));
        byte[] data = (byte[]) ((javax.imageio.metadata.IIOMetadataNode) loop).getUserObject();
        // Bytes 1 and 2 of the loop block hold the repeat count little-endian, so 3 is stored as
        // 0x03 0x00.
        assertEquals(3, (data[1] & 0xFF) | (data[2] & 0xFF) << 8);
        for (int f = 0; f < 3; f++) {
            BufferedImage image = reader.read(f);
            assertEquals(8, image.getWidth());
            assertEquals(6, image.getHeight());
            assertEquals(colours[f], image.getRGB(0, 0));
            assertEquals(colours[f], image.getRGB(7, 5));
            // GIF delays are in hundredths of a second, so 4 fps gives 100 / 4 = 25.
            assertEquals("25", delay(reader, f));
        }
    }

    /**
     * fps 0 gives the default delay of 10 fps; a frame of few colours in a random pattern (the
     * LZW table fills and is cleared) comes back exactly; a frame of 4096 colours in a gradient is
     * brought to 256 colours close to the originals.
     */
    @Test
    public void defaultRateExactAndQuantisedColours() throws Exception {
        Random random = new Random(1);
        int[] few = new int[150 * 150];
        for (int i = 0; i < few.length; i++) {
            // At most 200 distinct opaque colours, fewer than 256, so a palette can hold every one
            // and the frame must round-trip exactly.
            few[i] = 0xFF000000 | (random.nextInt(200) * 0x010305);
        }
        int[] many = new int[150 * 150];
        for (int i = 0; i < many.length; i++) {
            // Red follows the column and green the row, each scaled to 0..255 (column 149 gives
            // 149 * 256 / 150 = 254), which is far more than 256 colours.
            many[i] = 0xFF000000 | (i % 150 * 256 / 150) << 16 | (i / 150 * 256 / 150) << 8 | 0x40;
        }
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setFrameRate(0);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        encoder.start(bos);
        encoder.addFrame(Bitmap.createBitmap(few, 150, 150, Bitmap.Config.ARGB_8888));
        encoder.addFrame(Bitmap.createBitmap(many, 150, 150, Bitmap.Config.ARGB_8888));
        encoder.finish();

        ImageReader reader = read(bos.toByteArray());
        // A rate of 0 falls back to 10 fps, which is 100 / 10 = 10 hundredths.
        assertEquals("10", delay(reader, 0));
        int[] exact = reader.read(0).getRGB(0, 0, 150, 150, null, 0, 150);
        for (int i = 0; i < few.length; i++) {
            assertEquals(few[i], exact[i]);
        }
        int[] near = reader.read(1).getRGB(0, 0, 150, 150, null, 0, 150);
        for (int i = 0; i < many.length; i++) {
            // Shifts 0, 8 and 16 check blue, green and red; alpha is not compared.
            for (int shift = 0; shift <= 16; shift += 8) {
                int diff = ((many[i] >> shift) & 0xFF) - ((near[i] >> shift) & 0xFF);
                assertTrue(Math.abs(diff) <= 12);
            }
        }
    }

    /**
     * Returns an ARGB_8888 bitmap with every pixel set to the given colour.
     */
    private static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static ImageReader read(byte[] gif) throws Exception {
        // Takes the first GIF reader ImageIO offers; getNumImages(true) later scans the whole
        // stream.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif));
        reader.setInput(in);
        return reader;
    }

    private static String delay(ImageReader reader, int frame) throws Exception {
        return find(reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0"),
                "GraphicControlExtension").getAttribute("delayTime");
    }

    /**
     * Depth-first search that tests each child before descending into it, so it returns the first
     * match in document order, or null if there is none.
     */
    private static Element find(Node node, String name) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equals(name)) {
                return (Element) child;
            }
            Element found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
