// Stand-in for OkGo's GetRequest (not served by any registry): execute downloads the address over
// HTTP on a worker thread into the callback's file, and reports progress and the result on the main
// thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class GetRequest<T> {
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    public Object tag;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    public void execute(final FileCallback callback) {
        OkGo.getInstance().add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(callback.destFileDir, callback.destFileName);
                boolean ok = false;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        file.getParentFile().mkdirs();
                        final Progress progress = new Progress();
                        progress.totalSize = connection.getContentLengthLong();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1 && !cancelled; ) {
                                out.write(buffer, 0, n);
                                progress.currentSize += n;
                                final Progress now = copy(progress);
                                // Progress is posted after every buffer read here, so every 8192
                                // bytes at most, whereas OkGo itself limits downloadProgress calls
                                // to about one per refresh interval plus the last one, so this
                                // stub can call back far more often.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.downloadProgress(now);
                                    }
                                });
                            }
                        }
                        ok = !cancelled;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Response<File> response = new Response<>(file, ok);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Running until its result is delivered, so a cancel before then stops it.
                        OkGo.getInstance().remove(GetRequest.this);
                        if (cancelled) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        }).start();
    }

    private static Progress copy(Progress progress) {
        Progress copy = new Progress();
        copy.currentSize = progress.currentSize;
        copy.totalSize = progress.totalSize;
        return copy;
    }

    private void post(final Runnable runnable) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }
}
