/*
 * Builds the JSON of an OpenRTB-style bid request for one bidding unit by writing keys into a
 * JSONStringer that the caller owns. createBody opens the root object with id, auction type,
 * currency, device and regs. createImp opens the imp array and its object, a banner or native
 * follows, and endImp closes both; createApp and createUser then add their own objects. Each
 * builder returns the same stringer, so the calls must keep this order or the stringer's nesting
 * breaks. Device, app, user and privacy values are read from SessionServices at call time.
 */
package com.velvovik.internal.bidding

import android.content.Context
import android.os.Build
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidTargeting
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.TargetingOptions
import org.json.JSONStringer
import java.util.Locale

/**
 * The OpenRTB 2.5 request of one bidding unit. The builders write into the caller's stringer in
 * order: createBody, createImp with its banner or native, endImp, createApp, createUser, then the
 * caller closes the body.
 */
internal class BidRequestImpl(
    override val auctionId: String,
    override val adSize: AdSize,
    override val floor: Double,
    private val fullscreen: Boolean
) : BidRequest {

    @Deprecated(message = "Use BidTargeting property instead")
    override val advertId: String = ""

    /**
     * Formatted once at construction with the session's price format.
     */
    override val floorStr: String = SessionServices.priceFormat.format(floor)

    /**
     * Read on each access and may be null; the builders then leave out the bundle and the screen
     * size.
     */
    override val context: Context?
        get() = SessionServices.contextService.contextOrNull

    override val targeting = BidTargeting()

    @Deprecated(message = "Use BidTargeting property instead")
    override val isValidUserIP: Boolean = false

    /**
     * The root object is left open for the imp, app and user sections that follow.
     */
    override fun createBody(at: Int): JSONStringer = JSONStringer().`object`()
        .key("id").value(auctionId)
        .key("at").value(at.toLong())
        .key("cur").array().value("USD").endArray()
        .also { appendDeviceInfo(it); appendRegsInfo(it) }

    /**
     * The imp id is the auction id; the imp object stays open after its floor fields so that a
     * banner or native can be added before endImp.
     */
    override fun createImp(placementId: String, manager: String?, version: String?, source: JSONStringer): JSONStringer {
        source.key("imp").array().`object`()
            .key("id").value(auctionId)
            .key("tagid").value(placementId)
        // The display manager fields are written only when given.
        manager?.let { source.key("displaymanager").value(it) }
        version?.let { source.key("displaymanagerver").value(it) }
        return appendImpInfo(source)
    }

    /**
     * instl is 1 for fullscreen requests and 0 otherwise; secure is 1 in every request.
     */
    @Deprecated(message = "3.1.3")
    override fun appendImpInfo(source: JSONStringer): JSONStringer = source
        .key("instl").value(if (fullscreen) 1L else 0L)
        .key("bidfloor").value(floor)
        .key("bidfloorcur").value("USD")
        .key("secure").value(1L)

    /**
     * Width and height are copied from the AdSize as whole numbers, so a width of 320 gives a w of
     * 320.
     */
    override fun appendBanner(adSize: AdSize, content: JSONStringer): JSONStringer = content
        .key("banner").`object`()
        .key("w").value(adSize.width.toLong())
        .key("h").value(adSize.height.toLong())
        .endObject()

    override fun appendBanner(content: JSONStringer) = appendBanner(adSize, content)

    override fun appendNativeAd(supportVideo: Boolean, source: JSONStringer): JSONStringer {
        // The native request is built in a separate stringer and embedded as a string value, not
        // as a nested object. Assets 1 to 3 are always listed, with a title length of 90.
        val assets = JSONStringer().`object`().key("ver").value("1.2").key("assets").array()
            .`object`().key("id").value(1L).key("title").`object`().key("len").value(90L).endObject().endObject()
            .`object`().key("id").value(2L).key("img").`object`().key("type").value(3L).endObject().endObject()
            .`object`().key("id").value(3L).key("data").`object`().key("type").value(2L).endObject().endObject()
        // The video asset, with id 4, is added only when video is supported.
        if (supportVideo) assets.`object`().key("id").value(4L).key("video").`object`()
            .key("mimes").array().value("video/mp4").endArray().endObject().endObject()
        // Closes the assets array and the native request object before it is turned into a string.
        assets.endArray().endObject()
        return source.key("native").`object`().key("ver").value("1.2")
            .key("request").value(assets.toString()).endObject()
    }

    override fun endImp(source: JSONStringer): JSONStringer = source.endObject().endArray()

    /**
     * The bundle needs a context; name and version are written only when device info has them.
     */
    override fun createApp(id: String, publisherId: String, source: JSONStringer): JSONStringer {
        val context = context
        source.key("app").`object`().key("id").value(id)
        if (context != null) source.key("bundle").value(context.packageName)
        SessionServices.deviceInfo.appName?.let { source.key("name").value(it) }
        SessionServices.deviceInfo.appVersion?.let { source.key("ver").value(it) }
        return source.key("publisher").`object`().key("id").value(publisherId).endObject().endObject()
    }

    override fun createUser(source: JSONStringer, vararg ext: Pair<String, Any?>?): JSONStringer {
        source.key("user").`object`()
        SessionServices.userId.takeIf { it.isNotEmpty() }?.let { source.key("id").value(it) }
        // The birth year is the current calendar year minus the age, so an age of 30 gives a year
        // 30 below the current one.
        if (targeting.age > 0) source.key("yob").value((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - targeting.age).toLong())
        // Gender is always written, as "O" when it is neither male nor female.
        source.key("gender").value(when (targeting.gender) { TargetingOptions.GENDER_MALE -> "M"; TargetingOptions.GENDER_FEMALE -> "F"; else -> "O" })
        targeting.keywords?.let { source.key("keywords").value(it.joinToString(",")) }
        source.key("ext").`object`()
        // The consent string, when present, goes under user.ext together with the ext pairs.
        SessionServices.permissionState.getConsentString("")?.let { source.key("consent").value(it) }
        for (pair in ext) {
            // Null pairs and pairs with a null value are skipped.
            val value = pair?.second ?: continue
            source.key(pair.first).value(value)
        }
        return source.endObject().endObject()
    }

    @Deprecated(message = "3.1.3")
    override fun appendBodyInfo(source: JSONStringer): JSONStringer = appendRegsInfo(appendDeviceInfo(source))

    @Deprecated(message = "3.2.4")
    override fun appendAppInfo(source: JSONStringer): JSONStringer =
        createApp(context?.packageName.orEmpty(), "", source)

    @Deprecated(message = "3.2.4")
    override fun appendDeviceInfo(source: JSONStringer): JSONStringer {
        // The device object closes only at the end of this method, so the screen size and geo are
        // written inside it.
        source.key("device").`object`()
            .key("os").value("android")
            .key("osv").value(Build.VERSION.RELEASE)
            .key("make").value(Build.MANUFACTURER)
            .key("model").value(Build.MODEL)
            .key("devicetype").value(SessionServices.deviceInfo.deviceType.toLong())
            .key("language").value(Locale.getDefault().language)
            .key("ua").value("CAS/${CAS.getSDKVersion()}")
        appendScreenSize(source)
        targeting.location?.let {
            source.key("geo").`object`().key("lat").value(it.latitude).key("lon").value(it.longitude)
                .key("type").value(1L).endObject()
        }
        return source.endObject()
    }

    @Deprecated(message = "3.2.4")
    override fun appendRegsInfo(source: JSONStringer): JSONStringer {
        val privacy = SessionServices.permissionState
        // COPPA is 1 only when the check returns true, so a null answer counts as 0; gdpr sits in
        // regs.ext.
        source.key("regs").`object`()
            .key("coppa").value(if (privacy.isAppliesCOPPA("") == true) 1L else 0L)
            .key("ext").`object`()
            .key("gdpr").value(if (privacy.isAppliesGDPR()) 1L else 0L)
        // us_privacy is added to regs.ext only when present; then ext and regs are closed.
        privacy.getUSPrivacy("")?.let { source.key("us_privacy").value(it) }
        return source.endObject().endObject()
    }

    @Deprecated(message = "3.2.4")
    override fun appendUserInfo(source: JSONStringer): JSONStringer = createUser(source)

    override fun appendScreenSize(source: JSONStringer): JSONStringer {
        // Without a context nothing is written and the stringer is returned unchanged.
        val metrics = context?.resources?.displayMetrics ?: return source
        return source.key("w").value(metrics.widthPixels.toLong()).key("h").value(metrics.heightPixels.toLong())
            .key("pxratio").value(metrics.density.toDouble())
    }

    override fun appendScreenSizeDP(source: JSONStringer): JSONStringer {
        val metrics = context?.resources?.displayMetrics ?: return source
        // Pixels are divided by density and truncated, so 1080 px at a density of 2.75 gives 392.
        return source.key("w").value((metrics.widthPixels / metrics.density).toLong())
            .key("h").value((metrics.heightPixels / metrics.density).toLong())
    }
}
