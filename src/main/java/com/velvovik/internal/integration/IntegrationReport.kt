/*
 * Builds an integration report for one mediation manager. Construction loads cached settings for
 * the manager's tag, then loadAdapters walks every AdNetwork, creates its adapter through
 * AdapterRegistry and grades the adapter version, network SDK and configuration as IntegrationStep
 * marks. Results end up ordered as failed adapters, then working ones, then networks that are not
 * integrated, and summaryStep counts them. checkReadiness works out per-network format readiness
 * from the cached eCPM arrays. checkPermission returns an already bound IntegrationStepView for
 * one permission, and isVersionSupported backs both the adapter and SDK version checks.
 */
package com.velvovik.internal.integration

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.velvovik.internal.getManagerTag
import com.velvovik.internal.hasRequestedPermission
import com.velvovik.internal.loadClassOrNull
import com.velvovik.internal.SettingsLoader
import com.velvovik.internal.impl.ErrorMediationAdapter
import com.velvovik.internal.services.AdapterRegistry
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import kotlin.math.max

internal class IntegrationReport(
    @JvmField val context: Context,
    manager: MediationManager
) {
    @JvmField val managerTag = manager.getManagerTag()

    /**
     * May be null; checkReadiness then returns early, and countryStep falls back to a default
     * step.
     */
    @JvmField val settings = SettingsLoader.loadCachedSettings(context, managerTag)

    @JvmField val managerId = manager.getManagerID()

    @JvmField val results = ArrayList<AdapterInfo>()

    @JvmField var summaryStep = IntegrationStep()

    /**
     * The fallback step has mark 0, which IntegrationStepView hides; a known location gives a
     * titled green-check step.
     */
    @JvmField val countryStep = settings?.userLocation?.let { country ->
        IntegrationStep(title = "Country ISO code", state = country, mark = 1)
    } ?: IntegrationStep()

    /**
     * Runs after the property initializers above, so results and settings already exist when
     * loadAdapters fills them. results is never cleared, so each further call to loadAdapters
     * appends another full set.
     */
    init {
        loadAdapters()
    }

    fun loadAdapters() {
        val versionsMap: Map<String, String> = AdNetwork.requiredAdapterVersions()
        val notIntegratedAdapters = ArrayList<AdapterInfo>()
        val failedAdapters = ArrayList<AdapterInfo>()
        for (adnetwork in AdNetwork.values()) {
            if (adnetwork.isEmpty()) continue
            // Networks without a display name are skipped and appear nowhere in results.
            val name = AdNetwork.getDisplayName(adnetwork) ?: continue
            val adapter: MediationAdapter = try {
                AdapterRegistry.createAdapter(adnetwork)
            } catch (e: ClassNotFoundException) {
                // A network counts as not integrated (orange alert) only if the class built from
                // the fixed prefix and adapterClassName cannot be loaded either. Otherwise an
                // ErrorMediationAdapter with an empty message stands in and is graded Invalid
                // below.
                if (loadClassOrNull("com.cleversolutions" + AdapterRegistry.adapterClassName(adnetwork)) == null) {
                    val adapterInfo = AdapterInfo(
                        name = name,
                        version = IntegrationStep(state = "Not integrated", mark = 7)
                    )
                    notIntegratedAdapters.add(adapterInfo)
                    continue
                }
                ErrorMediationAdapter(name, "")
            } catch (e: Throwable) {
                ErrorMediationAdapter(name, "$e")
            }
            val item = AdapterInfo(name)
            // Any throw during grading lands in the catch below and marks the SDK Not integrated.
            // This includes toInt on a non-numeric version part inside isVersionSupported.
            try {
                val currentVersion = adapter.getAdapterVersion()
                val requiredVersion = versionsMap[adnetwork]
                item.version = if (isVersionSupported(currentVersion, requiredVersion)) {
                    IntegrationStep(state = currentVersion, mark = 1)
                } else {
                    IntegrationStep(
                        state = currentVersion,
                        mark = 8,
                        message = "The Adapter is not supported, please try update version to $requiredVersion"
                    )
                }
                item.sdk = if (adapter is ErrorMediationAdapter) {
                    IntegrationStep(state = "Invalid", mark = 8, message = adapter.getErrorMessage().orEmpty())
                } else {
                    val networkClassName = adapter.getNetworkClass().java.name
                    // Configuration is graded only for working adapters; error adapters keep the
                    // config that AdapterInfo was created with.
                    item.config = checkReadiness(adapter, adnetwork)
                    val sdk = adapter.getVersionAndVerify()
                    val minSDKVer = adapter.getRequiredVersion()
                    if (isVersionSupported(sdk, minSDKVer)) {
                        val error = adapter.getIntegrationError(context)
                        if (error != null) {
                            IntegrationStep(state = sdk, mark = 8, message = error)
                        } else {
                            IntegrationStep(state = sdk, message = networkClassName, mark = 1)
                        }
                    } else {
                        IntegrationStep(
                            state = sdk, mark = 8,
                            message = "Minimum ad network sdk version required: \n$minSDKVer"
                        )
                    }
                }
            } catch (e: Throwable) {
                item.sdk = IntegrationStep(mark = 8, state = "Not integrated")
            }
            // Mark 8 on either the adapter version or the SDK moves the item to failedAdapters.
            if (item.sdk.mark.toInt() != 8 && item.version.mark.toInt() != 8)
                results.add(item)
            else
                failedAdapters.add(item)
        }
        // Failed items go in front of the working ones. For example, 3 working and 2 failed leave
        // results with 5 entries, so the summary reads 3/5 with an orange alert.
        results.addAll(0, failedAdapters)

        summaryStep = when {
            failedAdapters.isNotEmpty() -> IntegrationStep(
                title = "Mediation adapters ",
                state = "${results.size - failedAdapters.size}/${results.size}",
                mark = 7
            )
            results.isNotEmpty() -> IntegrationStep(
                title = "Mediation adapters ",
                state = results.size.toString(),
                mark = 1
            )
            else -> {
                // Reached only when no adapter was created at all; the count reads 0 out of the
                // number of networks that are not integrated.
                IntegrationStep(
                    title = "Mediation adapters ",
                    state = "0/${notIntegratedAdapters.size}",
                    mark = 8
                )
            }
        }
        // Networks that are not integrated are appended after the summary is computed, so they
        // never count toward it.
        results.addAll(notIntegratedAdapters)
    }

    /**
     * Bits 1, 2 and 4 stand for banner, interstitial and rewarded, and 100 marks that no provider
     * matched. A provider's index selects its price in each eCPM array, and a price above zero
     * sets that format's bit. For example, a matching provider at index 2 with bannerEcpm[2] 1.5,
     * interEcpm[2] 0 and a rewardEcpm of size 2 yields 1, reported as Ready with the message
     * Banner.
     */
    fun checkReadiness(adapter: MediationAdapter, adnetwork: String): IntegrationStep {
        // Without settings the result is mark 0 (hidden) while SessionServices reports suspended,
        // and mark 2 (untinted config icon) otherwise.
        val settings = settings ?: return IntegrationStep(mark = (if (SessionServices.isSuspended()) 0 else 2).toByte())
        var ready = 100
        for ((index, provider) in settings.providers.withIndex()) {
            if (provider.name != adnetwork) continue
            // The first match turns the 100 marker into an empty mask. Once all three bits are
            // set, later providers with the same name are skipped, applySettings included.
            if (ready == 100) ready = 0
            // If all banner, interstitial and rewarded are ready.
            if ((ready and 7) == 7) continue
            for (formatIndex in 0 until 3) {
                val flag = 1 shl formatIndex
                if ((ready and flag) == flag) continue
                val prices = when (formatIndex) {
                    0 -> settings.bannerEcpm
                    1 -> settings.interEcpm
                    2 -> settings.rewardEcpm
                    else -> null
                }
                if (prices != null && index < prices.size && prices[index] > 0)
                    ready = ready or flag
            }
            // Each processed matching provider has the settings applied to the adapter, and its
            // result is then reset.
            AdapterRegistry.applySettings(provider, settings, adapter)
            provider.result = null
        }
        // A match with no positive price gives Paused with the pause icon. No match gives In
        // progress with an orange-tinted config icon. The verify error is checked only after both
        // of these.
        if (ready == 0) return IntegrationStep(state = "Paused", mark = 3)
        if (ready == 100) return IntegrationStep(state = "In progress", mark = 5)
        val error = adapter.getVerifyError()
        if (error != null) return IntegrationStep(state = "Invalid", message = error, mark = 6)
        val sb = StringBuilder()
        for (formatIndex in 0 until 3) {
            val flag = 1 shl formatIndex
            if ((ready and flag) != flag) continue
            val name = when (flag) {
                1 -> AdType.Banner
                2 -> AdType.Interstitial
                4 -> AdType.Rewarded
                8 -> AdType.Native
                64 -> AdType.AppOpen
                else -> AdType.None
            }.name
            if (sb.isEmpty()) {
                sb.append(name)
            } else {
                sb.append(", ").append(name)
            }
        }
        val formats = sb.toString()
        return IntegrationStep(state = "Ready", message = formats, mark = 4)
    }

    /**
     * check is nullable, and null gives a red Failed to check permission step. Runtime permissions
     * are checked for a current grant; all others go through hasRequestedPermission. The row title
     * is the text after the last dot, so android.permission.INTERNET shows INTERNET.
     */
    fun checkPermission(
        permission: String,
        runTimePermission: Boolean,
        description: String
    ): IntegrationStepView {
        val check = if (runTimePermission) {
            ContextCompat.checkSelfPermission(
                context, permission
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            context.hasRequestedPermission(permission)
        }
        val step = when {
            check == null ->
                IntegrationStep(mark = 8, message = "Failed to check permission")
            check ->
                IntegrationStep(mark = 1, state = "Granted", message = description)
            else -> {
                IntegrationStep(mark = 7, state = "Denied", message = description)
            }
        }
        return IntegrationStepView(context).bindWithTitle(permission.substringAfterLast('.'), step)
    }

    companion object {
        /**
         * Null or empty versions pass. Parts are compared left to right, with missing parts
         * counted as 0. For example, 21.5 against 21.4.2 passes at the second part, and 1.2
         * against 1.2.1 fails at the third. A non-numeric part throws NumberFormatException.
         */
        @JvmStatic
        fun isVersionSupported(current: String?, min: String?): Boolean {
            if (current == min)
                return true
            if (current.isNullOrEmpty() || min.isNullOrEmpty()) return true

            val parts1 = current.split(".")
            val parts2 = min.split(".")
            val maxLength = max(parts1.size, parts2.size)
            for (i in 0 until maxLength) {
                val part1 = if (i < parts1.size) parts1[i].toInt() else 0
                val part2 = if (i < parts2.size) parts2[i].toInt() else 0
                if (part1 < part2) return false
                if (part1 > part2) return true
            }
            return true
        }
    }
}
