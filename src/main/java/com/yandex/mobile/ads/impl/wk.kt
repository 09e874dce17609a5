/*
 * Pairs an optional aj1 request with an optional xj1 payload. The nested builder keeps the request
 * unless request.b().a() is true, in which case both are null.
 */
package com.yandex.mobile.ads.impl

class wk(private val request: aj1?, private val payload: xj1?) {

    fun b(): aj1? = request

    fun a(): xj1? = payload

    class a(timeMillis: Long, private val request: aj1) {
        fun a(): wk {
            var requestResult = wk(request, null)

            if (requestResult.b() != null) {
                if (request.b().a()) {
                    requestResult = wk(null, null)
                }
            }

            return requestResult
        }
    }
}
