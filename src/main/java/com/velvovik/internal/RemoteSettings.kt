/*
 * Parses a remote settings JSON object into typed fields, using defaults for absent keys. An empty
 * object, which the no-argument constructor passes, still yields a fully set instance. All parsing
 * happens in init. After that, the var fields can be changed one at a time or together through
 * copyFrom, while the eCPM arrays, providers, IAB block lists and other val fields stay as parsed.
 */
package com.velvovik.internal

import com.velvovik.internal.mediation.AgentInfo
import org.json.JSONArray
import org.json.JSONObject

internal class RemoteSettings(json: JSONObject) {

    // Ecpm Data
    val bannerEcpm: FloatArray
    val interEcpm: FloatArray
    val rewardEcpm: FloatArray
    val providers: Array<AgentInfo>

    // Basic Data
    var consentPlatform: Int
    var privacyPref: Int

    var admobAppId: String?
    val admobAppOpenAd: String?
    val applovinAppId: String?
    val tenjinApiKey: String?

    val allowEndless: Int
    var bannerRefresh: Int
    var interDelay: Int
    val cancelNetLvl: Int
    val revenueCommission: Int

    // Dynamic Data
    var appName: String?
    var storeUrl: String?
    var category: String?
    var waterfallName: String?

    var userIp: String?
    var userLocation: String?
    var userCountry: String?
    var privacy: String?

    var collectAnalytics: Int
    var trialAdFreeSec: Int

    // IAB Data
    val blockedIabCategories: Array<String>?
    val blockedAdDomains: Array<String>?
    val blockedAdApps: Array<String>?

    var remoteOutdated: Boolean

    constructor() : this(JSONObject())

    init {
        // A missing or non-array value gives an empty array. A non-numeric element makes getDouble
        // throw, which fails the whole constructor. Example: "bEcpm": [1.5, 2] gives [1.5f, 2.0f].
        bannerEcpm = (json.opt("bEcpm") as? JSONArray)
            ?.let { FloatArray(it.length()) { index -> it.getDouble(index).toFloat() } }
            ?: FloatArray(0)
        interEcpm = (json.opt("iEcpm") as? JSONArray)
            ?.let { FloatArray(it.length()) { index -> it.getDouble(index).toFloat() } }
            ?: FloatArray(0)
        rewardEcpm = (json.opt("rEcpm") as? JSONArray)
            ?.let { FloatArray(it.length()) { index -> it.getDouble(index).toFloat() } }
            ?: FloatArray(0)

        // Each element must be a JSON object, or getJSONObject throws.
        providers = (json.opt("providers") as? JSONArray)
            ?.let { Array(it.length()) { index -> AgentInfo(it.getJSONObject(index)) } }
            ?: emptyArray()

        consentPlatform = json.optInt("consentPlatform", -1)
        privacyPref = json.optInt("privacyPref", 0)
        // An absent key stays null, but an explicit JSON null becomes the text "null", because opt
        // returns JSONObject.NULL.
        admobAppId = json.opt("admob_app_id")?.toString()
        admobAppOpenAd = json.opt("admob_app_open_ad")?.toString()
        applovinAppId = json.opt("applovin_app_id")?.toString()
        tenjinApiKey = json.opt("tenjin_api_key")?.toString()

        allowEndless = json.optInt("allow_endless", -1)
        bannerRefresh = json.optInt("banner_refresh", -1)
        interDelay = json.optInt("inter_delay", -1)

        cancelNetLvl = json.optInt("cancelNetLvl", 1)
        revenueCommission = json.optInt("revenueCommission", -1)

        appName = json.opt("appName")?.toString()
        storeUrl = json.opt("storeUrl")?.toString()
        category = json.opt("category")?.toString()
        waterfallName = json.opt("waterfallName")?.toString()

        userIp = json.opt("userIP")?.toString()
        // The location comes from the key "Location", not a "user"-prefixed key like its
        // neighbours.
        userLocation = json.opt("Location")?.toString()
        userCountry = json.opt("userCountry")?.toString()
        privacy = json.opt("privacy")?.toString()

        collectAnalytics = json.optInt("collectAnalytics", 4)
        trialAdFreeSec = json.optInt("trialAdFreeSec", -1)

        // Unlike the eCPM arrays, the block lists stay null when the key is missing or not an
        // array.
        blockedIabCategories = (json.opt("blockedIABCategory") as? JSONArray)
            ?.let { Array(it.length()) { index -> it.getString(index) } }
        blockedAdDomains = (json.opt("blockedAdDomain") as? JSONArray)
            ?.let { Array(it.length()) { index -> it.getString(index) } }
        blockedAdApps = (json.opt("blockedAdApps") as? JSONArray)
            ?.let { Array(it.length()) { index -> it.getString(index) } }

        // loadCachedSettings overwrites this from the stored timestamp.
        remoteOutdated = false
    }

    /**
     * Copies every var field except admobAppId and collectAnalytics, so those two and all val
     * fields keep this instance's values; the source is only read.
     */
    fun copyFrom(source: RemoteSettings) {
        this.remoteOutdated = source.remoteOutdated
        this.privacy = source.privacy
        this.interDelay = source.interDelay
        this.bannerRefresh = source.bannerRefresh
        this.appName = source.appName
        this.category = source.category
        this.storeUrl = source.storeUrl
        this.userLocation = source.userLocation
        this.privacyPref = source.privacyPref
        this.userCountry = source.userCountry
        this.userIp = source.userIp
        this.waterfallName = source.waterfallName
        this.trialAdFreeSec = source.trialAdFreeSec
        this.consentPlatform = source.consentPlatform
    }
}
