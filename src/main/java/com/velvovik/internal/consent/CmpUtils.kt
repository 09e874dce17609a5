package com.velvovik.internal.consent

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.velvovik.internal.services.SessionServices
import java.lang.ref.WeakReference

/**
 * Access to the default shared preferences, where a CMP stores the IAB TCF (IABTCF_*) and
 * IABUSPrivacy_String keys.
 */
internal object CmpUtils {
    @JvmField
    var preferencesRef: WeakReference<SharedPreferences>? = null

    /**
     * The default shared preferences of the application, cached through [preferencesRef].
     */
    @Suppress("DEPRECATION")
    fun preferences(): SharedPreferences {
        return preferencesRef?.get()
            ?: PreferenceManager.getDefaultSharedPreferences(
                SessionServices.contextService.getContext().applicationContext
            ).also { preferencesRef = WeakReference(it) }
    }

    fun getAdConsent(): SharedPreferences = preferences()

    /**
     * A readable name for the IAB CMP SDK [id]; 300 is Google's own CMP.
     */
    fun getCmpNameById(id: Int): String = if (id == 300) "Google UMP" else "CMP $id"
}
