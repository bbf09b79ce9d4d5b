package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model;

import java.util.ArrayList;

/**
 * An ordered list of objects, read and written by index.
 */
public class ObjectHolder {
    private final ArrayList<Object> objects = new ArrayList<>();

    public void addObject(Object object) {
        objects.add(object);
    }

    public Object getObject(int index) {
        return objects.get(index);
    }

    public int getSize() {
        return objects.size();
    }

    public void clearObject() {
        objects.clear();
    }

    public void setObjectItem(int index, Object object) {
        objects.set(index, object);
    }

    /**
     * The index of the given object, or -1 when it is not held.
     */
    public int getObjectIndex(Object object) {
        return objects.indexOf(object);
    }
}
