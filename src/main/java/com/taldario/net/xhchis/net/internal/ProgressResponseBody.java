/*
 * Acts as interceptor, response body and callback for download progress at once. intercept runs
 * the chain, keeps the real body in mDelegate and substitutes this object as the response body;
 * reading through source() passes every chunk through a forwarding source that posts the running
 * byte count to a main-thread Handler. onResponse converts the response and posts the result or
 * the error to the same handler, which calls onSuccess or onFailure and then onFinish. Because
 * mDelegate is set only in intercept, the body methods need intercept to have run first.
 */
package com.taldario.net.xhchis.net.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldario.net.xhchis.net.callback.ICallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody<T> extends ResponseBody implements okhttp3.Callback,Interceptor {

    /**
     * Null until intercept runs, then replaced by each later intercept.
     */
    private ResponseBody mDelegate;
    private ICallback<T>   mCallback;
    private Handler mHandler = new InnerHandler(Looper.getMainLooper());

    public ProgressResponseBody(ICallback<T> callback)
    {
        mCallback = callback;
    }



    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() {
        return mDelegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Each call builds a new counting wrapper, so its byte count starts at zero.
        return Okio.buffer(source(mDelegate.source()));

    }

    @Override
    public void onFailure(final Call call, final IOException e)
    {
        Message message = mHandler.obtainMessage();
        message.obj = e;
        message.what = InnerHandler.WHAT_FAILURE;
        mHandler.sendMessage(message);
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException
    {
        Message message = mHandler.obtainMessage();
        try
        {
            //发出通知

            message.obj = mCallback.convert(response);
            message.what = InnerHandler.WHAT_SUCCESS;
        }
        catch (final Exception e)
        {
            message.obj = e;
            message.what = InnerHandler.WHAT_FAILURE;
        }
        finally
        {
            mHandler.sendMessage(message);
        }
    }


    private final class InnerHandler extends Handler
    {
        private static final int WHAT_SUCCESS = 0;
        private static final int WHAT_FAILURE = 1;
        private static final int WHAT_PROGRESS = 2;
        private static final String KEY_PROGRESS = "Progress";

        private InnerHandler(Looper looper)
        {
            super(looper);
        }
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case WHAT_SUCCESS:
                {
                    mCallback.onSuccess((T) msg.obj);
                    mCallback.onFinish();
                    break;
                }
                case WHAT_FAILURE:
                {
                    mCallback.onFailure((Exception) msg.obj);
                    mCallback.onFinish();
                    break;
                }
                case WHAT_PROGRESS:
                {
                    try
                    {
                        Bundle bundle = msg.getData();
                        long progress = bundle.getLong(KEY_PROGRESS,0);

                        // The total comes from the delegate, so a body of unknown length reports
                        // -1.
                        mCallback.onProgress(mDelegate.contentLength(),progress);
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(e);
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // proceed sends the request on and returns the network response, whose body is kept and
        // wrapped.
        Response originalResponse = chain.proceed(chain.request());
        mDelegate = originalResponse.body();
        // newBuilder keeps the status and headers and swaps only the body for this object.
        return originalResponse.newBuilder().body(this).build();
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this one wrapper.
            long totalBytes = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // The read may return fewer bytes than requested, or -1 at the end of the stream.
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytes += bytesRead != -1 ? bytesRead : 0;

                // Progress is posted on every read, including the final -1 read: a 10,000-byte
                // body read as 8,192, 1,808 and then -1 posts 8192, 10000 and 10000.
                Bundle bundle = new Bundle();
                bundle.putLong(InnerHandler.KEY_PROGRESS, totalBytes);
                Message message = mHandler.obtainMessage();
                message.what = InnerHandler.WHAT_PROGRESS;
                message.setData(bundle);
                mHandler.sendMessage(message);

                // The result is returned unchanged, so callers still see the end of the stream as
                // -1.
                return bytesRead;
            }
        };
    }
}
