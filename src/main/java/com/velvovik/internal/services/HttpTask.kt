/*
 * Runs one HTTP call through SessionServices.httpClient and delivers its result to a listener. One
 * class plays two roles. With a requestBuilder, enqueue() queues it on the IO path, where it
 * performs the call. It then posts a second HttpTask carrying only the response through
 * CASHandler, and that task's run() calls the listener. Failures become an HttpResponse with an
 * error instead of being thrown.
 */
package com.velvovik.internal.services

import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import okhttp3.Request

internal class HttpTask(
    val requestBuilder: Request.Builder?,
    val callback: HttpResponseListener?,
    openRtb: Boolean = false,
    val response: HttpResponse? = null,
    val useHeaders: Boolean = false
) : Runnable {

    init {
        requestBuilder?.apply {
            header("Accept-Charset", "UTF-8")
            header("Accept-Language", "en-US")
            if (openRtb) {
                header("x-openrtb-version", "2.5")
                header("User-Agent", "CAS/${CAS.getSDKVersion()}")
            }
        }
    }

    override fun run() {
        if (response != null) {
            callback?.onReceiveHttpResponse(response)
            return
        }
        requestBuilder?.let {
            var request = it.build()
            // Bodies are sent as JSON, so the JSON Content-Type and Accept headers are added only
            // when a body exists.
            if (request.body() != null) {
                request = request.newBuilder()
                    .header("Content-Type", "application/json; charset=utf-8")
                    .header("Accept", "application/json")
                    .build()
            }
            val client = SessionServices.httpClient
            val call = client.newCall(request)
            // Stays 0 if execute() throws; if reading the body fails after the status is known,
            // the error response keeps that code.
            var code = 0
            val response: HttpResponse = runCatching {
                call.execute().use { response ->
                    code = response.code()
                    // 204 and 304 carry no body, so an empty array is used; in other cases the
                    // body may be null.
                    val body = if (code != 204 && code != 304) {
                        response.body()?.bytes()
                    } else ByteArray(0)
                    if (useHeaders) {
                        ResponseWithHeaders(
                            code = code,
                            headers = response.headers().newBuilder().build(),
                            body = body
                        )
                    } else {
                        HttpResponse(code, body)
                    }
                }
            }.getOrElse {
                HttpResponse(code, error = it)
            }

            CASHandler.post(
                HttpTask(
                    null,
                    callback,
                    response = response,
                    useHeaders = useHeaders
                )
            )
        }
    }

    fun enqueue() {
        try {
            if (requestBuilder != null) {
                CASHandler.postIO(this)
            }
        } catch (e: Throwable) {
            HttpTask(
                requestBuilder = null,
                callback = callback,
                response = HttpResponse(0, error = e),
                useHeaders = useHeaders
            ).run()
        }
    }
}
