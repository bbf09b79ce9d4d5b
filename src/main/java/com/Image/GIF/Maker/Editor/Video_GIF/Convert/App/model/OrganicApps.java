package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model;

/**
 * One of our other apps shown in the main screen's pager: its banner drawable, name and package.
 */
public class OrganicApps {
    public int app_banner;
    public String app_name;
    public String app_package;

    public OrganicApps(int app_banner, String app_name, String app_package) {
        this.app_banner = app_banner;
        this.app_name = app_name;
        this.app_package = app_package;
    }

    public int getApp_banner() {
        return app_banner;
    }

    public String getApp_package() {
        return app_package;
    }
}
