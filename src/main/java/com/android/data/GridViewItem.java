package com.android.data;

import android.graphics.Bitmap;

/**
 * A local image file or folder shown in a grid, with the bitmap once it is loaded.
 */
public class GridViewItem {
    private String name;
    private String imagePath;
    private boolean directory;
    private Bitmap image;

    public GridViewItem(String name, String imagePath, boolean directory) {
        this.name = name;
        this.imagePath = imagePath;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isDirectory() {
        return directory;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
