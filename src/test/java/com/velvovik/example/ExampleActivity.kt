package com.velvovik.example

import android.app.Activity
import android.os.Bundle
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.android.CAS

/**
 * The host app of the library: builds a manager, uses each format and prints each result it
 * receives.
 */
class ExampleActivity : Activity() {
    val lines = ArrayList<String>()
    lateinit var manager: MediationManager

    fun print(line: String) {
        synchronized(lines) { lines.add(line) }
        println("example: $line")
    }

    fun callback(format: String) = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) = print("$format shown: ${ad.network}")
        override fun onShowFailed(message: String) = print("$format show failed: $message")
        override fun onClicked() = print("$format clicked")
        override fun onComplete() = print("$format complete")
        override fun onClosed() = print("$format closed")
        override fun onAdRevenuePaid(ad: AdStatusHandler) = print("$format paid: ${ad.cpm}")
    }

    /** Builds a manager whose settings are res/raw/cas_settings<tag>.json, printing its events. */
    fun build(id: String): MediationManager = CAS.buildManager()
        .withManagerId(id)
        .withTestAdMode(true)
        .withCompletionListener {
            print("initialized: error=${it.error} manager=${it.manager.getManagerID()}")
        }
        .initialize(this).also {
            it.onAdLoadEvent.add(object : AdLoadCallback {
                override fun onAdLoaded(type: AdType) = print("$type loaded")
                override fun onAdFailedToLoad(type: AdType, error: String?) = print("$type failed to load: $error")
            })
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manager = build("demo")
    }

    /** Full-screen ads of the last-page ad (a manager with no network): the first show comes before any load. */
    fun useFullScreenAds() {
        manager = build("lastpage")
        manager.showInterstitial(this, callback("Interstitial"))
        manager.lastPageAdContent = LastPageAdContent(
            headline = "Example app", adText = "Try the example", destinationURL = "https://example.com"
        )
        manager.loadInterstitial()
        manager.loadRewardedAd()
    }

    /** A banner of the last-page content, added to the layout. */
    fun addBanner() {
        val banner = CASBannerView(this, manager)
        banner.adListener = object : AdViewListener {
            override fun onAdViewLoaded(view: CASBannerView) = print("Banner loaded")
            override fun onAdViewFailed(view: CASBannerView, error: AdError) = print("Banner failed: $error")
            override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) = print("Banner presented: ${info.network}")
            override fun onAdViewClicked(view: CASBannerView) = print("Banner clicked")
        }
        setContentView(banner)
    }

    /** The consent form: its result and the consent it stored. */
    fun useConsentFlow() {
        ConsentFlow().withUIContext(this).withPrivacyPolicy("https://example.com/privacy")
            .withDismissListener {
                print("consent flow dismissed: status=$it userConsent=${CAS.settings.userConsent} ccpaStatus=${CAS.settings.ccpaStatus}")
            }.show()
    }

    /** Checks the integration: the report goes to the log. */
    fun checkIntegration() = CAS.validateIntegration(this)

    /**
     * An interstitial won by a bid: the settings (here written to the cache, as a settings
     * download would) point the exchange at the bid server.
     */
    fun useBidding(endpoint: String) {
        java.io.File(cacheDir, "CAStata7g").writeText(
            """{"providers":[{"net":"CASExchange","settings":{"inter_rtb":"example-inter","endpoint":"$endpoint"}}]}"""
        )
        manager = build("bidding")
        manager.loadInterstitial()
    }

    lateinit var appOpen: CASAppOpen

    /** AdMob through its stand-in (manager "AdMob"): the interstitial, rewarded and app open ads load. */
    fun useAdMob() {
        manager = build("AdMob")
        manager.loadInterstitial()
        manager.loadRewardedAd()
        appOpen = CASAppOpen.create(manager)
        appOpen.contentCallback = callback("AppOpen")
        appOpen.loadAd(this, object : LoadAdCallback {
            override fun onAdLoaded() = print("AppOpen loaded")
            override fun onAdFailedToLoad(error: AdError) = print("AppOpen failed to load: $error")
        })
    }

    /** Each format through a manager whose settings name only that network. */
    fun useYandex() = useNetwork("Yandex")

    fun useIronSource() = useNetwork("IronSource")

    fun useUnity() = useNetwork("Unity")

    fun useVungle() = useNetwork("Vungle")

    /**
     * Loads through the manager [id]: once the interstitial is loaded a banner joins the layout
     * and the interstitial shows; when it closes the rewarded ad loads, and shows once loaded.
     */
    private fun useNetwork(id: String) {
        val manager = build(id)
        this.manager = manager
        val printer = callback("Interstitial")
        val interstitial = object : AdPaidCallback by printer {
            override fun onClosed() {
                printer.onClosed()
                manager.loadRewardedAd()
            }
        }
        manager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) = when (type) {
                AdType.Interstitial -> {
                    addBanner()
                    manager.showInterstitial(this@ExampleActivity, interstitial)
                }
                AdType.Rewarded -> manager.showRewardedAd(this@ExampleActivity, callback("Rewarded"))
                else -> Unit
            }
            override fun onAdFailedToLoad(type: AdType, error: String?) {}
        })
        manager.loadInterstitial()
    }

    fun useAppLovin() = useNetwork("AppLovin")

    fun useDTExchange() = useNetwork("DTExchangeAd")

    /** Pangle (its interstitial won by a bid), Bigo (its rewarded ad won by a bid) and Mintegral (every format won by a bid). */
    fun usePangle() = useNetwork("PangleAd")

    fun useBigo() = useNetwork("BigoAds")

    fun useMintegral() = useNetwork("Mintegral")
}
