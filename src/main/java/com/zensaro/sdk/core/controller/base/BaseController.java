/*
 * Routes message codes to controllers through one static registry. A controller calls
 * registerMessage for each code it handles. post looks up the owner and queues the message on that
 * controller's main-looper handler, whose Handler.Callback is the controller itself. The
 * constructor needs a config with a context and initialises Config with it.
 */
package com.zensaro.sdk.core.controller.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.zensaro.sdk.core.data.store.Config;

/**
 * A controller of the SDK: it handles, on the main thread, the message codes it registers; a
 * message posted to a code (post) reaches the controller that registered it.
 */
public abstract class BaseController implements Handler.Callback
{
    /**
     * Maps each code to one controller; a later registerMessage for the same code replaces the
     * earlier owner, and nothing here removes an entry.
     */
    private static final SparseArray<BaseController> controllers = new SparseArray<>();

    private final ControllerConfig config;
    protected final ControllerHandler handler;

    protected BaseController(ControllerConfig config)
    {
        this.config = config;
        handler = new ControllerHandler(this);
        // Config.init runs on every construction, with this controller's context.
        Config.init(config.context);
    }

    public abstract void start();

    public abstract void stop();

    protected Context getContext()
    {
        return config.context;
    }

    protected void registerMessage(int what)
    {
        synchronized (controllers)
        {
            controllers.put(what, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // false means unhandled; subclasses override this to act on their codes.
        return false;
    }

    /** Posts the message to the controller that registered its code; false when none did. */
    public static boolean post(int what, int arg1, Object obj)
    {
        BaseController controller;
        synchronized (controllers)
        {
            // Looked up under the lock, then sent outside it.
            controller = controllers.get(what);
        }
        if (controller == null) return false;
        // Queued, not run now: the controller handles it later on the main thread, even when post
        // is called from there.
        controller.handler.send(what, arg1, obj);
        return true;
    }

    /** The main-thread handler of a controller's messages. */
    public static final class ControllerHandler extends Handler
    {
        ControllerHandler(Handler.Callback callback)
        {
            // Bound to the main looper, so messages run on the UI thread whatever thread sends
            // them.
            super(Looper.getMainLooper(), callback);
        }

        public void send(int what, int arg1, Object obj)
        {
            send(what, arg1, obj, 0);
        }

        public void send(int what, int arg1, Object obj, long delayMillis)
        {
            // arg2 is always 0, and obtainMessage takes the Message from the shared pool.
            sendMessageDelayed(obtainMessage(what, arg1, 0, obj), delayMillis);
        }

        public void sendDelayed(int what, long delayMillis)
        {
            sendEmptyMessageDelayed(what, delayMillis);
        }

        public void sendDelayed(Message message, long delayMillis)
        {
            sendMessageDelayed(message, delayMillis);
        }
    }
}
