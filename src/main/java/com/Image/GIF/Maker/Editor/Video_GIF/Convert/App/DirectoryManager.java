/*
 * Builds a folder tree on external storage and lists the GIFs saved in it. The main folder is
 * named after the app-name string. It holds "gifCreation" for GIFs, plus hidden scratch folders
 * ".temp/.video" and ".temp/.images". The storage root is the app-specific external files folder
 * on Android 11 (R) and later, and the shared external storage root before that.
 * createAllDirectories sets the two static File fields, and clearAllTempDirectories empties them,
 * so clearing does nothing in a process where creation has not yet run. getGifFiles rebuilds the
 * same main path by itself and needs no earlier call.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryManager {

    /**
     * Null until createAllDirectories reaches the temp step, and assigned there even when the
     * later mkdir fails.
     */
    public static File tempVideoDirectory;
    public static File tempImageDirectory;

    /**
     * Deletes only the direct children of each temp folder and ignores the result of each delete,
     * so a non-empty subfolder stays in place.
     */
    public static void clearAllTempDirectories() {
        if (tempVideoDirectory != null && tempVideoDirectory.exists()) {
            File videoFolder = new File(tempVideoDirectory.getAbsolutePath());

            if (videoFolder.exists()) {
                File[] videos = videoFolder.listFiles();

                // listFiles gives null when the path is not a readable directory, so that case
                // deletes nothing.
                if (videos != null) {
                    if (videos.length > 0) {
                        for (File video : videos) {
                            video.delete();
                        }
                    }
                }
            }

       }

        if (tempImageDirectory != null && tempImageDirectory.exists()) {
            File imagesFolder = new File(tempImageDirectory.getAbsolutePath());

            if (imagesFolder.exists()) {
                File[] images = imagesFolder.listFiles();

                if (images != null) {
                    if (images.length > 0) {
                        for (File image : images) {
                            image.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * mkdir makes one level only, so the folders are made parent first, and each step runs only if
     * the one before left its folder existing. If gifCreation fails, no temp folder is made and
     * the static fields keep their old values. A failed ".video" mkdir does not stop the ".images"
     * step, because the flag is overwritten before it is checked again.
     */
    public static void createAllDirectories(Context context) {
        String sdCardPath = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With app name "X", the path is "<external files dir>/X".
            sdCardPath = context.getExternalFilesDir(null).getAbsolutePath() +
                    "/" +
                    context.getString(R.string.app_name);
        } else {
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/" +
                    context.getString(R.string.app_name);
        }


        boolean isDirCreated = false;

        File mainDir = new File(sdCardPath);

        //CREATE MAIN FOLDER
        if (!mainDir.exists()) {
            isDirCreated = mainDir.mkdir();
        } else isDirCreated = true;


        if (isDirCreated) {

            //CREATE GIF FOLDER
            File gifDir = null;

            String gifDirPath = mainDir.getAbsolutePath() + "/gifCreation";

            gifDir = new File(gifDirPath);

            if (!gifDir.exists()) {
                isDirCreated = gifDir.mkdir();
            } else isDirCreated = true;

            if (isDirCreated) {

                //CREATE TEMP DIR
                File tempDirectory = null;

                String tempDirectoryPath = mainDir.getAbsolutePath() + "/.temp";

                tempDirectory = new File(tempDirectoryPath);

                if (!tempDirectory.exists()) {
                    isDirCreated = tempDirectory.mkdir();
                } else isDirCreated = true;

                if (isDirCreated) {

                    //CREATE VIDEOS DIRECTORY
                    String videoPath = tempDirectory.getAbsolutePath() + "/.video";

                    DirectoryManager.tempVideoDirectory = new File(videoPath);

                    if (!tempVideoDirectory.exists()) {
                        isDirCreated = tempVideoDirectory.mkdir();
                    } else isDirCreated = true;

                    if (isDirCreated)
                        Log.d("DIR", "TEMP VIDEO DIRECTORY CREATED");

                    //CREATE IMAGES DIRECTORY
                    String imagePath = tempDirectory.getAbsolutePath() + "/.images";

                    DirectoryManager.tempImageDirectory = new File(imagePath);

                    if (!tempImageDirectory.exists()) {
                        isDirCreated = tempImageDirectory.mkdir();
                    } else isDirCreated = true;

                    if (isDirCreated)
                        Log.d("DIR", "TEMP IMAGE DIRECTORY CREATED");
                }
            }
        }
    }

    /**
     * Returns the first entry that listFiles gives, and listFiles sets no order. Returns null when
     * the folder does not exist or is empty.
     */
    public static File getFileNameFromDirectory(File directory) {
        File file = new File(directory.getAbsolutePath());

        if (file.exists()) {
            File[] listFiles = file.listFiles();

            if (listFiles.length > 0) {
                return listFiles[0];
            }
        }

        return null;
    }

    /**
     * Any exception is caught and the list built so far is returned, so callers get an empty list
     * at worst. Paths come in the order that listFiles gives.
     */
    public static List<String> getGifFiles(Context context) {
        List<String> gifList = new ArrayList<>();

        try {
            String filePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                filePath = context.getExternalFilesDir(null) +
                        "/" +
                        context.getString(R.string.app_name);
            } else {
                filePath = Environment.getExternalStorageDirectory() +
                        "/" +
                        context.getString(R.string.app_name);
            }

            File mainDir = new File(filePath);

            String gifDirPath = mainDir.getAbsolutePath() + "/gifCreation";

            File gifDir = new File(gifDirPath);

            if (gifDir.exists()) {
                File[] files = gifDir.listFiles();
                for (File file : files) {
                    // The match is case-sensitive, so "a.gif" is listed and "a.GIF" is not.
                    if (file.getAbsolutePath().endsWith(".gif")) {
                        gifList.add(file.getAbsolutePath());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return gifList;
    }


}
