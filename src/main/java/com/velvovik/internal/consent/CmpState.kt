package com.velvovik.internal.consent

import com.cleversolutions.ads.ConsentFlow
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.base.CASHandler

/**
 * State of the built-in consent flow. The decision to show it comes from local state only.
 */
internal class CmpState {
    /**
     * The flow given to the init builder; null when the builder disabled it.
     */
    var consentFlow: ConsentFlow? = ConsentFlow()

    /**
     * True while the consent dialog is on screen, so the session counts as suspended.
     */
    @Volatile
    var forceSuspended = false

    @Volatile
    var activeFlow: ConsentDialog? = null

    /**
     * 0 disabled, 1 the built-in flow was shown, anything else a CMP.
     */
    var flowState = 0

    /**
     * The last dismiss status when it is an error (10 or more), else 0.
     */
    var errorCode = 0

    fun showImpl(flow: ConsentFlow, force: Boolean, flag: Boolean) {
        val status = try {
            val gdpr = SessionServices.permissionState.gdprStatus
            when {
                activeFlow != null -> ConsentFlow.Status.FLOW_STILL_SHOWING
                !force && !flow.forceTesting &&
                    (flow.debugGeography == ConsentFlow.DebugGeography.NOT_EEA || gdpr == 1 || gdpr == 2) ->
                    ConsentFlow.Status.NOT_REQUIRED
                else -> {
                    val activity = flow.uiContext ?: SessionServices.contextService.getActivityOrNull()
                    if (activity == null) {
                        ConsentFlow.Status.CONTEXT_INVALID
                    } else {
                        val dialog = ConsentDialog(flow, activity)
                        activeFlow = dialog
                        flowState = 1
                        CASHandler.main(dialog)
                        return
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "Consent flow: ", "CAS.AI", e)
            ConsentFlow.Status.INTERNAL_ERROR
        }
        if (status == ConsentFlow.Status.CONTEXT_INVALID || status == ConsentFlow.Status.INTERNAL_ERROR) {
            errorCode = status
        }
        notifyDismiss(flow, status)
    }

    /**
     * Delivers [status] to the flow's listener on the main thread.
     */
    fun notifyDismiss(flow: ConsentFlow, status: Int) {
        val listener = flow.dismissListener ?: return
        CASHandler.main { listener.onConsentFlowDismissed(status) }
    }
}
