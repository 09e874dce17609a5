/*
 * Shows a modal consent form, saves the user's accept or decline choice and reports one final
 * status through the session's consent flow holder. run builds and shows the dialog, and its
 * buttons lead to onChoice. Every path ends in dismiss, which guards itself with the dismissed
 * flag so that the holder hears of the flow only once. While the form is up, the holder's
 * forceSuspended is true.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.widget.TextView
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.impl.SettingsImpl
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.android.R

/**
 * The built-in consent form. [run] shows it on [activity], closing a form shown on an older
 * activity first.
 */
internal class ConsentDialog(val flow: ConsentFlow, var activity: Activity?) : Runnable {
    /**
     * Volatile so that other threads can poll it; it is true only between a successful show and
     * dismiss.
     */
    @Volatile
    var isRunning = false
    private var dialog: Dialog? = null
    private var dismissed = false

    override fun run() {
        if (dismissed) return
        closeDialog()
        val activity = activity
        // A missing or finishing activity cannot host a window, so the flow ends at once with
        // CONTEXT_INVALID.
        if (activity == null || activity.isFinishing) {
            dismiss(ConsentFlow.Status.CONTEXT_INVALID)
            return
        }
        try {
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.cas_consent_layout)
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.cas_consent_body)
                .setText(R.string.cas_consent_decline_description)
            dialog.findViewById<TextView>(R.id.cas_consent_agrees).setOnClickListener {
                // With no privacy policy URL the click does nothing; a failure to start a viewer
                // is logged and the form stays open.
                flow.privacyPolicyUrl?.let { url ->
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Throwable) {
                        ErrorLogger.logError(e, "Consent flow: ", "CAS.AI", e)
                    }
                }
            }
            dialog.findViewById<TextView>(R.id.cas_consent_accept).setOnClickListener { onChoice(1) }
            dialog.findViewById<TextView>(R.id.cas_consent_decline).setOnClickListener { onChoice(2) }
            this.dialog = dialog
            isRunning = true
            SessionServices.consentFlowHolder.forceSuspended = true
            dialog.show()
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "Consent flow: ", "CAS.AI", e)
            // Any failure while building or showing the form still ends the flow, so the holder is
            // not left waiting.
            dismiss(ConsentFlow.Status.INTERNAL_ERROR)
        }
    }

    /**
     * [mode] 1 accepts, 2 declines; see PrivacyConsentStore.applyConsentMode.
     */
    private fun onChoice(mode: Int) {
        // The choice is saved before the adapters are told; if either step throws, the flow
        // reports INTERNAL_ERROR instead of OBTAINED.
        val status = try {
            SessionServices.permissionState.applyConsentMode(mode)
            (CAS.settings as SettingsImpl).notifyAdapters { it.onUserPrivacyChanged(SessionServices.permissionState) }
            ConsentFlow.Status.OBTAINED
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "Consent flow: ", "CAS.AI", e)
            ConsentFlow.Status.INTERNAL_ERROR
        }
        dismiss(status)
    }

    /**
     * Closes the form and reports [status]; later calls do nothing.
     */
    fun dismiss(status: Int) {
        if (dismissed) return
        dismissed = true
        isRunning = false
        closeDialog()
        val holder = SessionServices.consentFlowHolder
        // The holder's active flow is cleared only when it is this dialog, so a newer flow
        // registered later is kept.
        if (holder.activeFlow === this) holder.activeFlow = null
        holder.forceSuspended = false
        // A status of 10 or more is kept as the holder's error code; any lower status stores 0.
        holder.errorCode = if (status >= 10) status else 0
        holder.notifyDismiss(flow, status)
    }

    private fun closeDialog() {
        val dialog = dialog ?: return
        this.dialog = null
        // The window may already be gone with its destroyed activity.
        try {
            if (dialog.isShowing) dialog.dismiss()
        } catch (e: Throwable) {
        }
    }
}
