package com.vallavan.app.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/** The pictures chosen for the form being filled, shared by the form, the album and the gallery. */
public class Bimp {

    /** How many of the chosen pictures the form's grid has caught up with. */
    public static int max = 0;

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /** The picture file scaled down to at most 1000 pixels a side, or null when it can't be read. */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file path to upload for a chosen picture's path or file Uri. */
    public static String getImageUri(String path) {
        return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
