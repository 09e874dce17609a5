package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationSettings
import com.cleversolutions.ads.AdSize
import org.json.JSONObject

/**
 * One provider of the remote settings: {"net", "id", "label", "lvl", "settings"}.
 */
internal class AgentInfo(
    override val net: String,
    override val identifier: String = net,
    override val label: String = "",
    override val lvl: Int = 0,
    override var settings: String = ""
) : MediationInfo {

    constructor() : this("")

    constructor(json: JSONObject) : this(
        json.optString("net"),
        json.optString("id").ifEmpty { json.optString("net") },
        json.optString("label"),
        json.optInt("lvl"),
        json.opt("settings")?.toString().orEmpty()
    )

    /** The network name, compared with the AdNetwork values. */
    val name: String
        get() = net

    /** What the last use of these settings gave, kept for the integration page. */
    var result: Any? = null

    private var parsed: MediationSettings? = null

    /**
     * The settings key of the [name] for the ad [type]: "banner_", "inter_", "reward_", "native_"
     * or "appopen_" then the name, with "MREC" or "LEAD" after it for those sizes when asked.
     */
    override fun key(name: String, type: Int, size: AdSize?, mrec: Boolean, lead: Boolean): String {
        val format = when (type) {
            1 -> "banner_"
            2 -> "inter_"
            4 -> "reward_"
            8 -> "native_"
            else -> "appopen_"
        }
        val suffix = when {
            mrec && size == AdSize.MEDIUM_RECTANGLE -> "MREC"
            lead && size == AdSize.LEADERBOARD -> "LEAD"
            else -> ""
        }
        return format + name + suffix
    }

    override fun readSettings(): MediationSettings =
        parsed ?: MediationSettings(settings).also { parsed = it }

    override fun freeMemory() {
        parsed = null
    }
}
