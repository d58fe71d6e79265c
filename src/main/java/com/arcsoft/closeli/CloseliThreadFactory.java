/*
 * Names each new thread with a fixed prefix followed by a shared counter, giving 1, 2 and so on;
 * getAndIncrement keeps the numbers distinct when threads are made concurrently. Daemon status and
 * priority come from the creating thread.
 */
package com.arcsoft.closeli;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class CloseliThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        StringBuilder nameBuilder = new StringBuilder("CloseliSdkTask #")
                .append(threadCounter.getAndIncrement());
        return new Thread(runnable, nameBuilder.toString());
    }

}
