/*
 * Stand-in for ShareSDK (cn.sharesdk): a share target. share() takes the share, keeps it as the
 * last one and prints it; nothing leaves the device.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * Unlike ShareSDK's abstract Platform, which is obtained through ShareSDK.getPlatform and reports
 * results to a listener, this one is built from a bare name and its share calls nothing back.
 */
public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;

    /** The last share taken, with its platform's name. */
    public static ShareParams lastShare;
    public static String lastPlatform;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams params) {
        lastShare = params;
        lastPlatform = name;
        System.out.println("[share] " + name + " type=" + params.shareType + " title=" + params.title
                + " text=" + params.text + " url=" + params.url + " image="
                + (params.imageData != null ? "bitmap" : params.imagePath));
    }

    public static class ShareParams {
        public int shareType;
        public String title;
        public String text;
        public String url;
        public String imagePath;
        public Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
