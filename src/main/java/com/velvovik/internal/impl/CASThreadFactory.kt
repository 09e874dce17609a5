/*
 * Each new thread takes the next counter number in its name and joins one shared thread group.
 */
package com.velvovik.internal.impl

import com.velvovik.internal.threads.NamedThread
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes the IO threads of CASHandler: "CAS-IO-1", "CAS-IO-2"...
 */
internal class CASThreadFactory : ThreadFactory {
    private val group = ThreadGroup("CAS-IO")
    /**
     * incrementAndGet numbers threads from 1, with no repeats even when threads are made
     * concurrently.
     */
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread =
        NamedThread(runnable, "CAS-IO-" + count.incrementAndGet(), group)
}
