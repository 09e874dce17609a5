package com.velvovik.mediation

import com.velvovik.internal.getLoadingTimeout
import com.velvovik.internal.ListenerHolder
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.mediation.UnitManager
import com.velvovik.internal.services.SessionServices
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.AdError
import java.lang.ref.WeakReference
import kotlin.math.min
import org.json.JSONException

/**
 * Internal
 * Base Mediation wrapper who implement statuses and support for `AdStatusHandler`.
 *
 * @property placementId The Placement ID identifiers for Ad Unit data.
 * @property networkInfo The meta info and initialization settings.
 */
public abstract class MediationUnit(
    public var placementId: String,
    networkInfo: MediationInfo
) : AdStatusHandler {

    public constructor(placementId: String, net: String): this(placementId, AgentInfo(net))

    // Request start time while loading, or the end of the penalty after an error
    private var penaltyUntil: Long = 0
    private var retryDelay: Int = adSettings.getLoadingTimeout()
    private val managerHolder = ListenerHolder<UnitManager>(null)

    /**
     * Internal
     */
    public final override var priceAccuracy: Int = 0

    /**
     * Internal
     */
    public final override var creativeIdentifier: String? = null

    public var networkInfo: MediationInfo = networkInfo

    /**
     * Internal
     * Represents the root Session settings for this user.
     */
    public val adSettings: AdsSettings
        get() = CAS.settings

    /**
     * Internal
     * The status code for this ad unit.
     */
    public var statusCode: Int = 0
        internal set

    /**
     * Internal
     * The Penalty in milliseconds if status is only on error has occurred.
     */
    public val penaltyTimeLeft: Int
        get() {
            val until = penaltyUntil
            if (until > 0L) {
                val delay = until - System.currentTimeMillis()
                if (delay >= 0L) return delay.toInt()
            }
            return -1
        }

    public final override val lifetimeRevenue: Double
        get() = SessionServices.impressionRevenue / 1_000_000.0

    public final override val impressionDepth: Int
        get() = SessionServices.impressionDepth

    public override val adType: AdType
        get() = manager?.getAdType() ?: AdType.None

    /**
     * Internal
     * The Mediation manager who control this instance.
     */
    internal var manager: UnitManager?
        get() = managerHolder.reference?.get()
        set(value) {
            // Held weakly, so this unit does not keep its manager reachable.
            managerHolder.reference = if (value != null) WeakReference(value) else null
        }

    /**
     * Internal
     */
    public val contextService: ContextService
        get() = SessionServices.contextService
    /**
     * Internal
     */
    public val userID: String
        get() = SessionServices.userId
    /**
     * Internal
     */
    public val privacySettings: MediationPrivacy
        get() = SessionServices.permissionState
    /**
     * Internal
     */
    public val isDemo: Boolean
        get() = SessionServices.isTestAdsMode()

    /**
     * Internal
     * @return the time taken for the most recent responses, in milliseconds.
     */
    internal val lastResponseTime: Long
        get() = if (penaltyUntil > 0L) System.currentTimeMillis() - penaltyUntil else 0L

    public final override var error: String = ""

    public final override val status: String
        get() {
            return when(statusCode) {
                1 -> "Pending"
                2 -> "Loading"
                30 -> "Internal error"
                32 -> "No internet connection detected"
                33 -> "No Fill"
                35 -> "Reached cap for user"
                36 -> "Invalid configuration"
                40 -> "Timeout"
                41 -> "Below Floor"
                51 -> "Not supported"
                52 -> "Init failed"
                71,
                72,
                73 -> "Ignored"
                else -> ""
            }
        }

    public override val identifier: String
        get() = placementId

    public override val network: String
        get() = networkInfo.net

    public final override fun getVersionInfo(): String {
        return try {
            SessionServices.adapterRegistry.findAdapter(network)?.getAdapterVersion() ?: ""
        } catch (ignored: Throwable) {
            ""
        }
    }

    public override fun toggleIgnoreMode() {
        // Switches between a status and its ignored form
        when (statusCode) {
            1 -> statusCode = 71
            3 -> statusCode = 73
            71 -> statusCode = 1
            72 -> setErrorDelay("", 0, 0)
            73 -> statusCode = 3
            else -> statusCode = 72
        }
        manager?.onStatusChanged(this)
    }

    public open fun placementKey(): String {
        return placementId
    }

    /**
     * Internal only
     * Initialisation Network SDK and make ad request.
     */
    @kotlin.jvm.Throws(JSONException::class)
    public open fun beginRequest() {
        error = ""
        statusCode = 2
        penaltyUntil = System.currentTimeMillis()
    }

    /**
     * Internal only
     */
    public open fun disposeAd() {
        creativeIdentifier = null
        if (statusCode == 3) {
            statusCode = 0
        }
    }

    /**
     * Internal only
     * When ad failed to fill with error description
     */
    public open fun onRequestFailed(message: String, errorCode: Int, delay: Int) {
        // Codes up to 6 map to status 30 + code (3 becomes 33 "No Fill"); larger unlisted codes
        // become 30. Code 1001 clears the error with no penalty.
        when(errorCode) {
            AdError.CODE_NO_CONNECTION -> setErrorDelay(message, 32, 10_000)
            AdError.CODE_CONFIGURATION_ERROR -> setErrorDelay(message, 36, 500_000)
            AdError.CODE_NOT_READY -> setErrorDelay(message, 0, 0)
            AdError.CODE_REACHED_CAP -> setErrorDelay(message, 35, 500_000)
            else -> setErrorDelay(message, if (errorCode <= 6) errorCode + 30 else 30, delay)
        }
    }

    /**
     * Internal only
     * When ad was filled or completed
     */
    public open fun onRequestSuccess() {
        // Status 71 is kept, so ignore mode survives a fill. The backoff and penalty still reset.
        if (statusCode != 71) {
            error = ""
            statusCode = 3
        }
        retryDelay = adSettings.getLoadingTimeout()
        penaltyUntil = 0L
    }

    /**
     * Internal only
     * When the request timed out
     */
    internal open fun onRequestTimeout() {
        if (statusCode != 71)
            statusCode = 40
    }

    /**
     * Internal
     * True - if allow calling `beginRequest`
     */
    internal open fun isRequestAllowed(): Boolean {
        // Statuses 40 and above (timeout, below floor, unsupported, init failed, ignored) block
        // requests whatever the penalty; lower statuses wait until the penalty ends.
        return statusCode < 40 && penaltyUntil < System.currentTimeMillis()
    }

    /**
     * Delay 0 drops the penalty and resets to status 0. A negative delay uses the backoff: the
     * penalty is the current retryDelay, which then grows by a third, capped at 500000 ms (10000,
     * 13333, 17777...). A positive delay is a fixed penalty and resets the backoff. Status 71 is
     * never overwritten.
     */
    internal open fun setErrorDelay(
        message: String, status: Int, delay: Int
    ) {
        if (delay == 0) {
            if (statusCode != 71) {
                error = message
                statusCode = 0
            }
            penaltyUntil = 0L
        } else {
            error = message
            if (statusCode != 71)
                statusCode = status
            if (delay < 0) {
                penaltyUntil = System.currentTimeMillis() + retryDelay
                retryDelay = min(retryDelay + retryDelay / 3, 500_000)
            } else {
                penaltyUntil = System.currentTimeMillis() + delay
                retryDelay = adSettings.getLoadingTimeout()
            }
        }
    }
}
