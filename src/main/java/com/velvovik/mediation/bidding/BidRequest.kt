/*
 * Declares what a bid request exposes about one auction (its id, ad size, floor, context and
 * targeting) and the builders that write parts of a request body into a JSONStringer. Each builder
 * takes the stringer to write into and returns a JSONStringer, so calls can be chained, and any of
 * them may throw JSONException. Several members are marked deprecated, and the messages on the two
 * user fields name targeting as their replacement.
 */
package com.velvovik.mediation.bidding

import android.content.Context

import com.cleversolutions.ads.AdSize

import org.json.JSONException
import org.json.JSONStringer

interface BidRequest {

    @Deprecated(message = "Use BidTargeting property instead")
    val advertId: String

    val auctionId: String

    val adSize: AdSize

    val floor: Double

    val floorStr: String

    /**
     * Nullable, so implementations and callers must handle a missing Android context.
     */
    val context: Context?

    val targeting: BidTargeting

    @Deprecated(message = "Use BidTargeting property instead")
    val isValidUserIP: Boolean

    @Throws(JSONException::class)
    fun createBody(at: Int): JSONStringer

    @Throws(JSONException::class)
    fun createImp(
        placementId: String,
        manager: String?,
        version: String?,
        source: JSONStringer
    ): JSONStringer

    @Throws(JSONException::class)
    fun createApp(
        id: String,
        publisherId: String,
        source: JSONStringer
    ): JSONStringer

    /**
     * Each ext entry is a nullable pair with a nullable value, so a caller can pass null for any
     * entry.
     */
    @Throws(JSONException::class)
    fun createUser(
        source: JSONStringer,
        vararg ext: Pair<String, Any?>?
    ): JSONStringer

    @Deprecated(message = "3.1.3")
    @Throws(JSONException::class)
    fun appendBodyInfo(
        source: JSONStringer
    ): JSONStringer

    @Deprecated(message = "3.1.3")
    @Throws(JSONException::class)
    fun appendImpInfo(source: JSONStringer): JSONStringer

    @Throws(JSONException::class)
    fun appendBanner(
        adSize: AdSize,
        content: JSONStringer
    ): JSONStringer

    /**
     * Unlike the overload above, this takes no size, so the size must come from the implementation
     * itself.
     */
    @Throws(JSONException::class)
    fun appendBanner(
        content: JSONStringer
    ): JSONStringer

    @Throws(JSONException::class)
    fun appendNativeAd(
        supportVideo: Boolean,
        source: JSONStringer
    ): JSONStringer

    @Throws(JSONException::class)
    fun endImp(source: JSONStringer): JSONStringer

    @Deprecated(message = "3.2.4")
    @Throws(JSONException::class)
    fun appendAppInfo(
        source: JSONStringer
    ): JSONStringer

    @Deprecated(message = "3.2.4")
    @Throws(JSONException::class)
    fun appendDeviceInfo(
        source: JSONStringer
    ): JSONStringer

    @Deprecated(message = "3.2.4")
    @Throws(JSONException::class)
    fun appendRegsInfo(
        source: JSONStringer
    ): JSONStringer

    @Deprecated(message = "3.2.4")
    @Throws(JSONException::class)
    fun appendUserInfo(
        source: JSONStringer
    ): JSONStringer

    @Throws(JSONException::class)
    fun appendScreenSize(
        source: JSONStringer
    ): JSONStringer

    @Throws(JSONException::class)
    fun appendScreenSizeDP(
        source: JSONStringer
    ): JSONStringer
}
