/*
 * Robolectric tests for a mediation agent's failure handling, retry penalties and ignore mode,
 * plus the SDK's event list and error-code mappings. Agent is a minimal MediationAgent whose
 * request and show do nothing, so tests feed failures and successes to it directly and read the
 * resulting status and penalty. The backoff test switches the global CAS.settings.loadingMode
 * around one failure and then sets it back to 2, so the order of its steps matters.
 */
package com.velvovik.internal

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.android.CAS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EngineRulesTest {
    /**
     * penalty() lets the test read penaltyTimeLeft from outside the subclass.
     */
    private class Agent : MediationAgent("unit") {
        override fun requestAd() {}
        override fun showAd(activity: Activity) {}
        fun penalty() = penaltyTimeLeft
    }

    @Test
    fun failedRequestsMapToStatusesAndPenalties() {
        val agent = Agent()
        // Each request error code paired with the status code it should set; 99 is none of the
        // other codes listed and maps to 30.
        val cases = mapOf(2 to 32, 3 to 33, 6 to 36, 1004 to 35, 99 to 30)
        for ((code, status) in cases) {
            agent.onRequestFailed("x", code, 20_000)
            assertEquals("code $code", status, agent.statusCode)
        }
        assertEquals("No Fill", Agent().apply { onRequestFailed("x", 3, 1) }.status)
        // After the last failure with a 20 s delay, the penalty left is expected between 15 and 20
        // s, and it blocks requests.
        assertTrue(agent.penalty() in 15_000..20_000)
        assertFalse(agent.isRequestAllowed())
        // Code 1001 with no delay resets the status to 0 and allows requests again.
        agent.onRequestFailed("", 1001, 0)
        assertEquals(0, agent.statusCode)
        assertTrue(agent.isRequestAllowed())
    }

    @Test
    fun backoffGrowsByAThirdUpToTheCap() {
        val agent = Agent()
        val penalties = (1..3).map {
            // With delay -1 the penalty comes from the agent's own backoff, each failure growing
            // it by a third: 50000 × 4/3 ≈ 66666.
            agent.setErrorDelay("e", 33, -1)
            agent.penalty()
        }
        // loadingMode 2 starts at 50 s: 50000, 66666, 88888
        assertTrue(penalties[0] in 49_000..50_000)
        assertTrue(penalties[1] in 65_600..66_666)
        assertTrue(penalties[2] in 87_800..88_888)
        // Enough failures to pass the cap; the penalty stays at 500 s.
        repeat(20) { agent.setErrorDelay("e", 33, -1) }
        assertTrue(agent.penalty() in 499_000..500_000)
        agent.onRequestSuccess()
        assertEquals(-1, agent.penalty())
        // The penalty is computed when the failure is recorded: set to mode 1 for that one
        // failure, it is about 35 s even after mode 2 is set back.
        CAS.settings.loadingMode = 1
        agent.onRequestSuccess()
        agent.setErrorDelay("e", 33, -1)
        CAS.settings.loadingMode = 2
        assertTrue(agent.penalty() in 34_000..35_000)
    }

    @Test
    fun ignoreModeSurvivesAFill() {
        val agent = Agent()
        // Toggling sets status 72, and toggling again restores 0.
        agent.toggleIgnoreMode()
        assertEquals(72, agent.statusCode)
        agent.toggleIgnoreMode()
        assertEquals(0, agent.statusCode)
        agent.statusCode = 1
        // With ignore mode turned on over status 1, a fill gives 71 rather than clearing the
        // status.
        agent.toggleIgnoreMode()
        agent.onRequestSuccess()
        assertEquals(71, agent.statusCode)
    }

    @Test
    fun eventsRunNewestFirstAndKeepValuesUnique() {
        val event = CASEvent<String>()
        // a is added twice but kept once, and the re-added a moves to the newest place, giving a,
        // c, b.
        listOf("a", "b", "c", "a").forEach(event::add)
        val order = ArrayList<String>()
        event.forEach { order.add(it) }
        assertEquals(listOf("a", "c", "b"), order)
        event.remove("c")
        // Removing a value that is not there changes nothing.
        event.remove("x")
        order.clear()
        // Removing the current item during iteration does not skip b, and a is gone afterwards.
        event.forEach { order.add(it); if (it == "a") event.remove("a") }
        assertEquals(listOf("a", "b"), order)
        assertFalse("a" in event)
    }

    @Test
    fun errorCodesMapBothWays() {
        for (code in listOf(2, 3, 6, 1001, 1002, 1004, 1005, 2001, 2002, 2003))
            assertEquals(code, errorCodeForMessage(messageForErrorCode(code)))
        // Unknown codes give Internal error, and unknown messages give 0.
        assertEquals("Internal error", messageForErrorCode(42))
        assertEquals(0, errorCodeForMessage("?"))
        // Maps status codes back to error codes: 35 to 1004, 41 and 33 to 3, and 40 to 0.
        assertEquals(1004, mapNetworkErrorCode(35))
        assertEquals(3, mapNetworkErrorCode(41))
        assertEquals(3, mapNetworkErrorCode(33))
        assertEquals(0, mapNetworkErrorCode(40))
    }
}
