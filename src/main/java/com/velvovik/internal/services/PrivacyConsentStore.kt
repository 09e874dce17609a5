/*
 * Holds the app's GDPR, CCPA and COPPA choices and answers per-network privacy questions from
 * them, together with values that a consent tool left in the default preferences. applyConsentMode
 * sets the statuses from an accept, decline, read-stored or reset action and saves them to the ads
 * preferences file. syncPrivacyState restores statuses that are still unset and queues the set
 * ones into an editor. The query methods choose their answer from the statuses, regulationMode and
 * the refreshed gdprApplies and hasPurposeConsents flags.
 */
package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.consent.CmpUtils
import com.velvovik.mediation.MediationPrivacy
import java.lang.ref.WeakReference
import kotlin.text.firstOrNull
import kotlin.text.getOrNull

class PrivacyConsentStore : MediationPrivacy {

    @Volatile
    @JvmField
    var gdprStatus: Int = -1 // -1 unset, 0 unknown, 1 consent given, 2 consent declined

    @Volatile
    @JvmField
    var ccpaStatus: Int = -1 // -1 unset, 0 unknown, 1 opted out of sale, 2 not opted out
    @Volatile
    @JvmField
    var coppaStatus: Int = 0 // 0 default, 1 true, 2 false

    /**
     * The query methods compare this against "none", "force", "ccpa" and "gdpr"; any other value
     * leaves only the status checks.
     */
    @JvmField
    var regulationMode: String? = null

    @JvmField
    var gdprApplies: Boolean? = null

    @JvmField
    var hasPurposeConsents = false

    /**
     * The checks run in order. For example, mode "force" with gdprStatus 2 gives true, while mode
     * "ccpa" with gdprStatus 2 gives null.
     */
    override fun hasConsentGDPR(net: String): Boolean? {
        val gdpr = gdprStatus
        return when {
            regulationMode == "none" -> null

            // With stored TC string purpose consents no value is given to these networks,
            // other networks fall through to the checks below
            hasPurposeConsents && when (net) {
                "InMobi",
                "Smaato",
                "Yandex",
                "Mintegral",
                "Bigo",
                "AdMob",
                "DTExchange",
                "Ogury",
                "IronSource",
                "AppLovin" -> true
                else -> false
            } -> null

            gdpr == 1 || regulationMode == "force" -> true
            regulationMode == "ccpa" -> null
            gdpr == 2 || coppaStatus == 1 -> false
            else -> null
        }
    }

    /**
     * A stored applies flag wins; the regulation mode decides only when that flag is absent.
     */
    override fun isAppliesGDPR(): Boolean {
        return gdprApplies ?: (regulationMode == "gdpr")
    }

    override fun getConsentString(net: String): String? {
        // Reuses the weakly held default preferences and recreates and caches them once they are
        // collected; net is not used.
        val preferences = CmpUtils.preferencesRef?.get()
            ?: PreferenceManager.getDefaultSharedPreferences(
                SessionServices.contextService.getContext().applicationContext
            ).also { CmpUtils.preferencesRef = WeakReference(it) }
        return preferences.getString("IABTCF_TCString", null)
    }

    override fun isAppliesCCPA(): Boolean {
        return regulationMode == "ccpa"
    }

    override fun isOutSaleCCPA(net: String): Boolean? {
        // Answers only in CCPA mode. A not-opted-out status is checked first, so ccpaStatus 2 with
        // coppaStatus 1 still gives false.
        if (regulationMode != "ccpa") return null
        return when {
            ccpaStatus == 2 -> false
            ccpaStatus == 1 || coppaStatus == 1 -> true
            else -> null
        }
    }

    override fun getUSPrivacy(net: String): String? {
        val preferences = CmpUtils.preferencesRef?.get()
            ?: PreferenceManager.getDefaultSharedPreferences(
                SessionServices.contextService.getContext().applicationContext
            ).also { CmpUtils.preferencesRef = WeakReference(it) }
        var usp = preferences.getString("IABUSPrivacy_String", null)
        // Without a stored string, one is built from isOutSaleCCPA. For example, CCPA mode with
        // ccpaStatus 1 gives "1YY-", and a null answer gives "1---".
        if (usp == null) {
            val optedOut = isOutSaleCCPA(net)
            usp = if (optedOut != null) {
                if (optedOut) "1YY-" else "1YN-"
            } else "1---"
        }
        return usp
    }

    override fun isAppliesCOPPA(net: String): Boolean? {
        return when (coppaStatus) {
            1 -> true
            2 -> false
            else -> null
        }
    }

    /**
     * Statuses that are already set are only put into editPref, so they reach storage when the
     * caller applies that editor. Unset statuses are read back with 0 as the default.
     */
    fun syncPrivacyState(pref: SharedPreferences, editPref: SharedPreferences.Editor) {
        // Any value other than 1 or 0, including the missing-key default 5, leaves gdprApplies
        // null.
        gdprApplies = when (CmpUtils.preferences().getInt("IABTCF_gdprApplies", 5)) {
            1 -> true
            0 -> false
            else -> null
        }
        hasPurposeConsents =
            CmpUtils.preferences().contains("IABTCF_PurposeConsents")
        if (gdprStatus == -1) {
            // Not set yet - restore the saved value
            gdprStatus = pref.getInt("privacy_gdpr", 0)
        } else {
            editPref.putInt("privacy_gdpr", gdprStatus)
        }

        if (ccpaStatus == -1) {
            // Not set yet - restore the saved value
            ccpaStatus = pref.getInt("privacy_ccpa", 0)
        } else {
            editPref.putInt("privacy_ccpa", ccpaStatus)
        }

        // COPPA uses 0 rather than -1 as its unset marker.
        if (coppaStatus == 0) {
            // Not set yet - restore the saved value
            coppaStatus = pref.getInt("privacy_coppa", 0)
        } else {
            editPref.putInt("privacy_coppa", coppaStatus)
        }
    }

    fun applyConsentMode(mode: Int): Int {
        // 1 accept all, 2 decline all, 3 read stored CMP values, 4 reset; other modes are returned unchanged
        when (mode) {
            1 -> {
                gdprStatus = 1
                ccpaStatus = 2
            }
            2 -> {
                gdprStatus = 2
                ccpaStatus = 1
            }
            3 -> {
                val purposeConsents = CmpUtils.preferences().getString("IABTCF_PurposeConsents", null)
                // Only the first character is read. A string starting with '1' means consent, a
                // missing or empty string gives 0, and anything else means declined.
                gdprStatus = when (purposeConsents?.firstOrNull()) {
                    null -> 0 // No stored purpose consents
                    '1' -> 1 // First purpose consented
                    else -> 2
                }
                // The third character maps 'Y' to opted out (1) and 'N' to not opted out (2).
                ccpaStatus = when (CmpUtils.preferences().getString("IABUSPrivacy_String", null)
                    ?.getOrNull(2)) {
                    'Y' -> 1
                    'N' -> 2
                    else -> 0 // No stored opt-out value
                }
            }
            4 -> {
                gdprStatus = 0
                ccpaStatus = 0
            }
            else -> return mode
        }
        gdprApplies = when (CmpUtils.preferences().getInt("IABTCF_gdprApplies", 5)) {
            1 -> true
            0 -> false
            else -> null
        }
        hasPurposeConsents =
            CmpUtils.preferences().contains("IABTCF_PurposeConsents")

        SessionServices.contextService.getContextOrNull()?.let { context ->
            try {
                context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                    .edit().apply {
                        // Status 0 removes the saved key, so a later syncPrivacyState restores 0
                        // for it.
                        if (gdprStatus == 0) remove("privacy_gdpr")
                        else putInt("privacy_gdpr", gdprStatus)
                        if (ccpaStatus == 0) remove("privacy_ccpa")
                        else putInt("privacy_ccpa", ccpaStatus)
                    }.apply()
            } catch (t: Throwable) {
                ErrorLogger.logError(t, "Edit CAS Prefs failed: ", "CAS.AI", t)
            }
        }

        // Modes 1, 2 and 3 all return 3, and reset returns 4.
        return if (mode != 4) 3 else mode
    }

    companion object {

        @JvmStatic
        fun saveIntPref(value: Int, key: String) {
            val context = SessionServices.contextService.getContextOrNull() ?: return
            try {
                context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                    .edit().apply { putInt(key, value) }.apply()
            } catch (t: Throwable) {
                ErrorLogger.logError(t, "Edit CAS Prefs failed: ", "CAS.AI", t)
            }
        }
    }
}
