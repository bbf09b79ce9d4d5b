package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts GIF files, by their name.
 */
public class ImageFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase().endsWith(".gif");
    }
}
