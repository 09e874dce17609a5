/*
 * Shows a full-screen last-page ad and keeps it open until a five-step countdown ends. Its agent
 * and content come from ContentProvider.currentAgent(). onCreate fills the layout, reports the
 * show, loads the two images and starts a CountdownTask, which lowers countdown once per run and
 * updates the close button label. The close button and back press close the ad only once countdown
 * is below 1, and from Android 13 so does the registered back callback. release() is the shared
 * exit path: it stops the timer, reports completion and close, drops the agent and unregisters the
 * back callback, so later calls report nothing again.
 */
package com.velvovik.internal.lastpagead

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.hideSystemBars
import com.velvovik.internal.loadImage
import com.velvovik.internal.setCutoutMode
import com.velvovik.internal.content.ContentProvider
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.LastPageAdContent
import java.lang.ref.WeakReference

internal class LastPageActivity : Activity(), View.OnClickListener {

    /**
     * Null when the current agent is not a LastPageAgent; onCreate then finds no content and
     * finishes at once.
     */
    private var lastPageAgent = ContentProvider.currentAgent() as? LastPageAgent
    private var closeButton: Button? = null
    /**
     * Steps left before the ad may be closed; each CountdownTask run subtracts one, so closing
     * unlocks after the fifth run.
     */
    private var countdown: Int = 5
    private var destinationUrl: String = ""
    private var mediaView: ImageView? = null
    private var iconView: ImageView? = null
    private var closeTimer: CASJob? = null
    private var backCallback: OnBackInvokedCallback? = null

    /**
     * Back is ignored while the countdown runs, so the ad cannot be dismissed early.
     */
    override fun onBackPressed() {
        if (countdown < 1) {
            release()
            finish()
        }
    }

    override fun onClick(v: View?) {
        // Only the close button and the call-to-action button get this listener, so any other id
        // here is the call to action.
        if (v?.id == R.id.cas_native_cancel) {
            if (countdown < 1) {
                release()
                finish()
            }
        } else {
            if (destinationUrl.isEmpty()) {
                Log.w("CAS.AI", "Last page Ad Click ad URL is empty")
                return
            }
            try {
                // The click is reported before the browser intent, so it is counted even if no app
                // can open the URL and startActivity throws.
                lastPageAgent?.onAdClicked()
                val openBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(destinationUrl))
                startActivity(openBrowser, null)
            } catch (e: Throwable) {
                ErrorLogger.log(e, "Open url: ", "CAS.AI", e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.csa_last_page_ad_activity)
            hideSystemBars()
            setCutoutMode()

            closeButton = findViewById<Button?>(R.id.cas_native_cancel)?.apply {
                setOnClickListener(this@LastPageActivity)
                backgroundTintList = null
            }

            val content = lastPageAgent?.content
            // Finishing here skips onAdShown, so no impression is reported when there is nothing
            // to show.
            if (content == null) {
                finish()
                return
            }
            destinationUrl = content.destinationURL
            findViewById<Button?>(R.id.cas_native_cta)?.apply {
                setOnClickListener(this@LastPageActivity)
                backgroundTintList = null
            }
            findViewById<TextView?>(R.id.cas_native_headline)?.text = content.headline
            findViewById<TextView?>(R.id.cas_native_body)?.text = content.adText

            lastPageAgent?.onAdShown()

            loadImages(content)

            // The task holds only a weak reference, so a pending run does not keep a finished
            // activity reachable; it just stops once the reference is cleared.
            val weakThis = WeakReference(this)
            closeTimer = CASHandler.main(1000, CountdownTask(weakThis))
            // Sets the first label at once, before any task run, e.g. countdown 5 gives "5 | "
            // followed by the close text.
            updateTimerText()

            // From Android 13 back gestures go through OnBackInvokedDispatcher; the callback is
            // kept in a field so release() can unregister it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val callback = OnBackInvokedCallback {
                    if (countdown < 1) {
                        release()
                        finish()
                    }
                }
                onBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback
                )
                backCallback = callback
            }
        } catch (e: Throwable) {
            // The failure is reported and the agent cleared before release(), so release() does
            // not also report completion and close.
            lastPageAgent?.onAdFailedToShow(e)
            lastPageAgent = null
            release()
            finish()
        }
    }

    /**
     * Builds the close label from countdown: 3 gives "3 | " plus the close string, while 0 or less
     * gives the close string alone.
     */
    private fun updateTimerText() {
        try {
            if (countdown < 1) {
                closeButton?.text = resources.getText(R.string.cas_ad_close_btn)
            } else {
                val b = StringBuilder()
                b.append(countdown)
                b.append(" | ")
                b.append(resources.getText(R.string.cas_ad_close_btn))
                closeButton?.text = b.toString()
            }
        } catch (e: Throwable) {
            Log.e("CAS.AI", "Update timer failed: " + e.javaClass.name, e)
        }
    }

    private class CountdownTask(
        private val activity: WeakReference<LastPageActivity>
    ) : Runnable {
        override fun run() {
            // Returns without rescheduling once the activity has been collected.
            val self = activity.get() ?: return
            self.countdown--
            if (self.countdown < 1) {
                self.closeTimer = null
            } else {
                self.closeTimer = CASHandler.main(1000, this)
            }
            self.updateTimerText()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemBars()
        }
    }

    /**
     * Both views are kept in fields so onDestroy can cancel their loads; an empty URL leaves that
     * view without an image.
     */
    private fun loadImages(content: LastPageAdContent) {
        try {
            mediaView = findViewById(R.id.cas_native_media_content)
            iconView = findViewById(R.id.cas_native_icon)
            if (content.imageURL.isNotEmpty()) {
                mediaView?.let {
                    it.loadImage(Uri.parse(content.imageURL))
                }
            }
            if (content.iconURL.isNotEmpty()) {
                iconView?.let {
                    it.loadImage(Uri.parse(content.iconURL))
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, "Picasso load failed: ", "CAS.AI", e)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
        } catch (e: Throwable) {
            ErrorLogger.log(e, "Resume Ad Activity failed: ", "CAS.AI", e)
            release()
            finish()
        }
    }

    override fun onDestroy() {
        // release() runs first so the agent is notified even when the activity is destroyed
        // without a close click.
        release()
        if (mediaView != null) {
            try {
                // Pending loads are cancelled only when this runs on the main thread; otherwise
                // they are left alone.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    SessionServices.getPicasso().cancelRequest(mediaView!!)
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e, "Failed to cancel load image: ", "CAS.AI", e)
            }
        }
        if (iconView != null) {
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    SessionServices.getPicasso().cancelRequest(iconView!!)
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e, "Failed to cancel load image: ", "CAS.AI", e)
            }
        }
        super.onDestroy()
    }

    /**
     * A second call finds the timer, agent and callback already null and reports nothing again.
     */
    private fun release() {
        closeTimer?.cancel()
        closeTimer = null
        lastPageAgent?.onAdCompleted()
        lastPageAgent?.onAdClosed()
        lastPageAgent = null
        // Unregisters only on Android 13 and later, and only when onCreate stored a callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && window != null) {
            val callback = backCallback ?: return
            backCallback = null

            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(callback)
        }
    }
}
