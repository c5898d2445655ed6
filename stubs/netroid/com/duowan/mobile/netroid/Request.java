// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection. Subclasses turn the body of a 2xx answer into T.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int mMethod;
    private final String mUrl;
    private Listener<T> mListener;
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000, 1, 1f);
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private volatile boolean mCanceled;

    public Request(int method, String url, Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public void setListener(Listener<T> listener) {
        mListener = listener;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /**
     * Form fields sent as the body of a POST; null sends none.
     */
    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public final void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * Called on the worker thread once before the request is sent.
     */
    public void prepare() {
    }

    /**
     * Stops the delivery of any further callback.
     */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    protected byte[] getBody() throws Exception {
        Map<String, String> params = getParams();
        if (params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * Reads the body of a 2xx answer; length is -1 when unknown. Runs on the worker thread.
     */
    protected abstract T parse(InputStream in, long length) throws Exception;

    protected static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    protected void postProgress(long fileSize, long downloadedSize) {
        post(4, new long[]{fileSize, downloadedSize});
    }

    /**
     * Worker-thread side: sends the request, retrying I/O failures as the retry policy allows.
     */
    void perform() {
        // A request cancelled before a worker picks it up still goes to the network here, and only
        // its callbacks are dropped, whereas Netroid's dispatcher skips a cancelled request
        // without sending it.
        post(0, null);
        try {
            prepare();
            for (int attempt = 0; ; attempt++) {
                try {
                    post(1, execute());
                    break;
                } catch (IOException e) {
                    // Every IOException is retried here, unlike Netroid's network layer, which
                    // retries only timeouts and auth failures.
                    if (attempt >= mRetryPolicy.maxRetries || mCanceled) {
                        throw e;
                    }
                }
            }
        } catch (NetroidError e) {
            post(2, e);
        } catch (Exception e) {
            post(2, new NetroidError(e));
        }
        post(3, null);
    }

    private T execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            // Each attempt gets the same timeout because the backoff multiplier is ignored,
            // whereas Netroid's DefaultRetryPolicy enlarges the timeout on every retry.
            conn.setConnectTimeout(mRetryPolicy.timeoutMs);
            conn.setReadTimeout(mRetryPolicy.timeoutMs);
            conn.setRequestMethod(mMethod == Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> h : mHeaders.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // A GET also writes a body when getBody gives one, whereas Netroid's HurlStack writes
            // a body only for methods such as POST.
            byte[] body = getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new NetroidError("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                return parse(in, conn.getContentLength());
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void post(final int step, final Object arg) {
        MAIN.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (mCanceled) {
                    return;
                }
                switch (step) {
                    case 0:
                        mListener.onPreExecute();
                        break;
                    case 1:
                        mListener.onSuccess((T) arg);
                        break;
                    case 2:
                        mListener.onError((NetroidError) arg);
                        break;
                    case 3:
                        mListener.onFinish();
                        break;
                    default:
                        long[] p = (long[]) arg;
                        mListener.onProgressChange(p[0], p[1]);
                }
            }
        });
    }
}
