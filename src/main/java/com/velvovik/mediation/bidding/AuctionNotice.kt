/*
 * Holds one network's auction result and price; reason 0 means won, and both response hooks are
 * empty, with only response open to subclasses.
 */
package com.velvovik.mediation.bidding

import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.HttpResponseListener

import org.json.JSONObject

open class AuctionNotice(
    val reason: Int,
    val price: Double,
    val network: String
) : HttpResponseListener {

    fun isWon(): Boolean = reason == 0

    override fun onReceiveHttpResponse(response: HttpResponse) {
    }

    open fun response(obj: JSONObject?) {

    }
}
