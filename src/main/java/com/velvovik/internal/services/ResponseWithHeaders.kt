/*
 * An HttpResponse that also keeps the response headers; HttpTask builds it when useHeaders is set.
 */
package com.velvovik.internal.services

import okhttp3.Headers

internal class ResponseWithHeaders(
    code: Int,
    val headers: Headers,
    body: ByteArray?,
    error: Throwable? = null
) : HttpResponse(code, body, error)
