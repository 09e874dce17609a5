/*
 * Builds the main page of an integration report screen. Once the view is inflated, it fills a
 * content column with clickable action rows and with cards of status rows. Each row is an
 * IntegrationStepView bound to an IntegrationStep, whose state, message, mark and title come from
 * the host activity's report, session services, stored preferences, the app manifest and consent
 * data. The host must be an IntegrationPageActivity with a non-null model, or the page either
 * closes the activity or stays empty. Two rows show a cached result or a placeholder and pass
 * themselves to background checkers posted with CASHandler.postIO. When the activity reports
 * isBackVisible, a staged intro animation runs, and its last fade carries a CloseButtonListener.
 */
package com.velvovik.internal.integration

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvovik.internal.getApplicationInfoWithMetaData
import com.velvovik.internal.SettingsLoader
import com.velvovik.internal.consent.CmpUtils
import com.velvovik.internal.integration.IntegrationViews.addIcon
import com.velvovik.internal.integration.IntegrationViews.addLabeledTextView
import com.velvovik.internal.services.getPrefs
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.ConsentFlow

/**
 * Fragment that reads its host activity's model, agent, button ids and isBackVisible flag, and
 * uses that activity as the click listener for the summary and reward rows.
 */
internal class IntegrationFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cas_ip_fragment_main, container, false)
    }

    @SuppressLint("SetTextI18n", "AppBundleLocaleChanges")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the host is not an IntegrationPageActivity, the activity is finished and nothing is
        // built; the cast is what gives access to model, agent and the button ids used below.
        val pageActivity = activity as? IntegrationPageActivity ?: run {
            activity?.finish()
            return
        }
        pageActivity.findViewById<TextView>(R.id.cas_ip_main_title)
            .setText("CAS.AI")

        // Without a report the title is still set but the content column stays empty. The agent
        // may be null, and every use below tolerates that.
        val report = pageActivity.model ?: return
        val agent = pageActivity.agent

        val content = view.findViewById<LinearLayout>(R.id.cas_ip_content)
        // Summary row: a tap reaches the activity's click handler with this view, which carries
        // nextButtonId as its id.
        content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_blue_gradient).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(IntegrationStepView(view.context).bind(report.summaryStep))
            addIcon(R.drawable.cas_ip_ic_arrow_right)
            id = pageActivity.nextButtonId
            setOnClickListener(pageActivity)
        })
        content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_blue_gradient).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addLabeledTextView("Simulate an ad click", null)
            addIcon(R.drawable.cas_ip_ic_click)
            // The agent itself is the click listener; when agent is null no listener is set, so
            // tapping the row does nothing.
            setOnClickListener(agent)
        })
        // The reward row exists only for a rewarded agent, and a null agent compares unequal, so
        // it gets no row. markIconChecked is called on the activity before the row is added, and
        // the row carries iconButtonId for the shared activity listener.
        if (agent?.adType == AdType.Rewarded) {
            pageActivity.markIconChecked()
            content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_blue_gradient).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                addLabeledTextView("Simulate earning rewards", null)
                addIcon(R.drawable.cas_ip_ic_circle_green_check)
                id = pageActivity.iconButtonId
                setOnClickListener(pageActivity)
            })
        }

        content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_card).apply {
            orientation = LinearLayout.VERTICAL
            addLabeledTextView("Integration", null).apply {
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
            }
            // The app row shows the version with the app name as title, falling back to "App";
            // without a version an empty IntegrationStep is bound.
            addView(IntegrationStepView(context).bind(
                SessionServices.deviceInfo.let { deviceInfo ->
                    val appVersion = deviceInfo.appVersion
                    if (appVersion != null) IntegrationStep(
                        state = appVersion, mark = 1, title = (deviceInfo.appName ?: "App")
                    )
                    else IntegrationStep()
                }
            ))
            addView(IntegrationStepView(context).bind(
                run {
                    // The manager is consulted only when the report has no settings and the device
                    // is online. In every other case, and when no manager is found for managerId
                    // or its reference returns null, the row falls through to the plain "CAS ID"
                    // step at the end of this block.
                    if (report.settings == null && SessionServices.networkStateManager.isConnected()) {
                        val manager = SessionServices.managerRefs[report.managerId]?.get()
                        if (manager != null) {
                            // The init error selects the step: null with an initialized manager
                            // gives mark 1, null before initialization completes gives mark 7,
                            // "Not registered ID" gives mark 8, and "Verification failed" or any
                            // other text gives mark 7 with its own title. return@run leaves only
                            // this run block, not onViewCreated.
                            return@run when (manager.getInitState().error) {
                                null -> if (manager.isInitialized) IntegrationStep(
                                    message = report.managerId, mark = 1, title = "CAS ID"
                                ) else IntegrationStep(
                                    message = report.managerId, mark = 7,
                                    title = "The SDK initialization has not yet been completed."
                                )
                                "Not registered ID" -> IntegrationStep(
                                    message = report.managerId, mark = 8,
                                    title = "You are using an unregistered CAS Id. In most cases, the Id is same as app bundle Id."
                                )
                                "Verification failed" -> IntegrationStep(
                                    message = report.managerId, mark = 7,
                                    title = "The SDK version is no longer compatible with the CAS server."
                                )
                                else -> IntegrationStep(
                                    message = report.managerId, mark = 7,
                                    title = "Failed to connect to the CAS server."
                                )
                            }
                        }
                    }
                    IntegrationStep(message = report.managerId, mark = 1, title = "CAS ID")
                }
            ))
            addView(IntegrationStepView(context).bind(
                // Bit 4 of the session flags marks a registered test device
                if ((SessionServices.sessionFlags and 4) == 4)
                    IntegrationStep(
                        title = "Test Device",
                        message = "You are seeing this page because your device ID has been added to the list of test devices",
                        mark = 7
                    )
                else IntegrationStep()
            ))
            // When online, an empty step is bound.
            addView(IntegrationStepView(context).bind(
                if (!SessionServices.networkStateManager.isConnected()) IntegrationStep(
                    title = "No internet connection",
                    message = "The Internet connection is required for ads monetization",
                    mark = 7
                ) else IntegrationStep()
            ))
            addView(IntegrationStepView(context).apply {
                // A cached result from an earlier check is shown as is. Otherwise the installed
                // SDK version is shown with mark 2, and LatestVersionChecker, given this view,
                // runs on the IO handler. The title is set on titleView directly because these
                // steps carry none.
                IntegrationViews.cachedVersionStep.let {
                    if (it != null) {
                        titleView.text = "CAS Version"
                        bind(it)
                    } else {
                        val step = IntegrationStep(
                            state = CAS.getSDKVersion(),
                            mark = 2
                        )
                        titleView.text = "CAS Version"
                        bind(step)
                        CASHandler.postIO(LatestVersionChecker(this))
                    }
                }
            })
            addView(IntegrationStepView(context).run {
                val currentId = report.managerTag
                var settingsId = currentId
                // Pick the id of the last settings received from the server, if it differs
                for (key in report.context.getPrefs().all.keys) {
                    if (key.startsWith("adsremotelasttime")) {
                        val suffix = key.substring(17)
                        if (currentId != suffix) {
                            settingsId = suffix
                        }
                    }
                }
                // No cached settings for the chosen id gives mark 8 with a setup message; any
                // cached settings give mark 1.
                val step = if (SettingsLoader.loadCachedSettings(report.context, settingsId) == null)
                    IntegrationStep(
                        message = "The project configuration is not complete. See the Project Setup wiki page for details.",
                        mark = 8
                    )
                else IntegrationStep(mark = 1)
                step.title = "Link the project"
                bind(step)
            })
            // Play Services is detected through the manifest meta-data key that the library adds;
            // a null metaData bundle compares unequal to true and counts as not found.
            addView(IntegrationStepView(context).bind(
                (if (report.context.getApplicationInfoWithMetaData().metaData
                        ?.containsKey("com.google.android.gms.version") == true
                ) IntegrationStep(state = "Included", mark = 1)
                else IntegrationStep(state = "Not found", mark = 7)).apply {
                    title = "Google Play Services"
                }
            ))
            addView(IntegrationStepView(context).apply {
                // Uses the same cache-or-check pattern as the version row, with AppAdsChecker as
                // the background task and no initial state.
                val cached = IntegrationViews.cachedSellersStep
                if (cached != null) {
                    titleView.text = "Authorized Sellers"
                    bind(cached)
                } else {
                    val step = IntegrationStep(
                        mark = 2
                    )
                    titleView.text = "Authorized Sellers"
                    bind(step)
                    CASHandler.postIO(AppAdsChecker(this))
                }
            })
        })

        content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_card).apply {
            orientation = LinearLayout.VERTICAL
            addLabeledTextView("Privacy regulations", null).apply {
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
            }
            addView(IntegrationStepView(context).run {
                // IABTCF_CmpSdkID is the IAB TCF key for the CMP SDK id. A positive id names that
                // CMP with mark 1, while 0 or a missing key falls back to the SDK's own consent
                // flow state.
                val adConsent = CmpUtils.getAdConsent()
                val cmpId = adConsent.getInt("IABTCF_CmpSdkID", 0)
                val step = if (cmpId > 0) IntegrationStep(state = CmpUtils.getCmpNameById(cmpId), mark = 1)
                else SessionServices.consentFlowHolder.let { state ->
                    (when (state.flowState) {
                        // flowState 0 gives a step built without a mark argument, 1 gives "CAS
                        // Flow" with mark 7, and any other value shows the name looked up for id
                        // 300.
                        0 -> IntegrationStep(
                            state = "Disabled",
                            message = "Contact support to activate."
                        )
                        1 -> IntegrationStep(
                            state = "CAS Flow",
                            message = "Please migrate to some Google-certified Consent Management Platform or contact support.",
                            mark = 7
                        )
                        else -> IntegrationStep(
                            state = CmpUtils.getCmpNameById(300),
                            message = "The user has not yet interacted with the CMP.",
                            mark = 7
                        )
                    }).apply {
                        // An errorCode of 10 or more overrides mark and message on whichever flow
                        // step was chosen; lower codes leave it unchanged. The error text is
                        // picked by comparing against ConsentFlow.Status constants, and any other
                        // code gives the generic message.
                        state.errorCode.let { code ->
                            if (code >= 10) {
                                mark = 7
                                message = "The user has not yet interacted with the CPM due to " + when (code) {
                                    ConsentFlow.Status.NETWORK_ERROR -> "Internet connection error."
                                    ConsentFlow.Status.CONTEXT_INVALID -> "UI context is passed in error."
                                    else -> "internal error, please check the device logs for details."
                                }
                            }
                        }
                    }
                }
                titleView.text = "Active CMP"
                bind(step)
            })
            addView(IntegrationStepView(context).run {
                // coppaStatus here, and gdprStatus and ccpaStatus below, follow one pattern: 1 and
                // 2 map to named states with mark 1, and any other value shows "Undefined" with
                // mark 7.
                val step = when (SessionServices.permissionState.coppaStatus) {
                    1 -> IntegrationStep(
                        state = "Children",
                        mark = 1
                    )
                    2 -> IntegrationStep(
                        state = "Not Children",
                        mark = 1
                    )
                    else -> IntegrationStep(
                        state = "Undefined",
                        mark = 7
                    )
                }
                titleView.text = "Audience"
                bind(step)
            })
            addView(IntegrationStepView(context).run {
                // The mark is 1 whichever way GDPR applies; only the state text changes.
                val step = IntegrationStep(
                    state = if (SessionServices.permissionState.isAppliesGDPR) "Yes" else "Not",
                    mark = 1
                )
                titleView.text = "GDPR Applies"
                bind(step)
            })
            addView(IntegrationStepView(context).run {
                val step = when (SessionServices.permissionState.gdprStatus) {
                    1 -> IntegrationStep(
                        state = "Accepted",
                        mark = 1
                    )
                    2 -> IntegrationStep(
                        state = "Denied",
                        mark = 1
                    )
                    else -> IntegrationStep(
                        state = "Undefined",
                        mark = 7
                    )
                }
                titleView.text = "GDPR status"
                bind(step)
            })
            addView(IntegrationStepView(context).run {
                val step = when (SessionServices.permissionState.ccpaStatus) {
                    1 -> IntegrationStep(
                        state = "Opt Out Sale",
                        mark = 1
                    )
                    2 -> IntegrationStep(
                        state = "Opt In Sale",
                        mark = 1
                    )
                    else -> IntegrationStep(
                        state = "Undefined",
                        mark = 7
                    )
                }
                titleView.text = "CCPA status"
                bind(step)
            })
        })

        // Permissions
        content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_card).apply {
            orientation = LinearLayout.VERTICAL
            addLabeledTextView("Required Permissions", null).apply {
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
            }
            // Each row view comes from report.checkPermission, given the permission name, a flag
            // and a note; these three rows pass false and an empty note.
            addView(report.checkPermission(Manifest.permission.INTERNET, false, ""))
            addView(report.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, false, ""))
            addView(report.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, false, ""))
        })
        content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_card).apply {
            orientation = LinearLayout.VERTICAL
            addLabeledTextView("Optional Permissions", null).apply {
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
            }
            addView(
                report.checkPermission(
                    "com.google.android.gms.permission.AD_ID",
                    false,
                    "The permission allows to use the Advertiser ID in ad requests"
                )
            )
            // Coarse location is the only permission checked here with the flag set to true.
            addView(
                report.checkPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    true,
                    "This is not mandatory permission, but including it will enable better ad targeting."
                )
            )
            addView(report.checkPermission(Manifest.permission.READ_PHONE_STATE, false, ""))
        })


        content.addView(IntegrationViews.createContainer(content.context, R.drawable.cas_ip_bg_card).apply {
            orientation = LinearLayout.VERTICAL
            addLabeledTextView("Device", null).apply {
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
            }
            addView(IntegrationStepView(context).bind(report.countryStep))
            // Below API 21 (Lollipop) the row gets mark 8 and an unsupported-version message;
            // otherwise it gets mark 1 with the release string.
            addView(IntegrationStepView(context).bind(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                IntegrationStep(Build.VERSION.RELEASE, "The Android version is not supported", 8, "Android")
            else IntegrationStep(state = Build.VERSION.RELEASE, mark = 1, title = "Android")
            ))
            addView(IntegrationStepView(context).bind(
                IntegrationStep(
                    state = if (SessionServices.deviceInfo.deviceType == 5) "Tablet" else "Phone",
                    mark = 1,
                    title = "Type"
                )
            ))
        })

        // The intro animation runs only when the activity reports isBackVisible; otherwise every
        // view keeps its inflated state.
        if (pageActivity.isBackVisible) {
            val closeButtonListener = CloseButtonListener(this)
            view.findViewById<View>(R.id.cas_ip_logo).apply {
                val fromSize = 1.5f
                scaleX = fromSize
                scaleY = fromSize
                // Converts dp to px with rounding: at density 2, 150 dp gives (300 + 0.5).toInt()
                // = 300, so the logo starts 300 px left and 100 px down, mirrored and at 1.5x. It
                // then springs back over 1.5 s with overshoot.
                translationX = -(150 * context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
                translationY = (50 * context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
                rotationY = 180f

                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationX(0f)
                    .translationY(0f)
                    .rotationY(0f)
                    .setInterpolator(OvershootInterpolator())
                    .setStartDelay(0)
                    .setDuration(1500)
                    .start()
            }

            // No start() call is needed, because a ViewPropertyAnimator starts on its own at the
            // next frame. This label scales down from 2x and fades in between 500 ms and 1500 ms.
            view.findViewById<View>(R.id.cas_ip_displaying_test_ad).apply {
                val fromSize = 2f
                scaleX = fromSize
                scaleY = fromSize
                alpha = 0f
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setStartDelay(500)
                    .setDuration(1000)
                    .setListener(null)
            }

            view.findViewById<View>(R.id.cas_ip_nice_job).apply {
                val fromSize = 1.5f
                scaleX = fromSize
                scaleY = fromSize
                // The parent's height animation is posted so that it runs after layout, when the
                // parent's measured height is known. The label's scale-down and the parent's
                // height change both begin 3000 ms in.
                parent?.also { expandWhenPosted(it as View) }
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(3000)
                    .setDuration(1000)
                    .setListener(null)
            }

            // On this timeline the check label fades in at 3000 ms, and the header and content at
            // 3500 ms, each over 500 ms. Only the content fade carries the CloseButtonListener, so
            // its callbacks arrive at the end of the sequence.
            fadeIn(R.id.cas_ip_check_integrated, 3000, null)
            fadeIn(R.id.cas_ip_container_header, 3500, null)
            fadeIn(R.id.cas_ip_content, 3500, closeButtonListener)
        }
    }

    /**
     * Sets alpha to 0 at once and fades to 1 after the delay; if the fragment has no view or the
     * id is absent, nothing happens. Passing null as listener replaces any listener earlier set on
     * that view's animator.
     */
    private fun fadeIn(id: Int, delay: Long, listener: CloseButtonListener?) {
        val view = view?.findViewById<View>(id) ?: return

        view.apply {
            this.alpha = 0f

            animate()
                .alpha(1f)
                .setStartDelay(delay)
                .setDuration(500)
                .setListener(listener)
        }
    }

    companion object {
        /**
         * post defers the work until the view has been laid out, so measuredHeight in
         * animateHeight reflects the full height rather than 0.
         */
        private fun expandWhenPosted(view: View) {
            view.post {
                animateHeight(view, 1000, 3000)
            }
        }

        private fun animateHeight(v: View, duration: Long, startDelay: Long) {
            // The height runs from 300 dp in pixels to the measured height; for example, at
            // density 3 it starts at 300 * 3 + 0.5 → 900 px. The target is read before the
            // layoutParams change below collapses the view, and if the measured height is below
            // minHeight the animation shrinks instead.
            val minHeight = (300 * v.context.resources.displayMetrics.density + 0.5f).toInt()
            val targetHeight = v.measuredHeight

            // The view is set to minHeight immediately, so it stays at that height through the
            // 3000 ms start delay.
            v.layoutParams = v.layoutParams.apply { height = minHeight }

            ValueAnimator.ofInt(minHeight, targetHeight).apply {
                this.duration = duration
                this.startDelay = startDelay
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int

                    v.layoutParams = v.layoutParams.apply {
                        // At the final value the height switches to WRAP_CONTENT instead of
                        // staying fixed, so later content changes can still resize the view; every
                        // earlier frame sets an exact pixel height.
                        height = if (value == targetHeight) ViewGroup.LayoutParams.WRAP_CONTENT else value
                    }
                }
            }.start()
        }
    }
}
