package com.vallavan.app.photo.util;

import android.graphics.Bitmap;

/** One chosen picture: its local path (or its name on the backend) and its thumbnail. */
public class ImageItem {

    public String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
