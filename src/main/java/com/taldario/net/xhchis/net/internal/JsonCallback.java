/*
 * Adapts an OkHttp asynchronous callback to ICallback and moves every outcome onto the main thread
 * through a Handler. onResponse converts successful responses with the wrapped callback's convert
 * and logs them, while non-2xx replies and conversion errors become failures; onFailure forwards
 * network errors. The handler then calls onSuccess or onFailure, followed in both cases by
 * onFinish.
 */
package com.taldario.net.xhchis.net.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldario.net.xhchis.exception.HttpException;
import com.taldario.net.xhchis.net.callback.ICallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class JsonCallback<T> implements okhttp3.Callback
{
    private ICallback<T> mCallback;
    /**
     * Bound to the main looper, so the wrapped callback runs on the UI thread even though OkHttp
     * calls this class from a worker thread.
     */
    private Handler        mHandler = new InnerHandler(Looper.getMainLooper());
    public JsonCallback(ICallback<T> callback)
    {
        mCallback = callback;
    }

    @Override
    public void onFailure(final Call call, final IOException e)
    {
        // obtainMessage takes a pooled message that already targets this handler.
        Message message = mHandler.obtainMessage();
        message.obj = e;
        message.what = InnerHandler.WHAT_FAILURE;
        mHandler.sendMessage(message);
    }

    @Override
    public void onResponse(final Call call, final Response response)
    {
        // One message is filled in by either the success path or the catch block, and the finally
        // block sends it exactly once whatever happens.
        Message message = mHandler.obtainMessage();
        try
        {
            if (response.body() == null)
                throw new Exception("Response is null,Can't not convert");
            // Success means a status from 200 to 299; a 404, for example, takes the else branch
            // and becomes HttpException(404, reason phrase).
            if (response.isSuccessful())
            {
                //发出通知
                message.obj = mCallback.convert(response);
                message.what = InnerHandler.WHAT_SUCCESS;
                // A null conversion result is sent down the failure path through the catch block.
                if (message.obj == null && response.body().string() != null)
                //如果为空的时候 有问题
                    throw new Exception("Convert Error,origin response body is" + response.body()
                            .string());

                Request request = response.request();
                String info = String.format(Locale.getDefault()
                        , "Http Request:\n%s\nHttp Response:\n%s"
                        , request.url() + "?" + bodyToString(request)
                        , message.obj.toString());

                LogUtils.d("HttpClient",info);
            }
            else
            {
                // The unread body is closed so that its connection goes back to the pool.
                response.body().close();
                throw new HttpException(response.code(),response.message());
            }
        }
        catch (final Exception e)
        {
            // Any exception, including the HttpException thrown above, replaces whatever the
            // message held and marks it as a failure.
            message.obj = e;
            message.what = InnerHandler.WHAT_FAILURE;
        }
        finally
        {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Copies the request and serialises its body to UTF-8, giving an empty string on any error or
     * when there is no body.
     */
    private static String bodyToString(final Request request){
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final Exception e) {
            return "";
        }
    }


    /**
     * A non-static inner class, so it can reach mCallback; it runs on the main looper.
     */
    private final class InnerHandler extends Handler
    {
        private static final int WHAT_SUCCESS = 0;
        private static final int WHAT_FAILURE = 1;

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
                    // Unchecked cast; it holds because success messages carry only the result of
                    // convert.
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
                default:
                {
                    break;
                }
            }
        }
    }
}
