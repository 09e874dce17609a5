package com.velvovik.internal.threads;

import com.velvovik.internal.ErrorLogger;

public final class NamedThread extends Thread {

    public final String threadName;

    public NamedThread(Runnable runnable, String name, ThreadGroup group) {
        // A stack size of 0 lets the platform pick its default.
        super(group, runnable, name, 0);
        threadName = name;
    }

    @Override
    public void run() {
        // Any Throwable from the runnable is caught and logged with the thread name, so an
        // uncaught error never escapes this thread.
        try {
            super.run();
        } catch (Throwable e) {
            ErrorLogger.logError(e, threadName + ": ", "CAS.AI", e);
        }
    }

}
