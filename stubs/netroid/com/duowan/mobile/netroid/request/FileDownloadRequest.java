// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the answer to a temporary file beside the store path and renames it when complete.
 */
public class FileDownloadRequest extends Request<Void> {
    private final String mStoreFilePath;

    public FileDownloadRequest(String storeFilePath, String url) {
        super(Method.GET, url, null);
        mStoreFilePath = storeFilePath;
    }

    @Override
    protected Void parse(InputStream in, long length) throws Exception {
        File tmp = new File(mStoreFilePath + ".tmp");
        // The temporary file is always rewritten from the start, while Netroid's
        // FileDownloadRequest resumes a partial .tmp file with a Range request.
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (isCanceled()) {
                    throw new IOException("canceled");
                }
                out.write(buf, 0, n);
                done += n;
                postProgress(length, done);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(new File(mStoreFilePath))) {
            throw new IOException("cannot rename " + tmp);
        }
        return null;
    }
}
