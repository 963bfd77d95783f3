// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served here): download() fetches a URL
// into a file with HttpURLConnection on a thread of its own and reports to the RequestCallBack on
// the main thread (onStart, onLoading after each block, then onSuccess or onFailure), until the
// returned HttpHandler is cancelled. autoResume asks for the rest of a file that is already there
// (Range) and appends it; autoRename renames the file to the name the server gives in its
// Content-Disposition header. The parent folder is made when missing.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        new Thread("xutils-download") {
            @Override
            public void run() {
                handler.start();
                try {
                    File file = new File(target);
                    long existing = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (existing > 0) {
                        connection.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        throw new HttpException(status + " " + connection.getResponseMessage());
                    }
                    boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                    long length = connection.getContentLengthLong();
                    long current = append ? existing : 0;
                    long total = current + length;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] block = new byte[8192];
                        for (int n; !handler.isCancelled() && (n = in.read(block)) > 0; ) {
                            out.write(block, 0, n);
                            current += n;
                            handler.loading(total, current);
                        }
                    }
                    Matcher name = FILE_NAME.matcher(String.valueOf(connection.getHeaderField("Content-Disposition")));
                    if (autoRename && name.find()) {
                        File renamed = new File(file.getParentFile(), name.group(1));
                        if (file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                    handler.success(new ResponseInfo<File>(file, length));
                } catch (HttpException e) {
                    handler.failure(e, e.getMessage());
                } catch (Exception e) {
                    handler.failure(new HttpException(e), e.getMessage());
                }
            }
        }.start();
        return handler;
    }
}
