package com.cleversolutions.ads

import android.app.Activity
import com.velvovik.internal.services.SessionServices

/**
 * ## GDPR and CCPA Consent window
 *
 * [ConsentFlow] is used to obtain user consent
 * for collecting and processing data in accordance with General Data Protection Regulation (GDPR)
 * or California Consumer Privacy Act (CCPA), depending on the location of user.
 */
class ConsentFlow(
    /**
     * Enable or disable using show this [ConsentFlow].
     *
     * By default is `enabled`.
     */
    var isEnabled: Boolean
) {

    /**
     * The no-argument form keeps the flow enabled, which matches the documented default.
     */
    constructor() : this(true)

    /**
     * Set custom [OnDismissListener] for handle result of closing the dialog.
     */
    fun withDismissListener(listener: OnDismissListener?): ConsentFlow {
        // Every with* setter returns this, so calls can be chained. Passing null clears the
        // listener.
        this.dismissListener = listener
        return this
    }

    /**
     * Set the [Activity] context for showing the consent flow.
     */
    fun withUIContext(uiContext: Activity?): ConsentFlow {
        this.uiContext = uiContext
        return this
    }

    /**
     * Set the debug geography for testing the consent flow.
     */
    fun withDebugGeography(@DebugGeography debugGeography: Int): ConsentFlow {
        this.debugGeography = debugGeography
        return this
    }

    /**
     * Force the consent flow for testing.
     */
    fun withForceTesting(forceTesting: Boolean): ConsentFlow {
        this.forceTesting = forceTesting
        return this
    }

    /**
     * Set custom url string for open Privacy policy.
     */
    fun withPrivacyPolicy(url: String?): ConsentFlow {
        privacyPolicyUrl = url
        return this
    }

    /**
     * Show the Consent form.
     * @see showIfRequired
     */
    fun show() {
        // This differs from showIfRequired only in the second argument, true here. The third
        // argument is false in both.
        SessionServices.consentFlowHolder.showImpl(this, true, false)
    }

    /**
     * Show the Consent form only if required.
     * @see show
     */
    fun showIfRequired() {
        SessionServices.consentFlowHolder.showImpl(this, false, false)
    }

    /**
     * An interface definition for receiving callback notifications from the [ConsentFlow].
     */
    fun interface OnDismissListener {
        /**
         * Called when the consent flow is dismissed.
         * @param status one of [Status] codes.
         */
        fun onConsentFlowDismissed(@Status status: Int)
    }

    /**
     * With SOURCE retention the annotation is only a compile-time check. At runtime the status is
     * a plain Int.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status {
        companion object {
            /**
             * The codes are not contiguous: 13 comes after 5, while errors use 10 to 12. Compare
             * against the constants, never against a range.
             */
            const val OBTAINED = 3

            const val NOT_REQUIRED = 4

            const val UNAVAILABLE = 5

            const val FLOW_STILL_SHOWING = 13

            const val INTERNAL_ERROR = 10

            const val NETWORK_ERROR = 11

            const val CONTEXT_INVALID = 12
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class DebugGeography {
        companion object {
            const val DISABLED = 0

            const val EEA = 1

            const val NOT_EEA = 2
        }
    }

    /**
     * These public vars are the same fields that the chained with* setters write.
     */
    var forceTesting = false
    /**
     * The default is EEA, not DISABLED (0), so a flow built without withDebugGeography reports
     * EEA.
     */
    @DebugGeography
    var debugGeography = DebugGeography.EEA
    var privacyPolicyUrl: String? = null
    var uiContext: Activity? = null
    var dismissListener: OnDismissListener? = null
}
