/*
 * Stand-in for the door SDK's FileHelper (not in this repository), written from its callers: one
 * open record kept in the app's files until it is uploaded.
 */
package com.dalretec.miaodou.sdk.core.dao;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileHelper {

    private final File file;

    public FileHelper(Context context, String id) {
        this.file = new File(context.getFilesDir(), "miaodou_open_" + id + ".json");
    }

    public boolean bIsFileExist() {
        return file.exists();
    }

    /** The stored record, or "" when it can't be read. */
    public String getJsonStringFromFile() {
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public void SaveLogToLocalDisk(String json) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteLocalFile() {
        file.delete();
    }
}
