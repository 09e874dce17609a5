/*
 * Answers the SDK's context requests from an Application and an Activity, which it holds only
 * through a WeakReference. Each getter prefers a live activity that is not finishing, then falls
 * back to the application. The throwing variants raise an exception when neither exists.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import com.velvovik.mediation.ContextService
import java.lang.ref.WeakReference

/**
 * The application and the last resumed activity, held weakly.
 */
internal class AppContextService(
    private val app: Application?,
    activity: Activity?
) : ContextService {

    @JvmField
    var activityRef: WeakReference<Activity>? = activity?.let { WeakReference(it) }

    override fun getActivity(): Activity =
        getActivityOrNull() ?: throw ActivityNotFoundException("No resumed Activity")

    /**
     * A collected or finishing activity counts as none, so the getters below fall through to the
     * application.
     */
    override fun getActivityOrNull(): Activity? = activityRef?.get()?.takeUnless { it.isFinishing }

    override fun getApplication(): Application =
        app ?: getActivityOrNull()?.application ?: throw IllegalStateException("No Application context")

    override fun getContext(): Context = getActivityOrNull() ?: getApplication()

    override fun getContextOrNull(): Context? = getActivityOrNull() ?: app
}
