package com.velvovik.internal.services

import org.json.JSONObject

/**
 * The result of an [HttpTask]: the status [code] with the [body], or the [error] that stopped it.
 */
open class HttpResponse(
    val code: Int,
    val body: ByteArray? = null,
    val error: Throwable? = null
) {
    /** The body as a JSON object, or null when it is empty or no object. */
    fun json(): JSONObject? = try {
        body?.takeIf { it.isNotEmpty() }?.let { JSONObject(String(it)) }
    } catch (e: Throwable) {
        null
    }
}
