/*
 * Installs itself as the process-wide default uncaught-exception handler the first time
 * getInstance runs, keeping the handler it replaced and the first Context it receives. On a crash
 * it renders the throwable's message and stack traces into text and passes them to the tracker's
 * saveErrorLog. It then waits one second and hands the crash to the earlier handler.
 */
package com.raltero.analysis.crash;

import android.content.Context;

import com.raltero.analysis.core.AnalyticsTracker;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context) {
        // The previous handler is read before this one replaces it, so the crash still reaches
        // whatever was installed before.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // saveErrorLog writes synchronously, so the log is on disk before the pause and the
        // hand-off.
        writeCrashLog(throwable);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //调用系统默认处理
        defaultHandler.uncaughtException(thread, throwable);
    }

    /**
     * Does nothing for a null throwable. The message comes only from the outermost throwable; the
     * text holds its trace, followed by the trace of each cause reached through getCause().
     */
    private void writeCrashLog(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String errLog = throwable.getMessage();
        String stackTrace;
        Writer writer = null;
        PrintWriter printWriter = null;

        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);

            throwable = throwable.getCause();
            while (throwable != null) {
                throwable.printStackTrace(printWriter);
                throwable = throwable.getCause();
            }
            stackTrace = writer.toString();
            AnalyticsTracker.getInstance().saveErrorLog(context, errLog, stackTrace);
        } catch (Exception sube) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
}
