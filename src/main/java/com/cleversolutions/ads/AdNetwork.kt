/*
 * Names the mediated ad networks by the string ids passed to SessionServices.adapterRegistry, and
 * checks which of them have an adapter there. values() fixes the order that both activeNetworks
 * and activeNetworkPattern walk, so each character of the pattern lines up with one entry of that
 * array. Several deprecated constants hold the same string as a current one, so they compare equal
 * to it in getDisplayName and in the registry lookups.
 */
package com.cleversolutions.ads

import com.velvovik.internal.services.SessionServices

@Suppress("unused")
object AdNetwork {
    const val GOOGLEADS = "AdMob"
    const val YANDEXADS = "Yandex"
    @Deprecated("No longer supported")
    const val MYTARGET = "myTarget"
    const val UNITYADS = "Unity"
    const val IRONSOURCE = "IronSource"
    const val APPLOVIN = "AppLovin"
    const val CHARTBOOST = "Chartboost"
    const val STARTIO = "StartIO"
    const val INMOBI = "InMobi"
    const val KIDOZ = "Kidoz"
    const val SUPERAWESOME = "SuperAwesome"
    const val VUNGLE = "Vungle"
    @Deprecated("No longer supported")
    const val TAPJOY = "Tapjoy"
    @Deprecated("No longer supported")
    const val ADCOLONY = "AdColony"
    /**
     * DIGITAL_TURBINE and FYBER hold the same string as DT_EXCHANGE, so either one matches it
     * wherever networks are compared by value.
     */
    @Deprecated("Renamed to DT_EXCHANGE")
    const val DIGITAL_TURBINE = "DTExchange"
    @Deprecated("Renamed to DT_EXCHANGE")
    const val FYBER = "DTExchange"
    /**
     * ADMOB equals GOOGLEADS, so it gets the GoogleAds display name and the same version entry.
     */
    @Deprecated("Renamed to GOOGLEADS")
    const val ADMOB = "AdMob"
    const val META = "Facebook"
    @Deprecated("Renamed to META")
    const val FACEBOOKAN = "Facebook"
    const val MINTEGRAL = "Mintegral"
    const val PANGLE = "Pangle"
    const val CROSSPROMO = "PSVTarget"
    const val LASTPAGEAD = "LastPage"
    const val HYPRMX = "HyprMX"
    @Deprecated("No longer supported")
    const val BIDMACHINE = "BidMachine"
    const val SMAATO = "Smaato"
    const val DSP_EXCHANGE = "DSPExchange"
    const val DT_EXCHANGE = "DTExchange"
    const val CAS_EXCHANGE = "CASExchange"
    const val BIGO = "Bigo"
    const val MADEX = "Madex"
    const val LOOPME = "LoopMe"
    const val OGURY = "Ogury"

    /**
     * Not included in values(), so it never appears in activeNetworks or in the pattern.
     */
    const val FACEBOOK_DATA_PROCESSING = "FB_dp"

    /**
     * Return list of all available networks declared in version of SDK
     */
    @JvmStatic
    fun values() = arrayOf(
        GOOGLEADS,
        VUNGLE,
        KIDOZ,
        CHARTBOOST,
        UNITYADS,
        APPLOVIN,
        SUPERAWESOME,
        STARTIO,
        CAS_EXCHANGE,
        META,
        INMOBI,
        DIGITAL_TURBINE,
        "",
        CROSSPROMO,
        IRONSOURCE,
        YANDEXADS,
        HYPRMX,
        "",
        SMAATO,
        BIGO,
        OGURY,
        MADEX,
        LOOPME,
        MINTEGRAL,
        PANGLE
    )

    /**
     * Return list of active ad networks allowed to use in Ad Request.
     */
    @JvmStatic
    val activeNetworks get(): List<String> {
        // A new list is built on each call and filled in values() order with the networks the
        // registry reports an adapter for.
        val list = ArrayList<String>()
        for (network in values()) {
            if (SessionServices.adapterRegistry.hasAdapter(network)) list.add(network)
        }
        return list
    }

    /**
     *  Return pattern of active networks, "1" for an active network and "0" otherwise.
     */
    @JvmStatic
    val activeNetworkPattern get(): String {
        // The registry is fetched once and reused for every entry.
        val adapterRegistry = SessionServices.adapterRegistry
        val networks = values()
        // There is one character per values() entry at the same index. With 25 entries, if
        // hasAdapter is true only for AdMob and Unity, the result is "10001" followed by twenty
        // zeros.
        return String(CharArray(networks.size) {
            if (adapterRegistry.hasAdapter(networks[it])) '1' else '0'
        })
    }

    /**
     * Returns is network available for initialization and requesting Ads.
     */
    @JvmStatic
    fun isActiveNetwork(network: String) = SessionServices.adapterRegistry.hasAdapter(network)

    /**
     * Returns display name for network.
     */
    @JvmStatic
    fun getDisplayName(net: String) = when (net) {
        // Only these seven ids get a different name; any other string, including an unknown one,
        // is returned unchanged.
        GOOGLEADS -> "GoogleAds"
        YANDEXADS -> "YandexAds"
        MYTARGET -> "MyTarget"
        UNITYADS -> "UnityAds"
        // VUNGLE is displayed as LiftoffMonetize rather than its id.
        VUNGLE -> "LiftoffMonetize"
        // META and the deprecated FACEBOOKAN share one string, so both display as AudienceNetwork.
        META -> "AudienceNetwork"
        CROSSPROMO -> "CrossPromo"
        else -> net
    }

    /**
     * Return map of network names and adapter versions.
     */
    @JvmStatic
    fun requiredAdapterVersions() : HashMap<String, String> = hashMapOf(
        GOOGLEADS to "23.4.0.0",
        VUNGLE to "7.4.1.0",
        KIDOZ to "9.1.2.0",
        CHARTBOOST to "9.7.0.0",
        UNITYADS to "4.12.3.0",
        APPLOVIN to "12.6.1.0",
        SUPERAWESOME to "9.4.0.0",
        META to "6.18.0.0",
        INMOBI to "10.7.8.0",
        MYTARGET to "5.20.1.0",
        CROSSPROMO to "3.9.5",
        IRONSOURCE to "8.4.0.0",
        YANDEXADS to "27.5.0.0",
        DIGITAL_TURBINE to "8.3.1.0",
        MINTEGRAL to "16.8.61.0",
        PANGLE to "6.2.0.7",
        HYPRMX to "6.4.2.0",
        SMAATO to "22.7.1.0",
        STARTIO to "5.1.0.0",
        BIGO to "4.9.1.0",
        MADEX to "1.5.6.0",
        LOOPME to "9.0.6.0",
        OGURY to "5.8.0.0",
        CAS_EXCHANGE to "3.9.4",
        CROSSPROMO to "3.9.5"
    )
}
