// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs at most parallelTaskCount downloads at once on the queue; the rest wait their turn.
 * Used from the main thread only.
 */
public class FileDownloader {
    private final RequestQueue mQueue;
    private final int mParallelTaskCount;
    private final LinkedList<FileDownloadRequest> mWaiting = new LinkedList<FileDownloadRequest>();
    private final List<FileDownloadRequest> mRunning = new ArrayList<FileDownloadRequest>();

    public FileDownloader(RequestQueue queue, int parallelTaskCount) {
        mQueue = queue;
        mParallelTaskCount = parallelTaskCount;
    }

    public FileDownloadRequest buildRequest(String storeFilePath, String url) {
        return new FileDownloadRequest(storeFilePath, url);
    }

    /**
     * Returns nothing, unlike Netroid's FileDownloader, whose add hands back a DownloadController
     * for pausing, resuming or discarding that one task.
     */
    public void add(String storeFilePath, String url, final Listener<Void> listener) {
        final FileDownloadRequest request = buildRequest(storeFilePath, url);
        request.setListener(new Listener<Void>() {
            @Override
            public void onPreExecute() {
                listener.onPreExecute();
            }

            @Override
            public void onSuccess(Void response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(NetroidError error) {
                listener.onError(error);
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
                listener.onProgressChange(fileSize, downloadedSize);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
                mRunning.remove(request);
                schedule();
            }
        });
        mWaiting.add(request);
        schedule();
    }

    /**
     * Drops the waiting tasks and cancels the running ones.
     */
    public void clearAll() {
        mWaiting.clear();
        for (FileDownloadRequest request : mRunning) {
            request.cancel();
        }
        mRunning.clear();
    }

    private void schedule() {
        while (mRunning.size() < mParallelTaskCount && !mWaiting.isEmpty()) {
            FileDownloadRequest request = mWaiting.poll();
            mRunning.add(request);
            mQueue.add(request);
        }
    }
}
