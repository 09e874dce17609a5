package com.velvovik.internal.services

import android.util.Log
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.mediation.MediationAdapter

/**
 * The adapters of the session, found by class name. A null entry is a network that is missing
 * or disabled.
 */
internal class AdapterRegistry {

    val adapters = HashMap<String, MediationAdapter?>()

    @Synchronized
    fun findAdapter(net: String): MediationAdapter? {
        if (net.isEmpty()) return null
        if (adapters.containsKey(net)) return adapters[net]
        val adapter = try {
            createAdapter(net)
        } catch (e: ClassNotFoundException) {
            Log.w("CAS.AI", "Adapter [$net] not found")
            null
        } catch (e: Throwable) {
            Log.e("CAS.AI", "Adapter [$net] failed to create", e)
            null
        }
        adapters[net] = adapter
        return adapter
    }

    fun hasAdapter(net: String): Boolean = findAdapter(net) != null

    companion object {
        /** The class name of the [net]'s adapter after the package root. */
        @JvmStatic
        fun adapterClassName(net: String) = ".adapters.${net}Adapter"

        @JvmStatic
        @Throws(ClassNotFoundException::class)
        fun createAdapter(net: String): MediationAdapter =
            Class.forName("com.velvovik" + adapterClassName(net))
                .getDeclaredConstructor().newInstance() as MediationAdapter

        /**
         * Gives the [adapter] the [provider]'s settings and its eCPM floors from the [settings].
         */
        @JvmStatic
        fun applySettings(provider: AgentInfo, settings: RemoteSettings, adapter: MediationAdapter) {
            val index = settings.providers.indexOf(provider)
            arrayOf(settings.bannerEcpm, settings.interEcpm, settings.rewardEcpm).forEachIndexed { type, prices ->
                if (index in prices.indices) adapter.adTypeECPM[type] = prices[index]
            }
            adapter.prepareSettings(provider)
        }
    }
}
