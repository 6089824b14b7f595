// Stand-in written for this project (not the library): builds a share intent with text and
// files fetched into the cache dir, then offers it through a chooser.
package com.garmevex.libs.omegaintentbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.garmevex.libs.omegaintentbuilder.downloader.DownloadCallback;
import com.garmevex.libs.omegaintentbuilder.handlers.ContextIntentHandler;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OmegaIntentBuilder {
    private final Context context;
    private String text;
    private final List<String> urls = new ArrayList<>();

    public OmegaIntentBuilder(Context context) { this.context = context; }

    public OmegaIntentBuilder share() { return this; }

    public OmegaIntentBuilder text(String text) { this.text = text; return this; }

    public OmegaIntentBuilder filesUrls(String... urls) { this.urls.addAll(Arrays.asList(urls)); return this; }

    public void download(final DownloadCallback callback) {
        new Thread(() -> {
            ArrayList<Uri> files = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(urls.get(i)).openConnection();
                    File f = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + "_" + i);
                    try (InputStream in = con.getInputStream()) {
                        Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        con.disconnect();
                    }
                    files.add(Uri.fromFile(f));
                } catch (Exception ignored) {
                }
            }
            boolean all = files.size() == urls.size();
            Intent send = new Intent(files.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            send.setType(files.isEmpty() ? "text/plain" : "image/*");
            if (text != null) send.putExtra(Intent.EXTRA_TEXT, text);
            if (files.size() == 1) send.putExtra(Intent.EXTRA_STREAM, files.get(0));
            else if (files.size() > 1) send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            ContextIntentHandler handler = new ContextIntentHandler(context, Intent.createChooser(send, null));
            new Handler(Looper.getMainLooper()).post(() -> callback.onDownloaded(all, handler));
        }).start();
    }
}
