// Device stand-in for runs inside Robolectric: the phone's picture storage and its camera app.
// mount() puts the shared storage at <temp>/storage/emulated/0 and mounts it, as on a phone;
// put() adds a picture through the media store (its row, then its file); takePicture() answers an
// ACTION_IMAGE_CAPTURE intent as a camera app does, by writing a picture to its EXTRA_OUTPUT uri.
package device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Pictures {

    private Pictures() {
    }

    /** Mounts the shared storage at .../storage/emulated/0 and returns that folder. */
    public static File mount() {
        try {
            Path root = Files.createDirectories(RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").resolve("emulated/0"));
            ShadowEnvironment.setExternalStorageDirectory(root);
            ShadowEnvironment.setExternalStoragePublicDirectory(root);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            return root.toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a picture of one colour to DCIM/Camera in the media store; returns its file path. */
    public static String put(String name, int color) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            String path = cursor.getString(0);
            write(new File(path), color);
            return path;
        }
    }

    /** The camera app: writes a picture through the resolver to the intent's EXTRA_OUTPUT; false for other intents. */
    public static boolean takePicture(Intent intent, int color) {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || output == null) {
            return false;
        }
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            write(out, color);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static void write(File file, int color) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            write(out, color);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(OutputStream out, int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
}
