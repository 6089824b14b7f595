// Stand-in written for this project (not the library): told when shared files are downloaded.
package com.garmevex.libs.omegaintentbuilder.downloader;

import com.garmevex.libs.omegaintentbuilder.handlers.ContextIntentHandler;

public interface DownloadCallback {
    void onDownloaded(boolean success, ContextIntentHandler handler);
}
