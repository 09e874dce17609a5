/*
 * Each with-call writes one option into a single InitBuilder and returns this builder for
 * chaining, and nothing takes effect until an initialize call. Every initialize and build overload
 * ends in the ContextService overload. That overload fills in a default manager id, builds the
 * AdsManager, hands the options to the session, may show the consent flow, registers the manager
 * and starts it.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.ContextService
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

/**
 * Collects the options into an [InitBuilder], then makes and starts an [AdsManager].
 */
internal class ManagerBuilderImpl : CAS.ManagerBuilder {
    private val init = InitBuilder()

    override fun withFramework(name: String, version: String) = apply {
        init.debugParams["Framework"] = "$name $version"
    }

    override fun withUserID(userID: String) = apply { init.userId = userID }

    override fun withConsentFlow(flow: ConsentFlow) = apply { init.consentFlow = flow }

    override fun withTestAdMode(test: Boolean) = apply { init.testMode = test }

    /**
     * withCasId and withManagerId write the same field, so the last call of either wins.
     */
    override fun withCasId(casId: String) = apply { init.managerId = casId }

    override fun withManagerId(managerId: String) = apply { init.managerId = managerId }

    override fun withCompletionListener(listener: InitializationListener) = apply { init.listener = listener }

    override fun withAdTypes(vararg adTypes: AdType) = apply {
        // The types' flags are combined with OR, so repeating a type changes nothing and no
        // arguments give 0. The result replaces the default 7 rather than adding to it.
        init.adTypes = adTypes.fold(0) { flags, type -> flags or type.toFlag() }
    }

    @Deprecated("Use a new, more intuitive function to select Ad Types.")
    override fun withEnabledAdTypes(adTypes: Int) = apply { init.adTypes = adTypes }

    override fun withMediationExtras(key: String, value: String) = apply { init.debugParams[key] = value }

    override fun initialize(context: Context) = initialize(SessionServices.contextServiceFor(context))

    override fun initialize(context: Activity) = initialize(SessionServices.contextServiceFor(context))

    override fun build(context: Context) = initialize(context)

    override fun initialize(contextService: ContextService): MediationManager {
        init.contextService = contextService
        // An id that was never set, or was set empty by withCasId or withManagerId, falls back to
        // the app's package name.
        if (init.managerId.isEmpty()) init.managerId = contextService.context.packageName
        val manager = AdsManager(init)
        SessionServices.applyInitBuilder(init, manager)
        // Only when withConsentFlow was called; this runs after applyInitBuilder and before the
        // manager is registered and started.
        if (init.consentFlow != null) SessionServices.consentFlowHolder.consentFlow?.showIfRequired()
        SessionServices.registerManager(manager)
        manager.start()
        return manager
    }
}
