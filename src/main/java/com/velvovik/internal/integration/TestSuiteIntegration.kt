package com.velvovik.internal.integration

import android.app.Activity
import android.content.Intent
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.services.SessionServices

/**
 * Opens the integration page from the current context. The manager is not kept; the page reads
 * CAS.manager.
 */
internal class TestSuiteIntegration(@Suppress("UNUSED_PARAMETER") manager: AdsManager) : Runnable {
    /** Null when there is no context to start the page from. */
    val runnable: Runnable?
        get() = if (SessionServices.contextService.contextOrNull != null) this else null

    override fun run() {
        val context = SessionServices.contextService.contextOrNull ?: return
        val intent = Intent(context, IntegrationPageActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
