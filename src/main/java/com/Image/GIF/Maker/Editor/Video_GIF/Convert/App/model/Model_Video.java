package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model;

/**
 * A video from the media store: its path, its thumbnail's path and its size in bytes.
 */
public class Model_Video {
    private String str_path;
    private String str_thumb;
    private long size;

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
