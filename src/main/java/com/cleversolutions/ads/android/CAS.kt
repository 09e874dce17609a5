package com.cleversolutions.ads.android

import android.app.Activity
import android.content.Context
import com.velvovik.internal.IntegrationVerifier
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.impl.SettingsImpl
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.TargetingOptions
import org.json.JSONException

/**
 * This is a process-wide singleton. settings and targetingOptions are created once and shared by
 * every caller.
 */
object CAS {
    /**
     * JvmStatic lets Java code reach these as static members of CAS.
     */
    @JvmStatic
    val settings: AdsSettings = SettingsImpl()
    @JvmStatic
    val targetingOptions: TargetingOptions = TargetingOptions()
    /**
     * This stays null until assigned, so read it with a null check.
     */
    @JvmStatic
    var manager: MediationManager? = null

    /**
     * Get a Current Version of CAS SDK
     *
     * @return string in format `{major}.{minor}.{patch}`
     */
    @JvmStatic
    fun getSDKVersion(): String {
        // The version is a literal and changes only when edited by hand.
        return "3.9.5"
    }

    /**
     * Verify that a Mediation SDK is set up correctly.
     *
     * Note: the verifier is posted to [CASHandler].
     */
    @JvmStatic
    fun validateIntegration(activity: Activity) {
        // The verifier is posted rather than run inline. This call returns before verification
        // runs on CASHandler.
        CASHandler.post(IntegrationVerifier(activity))
    }

    @JvmStatic
    fun buildManager(): ManagerBuilder {
        // Each call returns a new builder, so state set on one builder does not carry over to the
        // next.
        return ManagerBuilderImpl()
    }

    /**
     * This builder class allows you to customize initialization of the CAS SDK parameters for one step.
     */
    interface ManagerBuilder {
        /**
         * Set Framework name and version.
         *
         * @param name of the Framework.
         * @param version of the Framework.
         */
        fun withFramework(name: String, version: String): ManagerBuilder

        /**
         * This method for set ID of the user with your own internal identifier.
         */
        fun withUserID(userID: String): ManagerBuilder

        /**
         * Set the [ConsentFlow] to obtain user consent for collecting and processing data in accordance with General Data Protection Regulation (GDPR)
         * or California Consumer Privacy Act (CCPA), depending on the location of user.
         */
        fun withConsentFlow(flow: ConsentFlow): ManagerBuilder

        /**
         * Set your test ad mode to use demo ad units.
         */
        fun withTestAdMode(test: Boolean): ManagerBuilder

        /**
         * Defining the CAS ID of application.
         */
        fun withCasId(casId: String): ManagerBuilder

        /**
         * Special identifier for managing the Manager
         */
        fun withManagerId(managerId: String): ManagerBuilder

        /**
         * Set the listener of the initialization completion.
         */
        fun withCompletionListener(listener: InitializationListener): ManagerBuilder

        /**
         * Define the types of Ads which will load and show.
         */
        fun withAdTypes(vararg adTypes: AdType): ManagerBuilder

        /**
         * Types of ads that are allowed to load.
         */
        @Deprecated(
            message = "Use a new, more intuitive function to select Ad Types.",
            replaceWith = ReplaceWith(
                "this.withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)",
                "com.cleversolutions.ads.AdType"
            )
        )
        /**
         * Kept for older callers. The replacement lists Banner, Interstitial and Rewarded
         * explicitly through the vararg withAdTypes.
         */
        fun withEnabledAdTypes(adTypes: Int): ManagerBuilder

        /**
         * Set [value] of the Mediation Extras for the [key].
         */
        fun withMediationExtras(key: String, value: String): ManagerBuilder

        /**
         * Initialize the Mediation Manager with the [context].
         */
        @Throws(JSONException::class)
        fun initialize(context: Context): MediationManager

        /**
         * Initialize the Mediation Manager with the [Activity] context.
         */
        @Throws(JSONException::class)
        fun initialize(context: Activity): MediationManager

        /**
         * Build the [MediationManager].
         */
        @Throws(JSONException::class)
        fun build(context: Context): MediationManager

        /**
         * Initialize the Mediation Manager with the [ContextService].
         */
        @Throws(JSONException::class)
        fun initialize(contextService: ContextService): MediationManager
    }
}
