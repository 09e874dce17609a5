/*
 * Wraps one bid and builds its billing, win and loss notice URLs. Each create method calls
 * extractNoticeUrl with its own key, which removes that URL from the bid JSON and fills the
 * auction macros with this bid's ids and prices. Because the URL is removed, each notice URL can
 * be taken only once, and later calls for the same key return null.
 */
package com.velvovik.mediation.bidding

import android.util.Base64

import com.velvovik.internal.services.SessionServices

import org.json.JSONObject

class BidResponse(
    val obj: JSONObject? = null,
    val seatId: String = "",
    val bidId: String = "",
    currency: String = "",
    val price: Double = 0.0,
    val adm: String = ""
) {
    /**
     * Keeps only a price, and obj stays null, so every notice URL method returns null.
     */
    constructor(cpm: Double) : this(price = cpm, adm = "Not used")

    // Takes the notice URL out of the bid object and fills in the auction macros
    private fun extractNoticeUrl(key: String, price: Double, nextPrice: Double, reason: Int): String? {
        val obj = obj ?: return null
        var url = obj.remove(key)?.toString() ?: return null
        if (url.isEmpty()) return null

        // Prices under 0.00001 count as absent and leave the price macros empty.
        val priceStr = if (price < 0.00001) "" else SessionServices.priceFormat.format(price)
        url = url.replace("\${AUCTION_LOSS}", reason.toString())
        url = url.replace("\${AUCTION_ID}", obj.optString("impid"))
        url = url.replace("\${AUCTION_BID_ID}", bidId)
        url = url.replace("\${AUCTION_SEAT_ID}", seatId)
        url = url.replace("\${AUCTION_AD_ID}", obj.optString("adid"))
        url = url.replace("\${AUCTION_IMP_ID}", obj.optString("impid"))
        url = url.replace("\${AUCTION_CURRENCY}", "USD")
        url = url.replace("\${AUCTION_PRICE}", priceStr)
        url = url.replace("\${AUCTION_PRICE:B64}",
            if (priceStr.isEmpty()) ""
            else Base64.encodeToString(priceStr.toByteArray(), Base64.NO_WRAP)
        )
        url = url.replace("\${AUCTION_MIN_TO_WIN}",
            if (nextPrice < 0.00001) ""
            else SessionServices.priceFormat.format(nextPrice)
        )
        // Ratio of the next price to this bid's price: 1.5 / 2.0 gives 0.75, and a near-zero own
        // price gives 1.
        return url.replace("\${AUCTION_MBR}",
            if (this.price < 0.00001) "1"
            else SessionServices.priceFormat.format(nextPrice / this.price)
        )
    }

    fun createBillingUrl(nextPrice: Double): String? {
        return extractNoticeUrl("burl", price, nextPrice, 0)
    }

    fun createLossNoticeUrl(reason: Int, highestPrice: Double): String? {
        // highestPrice fills both the price macro and the minimum-to-win macro.
        return extractNoticeUrl("lurl", highestPrice, highestPrice, reason)
    }

    fun createWinNoticeUrl(nextPrice: Double): String? {
        return extractNoticeUrl("nurl", price, nextPrice, 0)
    }

    val id: String?
        get() = obj?.opt("id")?.toString()

    val creativeID: String?
        get() = obj?.opt("crid")?.toString()
}
