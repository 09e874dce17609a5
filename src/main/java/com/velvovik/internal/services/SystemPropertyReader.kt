/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get, returning
 * null when the class, the method or the call fails.
 */
package com.velvovik.internal.services

internal abstract class SystemPropertyReader {

    companion object {
        @JvmStatic
        fun read(key: String): String? {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getDeclaredMethod("get", String::class.java)
                return get.invoke(null, key) as String
            } catch (ignored: Throwable) {

            }
            return null
        }
    }
}
