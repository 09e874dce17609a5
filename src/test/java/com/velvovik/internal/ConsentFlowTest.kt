/*
 * Robolectric tests for the consent flow and the privacy store it writes to. Before each test,
 * reset() points SessionServices at this test's activity, installs a new ConsentFlow and zeroes
 * the GDPR and CCPA statuses and regulation mode, so values set by one test do not carry into the
 * next. Flows run through the real dialog, whose buttons are clicked by resource id. Each flow's
 * dismiss status is appended to statuses in arrival order, and the tests compare that list with
 * the expected one. The last two tests work on the permission state directly, mixing explicit
 * statuses, regulation modes and IAB values written to default preferences.
 */
package com.velvovik.internal

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.view.View
import com.velvovik.example.waitFor
import com.velvovik.internal.consent.CmpUtils
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.android.R
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.ConsentFlow.Status
import com.cleversolutions.ads.android.CAS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class ConsentFlowTest {
    /**
     * setup() takes the activity through its start-up states so it can host the consent dialog;
     * reset() and flow() both use it as the UI context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Tests set fields on this object and assert on it after a flow ends, so they rely on it being
     * the state the flow updates.
     */
    private val privacy = SessionServices.permissionState
    /**
     * Filled by dismiss listeners; tests poll it with waitFor rather than reading it right after
     * show().
     */
    private val statuses = ArrayList<Int>()
    /**
     * Each call makes a separate flow, which lets a test show two flows one after the other.
     */
    private fun flow() = ConsentFlow().withUIContext(activity).withDismissListener { statuses.add(it) }

    @Before
    fun reset() {
        // noActivityIsContextInvalid replaces this with the application to take the activity away.
        SessionServices.contextService = SessionServices.contextServiceFor(activity)
        SessionServices.consentFlowHolder.consentFlow = ConsentFlow()
        // Clearing the cached preferences reference makes privacy checks read CMP values afresh in
        // each test.
        CmpUtils.preferencesRef = null
        privacy.gdprStatus = 0
        privacy.ccpaStatus = 0
        privacy.regulationMode = null
    }

    /** A CMP writes its IAB values to the default preferences. */
    private fun cmp(key: String, value: String) =
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, value).commit()

    /**
     * Only reaches the consent dialog while it is the most recently shown dialog.
     */
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun initializeShowsFlowAndAcceptObtainsConsent() {
        // Set by the fake adapter's callback, proving that an accepted consent is passed on to
        // registered adapters.
        var changed: MediationPrivacy? = null
        // Stored in the shared registry under Test and removed after the wait, so it does not stay
        // there for later tests.
        SessionServices.adapterRegistry.adapters["Test"] = object : MediationAdapter("Test") {
            override fun initMain() {}
            override fun isInitialized() = true
            override fun onUserPrivacyChanged(privacy: MediationPrivacy) { changed = privacy }
        }
        // The test expects initialization with a consent flow to show the dialog at once and leave
        // the session suspended.
        CAS.buildManager().withManagerId("demo")
            .withConsentFlow(ConsentFlow().withDismissListener { statuses.add(it) }.withPrivacyPolicy("https://example.com/p"))
            .initialize(activity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(SessionServices.isSuspended())
        // The agree view opens the privacy policy as a new activity; the next line checks the
        // started intent's data.
        click(R.id.cas_consent_agrees)
        assertEquals("https://example.com/p", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.cas_consent_accept)
        // Waits for both the dismiss status and the adapter callback, since either can arrive
        // after the click.
        assertTrue(waitFor { statuses.isNotEmpty() && changed != null })
        SessionServices.adapterRegistry.adapters.remove("Test")
        assertEquals(listOf(Status.OBTAINED), statuses)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Acceptance gives GDPR status 1, both in memory and in the private preferences file under
        // privacy_gdpr.
        assertEquals(1, privacy.gdprStatus)
        assertEquals(1, activity.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
            .getInt("privacy_gdpr", 0))
    }

    @Test
    fun declineStoresRefusalAndSecondShowWaits() {
        flow().show()
        // The second show, made while the first dialog is open, reports FLOW_STILL_SHOWING at
        // once. The decline then dismisses the first flow with OBTAINED, so the order of the list
        // is fixed.
        flow().show()
        click(R.id.cas_consent_decline)
        assertTrue(waitFor { statuses.size == 2 })
        assertEquals(listOf(Status.FLOW_STILL_SHOWING, Status.OBTAINED), statuses)
        // Declining is expected to store GDPR status 2 and CCPA status 1.
        assertEquals(2, privacy.gdprStatus)
        assertEquals(1, privacy.ccpaStatus)
    }

    @Test
    fun showIfRequiredFollowsGeographyAndStoredConsent() {
        // Captured before the calls, so the identity check below proves that neither call opened a
        // new dialog.
        val dialog = ShadowDialog.getLatestDialog()
        flow().withDebugGeography(ConsentFlow.DebugGeography.NOT_EEA).showIfRequired()
        privacy.gdprStatus = 1
        flow().showIfRequired()
        assertTrue(waitFor { statuses.size == 2 })
        assertEquals(listOf(Status.NOT_REQUIRED, Status.NOT_REQUIRED), statuses)
        assertTrue(dialog === ShadowDialog.getLatestDialog())
        // Force testing shows the dialog even outside the EEA; the decline click closes it again.
        flow().withDebugGeography(ConsentFlow.DebugGeography.NOT_EEA).withForceTesting(true).showIfRequired()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        click(R.id.cas_consent_decline)
    }

    @Test
    fun noActivityIsContextInvalid() {
        // With only the application as context there is no activity to show the dialog on.
        SessionServices.contextService = SessionServices.contextServiceFor(activity.application)
        ConsentFlow().withDismissListener { statuses.add(it) }.show()
        assertTrue(waitFor { statuses.isNotEmpty() })
        assertEquals(listOf(Status.CONTEXT_INVALID), statuses)
        // The holder keeps the same code as an error that can still be read after the flow ends.
        assertEquals(Status.CONTEXT_INVALID, SessionServices.consentFlowHolder.errorCode)
    }

    @Test
    fun privacyRules() {
        privacy.gdprStatus = 1
        assertEquals(true, privacy.hasConsentGDPR("AdMob"))
        // The regulation mode overrides the stored status: none gives null, force reports consent
        // even with status 2, and null falls back to the status, where 2 reads as false.
        privacy.regulationMode = "none"
        assertNull(privacy.hasConsentGDPR("AdMob"))
        privacy.regulationMode = "force"
        privacy.gdprStatus = 2
        assertEquals(true, privacy.hasConsentGDPR("AdMob"))
        privacy.regulationMode = null
        assertEquals(false, privacy.hasConsentGDPR("AdMob"))
        cmp("IABTCF_PurposeConsents", "1011")
        // With CMP purpose consents present, applyConsentMode(3) sets status 1, yet the answer
        // depends on the network: null for AdMob, true for others.
        privacy.applyConsentMode(3)
        assertEquals(1, privacy.gdprStatus)
        assertNull(privacy.hasConsentGDPR("AdMob"))
        assertEquals(true, privacy.hasConsentGDPR("Other"))

        // With CCPA not applying, the US privacy string carries only its version digit.
        assertNull(privacy.isOutSaleCCPA("AdMob"))
        assertEquals("1---", privacy.getUSPrivacy("AdMob"))
        privacy.regulationMode = "ccpa"
        // Under ccpa mode, status 1 gives Y and status 2 gives N in the third position.
        privacy.ccpaStatus = 1
        assertEquals(true, privacy.isOutSaleCCPA("AdMob"))
        assertEquals("1YY-", privacy.getUSPrivacy("AdMob"))
        privacy.ccpaStatus = 2
        assertEquals("1YN-", privacy.getUSPrivacy("AdMob"))
        // A US privacy string written by a CMP is used instead of the one built from the status.
        cmp("IABUSPrivacy_String", "1NYN")
        assertEquals("1NYN", privacy.getUSPrivacy("AdMob"))
    }

    @Test
    fun cachedSettingsPrivacyReachesThePrivacyStore() {
        // Settings cached before initialization set the privacy regulation to ccpa for this
        // manager.
        File(activity.cacheDir, "CAStata7v").writeText("""{"privacy":"ccpa","providers":[]}""")
        CAS.settings.ccpaStatus = 1
        var done = false
        CAS.buildManager().withManagerId("appPriv").withCompletionListener { done = true }.initialize(activity)
        assertTrue(waitFor { done })
        assertTrue(privacy.isAppliesCCPA())
        assertEquals("1YY-", privacy.getUSPrivacy("AdMob"))
        // Cleared so the mode does not carry into later tests in this class's run.
        privacy.regulationMode = null
    }
}
