/*
 * Sends one `LanMessage` to a `DeviceChannel` on a background thread and returns an `HttpFuture`
 * that delivers the outcome. `RequestWorker` builds the message from `RequestConfig` and sends it.
 * For encrypted configs it blocks on a latch until a matching reply, a disconnect or the timeout;
 * otherwise it returns a locally built response at once. Every outcome goes through `buildResult`,
 * which runs the `ResponseParser`. `AsyncTask` then hands the result to the future on the main
 * thread.
 */
package com.branoro.msmartsdk.access.local.request;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.msmartsdk.access.local.DeviceChannel;
import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.common.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpRequester {

    public HttpRequester() {

    }

    /**
     * The callback is attached before the task starts, so no result can arrive without one. The
     * thread-pool executor lets requests run in parallel instead of on `AsyncTask`'s serial
     * default.
     */
    public <T> HttpFuture<T> execute(DeviceChannel device, RequestConfig config, ResponseParser<T> parser, HttpCallback<T> callback) {
        final RequestWorker<T> worker = new RequestWorker<>(device, config, parser);
        final HttpFuture<T> future = new HttpFuture<>();
        final AsyncTask<Void, Bundle, HttpResult<T>> task = new AsyncTask<Void, Bundle, HttpResult<T>>() {
            @Override
            protected HttpResult<T> doInBackground(Void... params) {
                return sendRequest(params);
            }

            @Override
            protected void onPostExecute(HttpResult<T> result) {
                postResult(result);
            }

            @Override
            protected void onProgressUpdate(Bundle... values) {
                postProgress(values);
            }

            // A timeout becomes code 4610 and any other exception becomes 4608. Null is returned
            // when the task was cancelled.
            protected HttpResult<T> sendRequest(Void... params) {
                HttpResult<T> result = null;
                try {
                    result = worker.send();
                } catch (TimeoutException e) {
                    result = new HttpResult<>(4610, "Timeout", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new HttpResult<>(4608, "Transport failed", null);
                }

                return !isCancelled() ? result : null;
            }

            // Null results, such as those from a cancelled task, are never delivered.
            protected void postResult(HttpResult<T> result) {
                if (result != null) {
                    future.deliverResult(result);
                }
            }

            protected final void postProgress(Bundle... values) {
                if (values != null && values.length > 0) {
                    future.deliverProgress(values[0]);
                }
            }

            @Override
            protected void onCancelled() {
                // Runs on the main thread after cancellation, so that the future ignores anything
                // that arrives later.
                future.cancel();
            }
        };

        future.setTask(task);
        future.setCallback(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return future;
    }

    /**
     * The background thread in `send` and the channel's listener callbacks share `latch`,
     * `response`, `waiting` and `device`.
     */
    private class RequestWorker<T> implements DeviceChannel.MessageListener, DeviceChannel.ConnectionListener, Callable {
        private final RequestConfig config;
        private final ResponseParser<T> parser;
        private final boolean encrypted;
        /**
         * Replaced in `send` with the id of the built request; `onMessage` matches replies against
         * this value.
         */
        private volatile int messageId;
        private DeviceChannel device;
        private CountDownLatch latch;
        /**
         * Written by `onMessage` before it counts down the latch. Because `CountDownLatch` orders
         * that write before `await` returns, `send` sees the value.
         */
        private LanMessage response;
        /**
         * True only while `send` is waiting for a reply; the listener callbacks ignore events at
         * any other time.
         */
        private volatile boolean waiting;

        public RequestWorker(DeviceChannel device, RequestConfig config, ResponseParser<T> parser) {
            this.device = device;
            this.config = config;
            this.parser = parser;
            this.encrypted = config.isEncrypted();
            this.messageId = config.getMessageId();
        }

        /**
         * Failure codes: 4612 if there is no connected channel, 4608 if the message cannot be
         * built, and 4611 if the channel's send returns 0 or less.
         */
        public HttpResult<T> send() throws Exception {
            if (device == null || !device.isConnected()) {
                return buildResult(4612, "Device not connected!", null);
            }

            LanMessage request = LanMessage.create(config.getPayload(),
                    config.getDeviceType(), config.getMessageId(), config.getAddress(), config.isRetryable(), config.isResendable());

            if ((request == null)) {
                return buildResult(4608, "Transport failed", null);
            }

            messageId = request.getMessageId();
            // Writes the request's id back into the config so the caller can read the id that was
            // actually used.
            config.setMessageId(messageId);
            int ret = device.send(request);
            if (ret > 0) {
                if(encrypted) {
                    try {
                        // The latch is created before the listeners are registered, so a callback
                        // never finds it null.
                        latch = new CountDownLatch(1);
                        device.addConnectionListener((DeviceChannel.ConnectionListener) this);
                        device.addMessageListener((DeviceChannel.MessageListener) this);
                        waiting = true;
                        // Waits up to the configured time (5000 ms by default). A
                        // `TimeoutException` from here becomes code 4610 in `sendRequest`.
                        if (!latch.await(config.getTimeout(), TimeUnit.MILLISECONDS)) {
                            throw new TimeoutException("RequestTimeout");
                        }

                        // A null device means `onDisconnected` woke the latch, not a reply.
                        if (device == null) {
                            return buildResult(-104, "Device disconnected", null);
                        }

                        return buildResult(0, "Success", response);
                    }finally {
                        // the disconnect handler already removed the listeners and cleared the device
                        if (device != null) {
                            device.removeConnectionListener((DeviceChannel.ConnectionListener) this);
                            device.removeMessageListener((DeviceChannel.MessageListener) this);
                        }
                        // Cleared in every case, so callbacks arriving after the wait ends are
                        // ignored.
                        waiting = false;
                    }
                } else {
                    // No reply is awaited. A message with a null payload is built with the same
                    // type and id, so the parser still has something to work on.
                    response = LanMessage.create(null, config.getDeviceType(), messageId, config.address, false, false);
                    return buildResult(0, "Transport success!", response);
                }
            } else {
                return buildResult(4611, "Message id is valid!", null);
            }
        }

        @Override
        public Object call() throws Exception {
            return send();
        }

        /**
         * Runs the parser only when both a response and a parser exist, which happens only on
         * success. The code is kept but the message becomes the parser's key. If parsing returns
         * null, the result is code 4611 with the message "Resolver failed!".
         */
        private HttpResult<T> buildResult(int code, String message, LanMessage response) {
            if (response != null && parser != null) {
                try {
                    T ret = parser.parse(response);
                    final HttpResult<T> result = new HttpResult<>(code, parser.getKey(), response);

                    if (ret != null) {
                        result.setData(ret);
                        return result;
                    }

                    throw new IllegalArgumentException("Resolver failed!");
                } catch (Exception e) {
                    e.printStackTrace();
                    return new HttpResult<>(4611, e.getMessage(), response);
                }
            } else {
                return new HttpResult<>(code, message, response);
            }
        }

        @Override
        public void onMessage(final DeviceChannel device, LanMessage msg) {
            if (waiting && latch != null && msg != null) {
                if (msg.getMessageType() == config.getMessageType()) {
                    // messages of this type are accepted without matching the message id
                    if(msg.getMessageType() == -32632){
                        this.response = msg;
                        latch.countDown();
                    }else if (msg.getMessageId() == messageId) {
                        this.response = msg;
                        latch.countDown();
                    } else {
                        Logger.log("MsgID error,getMsgID:" + (int) msg.getMessageType() + " mMessageID:" + messageId);
                    }
                }

            }
        }

        @Override
        public void onConnected(DeviceChannel device) {

        }

        @Override
        public void onConnectFailed(DeviceChannel device, int state) {

        }

        @Override
        public void onDisconnected(DeviceChannel device) {
            if (waiting && latch != null) {
                this.device.removeMessageListener((DeviceChannel.MessageListener) this);
                this.device.removeConnectionListener((DeviceChannel.ConnectionListener) this);
                waiting = false;
                this.device = null;
                latch.countDown();
            }
        }

    }

}
