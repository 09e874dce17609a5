/*
 * Robolectric tests for the integration helper: the logged report, the integration page and its
 * cards, version comparison and readiness marks per network. names holds the display name of each
 * non-empty AdNetwork value, and the report and the adapter list are each expected to show every
 * name once. Page tests read text through the rows helper and wait or idle the main looper before
 * reading, as the page fills in after it starts. Several tests reset global session and debug
 * state so it does not carry over.
 */
package com.velvovik.internal

import android.app.Activity
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.example.rows
import com.velvovik.example.waitFor
import com.velvovik.internal.impl.InvalidStatus
import com.velvovik.internal.integration.IntegrationPageActivity
import com.velvovik.internal.integration.IntegrationReport
import com.velvovik.internal.integration.IntegrationReport.Companion.isVersionSupported
import com.velvovik.internal.integration.IntegrationStep
import com.velvovik.internal.integration.IntegrationViews
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class IntegrationTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val names = AdNetwork.values().filter { it.isNotEmpty() }.map { AdNetwork.getDisplayName(it) }

    @Test
    fun validateIntegrationLogsARowPerNetwork() {
        CAS.validateIntegration(activity)
        var done = false
        // The test takes this posted task running as the sign that the report has been logged.
        CASHandler.post { done = true }
        assertTrue(waitFor(30) { done })
        // Only report rows start with this prefix; each network should appear once, a missing
        // adapter as a warning and a present one as info with its version.
        val logs = ShadowLog.getLogsForTag("CASIntegrationHelper").filter { it.msg.startsWith("> [") }
        val rows = logs.map { "${it.type} ${it.msg}" }
        assertTrue(rows[0].contains("> [   Mediation adapters  ]: "))
        for (name in names) assertEquals(name, 1, rows.count { it.contains("> [ $name Adapter ]: ") })
        assertTrue("${Log.WARN} > [ Kidoz Adapter ]: Not integrated" in rows)
        assertTrue("${Log.INFO} > [ CASExchange Adapter ]: 3.9.4" in rows)
    }

    @Test
    fun testSuitePropertiesOpenThePageWithItsCards() {
        // Properties that switch the test suite on; sessionFlags and the cached version step are
        // cleared so earlier tests' state does not carry over.
        ShadowSystemProperties.override("debug.clever.ads.solutions.enabled", "1")
        ShadowSystemProperties.override("debug.clever.ads.solutions.testsuit", "cas")
        SessionServices.sessionFlags = 0
        IntegrationViews.cachedVersionStep = null
        CAS.buildManager().withManagerId("demo").initialize(activity)
        // With the properties set, initializing a manager is expected to start the integration
        // page.
        assertTrue(waitFor { shadowOf(activity).peekNextStartedActivity() != null })
        val page = Robolectric.buildActivity(IntegrationPageActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        // Cleared again once the page has started, so debug state does not reach later tests.
        SessionServices.sessionFlags = 0
        SessionServices.debugMode = false
        // The version check fails on this machine's closed network, within its own timeouts.
        assertTrue(waitFor(40) { "CAS Version | 3.9.5 | Failed to check the latest version." in rows(page.window.decorView) })
        assertEquals("CAS.AI", page.findViewById<TextView>(R.id.cas_ip_main_title).text)
        val cards = page.findViewById<ViewGroup>(R.id.cas_ip_content)!!
        // Card 0 is the adapters summary, checked separately below; the others are compared by
        // their first row.
        assertEquals(listOf("Simulate an ad click", "Integration", "Privacy regulations", "Required Permissions",
            "Optional Permissions", "Device"), (1 until cards.childCount).map { rows(cards.getChildAt(it))[0] })
        assertTrue(rows(cards.getChildAt(0))[0].startsWith("Mediation adapters  | "))
        assertTrue("CAS ID | demo" in rows(page.window.decorView))
    }

    @Test
    fun summaryRowOpensOneCardPerAdapter() {
        val page = Robolectric.buildActivity(IntegrationPageActivity::class.java).setup().get()
        // The next button opens the adapter list; idling the looper lets it build before the views
        // are read.
        page.findViewById<ViewGroup>(page.nextButtonId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The list sits two levels inside the container.
        val list = (page.findViewById<ViewGroup>(R.id.cas_container).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        val cards = (0 until list.childCount).map { rows(list.getChildAt(it)) }
        // Compared sorted, because the order of the cards is not asserted.
        assertEquals(names.sorted(), cards.map { it[0] }.sorted())
        assertTrue(listOf("Kidoz", "Adapter | Not integrated") in cards)
        assertTrue(cards.first { it[0] == "CASExchange" }.contains("Adapter | 3.9.4"))
    }

    @Test
    fun versionsCompareByNumericParts() {
        assertTrue(isVersionSupported("23.4.0.0", "23.4"))
        assertTrue(isVersionSupported("10.0", "9.9.9"))
        assertFalse(isVersionSupported("1.2", "1.2.1"))
        assertTrue(isVersionSupported(null, "1.0"))
    }

    @Test
    fun readinessMarksFollowTheSettings() {
        // AdMob has nonzero banner and rewarded ecpm, giving Ready with those types; Kidoz has
        // zeros, giving Paused; Bigo is absent, giving In progress.
        activity.getCacheFile("1x").writeText("""{"providers":[{"net":"AdMob"},{"net":"Kidoz"}],"bEcpm":[1,0],"rEcpm":[2,0]}""")
        val report = IntegrationReport(activity, InvalidStatus("x"))
        val adapter = object : MediationAdapter("AdMob") { override fun initMain() {} }
        assertEquals(IntegrationStep("Ready", "Banner, Rewarded", 4), report.checkReadiness(adapter, "AdMob"))
        assertEquals(IntegrationStep("Paused", mark = 3), report.checkReadiness(adapter, "Kidoz"))
        assertEquals(IntegrationStep("In progress", mark = 5), report.checkReadiness(adapter, "Bigo"))
        // A verify error takes precedence over the settings and gives Invalid with that message
        // and mark 6.
        val invalid = object : MediationAdapter("AdMob") {
            override fun initMain() {}
            override fun getVerifyError() = "No app id"
        }
        assertEquals(IntegrationStep("Invalid", "No app id", 6), report.checkReadiness(invalid, "AdMob"))
    }
}
