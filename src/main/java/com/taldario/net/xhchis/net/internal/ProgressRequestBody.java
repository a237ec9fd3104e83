package com.taldario.net.xhchis.net.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldario.net.xhchis.net.callback.ICallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body to report upload progress, and also serves as the OkHttp callback for the
 * call. writeTo sends the delegate's bytes through a counting sink, which posts the running byte
 * total to a main-thread Handler; the handler passes it to onProgress together with the delegate's
 * length. onResponse and onFailure post the conversion result or the error to the same handler,
 * which calls onSuccess or onFailure and then onFinish.
 */
public class ProgressRequestBody<T> extends RequestBody implements okhttp3.Callback {

    /**
     * The real body whose media type, length and bytes this wrapper passes on unchanged.
     */
    private RequestBody mDelegate;
    private Handler        mHandler = new InnerHandler(Looper.getMainLooper());
    private ICallback<T> mCallback;
    public ProgressRequestBody(RequestBody delegate, ICallback<T> callback)
    {
        mDelegate = delegate;
        mCallback = callback;
    }


    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // Any failure from the delegate is logged and reported as -1, which OkHttp treats as an
        // unknown length.
        long length;
        try
        {
            length = mDelegate.contentLength();
        }
        catch (Exception e)
        {
            LogUtils.e(e);
            length = -1;
        }
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink is made on every writeTo, so a body written twice counts from zero
        // each time.
        CountingSink countingSink = new CountingSink(sink);
        // Buffering batches the delegate's writes, so the count rises when data is passed down to
        // the sink, not on every small write.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        mDelegate.writeTo(bufferedSink);
        // must flush, or write self
        bufferedSink.flush();
    }

    private final class InnerHandler extends Handler
    {
        private static final int WHAT_SUCCESS = 0;
        private static final int WHAT_FAILURE = 1;
        private static final int WHAT_PROGRESS = 2;
        /**
         * Bundle key under which each progress message carries its cumulative byte count.
         */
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
                        // A message without the key reports 0.
                        long progress = bundle.getLong(KEY_PROGRESS,0);

                        // The total is read from the delegate when the message is handled. For
                        // example, 20,000 bytes passed down as 8,192, 8,192 and 3,616 give
                        // onProgress(20000, 8192), (20000, 16384) and (20000, 20000); an exception
                        // here is only logged.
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
    /**
     * Counts the bytes passed on to the underlying sink and posts the running total after each
     * write.
     */
    private final class CountingSink extends ForwardingSink {

        /**
         * Cumulative across all writes made through this sink instance.
         */
        private long current = 0L;

        private CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The bytes are forwarded first, so a write that throws neither advances the count nor
            // posts progress.
            super.write(source, byteCount);
            current += byteCount;
            LogUtils.d("current = " );

            // A fresh bundle per message, so each message keeps its own snapshot of the count.
            Bundle bundle = new Bundle();
            bundle.putLong(InnerHandler.KEY_PROGRESS, current);
            Message message = mHandler.obtainMessage();
            message.what = InnerHandler.WHAT_PROGRESS;
            message.setData(bundle);
            mHandler.sendMessage(message);
            // and then we can get the writing progress
        }
    }
    @Override
    public void onFailure(final Call call, final IOException e)
    {
        // Network errors are carried to the main thread as failure messages.
        Message message = mHandler.obtainMessage();
        message.obj = e;
        message.what = InnerHandler.WHAT_FAILURE;
        mHandler.sendMessage(message);
    }

    /**
     * Unlike JsonCallback, this does not check the status code; every response goes to convert,
     * which decides between success and failure.
     */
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
            // An exception thrown by convert replaces the message payload and marks it as a
            // failure.
            message.obj = e;
            message.what = InnerHandler.WHAT_FAILURE;
        }
        finally
        {
            mHandler.sendMessage(message);
        }
    }
}
