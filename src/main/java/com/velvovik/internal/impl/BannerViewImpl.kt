/*
 * Hosts one banner ad at a time inside a FrameLayout. tryLoadAd builds the banner waterfall on
 * first use, on the CAS thread. The waterfall's callback comes back on the main thread and either
 * presents the ready agent's view or reports a failure, and both paths call scheduleRefresh.
 * scheduleRefresh keeps at most one pending job, which loads again only while the view is shown
 * and not paused.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.velvovik.internal.content.ContentListener
import com.velvovik.internal.disposeUnit
import com.velvovik.internal.errorCodeForMessage
import com.velvovik.internal.mediation.AgentsManager
import com.velvovik.internal.removeFromParent
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

/**
 * The view behind CASBannerView: loads its banner waterfall, shows the loaded agent's view and
 * loads the next ad every [refreshInterval] seconds while it is shown.
 */
open class BannerViewImpl : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            val values = context.obtainStyledAttributes(attrs, R.styleable.CASBannerView, defStyleAttr, 0)
            // The bannerSize attribute defaults to 1, and any value other than 2 to 5 gives the
            // standard banner.
            size = when (values.getInt(R.styleable.CASBannerView_bannerSize, 1)) {
                2 -> AdSize.LEADERBOARD
                3 -> AdSize.MEDIUM_RECTANGLE
                4 -> AdSize.getAdaptiveBanner(context, 0)
                5 -> AdSize.getSmartBanner(context)
                else -> AdSize.BANNER
            }
            values.recycle()
        }
    }

    constructor(context: Context, manager: MediationManager?) : super(context) {
        this.manager = manager
    }

    private var waterfall: AgentsManager? = null
    private var current: MediationBannerAgent? = null
    /** Held here: the agent keeps its content listener weakly */
    private var contentListener: ContentListener? = null
    private var refreshJob: CASJob? = null

    open var adListener: AdViewListener? = null

    /** The manager that serves the ads; CAS.manager when none is set. */
    open var manager: MediationManager? = null
        get() = field ?: CAS.manager

    /** Seconds between ads; 0 turns the refresh off. */
    open var refreshInterval: Int = CAS.settings.bannerRefreshInterval
        set(value) {
            field = value
            scheduleRefresh()
        }

    open var size: AdSize = AdSize.BANNER
        set(value) {
            if (field == value) return
            field = value
            // A new size needs a new waterfall: the old one is destroyed, and the next tryLoadAd
            // builds one for the new size. Setting the same size does nothing.
            waterfall?.destroy()
            waterfall = null
        }

    open val isAdReady: Boolean
        get() = current?.isAdCached() == true

    /** Loads an ad when the view is attached and refreshes it. */
    open var isAutoloadEnabled: Boolean = true

    /** The user's listener, as the AdCallback of the shown agent */
    private val callback = object : AdCallback {
        override fun onShown(ad: AdStatusHandler) {
            adListener?.onAdViewPresented(this@BannerViewImpl as CASBannerView, ad)
        }

        override fun onClicked() {
            adListener?.onAdViewClicked(this@BannerViewImpl as CASBannerView)
        }
    }

    /**
     * Starts a load: -1 when it started, else the error code (1002: no manager or banners
     * disabled). The load runs on the CAS thread after the manager's initialization.
     */
    fun tryLoadAd(): Int {
        // Also fails when the manager is not an AdsManager, including when none is set and
        // CAS.manager is null.
        val owner = manager as? AdsManager ?: return AdError.CODE_MANAGER_IS_DISABLED
        if (!owner.isEnabled(AdType.Banner)) return AdError.CODE_MANAGER_IS_DISABLED
        CASHandler.post {
            val settings = owner.settings
            // The shown ad is released, so the waterfall loads the next one.
            current?.disposeUnit()
            // Built once until the size changes. The callback gets null on success, or an error
            // message that is turned back into an AdError code. Without settings yet, the
            // waterfall is kept but left unbuilt.
            val waterfall = waterfall ?: AgentsManager(owner, AdType.Banner, size, context) { error ->
                CASHandler.main { if (error == null) present() else onAdContentNotReady(AdError(errorCodeForMessage(error))) }
            }.also { created ->
                settings?.let { created.build(it) }
                waterfall = created
            }
            waterfall.load()
        }
        return -1
    }

    fun onAdContentNotReady(error: AdError) {
        adListener?.onAdViewFailed(this as CASBannerView, error)
        scheduleRefresh()
    }

    private fun present() {
        val agent = waterfall?.readyAgent() as? MediationBannerAgent ?: return
        // A different ready agent replaces the shown one: the old agent is paused, and the new
        // one's view is created once.
        if (agent !== current) {
            current?.pause()
            current = agent
            agent.create()
        }
        val view = agent.view ?: return onAdContentNotReady(AdError(AdError.CODE_NOT_READY))
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added.
        view.removeFromParent()
        removeAllViews()
        addView(view, LayoutParams(agent.createLayoutParams()).apply { gravity = Gravity.CENTER })
        agent.resume()
        adListener?.onAdViewLoaded(this as CASBannerView)
        // A new listener for each presentation reports the impression through notifyShown, which
        // calls the callback's onShown.
        ContentListener(agent, AdType.Banner, callback, null).let {
            contentListener = it
            agent.contentListener = it
            it.notifyShown(agent)
        }
        scheduleRefresh()
    }

    private fun scheduleRefresh() {
        refreshJob?.cancel()
        refreshJob = null
        // An interval of 30 schedules a job after 30000 ms; an interval of 0, or autoload turned
        // off, leaves no job.
        if (refreshInterval <= 0 || !isAutoloadEnabled) return
        refreshJob = CASHandler.main(refreshInterval * 1000) {
            refreshJob = null
            // A hidden view, a suspended session or an agent with refresh paused waits another
            // full interval instead of loading.
            if (isShown && !SessionServices.isSuspended() && current?.refreshPaused?.get() != true) tryLoadAd()
            else scheduleRefresh()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loads only when no ad is shown yet, so re-attaching the view keeps the current ad.
        if (isAutoloadEnabled && current == null) tryLoadAd()
    }

    open fun destroy() {
        refreshJob?.cancel()
        refreshJob = null
        // The agent is paused before it is released, and the listener reference is dropped along
        // with it.
        current?.pause()
        current?.disposeUnit()
        current = null
        contentListener = null
        waterfall?.destroy()
        waterfall = null
        removeAllViews()
    }
}
