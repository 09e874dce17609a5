/*
 * Shows the close button of the hosting IntegrationPageActivity when an animation ends. It does
 * nothing if the fragment has no such activity.
 */
package com.velvovik.internal.integration

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.velvovik.sdk.android.R

internal class CloseButtonListener(@JvmField val fragment: IntegrationFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (fragment.activity as? IntegrationPageActivity)?.run {
            findViewById<View>(R.id.cas_ip_close).visibility = View.VISIBLE
        }
    }
}
