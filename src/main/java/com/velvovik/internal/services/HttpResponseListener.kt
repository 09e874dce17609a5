/*
 * Single-method callback that receives a finished HttpResponse.
 */
package com.velvovik.internal.services

interface HttpResponseListener {
    fun onReceiveHttpResponse(response: HttpResponse)
}
