package com.velvovik.internal

import java.lang.ref.WeakReference

/**
 * Holds a listener weakly, so that the holder never keeps it alive.
 */
internal class ListenerHolder<T>(@JvmField var reference: WeakReference<T>?)
