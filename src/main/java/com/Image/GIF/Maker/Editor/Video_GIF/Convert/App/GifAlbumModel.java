/*
 * ViewModel that holds the saved-GIF paths in one LiveData, created on the first call and reused.
 * Each getGifFiles call rescans the folder on the calling thread and pushes the new list with
 * setValue, so it must run on the main thread, and existing observers get the update.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class GifAlbumModel extends ViewModel {

    public MutableLiveData<List<String>> mutableGifList;
    public List<String> gifList;
    public Context context;


    public MutableLiveData<List<String>> getGifFiles(Context context) {

        if (mutableGifList == null) {
            mutableGifList = new MutableLiveData<>();
        }

        this.context = context;

        getGifs();

        return mutableGifList;
    }


    private void getGifs() {
        gifList = DirectoryManager.getGifFiles(context);
        mutableGifList.setValue(gifList);
    }


    @Override
    public void onCleared() {
        System.gc();
    }
}
