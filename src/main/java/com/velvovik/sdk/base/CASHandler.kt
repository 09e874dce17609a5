/*
 * Gives one shared place to run work on the main thread, on a single background looper thread, or
 * on a pool of four IO threads. The delayed variants return a CASJob from the looper handler, and
 * awaitMain blocks the caller until the main thread has run a Callable.
 */
package com.velvovik.sdk.base

import android.os.HandlerThread
import android.os.Looper
import com.velvovik.internal.impl.CASLooperHandler
import com.velvovik.internal.impl.CASThreadFactory
import com.velvovik.internal.services.SessionServices
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object CASHandler {

    private val mainHandler = CASLooperHandler(Looper.getMainLooper())
    /**
     * There are four core and four maximum threads behind an unbounded queue, and
     * allowCoreThreadTimeOut lets even the core threads exit after five idle seconds.
     */
    private val ioExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
        4, 4, 5, TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        CASThreadFactory()
    ).apply {
        allowCoreThreadTimeOut(true)
    }
    private val backgroundHandler: CASLooperHandler

    /**
     * The thread is started before its looper is read, so backgroundHandler is ready as soon as
     * the object exists.
     */
    init {
        val thread = HandlerThread("CASHandler")
        thread.start()
        backgroundHandler = CASLooperHandler(thread.looper)
    }

    /**
     * On the main looper the action runs inline, because posting and then waiting there would
     * block the thread that has to run it. Elsewhere a timeout of 0 waits without limit and any
     * other value counts seconds. FutureTask.get rethrows the action's failure as
     * ExecutionException or throws TimeoutException.
     */
    fun <T> awaitMain(timeout: Long, action: Callable<T>): T {
        return if (mainHandler.looper == Looper.myLooper()) {
            action.call()
        } else {
            val task = FutureTask(action)
            mainHandler.post(task)
            if (timeout == 0L) {
                task.get()
            } else {
                task.get(timeout, TimeUnit.SECONDS)
            }
        }
    }

    internal val handler: CASLooperHandler
        get() = backgroundHandler

    val isNetworkConnected: Boolean
        get() = SessionServices.networkStateManager.isConnected

    fun main(action: Runnable) {
        mainHandler.schedule(0, action)
    }

    fun post(action: Runnable) {
        backgroundHandler.post(action)
    }

    fun postIO(action: Runnable) {
        ioExecutor.execute(action)
    }

    fun background(action: Runnable) {
        backgroundHandler.schedule(0, action)
    }

    fun main(delayMillis: Int, action: Runnable): CASJob {
        return mainHandler.schedule(delayMillis, action)
    }

    fun post(delayMillis: Int, action: Runnable): CASJob {
        return backgroundHandler.schedule(delayMillis, action)
    }
}
