/*
 * Callback that receives the file path of a picked video.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model;

public interface VideoPathInterface {
    void getVideoPath(String path);
}
