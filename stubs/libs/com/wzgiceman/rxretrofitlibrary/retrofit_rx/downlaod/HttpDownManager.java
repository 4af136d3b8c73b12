// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Streams a DownInfo's url to its save path on the io thread; the listener hears on the main thread.
 */
public class HttpDownManager {
    private static HttpDownManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpDownManager getInstance() {
        if (instance == null) {
            instance = new HttpDownManager();
        }
        return instance;
    }

    public void startDown(final DownInfo info) {
        final HttpDownOnNextListener<DownInfo> listener = info.getListener();
        Observable.create((Emitter<long[]> emitter) -> download(info, emitter), Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(listener::onStart)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> listener.updateProgress(progress[0], progress[1]), e -> {
                    info.setState(DownState.ERROR);
                    listener.onError(e);
                }, () -> {
                    info.setState(DownState.FINISH);
                    listener.onNext(info);
                    listener.onComplete();
                });
    }

    /** Emits {read, total} after each block, total -1 when unknown. */
    private void download(DownInfo info, Emitter<long[]> emitter) {
        Call call = client.newCall(new Request.Builder().url(info.getUrl()).build());
        emitter.setCancellation(call::cancel);
        info.setState(DownState.DOWN);
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(info.getSavePath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long total = response.body().contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            // Each download starts from byte zero and overwrites the file, unlike the real
            // library's manager, which can resume a download from the bytes already saved.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    emitter.onNext(new long[]{read, total});
                }
            }
            emitter.onCompleted();
        } catch (IOException e) {
            emitter.onError(e);
        }
    }
}
