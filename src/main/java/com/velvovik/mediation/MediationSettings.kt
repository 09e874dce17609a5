package com.velvovik.mediation

import org.json.JSONObject

/**
 * The "settings" section of a provider: the unit ids of each format, keyed "<format>_<name>".
 */
class MediationSettings(json: String) : JSONObject(json.ifEmpty { "{}" }) {

    @Throws(NotFoundIDException::class)
    fun bannerId(name: String) = findId("banner_$name")

    @Throws(NotFoundIDException::class)
    fun interId(name: String) = findId("inter_$name")

    @Throws(NotFoundIDException::class)
    fun rewardId(name: String) = findId("reward_$name")

    private fun findId(key: String): String {
        val id = optString(key)
        if (id.isEmpty()) throw NotFoundIDException(key)
        return id
    }
}
